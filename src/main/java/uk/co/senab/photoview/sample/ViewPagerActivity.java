/*
 * Shows a strip of pictures to swipe through. onCreate reads the URL list from the intent extras,
 * fills a Gallery through AdapterPic and selects the start index, and the selection listener keeps
 * a position text such as 3/7 up to date. Each cell shows a cached bitmap at once or is filled
 * later by the loader's callback, which finds the cell by its URL tag. onDestroy clears the
 * loader.
 */
package uk.co.senab.photoview.sample;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirerio.jike.activity.R;
import com.mirerio.mixmic.activity.BaseActivity;
import com.mirerio.mixmic.util.AsyncImageLoader;
import com.mirerio.mixmic.util.AsyncImageLoader.ImageCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Picture viewer: extras "pics" (a JSON array of {"pic": url}) and "index" (a String, the picture
 * to start at); pages through the pictures.
 */
public class ViewPagerActivity extends BaseActivity {
	private TextView txt_pic_index;
	private Gallery gallery_pics;
	private ArrayList<String> listPic = new ArrayList<String>();
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_pager);
		setTitleBar(R.string.str_pic_title);
		txt_pic_index = (TextView) findViewById(R.id.txt_pic_index);
		gallery_pics = (Gallery) findViewById(R.id.gallery_pics);

		Bundle b = getIntent().getExtras();
		try {
			// A missing pics extra parses as an empty list, and an entry without a pic key adds an
			// empty string that still counts as a page. On a JSON error the pictures read so far
			// are kept.
			JSONArray arr = new JSONArray(b.getString("pics", "[]"));
			for (int i = 0; i < arr.length(); i++) {
				listPic.add(arr.getJSONObject(i).optString("pic", ""));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		gallery_pics.setAdapter(new AdapterPic());
		gallery_pics.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Example: the third of seven pictures has position 2 and shows 3/7.
				txt_pic_index.setText((position + 1) + "/" + listPic.size());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// The index extra must be a decimal string; anything else throws NumberFormatException.
		gallery_pics.setSelection(Integer.parseInt(b.getString("index", "0")));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		asyncImageLoader.clear();
	}

	private class AdapterPic extends BaseAdapter {
		public int getCount() {
			return listPic.size();
		}

		public Object getItem(int position) {
			return listPic.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView iv = (ImageView) convertView;
			if (iv == null) {
				iv = new ImageView(ViewPagerActivity.this);
				iv.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}
			// Clearing first stops a recycled view from showing its previous picture while the new
			// one loads, and the tag lets the callback find this view later.
			iv.setImageBitmap(null);
			iv.setTag(listPic.get(position));
			Bitmap cached = asyncImageLoader.loadBitmap(listPic.get(position), new ImageCallback() {
				public void imageLoaded(Bitmap bmp, String imageUrl) {
					// The view is looked up by tag rather than captured, so if it was reused for
					// another URL meanwhile, the bitmap is dropped instead of landing in the wrong
					// cell. With duplicate URLs only the first view carrying that tag is filled.
					ImageView ivByTag = (ImageView) gallery_pics.findViewWithTag(imageUrl);
					if (ivByTag != null && bmp != null) {
						ivByTag.setImageBitmap(bmp);
					}
				}
			});
			if (cached != null) {
				iv.setImageBitmap(cached);
			}
			return iv;
		}
	}
}
