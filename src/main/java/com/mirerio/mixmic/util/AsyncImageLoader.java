/*
 * Loads bitmaps from URLs on background threads and keeps them in a map of soft references keyed
 * by URL, so the VM may reclaim them under memory pressure. A hit returns the bitmap at once; a
 * miss returns null, starts one new thread for that call, and later posts the bitmap to the main
 * thread through ImageCallback. Every access to the map synchronizes on the map itself.
 */
package com.mirerio.mixmic.util;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

/**
 * 异步加载网络图片，内存缓存
 */
public class AsyncImageLoader {

	private HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	private Handler handler = new Handler(Looper.getMainLooper());

	public AsyncImageLoader() {
	}

	/**
	 * 有缓存时直接返回；否则返回 null，下载完成后在主线程回调 callback
	 */
	public Bitmap loadBitmap(final String imageUrl, final ImageCallback callback) {
		synchronized (imageCache) {
			SoftReference<Bitmap> ref = imageCache.get(imageUrl);
			// A soft reference whose bitmap the VM has cleared counts as a miss and triggers a
			// fresh download.
			if (ref != null && ref.get() != null) {
				return ref.get();
			}
		}
		new Thread() {
			@Override
			public void run() {
				final Bitmap bmp = loadImageFromUrl(imageUrl);
				// A failed download or decode stores nothing and never calls back, so the caller
				// keeps whatever it showed before.
				if (bmp == null) {
					return;
				}
				synchronized (imageCache) {
					imageCache.put(imageUrl, new SoftReference<Bitmap>(bmp));
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.imageLoaded(bmp, imageUrl);
					}
				});
			}
		}.start();
		return null;
	}

	private static Bitmap loadImageFromUrl(String url) {
		try {
			InputStream in = new URL(url).openStream();
			Bitmap bmp = BitmapFactory.decodeStream(in);
			in.close();
			return bmp;
		} catch (Exception e) {
			Util.LogD(e.getMessage());
			return null;
		}
	}

	public void clear() {
		synchronized (imageCache) {
			imageCache.clear();
		}
	}

	public interface ImageCallback {
		public void imageLoaded(Bitmap bitmap, String imageUrl);
	}
}
