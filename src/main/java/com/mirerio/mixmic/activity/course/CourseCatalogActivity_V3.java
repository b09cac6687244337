/*
 * Shows the course catalog as a menu of level-1 entries beside a pull-to-refresh list whose header
 * holds one block per catalog, each with a grid of its children. Entries come from the flat
 * GlobalData.listCourseCatalog, which AsyncLoadCourseCatalog fills when it is empty or the user
 * pulls. BindDataLevel1 then builds the menu, BindData filters by level and parent into
 * listCatalogLevel_2_3, and BindDataFenLei turns that into views. The lower-cased cur_level_1_id
 * ties these steps together. Opening with extras fixes that id and hides the search bar; taps on
 * titles or cells open CourseActivityV2.
 */
package com.mirerio.mixmic.activity.course;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirerio.jike.activity.R;
import com.mirerio.mixmic.activity.BaseActivity;
import com.mirerio.mixmic.activity.main.SearchActivityV2;
import com.mirerio.mixmic.entity.EntityCourseCatalog;
import com.mirerio.mixmic.util.Constant;
import com.mirerio.mixmic.util.GlobalData;
import com.mirerio.mixmic.util.Util;
import com.mirerio.mixmic.webservice.ManagerCourse;
import com.mirerio.mixmic.webservice.WebserviceMethodFactory;
import com.mirerio.mixmic.widget.PullRefreshListView;

import java.util.ArrayList;

