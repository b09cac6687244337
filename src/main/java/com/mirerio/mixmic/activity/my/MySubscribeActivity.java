/*
 * Subscription editor. AsyncLoadSubscribe fetches the catalogs and then the member's
 * subscriptions. It keeps catalogs with LevelID 1 in listCatalog and the subscribed ids,
 * lowercased, in setChecked. Each row's checkbox adds or removes its id in setChecked. Save joins
 * the checked ids with commas, submits them, reloads the subscriptions and broadcasts two refresh
 * actions.
 */
package com.mirerio.mixmic.activity.my;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mirerio.jike.activity.R;
import com.mirerio.mixmic.activity.BaseActivity;
import com.mirerio.mixmic.entity.EntityCourseCatalog;
import com.mirerio.mixmic.util.GlobalData;
import com.mirerio.mixmic.util.Util;
import com.mirerio.mixmic.webservice.ManagerCourse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * 我的订阅：勾选要订阅的课程分类并保存
 */
public class MySubscribeActivity extends BaseActivity implements View.OnClickListener {

	private ListView list_subscribe;
	private LinearLayout loading;
	/**
	 * Holds only catalogs with LevelID 1; these are the rows shown and the only ids ever
	 * submitted.
	 */
	private ArrayList<EntityCourseCatalog> listCatalog = new ArrayList<EntityCourseCatalog>();
	/**
	 * Ids are lowercased so that the catalog list and the subscription list match regardless of
	 * letter case.
	 */
	private HashSet<String> setChecked = new HashSet<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_subscribe);
		setTitleBar(R.string.str_main_subscribe);
		findViewById(R.id.tv_subscribe_save).setOnClickListener(this);
		loading = (LinearLayout) findViewById(R.id.loading);
		list_subscribe = (ListView) findViewById(R.id.list_subscribe);
		list_subscribe.setAdapter(new AdapterSubscribe());
		// The list stays empty until this task fills listCatalog.
		new AsyncLoadSubscribe().execute();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_subscribe_save) {
			// Each tap starts a new submit task.
			new AsyncSubmitSubscribe().execute();
		}
	}

	// 异步加载分类与我的订阅
	class AsyncLoadSubscribe extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			loading.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Void... params) {
			String result = ManagerCourse.GetCourseCatlog(MySubscribeActivity.this, 0, true);
			// Subscriptions are fetched only after the catalog load succeeds; otherwise the first
			// failure string is returned as is.
			return result.equals("success") ? ManagerCourse.GetMySubscribe(MySubscribeActivity.this) : result;
		}

		@Override
		protected void onPostExecute(String result) {
			loading.setVisibility(View.GONE);
			if (!result.equals("success")) {
				Util.createToast(MySubscribeActivity.this, R.string.msg_load_failed, 3000).show();
				return;
			}
			// Cleared before refilling so that a repeated load does not duplicate rows.
			listCatalog.clear();
			for (EntityCourseCatalog c : GlobalData.listCourseCatalog)
				if (c.LevelID == 1)
					listCatalog.add(c);
			setChecked.clear();
			// Subscribed ids of catalogs outside listCatalog still enter this set, but they have
			// no row and are not part of a submit.
			for (int i = 0; i < GlobalData.listMySubscribe.size(); i++)
				setChecked.add(GlobalData.listMySubscribe.get(i).CatalogID.toLowerCase());
			((BaseAdapter) list_subscribe.getAdapter()).notifyDataSetChanged();
		}
	}

	// 异步提交订阅变更
	class AsyncSubmitSubscribe extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			loading.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Void... params) {
			// Builds ids in listCatalog order, using each catalog's original-case id. For example,
			// catalogs A1, B2 and C3 with a1 and c3 checked give "A1,C3". With nothing checked, an
			// empty string is submitted.
			StringBuilder ids = new StringBuilder();
			for (EntityCourseCatalog c : listCatalog)
				if (setChecked.contains(c.CatalogID.toLowerCase()))
					ids.append(ids.length() > 0 ? "," : "").append(c.CatalogID);
			String result = ManagerCourse.SubmitMySubscribe(MySubscribeActivity.this, ids.toString(), new HashMap<String, String>());
			// Reloads GlobalData.listMySubscribe after a save; the reload's own result is not
			// checked.
			if (result.equals("success"))
				ManagerCourse.GetMySubscribe(MySubscribeActivity.this);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			loading.setVisibility(View.GONE);
			if (result.equals("success")) {
				Util.createToast(MySubscribeActivity.this, R.string.str_main_subscribe_saved, 3000).show();
				// Both broadcasts go through the application context to any receivers registered
				// for these actions.
				getApplicationContext().sendBroadcast(new Intent("refresh_subscribe_main"));
				getApplicationContext().sendBroadcast(new Intent("refresh_subscribe"));
			} else {
				Util.createToast(MySubscribeActivity.this, R.string.str_main_subscribe_failed, 3000).show();
			}
		}
	}

	private class AdapterSubscribe extends BaseAdapter {
		@Override
		public int getCount() {
			return listCatalog.size();
		}

		@Override
		public Object getItem(int position) {
			return listCatalog.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The row layout's root must be a CheckBox, since the recycled or inflated view is
			// cast directly.
			CheckBox cb = (CheckBox) (convertView != null ? convertView
					: LayoutInflater.from(MySubscribeActivity.this).inflate(R.layout.item_my_subscribe, parent, false));
			// Captured per row, so the listener below always edits the id of the row it was
			// attached for.
			final String id = listCatalog.get(position).CatalogID.toLowerCase();
			// Cleared before setChecked so that rebinding a recycled row does not write the new
			// row's state under the previous row's id.
			cb.setOnCheckedChangeListener(null);
			cb.setText(listCatalog.get(position).CatalogName);
			cb.setChecked(setChecked.contains(id));
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked)
						setChecked.add(id);
					else
						setChecked.remove(id);
				}
			});
			return cb;
		}
	}
}
