/*
 * A process-wide SQLite helper that holds the table schemas, creates the tables, and offers
 * generic insert, query, update and delete calls plus section-progress routines on the chapter
 * table. getInstance builds the single helper, then openWrite or openRead stores a database handle
 * in a static field that the data methods use, so one of them must run before any query or update.
 * InitDefaultSqlTables does that open and creates all tables, and onUpgrade rebuilds two tables
 * when the stored version is older. Playback routines add to a section's RunTime, the upload
 * readers turn rows with nonzero RunTime into JSON, and the clear methods reset RunTime to 0,
 * which drops those rows from the upload queries.
 */
package com.mirerio.mixmic.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonDAO extends SQLiteOpenHelper
{

	// 自增主键
	public static final String PRIMARY_KEY = " primary key autoincrement ";
	// 默认时间字段
	public static final String DEFAULT_TIME = " modifyTime date not null default(datetime(CURRENT_TIMESTAMP,'localtime')) ";

	private static final String DATABASE_NAME = "newstudy.db";

	// 如果数据库表结构修改，需要手动修改此版本号
	private static final int DATABASE_VERSION = 5;

	// ad
	public static final String TABLE_NAME_Ad = "mix_ad";

	// 课程
	public static final String TABLE_NAME_Course = "course";

	// 课程详细
	public static final String TABLE_NAME_Course_Detail = "course_detail";

	// 课程资源
	public static final String TABLE_NAME_Course_Resource = "course_resource";

	// 课程章节
	public static final String TABLE_NAME_Course_Chapter_New = "course_chapter_new";

	public static final String TABLE_NAME_Course_Document = "course_document";

	public static final String TABLE_NAME_Course_Catalog = "course_catalog";

	public static final String TABLE_NAME_DOCUMENT_UNLOCKCODE_RECORD = "document_unlockcode_record";

	/**
	 * Each SQL_CREATE string is a full statement with "if not exists", so running it when the
	 * table already exists does nothing. Tabs are plain whitespace, and SQLite gives nvarchar(n)
	 * columns text affinity without enforcing the length.
	 */
	public static final String SQL_CREATE_TABLE_DOCUMENT_UNLOCKCODE_RECORD = " create table if not exists  "
			+ TABLE_NAME_DOCUMENT_UNLOCKCODE_RECORD
			+ " ("
			+ "Id integer "
			+ PRIMARY_KEY
			+ ",MemberID\t\t\t\tnvarchar(100)"
			+ ",TypeID\t\t\t\t\t\tnvarchar(50)"
			+ " )";

	public static final String SQL_CREATE_TABLE_MIX_AD = " create table if not exists  "
			+ TABLE_NAME_Ad
			+ " ("
			+ "Id integer "
			+ PRIMARY_KEY
			+ ",ADID\t\t\t\tnvarchar(100)"
			+ ",Title\t\t\t\tnvarchar(200)"
			+ ",Type\t\t\t\tinteger"
			+ ",Content\t\t\t\ttext"
			+ ",Picture\t\t\t\tnvarchar(300)"
			+ ",OrderNum\t\t\t\tinteger"
			+ ",Source\t\t\t\tnvarchar(100)"
			+ ",AddTime\t\t\t\t\t\tnvarchar(50)"
			+ " )";

	public static final String SQL_CREATE_TABLE_Course_Document = " create table if not exists  "
			+ TABLE_NAME_Course_Document
			+ " ("
			+ "Id integer "
			+ PRIMARY_KEY
			+ ",FileID\t\t\t\t\tnvarchar(50)"
			+ ",Subject\t\t\t\tnvarchar(50)"
			+ ",AddTime\t\t\t\tnvarchar(50)"
			+ ",PreviewImage\t\tnvarchar(500)"
			+ ",FileType\t\t\t\tnvarchar(50)"
			+ ",DownloadTimes \tinteger"
			+ ",FileSize\t\t\t\tinteger"
			+ ",FileUrl\t\t\t\t\tnvarchar(50)"
			+ ",Description\t\t\tnvarchar (1000)" + ")";

	// 课程目录
	public static final String SQL_CREATE_TABLE_Course_Catalog = " create table if not exists  "
			+ TABLE_NAME_Course_Catalog
			+ " ("
			+ "Id integer "
			+ PRIMARY_KEY
			+ ",CatalogID\t\t\t\t\tnvarchar(50)"
			+ ",CatalogName\t\t\t\tnvarchar(100)"
			+ ",ParentID\t\t\t\t\t\tnvarchar(50)"
			+ ",OrderNum\t\t\t\t\tinteger"
			+ ",LevelID\t\t\t\t\t\tinteger"
			+ ")";

	// 课程
	public static final String SQL_CREATE_TABLE_Course = " create table if not exists  "
			+ TABLE_NAME_Course
			+ " ("
			+

			"Id integer "
			+ PRIMARY_KEY
			+

			",CourseID \tnvarchar (50)"
			+ ",CourseName \tnvarchar (50)"
			+ ",AddTime \tnvarchar (50)"
			+ ",CoursePicture \tnvarchar (50)"
			+ ",SupportMobile \tinteger"
			+ ",StudyCount \tinteger"
			+ ",CommentAvgScore \tdouble"
			+ ",IsLastest \tinteger"
			+ ",IsRecommend \tinteger"
			+ ",Progress \tinteger"
			+ ",TotalPlayLength \tinteger"
			+ ",Description \tnvarchar (500)"

			+ ",CanDownload \tinteger"
			+ ",ZipFile \tnvarchar (500)"

			+ ",HasFavourite \tinteger"
			+ ",CanPlay \tinteger"
			+ ",CourseSize \tinteger"
			+ ",Score \tinteger"
			+ ",SerialNumber \tnvarchar (50)"
			+ ",CourseType \tinteger"
			+ ",LastStudySectionID \tnvarchar (50)"

			+ ")";

	// 课程资源
	public static final String SQL_CREATE_TABLE_Course_Resource = " create table if not exists  "
			+ TABLE_NAME_Course_Resource
			+ " ("
			+ "Id integer "
			+ PRIMARY_KEY
			+ ",CourseID \tnvarchar (50)"
			+ ",ResourceID \tnvarchar (50)"
			+ ",ResourceName nvarchar (50)"
			+ ",Extension \tnvarchar (50)"
			+ ",ResourceSize integer"
			+ ",FileUrl \tnvarchar (200)"
			+ ",CanDownload \t\tinteger" + ")";

	// 课程详细
	public static final String SQL_CREATE_TABLE_Course_Detail = " create table if not exists  "
			+ TABLE_NAME_Course_Detail
			+ " ("
			+ "Id integer "
			+ PRIMARY_KEY
			+ ",CourseID  nvarchar (50)"
			+ ",SectionID nvarchar (50)"
			+ ",ScoTitle  nvarchar (50)"
			+ ",studytime nvarchar (50)"
			+ ",scoScore  nvarchar (100)"
			+ ",status    nvarchar (50)"
			+ ",microUrl  nvarchar (50)" + ")";

	/**
	 * Per-section state written by the update methods below: RunTime accumulates played time,
	 * Location holds the last position, RunStatus is 'incomplete' or 'completed', and UpdateDate
	 * is stamped in local time. onUpgrade drops and recreates this table when moving to version 5,
	 * so its rows are lost then.
	 */
	public static final String SQL_CREATE_TABLE_Course_Chapter_New = " create table if not exists  "
			+ TABLE_NAME_Course_Chapter_New
			+ " ("
			+ "Id integer "
			+ PRIMARY_KEY
			+ ",CourseID \tnvarchar (50)"
			+ ",SectionID \tnvarchar (50)"
			+ ",ScoTitle \tnvarchar (50)"
			+ ",ScoHref \t\tnvarchar (500)"
			+ ",Zipfile \t\tnvarchar (500)"
			+ ",md5FileName \t\tnvarchar (100)"
			+ ",ScoNumber \tnvarchar (50)"
			+ ",Progress \tinteger"
			+ ",Score \tinteger"
			+ ",CanTest integer"
			+ ",SectionType integer"
			+ ",SecLength \tnvarchar (50)"
			+ ",Location \tnvarchar (50)"
			+ ",RunStatus \tnvarchar (50)"
			+ ",RunTime \t\tinteger"
			+ ",IsPass integer"
			+ ",UpdateDate nvarchar(50)" + ")";

	/**
	 * One handle for the whole process. openWrite and openRead replace it with the helper's
	 * handle, which stays open while other callers still use it.
	 */
	private static SQLiteDatabase db;
	/**
	 * Singleton built by getInstance; openWrite and openRead go through this field rather than
	 * this, so getInstance must have run first.
	 */
	private static CommonDAO dao;
	private static final String TAG = "DB";

	/**
	 * Private so that instances come only from getInstance; no cursor factory is passed, so
	 * default cursors are used.
	 */
	private CommonDAO(Context ctx)
	{
		super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * The first Context passed is kept, and later calls return the same object whatever context
	 * they pass; synchronized keeps two threads from building two helpers.
	 */
	public synchronized static CommonDAO getInstance(Context context)
	{
		if (dao == null)
			dao = new CommonDAO(context);
		return dao;
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// 表由 InitDefaultSqlTables 创建
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		super.onDowngrade(db, oldVersion, newVersion);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// onCreate does nothing, so this call adds no tables; the rebuilt tables come from the
		// statements below and the rest are left to InitDefaultSqlTables.
		onCreate(db);
		// Each branch runs for every upgrade that crosses its version, so 3 straight to 5 runs both.
		if (oldVersion < 4 && newVersion >= 4)
		{
			// Dropping discards all stored course rows; the table comes back empty with the
			// current column list.
			db.execSQL("drop TABLE " + CommonDAO.TABLE_NAME_Course);
			db.execSQL(SQL_CREATE_TABLE_Course);
		}
		if (oldVersion < 5 && newVersion >= 5)
		{
			db.execSQL("drop TABLE " + CommonDAO.TABLE_NAME_Course_Chapter_New);
			db.execSQL(SQL_CREATE_TABLE_Course_Chapter_New);
		}
	}

	/**
	 * getWritableDatabase creates the file or runs onUpgrade as needed on first open, and throws
	 * SQLException if the database cannot be opened.
	 */
	public void openWrite() throws SQLException
	{
		db = dao.getWritableDatabase();
	}

	/**
	 * Overwrites the same static handle that openWrite sets, so the last open call decides which
	 * handle all methods use.
	 */
	public void openRead()
	{
		db = dao.getReadableDatabase();
	}

	@Override
	public void close()
	{
		// The handle is shared by every caller, so it is left open for those still using it.
	}

	public void createTable(String sql)
	{
		this.execSql(sql);
	}

	/**
	 * keys and values are matched by index: extra values are ignored and a shorter values array
	 * throws ArrayIndexOutOfBoundsException. Every value is stored as a string, and
	 * SQLiteDatabase.insert returns the new row id, or -1 on an error.
	 */
	public long insert(String tableName, String keys[], String values[])
	{
		ContentValues v = new ContentValues();
		for (int i = 0; i < keys.length; i++)
			v.put(keys[i], values[i]);
		return db.insert(tableName, null, v);
	}

	/**
	 * True when at least one row was removed; a null where deletes every row.
	 */
	public boolean delete(String tableName, String where, String[] whereValues)
	{
		return db.delete(tableName, where, whereValues) > 0;
	}

	/**
	 * Passes straight to SQLiteDatabase.query, and the caller must close the returned cursor. The
	 * callers below pass "" for groupby, having and orderBy, which the query builder treats as
	 * absent.
	 */
	public Cursor getAll(String tableName, String[] selectColumns, String where, String[] whereValues,
			String groupby, String having, String orderBy)
	{
		return db.query(tableName, selectColumns, where, whereValues, groupby, having, orderBy);
	}

	/**
	 * Same query as getAll; only the declared SQLException differs.
	 */
	public Cursor get(String tableName, String[] selectColumns, String where, String[] whereValues, String groupby,
			String having, String orderBy) throws SQLException
	{
		return getAll(tableName, selectColumns, where, whereValues, groupby, having, orderBy);
	}

	/**
	 * Same index pairing rule as insert; true when at least one row changed.
	 */
	public boolean update(String tableName, String[] updataColumn, String[] updataValues, String where,
			String[] whereValues)
	{
		ContentValues v = new ContentValues();
		for (int i = 0; i < updataColumn.length; i++)
			v.put(updataColumn[i], updataValues[i]);
		return db.update(tableName, v, where, whereValues) > 0;

	}

	/**
	 * Reads every row with this section id and returns their fields as a JSON array string, with
	 * keys in lowercase except "Location". No matching rows gives "[]". A row with Score 80 and
	 * RunTime 45 gives {"sectionid":"...","score":"80","runtime":"45",...}, every value as text,
	 * and a null column leaves its key out.
	 */
	public String UploadSectionRunTime(String courseID, String sectionID)
	{
		Cursor cs = this.getAll(TABLE_NAME_Course_Chapter_New, new String[]
		{ "SectionID", "Score", "RunStatus", "RunTime", "Progress", "Location", "UpdateDate" }, " SectionID=?  ",
				new String[]
				{ sectionID }, "", "", "");
		ArrayList<JSONObject> listJson = new ArrayList<JSONObject>();
		while (cs.moveToNext())
		{
			String SectionID = cs.getString(0);
			String Score = cs.getString(1);
			String RunStatus = cs.getString(2);
			String RunTime = cs.getString(3);
			String Progress = cs.getString(4);

			String Location = cs.getString(5);
			String UpdateDate = cs.getString(6);
			JSONObject json = new JSONObject();
			// A JSONException drops only this row; the loop goes on with the next.
			try
			{
				json.put("sectionid", SectionID);
				json.put("score", Score);

				json.put("runstatus", RunStatus);
				json.put("runtime", RunTime);
				json.put("progress", Progress);
				json.put("Location", Location);
				json.put("updatedate", UpdateDate);
				listJson.add(json);
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		cs.close();
		JSONArray jsonArr = new JSONArray();
		for (int i = 0; i < listJson.size(); i++)
		{
			jsonArr.put(listJson.get(i));
		}
		return jsonArr.toString();
	}

	/**
	 * Collects the course ids of sections whose RunTime is nonzero, each id once in first-seen
	 * order, so rows A, B, A give [A, B]. Any exception returns null instead of a list, so callers
	 * must check for it.
	 */
	public ArrayList<String> GetUnuploadCourseIDSet()
	{
		try
		{
			ArrayList<String> list = new ArrayList<String>();
			Cursor cs = this.getAll(TABLE_NAME_Course_Chapter_New, new String[]
			{ "CourseID" },

			"   RunTime<>0 and RunTime is not null ", null, "", "", "");

			while (cs.moveToNext())
			{
				String courseID = cs.getString(0);
				if (!list.contains(courseID))
				{
					list.add(courseID);
				}
			}
			cs.close();
			return list;
		} catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Builds the upload payload for one course from its nonzero-RunTime rows, with the same keys
	 * as UploadSectionRunTime; no rows give an empty array and any failure returns null.
	 */
	public JSONArray UploadSectionRunTimeForCourse(String courseID)
	{
		try
		{
			Cursor cs = this.getAll(TABLE_NAME_Course_Chapter_New, new String[]
			{ "SectionID", "Score", "RunStatus", "RunTime", "Progress", "Location", "UpdateDate", "CourseID" },

			" CourseID=? and  RunTime<>0 and RunTime is not null ", new String[]
			{ courseID }, "", "", "");
			JSONArray array = new JSONArray();
			while (cs.moveToNext())
			{
				String SectionID = cs.getString(0);
				String Score = cs.getString(1);
				String RunStatus = cs.getString(2);
				String RunTime = cs.getString(3);
				String Progress = cs.getString(4);
				String Location = cs.getString(5);
				String UpdateDate = cs.getString(6);
				JSONObject json = new JSONObject();
				json.put("sectionid", SectionID);
				json.put("score", Score);
				json.put("runstatus", RunStatus);
				json.put("runtime", RunTime);
				json.put("progress", Progress);
				json.put("Location", Location);
				json.put("updatedate", UpdateDate);
				array.put(json);
			}
			cs.close();
			return array;
		} catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Unlike the execSql wrapper, an SQL error here propagates. ifnull counts a missing RunTime as 0.
	 */
	public boolean updateSectionRunTime(String sectionID, int curRunTime)
	{

		// Adds to the stored value rather than replacing it: with RunTime null and curRunTime 30
		// the row gets 30, and a later call with 15 gives 45. Updatedate names the UpdateDate
		// column because SQLite column names ignore case. Returns true even when no row has this
		// section id.
		String sql = "update course_chapter_new "
				+ "set RunTime = ifnull(RunTime,0)+"
				+ curRunTime
				+ ","
				+ "Updatedate=datetime(CURRENT_TIMESTAMP,'localtime') " + "where SectionID=?";
		db.execSQL(sql, new Object[]
		{ sectionID });
		return true;
	}

	public boolean updateSectionLocationAndRunTime(String sectionID, int position, int curRunTime)
	{

		System.err.println(sectionID + ",runtime," + curRunTime);
		// Same accumulation as updateSectionRunTime, and Location is overwritten with position,
		// stored as text such as '120' because of the column's affinity. An SQL error propagates
		// here too.
		String sql = "update course_chapter_new " + "set Location =" + position + " , RunTime=ifnull(RunTime,0)+ "
				+ curRunTime + "," + "Updatedate=datetime(CURRENT_TIMESTAMP,'localtime') " + "where SectionID=?";
		db.execSQL(sql, new Object[]
		{ sectionID });
		return true;
	}

	public void updateSectionComplete(String sectionID, int position, int complete)
	{
		// complete 0 writes 'incomplete' and any other value, negative included, writes
		// 'completed'; errors are printed and swallowed by execSql.
		String sql = " update course_chapter_new set  Location =" + position + " ,"
				+ " Updatedate=datetime(CURRENT_TIMESTAMP,'localtime')," + " RunStatus='"
				+ ((complete == 0) ? "incomplete" : "completed") + "'  where SectionID=?";
		execSql(sql, new Object[]
		{ sectionID });
	}

	public void updateComplete(String sectionID, int complete)
	{
		// Sets only the status, leaving Location and UpdateDate untouched.
		String sql = " update course_chapter_new set  RunStatus='" + ((complete == 0) ? "incomplete" : "completed")
				+ "' where SectionID=?";
		execSql(sql, new Object[]
		{ sectionID });
	}

	public void clearSectionCurRunTimeForCourse(String courseID)
	{
		// Zeroing RunTime removes all of this course's sections from GetUnuploadCourseIDSet and
		// UploadSectionRunTimeForCourse, since both skip RunTime 0.
		String sql = "update course_chapter_new set  RunTime=0  where CourseID=?";
		execSql(sql, new Object[]
		{ courseID });
	}

	/**
	 * Errors are printed and not rethrown, so a failed statement looks the same to callers as a
	 * successful one; createTable goes through here as well.
	 */
	public void execSql(String sql)
	{
		try
		{
			db.execSQL(sql);

		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Bound variant used by the section updates, with the section or course id passed as a bind
	 * argument.
	 */
	private void execSql(String sql, Object[] bindArgs)
	{
		try
		{
			db.execSQL(sql, bindArgs);

		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Same reset as clearSectionCurRunTimeForCourse, limited to one section.
	 */
	public void clearSectionCurRunTime(String sectionID)
	{
		String sql = "update course_chapter_new set  RunTime=0  where SectionID=?";
		execSql(sql, new Object[]
		{ sectionID });
	}

	/**
	 * Returns a fraction, not a percent: stored plus current run time over SecLength, plus
	 * Progress/100. RunTime 120, curRunTime 30, SecLength 600 and Progress 20 give 150/600 + 0.2 =
	 * 0.45. No row gives 0, nothing caps the result at 1, and a SecLength of 0 gives Infinity or
	 * NaN under double division.
	 */
	public double getChapterPercent(String sectionID, int curRunTime)
	{
		Cursor cs = get(TABLE_NAME_Course_Chapter_New, new String[]
		{ "RunTime", "SecLength", "Progress" }, " SectionID=? ", new String[]
		{ sectionID }, "", "", "");
		double percent = 0;
		if (cs.moveToNext())
		{
			double runTime = cs.getDouble(0);
			double secLength = cs.getDouble(1);
			int progress = cs.getInt(2);
			percent = (runTime + curRunTime) / secLength + progress / 100.0;
		}
		cs.close();
		return percent;
	}

	/**
	 * Same statement as updateComplete; both write only RunStatus.
	 */
	public void updateSectionComplete(String sectionID, int complete)
	{
		String sql = "update course_chapter_new " + "set  RunStatus='"
				+ ((complete == 0) ? "incomplete" : "completed") + "' " + " where SectionID=?";
		execSql(sql, new Object[]
		{ sectionID });
	}

	public synchronized ArrayList<String> ListSectionRunTime(String courseID, String sectionID)
	{
		ArrayList<String> list = new ArrayList<String>();
		Cursor cs = this.getAll(TABLE_NAME_Course_Chapter_New,
				new String[]
				{ "SectionID", "RunTime", "UpdateDate", "Location" }, " CourseID=? ", new String[]
				{ courseID }, "", "", "");
		while (cs.moveToNext())
		{
			String curRunTime = cs.getString(1);
			String LastPlayTime = cs.getString(2);
			String Location = cs.getString(3);

			list.add(courseID + "@@@@" + cs.getString(0) + "@@@@" + Location + "@@@@" + curRunTime + "@@@@"
					+ LastPlayTime);
		}
		cs.close();
		return list;

	}

	/**
	 * Opening writable runs onUpgrade first, so any rebuilt tables already exist when these
	 * statements run. "if not exists" makes repeated calls harmless.
	 */
	public static void InitDefaultSqlTables(Context context)
	{
		CommonDAO dao = CommonDAO.getInstance(context);
		dao.openWrite();
		// Each create goes through execSql, so a failing statement is printed and the remaining
		// tables are still created.
		dao.createTable(SQL_CREATE_TABLE_Course);
		dao.createTable(SQL_CREATE_TABLE_Course_Detail);
		dao.createTable(SQL_CREATE_TABLE_Course_Resource);
		dao.createTable(SQL_CREATE_TABLE_Course_Chapter_New);
		dao.createTable(SQL_CREATE_TABLE_Course_Document);
		dao.createTable(SQL_CREATE_TABLE_Course_Catalog);
		dao.createTable(SQL_CREATE_TABLE_DOCUMENT_UNLOCKCODE_RECORD);
		dao.createTable(SQL_CREATE_TABLE_MIX_AD);

		// close does nothing here, so the handle opened above stays in the static field for later
		// calls.
		dao.close();
	}

}
