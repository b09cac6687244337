/*
 * Reads the first ad row, ordered by OrderNum, shows its title and picture, and posts message 0 to
 * fire after SHOW_TIME. The timer, the skip button and the no-ad case all end in goOn. goOn
 * removes any pending message before opening the main screen.
 */
package com.mirerio.mixmic.activity.login;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirerio.jike.activity.R;
import com.mirerio.mixmic.activity.BaseActivity;
import com.mirerio.mixmic.activity.main.MainActivity_V2;
import com.mirerio.mixmic.dao.CommonDAO;
import com.mirerio.mixmic.util.AsyncImageLoader;
import com.mirerio.mixmic.util.Util;

/**
 * Shows the welcome ad that ManagerMain.GetWelcomeAd cached in the local mix_ad table for a few
 * seconds, then opens MainActivity_V2 and finishes. With no cached ad it goes on at once; the
 * title bar's skip goes on early.
 */
public class WelcomeAdActivity extends BaseActivity {
	/**
	 * Display time in milliseconds, so 3000 means three seconds.
	 */
	private static final int SHOW_TIME = 3000;
	private ImageView iv_ad;
	private TextView tv_ad_title;
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

	/**
	 * Built on the UI thread, so goOn also runs there; the message's contents are not read.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			goOn();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome_ad);
		((TextView) findViewById(R.id.txt_widget_btn_back)).setText("跳过");
		findViewById(R.id.btn_widget_search).setVisibility(View.GONE);
		findViewById(R.id.btn_widget_download).setVisibility(View.GONE);
		findViewById(R.id.layout_widget_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goOn();
			}
		});
		iv_ad = (ImageView) findViewById(R.id.iv_ad);
		tv_ad_title = (TextView) findViewById(R.id.tv_ad_title);

		String title = null, picture = null;
		CommonDAO dao = CommonDAO.getInstance(this);
		dao.openRead();
		// Only the first row of the cursor is used.
		Cursor cs = dao.get(CommonDAO.TABLE_NAME_Ad, new String[]{"Title", "Picture"}, null, null, null, null, "OrderNum");
		if (cs.moveToFirst()) {
			title = cs.getString(0);
			picture = cs.getString(1);
		}
		cs.close();
		dao.close();
		// Moves on at once only when both columns are null, including when there is no row. An ad
		// with just a title or just a picture is still shown.
		if (title == null && picture == null) {
			goOn();
			return;
		}
		tv_ad_title.setText(title);
		// A bitmap returned right away is shown at once below; otherwise the callback sets the
		// image once it loads, and a null bitmap leaves the view empty.
		Bitmap bmp = asyncImageLoader.loadBitmap(picture, new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Bitmap bitmap, String imageUrl) {
				if (bitmap != null)
					iv_ad.setImageBitmap(bitmap);
			}
		});
		if (bmp != null)
			iv_ad.setImageBitmap(bmp);
		// Uses what 0, which matches the removeMessages(0) calls.
		handler.sendEmptyMessageDelayed(0, SHOW_TIME);
	}

	private void goOn() {
		// Clears the timer so that after a skip it cannot call goOn a second time.
		handler.removeMessages(0);
		Util.startActivity(this, MainActivity_V2.class, true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops a pending timer from opening the main screen after this screen is gone.
		handler.removeMessages(0);
	}
}
