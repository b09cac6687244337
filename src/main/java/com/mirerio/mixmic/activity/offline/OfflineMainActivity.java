/*
 * Lists the CourseName of every row in the local course table, ordered by Id, in plain one-line
 * rows. The read runs on the UI thread while the screen is created, and taps do nothing.
 */
package com.mirerio.mixmic.activity.offline;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mirerio.jike.activity.R;
import com.mirerio.mixmic.activity.BaseActivity;
import com.mirerio.mixmic.dao.CommonDAO;

import java.util.ArrayList;

/**
 * Offline start: lists the courses cached earlier in the local course table.
 */
public class OfflineMainActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offline_main);
		setTitleBar(R.string.offline_title);

		ArrayList<String> names = new ArrayList<String>();
		CommonDAO dao = CommonDAO.getInstance(this);
		dao.openRead();
		Cursor cs = dao.get(CommonDAO.TABLE_NAME_Course, new String[]{"CourseName"}, null, null, null, null, "Id");
		// moveToNext starts before the first row, so every row is read; an empty table gives an
		// empty list.
		while (cs.moveToNext())
			names.add(cs.getString(0));
		// The cursor is closed before the DAO that produced it.
		cs.close();
		dao.close();
		((ListView) findViewById(R.id.lv_offline_course)).setAdapter(
				new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}
}
