/*
 * Callback pair that AsyncLoadBulletinInfo calls on the UI thread before the load and after it,
 * passing the result string.
 */
package com.mirerio.mixmic.asyncload;

/**
 * 异步加载回调(界面线程)
 */
public interface AsyncCallback {
	void callbackonPreExecute();

	void callbackonPostExecute(String result);
}