public class CourseCatalogActivity_V3 extends BaseActivity implements
		View.OnClickListener {
	
	private EditText et_keyword;

	private LinearLayout layout_loading;
	
	private LinearLayout layout_split;

	private RelativeLayout layout_search;
	private LinearLayout layout_widget_back;
	private TextView txt_widget_btn_back;

	private ListView list_course_catalog_fenlei_top;

	private LinearLayout layout_container_menu_fenlei;

	/**
	 * Shares listCatalogLevel_1 as its list once BindDataLevel1 runs; until then it holds an empty
	 * list.
	 */
	AdapterCourseCatalogLevel1 adapterLevel1 = null;
	
	PullRefreshListView list_course_catalog_fenlei;
	/**
	 * Level-1 menu entries, with a synthetic 全部 entry (CatalogID UUID_EMPTY) at index 0 after
	 * BindDataLevel1.
	 */
	ArrayList<EntityCourseCatalog> listCatalogLevel_1 = new ArrayList<EntityCourseCatalog>();
	/**
	 * Rebuilt by each BindData: level-1 plus level-2 entries when 全部 is selected, otherwise the
	 * chosen entry's level-2 children plus their level-3 children.
	 */
	ArrayList<EntityCourseCatalog> listCatalogLevel_2_3 = new ArrayList<EntityCourseCatalog>();

	/** 当前目录指定的ID，为空时取第1级的第一个目录（全部） */
	private String cur_level_1_id = null;
	
	/**
	 * True when the activity was opened with extras; back then closes it directly instead of going
	 * through the double-press exit.
	 */
	private boolean is_single = false;

	/**
	 * Menu row drawn highlighted; the default 0 is the 全部 entry.
	 */
	private int cur_level1_index = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_catalog_v3);
		init();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in init.
		unregisterReceiver(receiver);
	}

	private void init() {

		IntentFilter filter = new IntentFilter();
		filter.addAction("refresh_subscribe");
		registerReceiver(receiver, filter);
		
		layout_loading = (LinearLayout) findViewById(R.id.loading);
		layout_split = (LinearLayout) findViewById(R.id.layout_split);

		et_keyword = (EditText) findViewById(R.id.et_keyword);
		
		et_keyword.setOnClickListener(this);

		layout_search = (RelativeLayout) findViewById(R.id.layout_search);

		layout_widget_back = (LinearLayout) findViewById(R.id.layout_widget_back);
		layout_widget_back.setOnClickListener(this);
		txt_widget_btn_back = (TextView) findViewById(R.id.txt_widget_btn_back);

		list_course_catalog_fenlei_top = (ListView) findViewById(R.id.list_course_catalog_fenlei_top);
		adapterLevel1 = new AdapterCourseCatalogLevel1(new ArrayList<EntityCourseCatalog>());
		list_course_catalog_fenlei_top.setAdapter(adapterLevel1);
		// Tapping a menu row moves the highlight and rebuilds the blocks for that entry from the
		// cached list, without a reload.
		list_course_catalog_fenlei_top.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) 
			{
				cur_level1_index = position;
				adapterLevel1.notifyDataSetChanged();
				cur_level_1_id = listCatalogLevel_1.get(position).CatalogID.toLowerCase();
				
				BindData();
			}
		});
		
		View headView = LayoutInflater.from(this).inflate(R.layout.item_catalog_v2, null);
		layout_container_menu_fenlei = (LinearLayout) headView.findViewById(R.id.layout_container_menu);
		
		list_course_catalog_fenlei = (PullRefreshListView) findViewById(R.id.list_course_catalog_fenlei);
		// Added before setAdapter, since older Android releases throw if a header is added after
		// an adapter is set.
		list_course_catalog_fenlei.addHeaderView(headView);
		// The list never has rows; its visible content is the header, so this adapter only gives
		// the pull-to-refresh list something to scroll and refresh.
		list_course_catalog_fenlei.setAdapter(new AdapterEmpty());

		list_course_catalog_fenlei.setCanRefresh(true);
		list_course_catalog_fenlei.setAutoLoadMore(false);
		list_course_catalog_fenlei.setCanLoadMore(false);
		list_course_catalog_fenlei.setMoveToFirstItemAfterRefresh(true);
		list_course_catalog_fenlei.setDoRefreshOnUIChanged(false);
		list_course_catalog_fenlei
				.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// A new task is made per pull, since an AsyncTask can run only once.
						asyncLoadCourseCatalog = new AsyncLoadCourseCatalog();
						asyncLoadCourseCatalog.refreshType = 1;
						asyncLoadCourseCatalog
								.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				});

		Bundle b = this.getIntent().getExtras();
		if (b != null) {
			is_single = true;
			// Any extras bundle switches on single mode; a missing catalogID yields an empty id,
			// which keeps the level-1 menu visible at the check below.
			cur_level_1_id = b.getString("catalogID", "").toLowerCase();
			
			String catalogName = b.getString("catalogName", "");
			
			layout_search.setVisibility(View.GONE);
			layout_widget_back.setVisibility(View.VISIBLE);
			txt_widget_btn_back.setText(catalogName);
		}

		// With a fixed id the menu is hidden, so only that entry's blocks are shown.
		if(cur_level_1_id != null && !cur_level_1_id.isEmpty()) 
		{
			list_course_catalog_fenlei_top.setVisibility(View.GONE);
			layout_split.setVisibility(View.GONE);
		}
		
		// With no cached catalog nothing is bound here; binding waits for a successful load in
		// onPostExecute.
		if (GlobalData.listCourseCatalog.size() == 0) {
			list_course_catalog_fenlei.pull2RefreshManually();
		} else {
			BindDataLevel1();
			BindData();
		}
	}
	
	private AsyncLoadCourseCatalog asyncLoadCourseCatalog;

	/**
	 * Selects level-1 entries from the cache in their list order and puts the 全部 entry first, so
	 * position 0 of the menu means all.
	 */
	private void BindDataLevel1()
	{
		this.listCatalogLevel_1.clear();
		
		for(int i = 0; i < GlobalData.listCourseCatalog.size(); i++)
		{
			if(GlobalData.listCourseCatalog.get(i).LevelID == 1)
				listCatalogLevel_1.add(GlobalData.listCourseCatalog.get(i));
		}
		
		EntityCourseCatalog catalog = new EntityCourseCatalog();
		catalog.CatalogID = WebserviceMethodFactory.UUID_EMPTY;
		catalog.CatalogName = "全部";
		catalog.LevelID = 1;
		catalog.OrderNum = 1;
		catalog.ParentID = WebserviceMethodFactory.UUID_EMPTY;
		listCatalogLevel_1.add(0, catalog);
		// From here the adapter and this field are the same list object, so the clear at the top
		// of a later call empties the adapter's data too, until the refill and notify.
		adapterLevel1.mList = listCatalogLevel_1;
		adapterLevel1.notifyDataSetChanged();
	}
	
	/**
	 * Fills listCatalogLevel_2_3 in two passes, parents then children, matching ParentID to
	 * CatalogID after lower-casing. For 全部 the parents are all level-1 entries and the children
	 * level-2; for a chosen id the parents are the level-2 entries under it and the children
	 * level-3. With level-1 A, level-2 B under A and level-3 C under B, choosing A gives [B, C]
	 * and 全部 gives [A, B].
	 */
	private void BindData() {

		layout_container_menu_fenlei.removeAllViews();
		listCatalogLevel_2_3.clear();
		
		int i = 0;

		
		// Null only before any menu tap when opened without extras; it then takes the first menu
		// entry, the 全部 entry.
		if(cur_level_1_id == null)
		{
			if(listCatalogLevel_1.size() > 0) 
				cur_level_1_id = listCatalogLevel_1.get(0).CatalogID.toLowerCase();
		}

		if(cur_level_1_id.equals(WebserviceMethodFactory.UUID_EMPTY)) //点击全部时
		{
			for (i = 0; i < GlobalData.listCourseCatalog.size(); i++) {
				if (GlobalData.listCourseCatalog.get(i).LevelID == 1)
				{
					listCatalogLevel_2_3.add(GlobalData.listCourseCatalog.get(i));
				}
			}
		}
		else
		{
			for (i = 0; i < GlobalData.listCourseCatalog.size(); i++) {
				if (GlobalData.listCourseCatalog.get(i).LevelID == 2)
				{
					if (GlobalData.listCourseCatalog.get(i).ParentID.toLowerCase().equals(cur_level_1_id))
						listCatalogLevel_2_3.add(GlobalData.listCourseCatalog.get(i));
				}
			}
		}
		
		if(cur_level_1_id.equals(WebserviceMethodFactory.UUID_EMPTY)) //点击全部时
		{
			for (i = 0; i < GlobalData.listCourseCatalog.size(); i++) {
				if (GlobalData.listCourseCatalog.get(i).LevelID == 2)
				{
					// The inner loop reads the list being appended to, so a child is added once
					// for every entry already in the list whose id equals its ParentID.
					for(int k = 0; k < listCatalogLevel_2_3.size(); k++) 
					{
						if(GlobalData.listCourseCatalog.get(i).ParentID.toLowerCase().equals(listCatalogLevel_2_3.get(k).CatalogID.toLowerCase())) {
							listCatalogLevel_2_3.add(GlobalData.listCourseCatalog.get(i));
						}
					}
				}
			}
		}
		else
		{
			for (i = 0; i < GlobalData.listCourseCatalog.size(); i++) {
				if (GlobalData.listCourseCatalog.get(i).LevelID == 3)
				{
					for(int k = 0; k < listCatalogLevel_2_3.size(); k++) 
					{
						if(GlobalData.listCourseCatalog.get(i).ParentID.toLowerCase().equals(listCatalogLevel_2_3.get(k).CatalogID.toLowerCase())) {
							listCatalogLevel_2_3.add(GlobalData.listCourseCatalog.get(i));
						}
					}
				}
			}
		}

		BindDataFenLei(listCatalogLevel_2_3);
	}

	
	/**
	 * Only the top tier of the filtered list becomes blocks (level 1 for 全部, level 2 otherwise);
	 * the lower tier appears only as grid cells inside them.
	 */
	private void BindDataFenLei(ArrayList<EntityCourseCatalog> listCatalogFenLei) 
	{
		LayoutInflater mInflater = LayoutInflater.from(this);
		
		for (int i = 0; i < listCatalogFenLei.size(); i++) 
		{
			if(listCatalogFenLei.get(i).LevelID == 2 && !cur_level_1_id.equals(WebserviceMethodFactory.UUID_EMPTY))
			{
			}
			else if(listCatalogFenLei.get(i).LevelID == 1 && cur_level_1_id.equals(WebserviceMethodFactory.UUID_EMPTY))
			{
			}
			else
				continue;
			
			String catalogID = listCatalogFenLei.get(i).CatalogID;
			
			// Built per block and captured by that grid's click listener, so each grid opens
			// entries from its own list.
			ArrayList<EntityCourseCatalog> listSubCatalog = new ArrayList<EntityCourseCatalog>();
			
			View convertView = mInflater.inflate(R.layout.item_course_catalog, null);
			
			GridView gv_course_catalog = (GridView) convertView.findViewById(R.id.gv_course_catalog);
			TextView tv_course_catalog_name = (TextView) convertView.findViewById(R.id.tv_course_catalog_name);
			LinearLayout layout_course_catalog_title = (LinearLayout) convertView.findViewById(R.id.layout_course_catalog_title);
			layout_course_catalog_title.setTag(listCatalogFenLei.get(i));
			convertView.setTag(listCatalogFenLei.get(i).CatalogID);
			layout_course_catalog_title.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					EntityCourseCatalog catalog = (EntityCourseCatalog) v.getTag();
					
					Bundle b = new Bundle();
					b.putString("catalogName", catalog.CatalogName);
					b.putString("catalogID", catalog.CatalogID);
					Util.startActivity(CourseCatalogActivity_V3.this, CourseActivityV2.class, b, false);
				}
			});
			
			tv_course_catalog_name.setText(listCatalogFenLei.get(i).CatalogName);
			
			// Synthetic first cell: LevelID 0 with CatalogID equal to ParentID, which
			// AdapterCourseCatalog shows as 全部; tapping it opens the block's own catalog.
			EntityCourseCatalog subCatalogTotal = new EntityCourseCatalog();
			subCatalogTotal.CatalogName = listCatalogFenLei.get(i).CatalogName;
			subCatalogTotal.LevelID = 0;
			subCatalogTotal.CatalogID = catalogID;
			subCatalogTotal.ParentID = catalogID;
			listSubCatalog.add(subCatalogTotal);
			
			// Scans the whole filtered list, so a block collects every entry whose ParentID equals
			// its id, ignoring case.
			for(int k = 0; k < listCatalogFenLei.size(); k++) 
			{
				EntityCourseCatalog subCatalog = listCatalogFenLei.get(k);
				if(subCatalog.ParentID.equalsIgnoreCase(catalogID))
					listSubCatalog.add(subCatalog);
			}
			
			if(listSubCatalog.size() == 0)
			{
				gv_course_catalog.setVisibility(View.GONE);
			}
			
			final AdapterCourseCatalog adapterCatalog = new AdapterCourseCatalog(listSubCatalog);
			gv_course_catalog.setAdapter(adapterCatalog);
			
			gv_course_catalog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {

					try {
									// Cells with an empty CatalogID open nothing; the catch keeps
									// a failing tap from ending the screen.
									if(!listSubCatalog.get(position).CatalogID.isEmpty())
								    {
											EntityCourseCatalog catalog = listSubCatalog.get(position);
											
											Bundle b = new Bundle();
											b.putString("catalogName", catalog.CatalogName);
											b.putString("catalogID", catalog.CatalogID);
											Util.startActivity(CourseCatalogActivity_V3.this, CourseActivityV2.class, b, false);
								    }
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			// Height is set from the cell count rather than left to the grid.
			ReSetGvHeight(gv_course_catalog, listSubCatalog.size());
			layout_container_menu_fenlei.addView(convertView);
		}
		
		// Scrolls the list back to the top so the rebuilt header is in view.
		this.list_course_catalog_fenlei.setSelection(0);
	}

	/**重新设置网格高度**/
	private void ReSetGvHeight(GridView gv, int size) {
		
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) gv.getLayoutParams();

		// Counts rows of three cells: each row is 40dp, plus 20dp, plus 5dp between rows. For 4
		// cells, ceil(4/3.0) = 2 rows, giving 2*40 + 20 + 5*1 = 105dp, each term converted to
		// pixels by dip2px.
		params.height = (int) Math.ceil(size / 3.0) * Util.dip2px(this, 40) + Util.dip2px(this, 20) + Util.dip2px(this, 5) * ((int) Math.ceil(size / 3.0) - 1);

		gv.setLayoutParams(params);
	}

	/**
	 * Grid cells of one block; the list passed in is used as is, not copied.
	 */
	private class AdapterCourseCatalog extends BaseAdapter {
		private LayoutInflater mInflater;
		private ArrayList<EntityCourseCatalog> mList;

		public AdapterCourseCatalog(ArrayList<EntityCourseCatalog> list) {
			this.mList = list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (getCount() == 0)
				return null;
			try {

				ViewHolder holder;
				if (mInflater == null) {
					// Inflates through the static Constant.mContext rather than this activity, so
					// it uses whichever context was last stored there.
					mInflater = LayoutInflater.from(Constant.mContext);
				}
				if (convertView == null) {
					convertView = mInflater.inflate(
							R.layout.item_course_catalog_gridview, null);
					holder = new ViewHolder();
					holder.tv_exam_catalog_name_gridview = (TextView) convertView
							.findViewById(R.id.tv_exam_catalog_name_gridview);
	
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
	 
				// Recognises the synthetic first cell built in BindDataFenLei by LevelID 0 and
				// equal CatalogID and ParentID.
				if (mList.get(position).LevelID == 0 && mList.get(position).CatalogID.equals(mList.get(position).ParentID))
					holder.tv_exam_catalog_name_gridview.setText("全部");
				else
					holder.tv_exam_catalog_name_gridview.setText(mList.get(position).CatalogName);

				if (holder.tv_exam_catalog_name_gridview.getTag() == null) {
					holder.tv_exam_catalog_name_gridview.setTag(0);
				}
				
				return convertView;
			} catch (Exception ex) {
				ex.printStackTrace();
				return null;
			}
		}
	}

	private static class ViewHolder {
		private TextView tv_exam_catalog_name_gridview;
	}

	private static class ViewHolderCourseCatalogLevel1 {
		private TextView tv_course_catalog_name;
	}
	
	/**
	 * Menu rows; the row at cur_level1_index gets the selected text colors.
	 */
	private class AdapterCourseCatalogLevel1 extends BaseAdapter {
		private LayoutInflater mInflater;
		private ArrayList<EntityCourseCatalog> mList;

		public AdapterCourseCatalogLevel1(ArrayList<EntityCourseCatalog> list) {
			mList = list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (getCount() == 0)
				return null;
			try {

				ViewHolderCourseCatalogLevel1 holder;
				if (mInflater == null) {
					mInflater = LayoutInflater.from(Constant.mContext);
				}
				if (convertView == null) {
					convertView = mInflater.inflate(
							R.layout.item_course_catalog_level_1, null);
					holder = new ViewHolderCourseCatalogLevel1();
					holder.tv_course_catalog_name = (TextView) convertView
							.findViewById(R.id.tv_course_catalog_name);
	
					convertView.setTag(holder);
				} else {
					holder = (ViewHolderCourseCatalogLevel1) convertView.getTag();
				}
	 
				holder.tv_course_catalog_name.setText(mList.get(position).CatalogName);

				if (holder.tv_course_catalog_name.getTag() == null) {
					holder.tv_course_catalog_name.setTag(0);
				}
				
				// The normal colors are set on every bind, since a recycled row may still carry
				// the selected colors from its last position.
				ColorStateList csl = getResources().getColorStateList(R.drawable.selector_cousse_text_color);
				holder.tv_course_catalog_name.setTextColor(csl);
				
				if(position == cur_level1_index)
				{
					ColorStateList csl_select = getResources().getColorStateList(R.drawable.selector_cousse_catalog_level_1_text_color_selected);
					holder.tv_course_catalog_name.setTextColor(csl_select);
				}
				
				return convertView;
			} catch (Exception ex) {
				ex.printStackTrace();
				return null;
			}
		}
	}
	
	private class AdapterEmpty extends BaseAdapter {
		private LayoutInflater mInflater;

		public AdapterEmpty() {
		}

		@Override
		public int getCount() {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return "1";
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			if (mInflater == null) {
				mInflater = LayoutInflater.from(CourseCatalogActivity_V3.this);
			}
			
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_course, null);
			} 
			
			return convertView;
		}

	}
	
	/**
	 * Registered in init for the refresh_subscribe action and unregistered in onDestroy.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			String action = intent.getAction();
			if (action.equals("refresh_subscribe")) {
				Util.LogD("refresh_subscribe");
				// Rebuilds the blocks from the cached GlobalData list; nothing is fetched. Until the
				// level-1 list is bound there is nothing to rebuild, and the catalog load binds it.
				if (listCatalogLevel_1.size() > 0)
					BindData(); // 刷新订阅目录
			}
		}
	};

	/**
	 * Loads the catalog off the UI thread; its result string decides whether the screen is
	 * rebound.
	 */
	class AsyncLoadCourseCatalog extends AsyncTask<Void, Void, String> {

		public int refreshType = 1;

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) 
		{
			// Returns a status string; only "success" leads to rebinding in onPostExecute.
			return ManagerCourse.GetCourseCatlog(CourseCatalogActivity_V3.this, 0, true);
		}

		

		@Override
		protected void onPostExecute(String result) {

			
			super.onPostExecute(result);
			try {

				// Ends the pull-to-refresh state first so it stops whether or not the load
				// succeeded.
				list_course_catalog_fenlei
						.onRefreshComplete();
				
				if(result.equals("success"))
				{
					// Menu first, since BindData reads listCatalogLevel_1 when no id is chosen
					// yet.
					BindDataLevel1();
					BindData();
				}
				else
				{
					Util.createToast(Constant.mContext,
							R.string.msg_load_failed, 3000).show();					
				}
				
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	

	@Override
	public void onClick(View v) {

		Bundle b;
		
		switch (v.getId()) {
		
		// The keyword field acts as a button that opens the search screen with an empty keyword
		// and search type 1.
		case R.id.et_keyword:
			b=new Bundle();
			b.putString("keyword","");
			b.putString("searchtype", "1");
			Util.startActivity(CourseCatalogActivity_V3.this, SearchActivityV2.class, b, false);
			break;
		case R.id.layout_widget_back:
			finish();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In single mode back is left to the default handling; otherwise it goes through exit.
		if (keyCode == KeyEvent.KEYCODE_BACK && !is_single) {
			exit();
		    return true;
		}
		return super.onKeyDown(keyCode, event);
	 }

	private boolean isExit = false;
	/**
	 * The first press shows a hint and arms isExit for 2 seconds; a second press inside that
	 * window broadcasts finish, clears GlobalData and closes this activity.
	 */
	public void exit() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(),
				R.string.common_exit_repeat_press, Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			getApplicationContext().sendBroadcast(new Intent("finish"));
			GlobalData.clearData();
			Util.finishActivity(this);
		}
	}

	/**
	 * Created on the main thread with the activity, so the delayed reset of isExit runs there too.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

}
