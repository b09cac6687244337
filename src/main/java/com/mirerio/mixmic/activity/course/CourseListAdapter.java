/*
 * Shared list adapter for CourseActivityV2 and SearchActivityV2. load fetches courses in the
 * background, copies GlobalData.listCourse into mList on success and redraws. A tap stores the
 * course id in GlobalData.curCourseID and opens CourseInfoActivityV5, adding a catalogID extra
 * only when the owner set one.
 */
package com.mirerio.mixmic.activity.course;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirerio.jike.activity.R;
import com.mirerio.mixmic.entity.EntityCourseNew;
import com.mirerio.mixmic.util.GlobalData;
import com.mirerio.mixmic.util.Util;
import com.mirerio.mixmic.webservice.ManagerCourse;

import java.util.ArrayList;

/**
 * Course rows of the course list and the search results; a tap opens the course page.
 */
public class CourseListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	/**
	 * Replaced as a whole after each successful load rather than changed in place.
	 */
	public ArrayList<EntityCourseNew> mList = new ArrayList<EntityCourseNew>();
	private Context mContext;
	/** Passed on to the course page when set. */
	public String catalogID = null;

	public CourseListAdapter(Context context) {
		mContext = context;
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
		// Recycled rows are reused as they are; only the course name is rewritten.
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_course, null);
		((TextView) convertView.findViewById(R.id.tv_course_name)).setText(mList.get(position).getCourseName());
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped course reaches the next screen through this shared field, not through an
		// extra.
		GlobalData.curCourseID = mList.get(position).getCourseID();
		Bundle b = null;
		// When catalogID is null, as in search, a null bundle is passed and the course page gets
		// no extras.
		if (catalogID != null) {
			b = new Bundle();
			b.putString("catalogID", catalogID);
		}
		Util.startActivity(mContext, CourseInfoActivityV5.class, b, false);
	}

	/**
	 * Loads the courses of catalogID that match keyword (GetCourseList) into the list, showing loading
	 * meanwhile; emptyMsgId, when not 0, is shown when nothing matches.
	 */
	public void load(final String catalogID, final String keyword, final View loading, final int emptyMsgId) {
		// Runs on the thread pool executor, so it is not queued behind other AsyncTasks on the
		// default serial executor.
		new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				loading.setVisibility(View.VISIBLE);
			}

			@Override
			protected String doInBackground(Void... params) {
				return ManagerCourse.GetCourseList(mContext, 0, 0, catalogID, true, keyword);
			}

			@Override
			protected void onPostExecute(String result) {
				loading.setVisibility(View.GONE);
				// Only the exact string "success" counts as success; any other result shows the
				// load-failed toast and keeps the old rows.
				if (result.equals("success")) {
					// Copies the shared list so that later changes to GlobalData.listCourse do not
					// alter the rows without a notify.
					mList = new ArrayList<EntityCourseNew>(GlobalData.listCourse);
					notifyDataSetChanged();
					// SearchActivityV2 passes R.string.course_empty here, while CourseActivityV2
					// passes 0 and so shows no toast.
					if (mList.isEmpty() && emptyMsgId != 0)
						Util.createToast(mContext, emptyMsgId, 2000).show();
				} else
					Util.createToast(mContext, R.string.msg_load_failed, 3000).show();
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
