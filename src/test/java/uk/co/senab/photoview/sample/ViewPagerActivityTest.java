/*
 * Starts ViewPagerActivity with a JSON picture list and a start index, waits for it to show the
 * chosen picture, then swipes to the next one. The position text ("current/total") and the
 * selected gallery view's tag (the picture URL) are both checked after each move. The waits poll
 * through await because the activity loads images asynchronously from the running server.
 */
package uk.co.senab.photoview.sample;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirerio.jike.activity.R;
import com.mirerio.mixmic.activity.main.MainTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The picture viewer with the extras the topic board passes. */
@RunWith(RobolectricTestRunner.class)
public class ViewPagerActivityTest extends MainTestBase {
	@Test
	public void startsAtTheTappedPictureAndPagesThrough() {
		String base = server.baseUrl() + "files/";
		Intent i = new Intent(app, ViewPagerActivity.class);
		// The "pics" extra is a JSON array of objects with a "pic" URL. "index" is a zero-based
		// string, so "1" is shown as "2/3".
		i.putExtra("pics", "[{\"pic\":\"" + base + "cover1.png\"},{\"pic\":\"" + base + "cover2.png\"},{\"pic\":\"" + base + "cover3.png\"}]");
		i.putExtra("index", "1");
		ViewPagerActivity a = Robolectric.buildActivity(ViewPagerActivity.class, i).setup().get();
		Gallery gallery = a.findViewById(R.id.gallery_pics);
		TextView position = a.findViewById(R.id.txt_pic_index);
		await(() -> "2/3".equals(position.getText().toString()));
		assertEquals(base + "cover2.png", gallery.getSelectedView().getTag());
		// Waits until the selected picture has actually been decoded into a bitmap, so the swipe
		// acts on a loaded view.
		await(() -> ((ImageView) gallery.getSelectedView()).getDrawable() instanceof BitmapDrawable);

		// a swipe to the left
		long t = SystemClock.uptimeMillis();
		// The finger moves left from x 300 to x 20 over 60 ms, which the test expects to page
		// forward to "3/3".
		gallery.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
		gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 100, 0));
		gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 50, 100, 0));
		gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 20, 100, 0));
		await(() -> "3/3".equals(position.getText().toString()));
		assertEquals(base + "cover3.png", gallery.getSelectedView().getTag());
	}
}
