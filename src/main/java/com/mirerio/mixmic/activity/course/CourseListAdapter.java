package com.mirerio.mixmic.activity.course;

import android.content.Context;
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

import java.util.ArrayList;

/**
 * Course rows of the course list and the search results; a tap opens the course page.
 */
public class CourseListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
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
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_course, null);
		((TextView) convertView.findViewById(R.id.tv_course_name)).setText(mList.get(position).getCourseName());
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		GlobalData.curCourseID = mList.get(position).getCourseID();
		Bundle b = null;
		if (catalogID != null) {
			b = new Bundle();
			b.putString("catalogID", catalogID);
		}
		Util.startActivity(mContext, CourseInfoActivityV5.class, b, false);
	}
}
