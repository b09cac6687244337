/*
 * setId and setInfo must run before execute. The background step fetches the bulletin through
 * ManagerBulletin.GetBulletinInfo with that id, and the pre and post steps pass straight to the
 * callback.
 */
package com.mirerio.mixmic.asyncload;

import android.content.Context;
import android.os.AsyncTask;

import com.mirerio.mixmic.webservice.ManagerBulletin;

/**
 * 异步加载公告详细 -> GlobalData.curBulletin
 */
public class AsyncLoadBulletinInfo extends AsyncTask<Void, Void, String> {
	/**
	 * Stays "" if setId is never called, and that empty id is what gets requested.
	 */
	private String id = "";
	private AsyncCallback callback;
	private Context context;

	public void setId(String id) {
		this.id = id;
	}

	public void setInfo(AsyncCallback callback, Context context) {
		this.callback = callback;
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Uses callback with no null check, so setInfo must come before execute.
		callback.callbackonPreExecute();
	}

	@Override
	protected String doInBackground(Void... params) {
		return ManagerBulletin.GetBulletinInfo(context, id);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Passes the manager's result string on unchanged, for the caller to compare with
		// "success".
		callback.callbackonPostExecute(result);
	}
}
