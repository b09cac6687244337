/*
 * Shows the bulletins already held in GlobalData.listBulletinMain; this screen does not fetch
 * them. The adapter reads the shared list directly, so the list must be filled before the screen
 * opens. A tap runs AsyncLoadBulletinInfo for that bulletin. On success it opens WebviewActivity
 * on a local asset page for the loaded bulletin; on failure it shows a toast.
 */
package com.mirerio.mixmic.activity.info;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mirerio.jike.activity.R;
import com.mirerio.mixmic.activity.BaseActivity;
import com.mirerio.mixmic.activity.main.WebviewActivity;
import com.mirerio.mixmic.asyncload.AsyncCallback;
import com.mirerio.mixmic.asyncload.AsyncLoadBulletinInfo;
import com.mirerio.mixmic.util.GlobalData;
import com.mirerio.mixmic.util.Util;

/**
 * 最新消息（公告列表）
 */
public class ZxxxActivity extends BaseActivity {

	private ListView list_zxxx;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zxxx);
		setTitleBar(R.string.str_main_zxxx_title);

		list_zxxx = (ListView) findViewById(R.id.list_zxxx);
		list_zxxx.setAdapter(new AdapterZxxx());
		list_zxxx.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AsyncLoadBulletinInfo load = new AsyncLoadBulletinInfo();
				// The row position indexes the shared list directly, so the list must not change
				// between drawing and tapping.
				load.setId(GlobalData.listBulletinMain.get(position).BulletinID);
				load.setInfo(new AsyncCallback() {
					@Override
					public void callbackonPreExecute() {
					}

					@Override
					public void callbackonPostExecute(String result) {
						if (result.equals("success")) {
							Bundle b = new Bundle();
							// The id comes from GlobalData.curBulletin, which the detail load
							// fills, rather than from the tapped row.
							b.putString("url", "file:///android_asset/gonggao/BulletinInfo.htm?client=android&id=" + GlobalData.curBulletin.BulletinID);
							b.putString("title", "消息浏览");
							b.putString("type", "bulletin");
							b.putString("orientation", "portrait");
							Util.startActivity(ZxxxActivity.this, WebviewActivity.class, b, false);
						} else {
							Util.createToast(ZxxxActivity.this, R.string.msg_load_failed, 3000).show();
						}
					}
				}, ZxxxActivity.this);
				// Each tap starts a fresh task, because an AsyncTask can only be executed once.
				load.execute();
			}
		});
	}

	private class AdapterZxxx extends BaseAdapter {
		@Override
		public int getCount() {
			// Row count follows the shared list on every redraw.
			return GlobalData.listBulletinMain.size();
		}

		@Override
		public Object getItem(int position) {
			return GlobalData.listBulletinMain.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = LayoutInflater.from(ZxxxActivity.this).inflate(R.layout.item_index_zxxx, parent, false);
			// The index icon is hidden on every row, recycled or new.
			convertView.findViewById(R.id.iv_index).setVisibility(View.GONE);
			((TextView) convertView.findViewById(R.id.tv_title)).setText(GlobalData.listBulletinMain.get(position).BulletinTitle);
			return convertView;
		}
	}
}
