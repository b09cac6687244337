/*
 * Routes a VIEW intent that opens a course link. It first runs the same table and directory setup
 * as a normal start, then reads the courseID query parameter. If no user name is held, even after
 * reloading preferences, it opens the login screen with courseID in a bundle. Otherwise it stores
 * courseID in GlobalData.curCourseID, opens the course screen above the main screen, and finishes.
 * Intents with any other action get only the setup.
 */
package com.mirerio.mixmic.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.mirerio.mixmic.activity.course.CourseInfoActivityV5;
import com.mirerio.mixmic.activity.login.LoginActivity;
import com.mirerio.mixmic.activity.main.MainActivity_V2;
import com.mirerio.mixmic.dao.CommonDAO;
import com.mirerio.mixmic.util.Constant;
import com.mirerio.mixmic.util.FileUtil;
import com.mirerio.mixmic.util.GlobalData;
import com.mirerio.mixmic.util.PrefUtil;
import com.mirerio.mixmic.util.Util;

public class WebOpenActivity extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// PrefUtil.InitPreferences() reads through Constant.mContext.
		Constant.mContext = this;
		// 同启动页：链接可能是新安装后的首次启动
		CommonDAO.InitDefaultSqlTables(this);
		FileUtil.InitDefaultDirs();
		
		Util.LogD("WebOpenActivity:1111111111111");
		
		// Stays empty without a data URI; getQueryParameter returns null when the link has no
		// courseID, so null can reach GlobalData or the bundle.
		String courseID = "";
		
		Util.LogD(GlobalData.UserName);
		
		Util.LogD("WebOpenActivity:22222222222");
		
	    Intent i_getvalue = getIntent(); 
		String action = i_getvalue.getAction();
		
		Util.LogD(action);
		if(Intent.ACTION_VIEW.equals(action))
		{
			Util.LogD("WebOpenActivity:3333333333333");
			Uri uri = i_getvalue.getData();  
			if (null != uri)  
			{   // 从链接参数中取课程ID
				courseID = uri.getQueryParameter("courseID");
				Util.LogD("courseID:" + courseID);
			}	    
			
			Bundle b = new Bundle();
			
			if(TextUtils.isEmpty(GlobalData.UserName))
			{
				Util.LogD("WebOpenActivity:444444444");
				
		    	PrefUtil.InitPreferences();
			}
		
			// Checked again because InitPreferences may have restored the name.
			if (TextUtils.isEmpty(GlobalData.UserName)) {
				b.putString("courseID", courseID);
				Util.startActivity(this, LoginActivity.class, b, true);
			} else {
				Util.LogD("WebOpenActivity:\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
				Util.LogD("WebOpenActivity:555555555555");
				
				GlobalData.curCourseID = courseID;
				
				// The array is started as a stack with MainActivity_V2 underneath, so back from the
				// course screen lands on the main screen.
				startActivities(new Intent[]{new Intent(this, MainActivity_V2.class), new Intent(this, CourseInfoActivityV5.class)});  
                finish();
			}
		}
	}
}
