/*
 * Shows the details of one live session, the one whose ID is in GlobalData.curLiveID. onCreate
 * binds the views, hides the search and download header icons, wires the back area, and then
 * starts a background task that calls ManagerLive.GetLiveInfo. Only a result of "success" leads to
 * binding. In that case every text view is filled from the shared GlobalData.curEntityLive object
 * as it stands after the call. The loading layout is visible while the task runs, and onDestroy
 * cancels the task if it is still held.
 */
package com.mirerio.mixmic.activity.live;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirerio.jike.activity.R;
import com.mirerio.mixmic.activity.BaseActivity;
import com.mirerio.mixmic.util.Constant;
import com.mirerio.mixmic.util.FontUtil;
import com.mirerio.mixmic.util.GlobalData;
import com.mirerio.mixmic.util.Util;
import com.mirerio.mixmic.webservice.ManagerLive;

public class LiveDetailActivity extends BaseActivity implements View.OnClickListener{

	
	//////////////////////////////////////////////////////////////////////////
	//添加类、接口、枚举常量的地方

	class AsyncLoadLiveInfo extends AsyncTask<Void, Void, String>{

		/**
		 * Runs on the UI thread before doInBackground, so the loading overlay is up before the
		 * network call starts.
		 */
		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
			
			//显示正在加载的效果
			layout_loading.setVisibility(View.VISIBLE);
			
		}
		
		@Override
		protected String doInBackground(Void... params) {
			
			// Runs off the UI thread and reads GlobalData.curLiveID at the moment it executes, not
			// when the task was created.
			return ManagerLive.GetLiveInfo(Constant.mContext, GlobalData.curLiveID);
		}
		
		@Override
		protected void onPostExecute(String result) {
			
			super.onPostExecute(result);
			
			//关闭正在加载的效果
			layout_loading.setVisibility(View.GONE);
			
			//开始绑定数据
			if(result.equals("success")){
				txt_live_info_desc.setText("简介: "+GlobalData.curEntityLive.Descrpition);
				txt_live_info_endtime.setText(GlobalData.curEntityLive.EndDate);
				// The duration gets a minutes suffix, so a Continues of 90 shows as "90分钟".
				txt_live_info_playlength.setText(GlobalData.curEntityLive.Continues+"分钟");
				txt_live_info_starttime.setText(GlobalData.curEntityLive.StartDate);
				// VCStatus is used directly as an index into arrStatus, so 0, 1 and 2 pick the
				// three labels in order; for example, 1 shows "直播中".
				txt_live_info_status.setText(arrStatus[GlobalData.curEntityLive.VCStatus]);
				txt_live_info_teacher.setText("讲师: "+GlobalData.curEntityLive.Teacher);
				// A PopulationLimit of 0 means there is no cap, shown as "无限制". Otherwise the text
				// is joined/limit, so JoinCount 12 with a limit of 50 shows "12/50".
				if(GlobalData.curEntityLive.PopulationLimit==0){
					txt_live_info_usercount.setText("无限制");
				}else{
					txt_live_info_usercount.setText(GlobalData.curEntityLive.JoinCount+"/"+GlobalData.curEntityLive.PopulationLimit);
				}
				txt_live_title.setText(GlobalData.curEntityLive.VCName);
			}
			
		}
		
	}
	
	//////////////////////////////////////////////////////////////////////////
	//声明所有私有变量
	private TextView txt_live_title;
	private TextView txt_live_info_starttime;
	private TextView txt_live_info_endtime;
	private TextView txt_live_info_playlength;
	private TextView txt_live_info_usercount;
	private TextView txt_live_info_status;
	private TextView txt_live_info_teacher;
	private TextView txt_live_info_desc;
	private Button btn_live_info_view;
	
	private LinearLayout layout_loading;
	private LinearLayout layout_widget_back;
	private ImageView btn_widget_search;
	private TextView txt_widget_btn_back;
	private ImageView btn_widget_download;
	
	/**
	 * Status labels in the order that VCStatus indexes them.
	 */
	private String[] arrStatus = new String[]{"即将开始","直播中","已结束"};
	//////////////////////////////////////////////////////////////////////////
	//声明所有异步任务
	private AsyncLoadLiveInfo asyncLoadLiveInfo;
	//////////////////////////////////////////////////////////////////////////
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_live_info);

		init();
		
		// Runs after init because init is where txt_widget_btn_back is looked up; calling it
		// earlier would pass a null view.
		FontUtil.SET_TYPEFACE(this, txt_widget_btn_back);
	}
	
	
	private void init(){

		//初始化私有变量
		txt_live_title =(TextView) findViewById(R.id.txt_live_title);
		txt_live_info_starttime =(TextView) findViewById(R.id.txt_live_info_starttime);
		txt_live_info_endtime =(TextView) findViewById(R.id.txt_live_info_endtime);
		txt_live_info_playlength =(TextView) findViewById(R.id.txt_live_info_playlength);
		txt_live_info_usercount =(TextView) findViewById(R.id.txt_live_info_usercount);
		txt_live_info_status =(TextView) findViewById(R.id.txt_live_info_status);
		txt_live_info_teacher =(TextView) findViewById(R.id.txt_live_info_teacher);
		txt_live_info_desc =(TextView) findViewById(R.id.txt_live_info_desc);
		btn_live_info_view =(Button) findViewById(R.id.btn_live_info_view);
		
		layout_loading =(LinearLayout) findViewById(R.id.loading);
		
		txt_widget_btn_back=(TextView) findViewById(R.id.txt_widget_btn_back);

		btn_widget_search=(ImageView) findViewById(R.id.btn_widget_search);

		btn_widget_download=(ImageView) findViewById(R.id.btn_widget_download);
		// The shared header widget's download and search icons are hidden on this screen; only the
		// back area stays active.
		btn_widget_download.setVisibility(View.GONE);
		
		btn_widget_search.setVisibility(View.GONE);
		
		layout_widget_back=(LinearLayout) findViewById(R.id.layout_widget_back);
		layout_widget_back.setOnClickListener(this);
		
		txt_widget_btn_back.setText(R.string.common_back_live);

		//开启任务

		asyncLoadLiveInfo = new AsyncLoadLiveInfo();
		// Started last in init, so every view the task touches in onPreExecute and onPostExecute
		// is already bound.
		asyncLoadLiveInfo.execute();
	}
	
	//////////////////////////////////////////////////////////////////////////
	//生命周期onDestroy()
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();
		
		//回收所有正在执行的任务
		if(asyncLoadLiveInfo!=null && !asyncLoadLiveInfo.isCancelled()){
			// After cancel, AsyncTask calls onCancelled instead of onPostExecute, so a destroyed
			// screen's views are not filled. Nulling the field keeps onDestroy from cancelling the
			// same task again.
			asyncLoadLiveInfo.cancel(true);
			asyncLoadLiveInfo =null;
		}
		
	}
	
	//////////////////////////////////////////////////////////////////////////
	//定义所有的System.Click事件：onClick(View v)
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		case R.id.layout_widget_back:
			// Tapping the back area closes this screen through the Util helper.
			Util.finishActivity(LiveDetailActivity.this);
			break;

		default:
			break;
		}
		
		
	}
	
	
	//////////////////////////////////////////////////////////////////////////
}
