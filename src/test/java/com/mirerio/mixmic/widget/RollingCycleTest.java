/*
 * Checks that RollingCycle and RollingCycleVertical wrap around: moving past the last screen lands
 * on the first, and moving back from the first lands on the last. Each pager gets three child
 * views and a fixed 300×100 layout, so the scroll offsets are exact multiples of the screen size.
 * Moves are started with snapToScreen, finished by settle, and then checked through the current
 * screen, the scroll offset and the recorded change callbacks.
 */
package com.mirerio.mixmic.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cyclic pagers move on from the last screen to the first and back from the first to the last. */
@RunWith(RobolectricTestRunner.class)
public class RollingCycleTest {

	/**
	 * Records each OnScreenChanged call as "current/total", in order, for the pager the test
	 * checks.
	 */
	private final List<String> changes = new ArrayList<String>();

	/**
	 * Adds three screens, then measures and lays the pager out at exactly 300×100, making each
	 * horizontal step 300 px and each vertical step 100 px.
	 */
	private RollingCycle pager(RollingCycle p) {
		Context ctx = RuntimeEnvironment.getApplication();
		for (int i = 0; i < 3; i++)
			p.addView(new View(ctx));
		p.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		p.layout(0, 0, 300, 100);
		p.setOnScreenChangedListener(new RollingCycle.OnScreenChangedListener() {
			@Override
			public void OnScreenChanged(int curScreen, int totalScreen) {
				changes.add(curScreen + "/" + totalScreen);
			}
		});
		return p;
	}

	/**
	 * Twenty rounds of advancing the looper by 100 ms and calling computeScroll, giving the scroll
	 * animation time to finish.
	 */
	private void settle(RollingCycle p) {
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			p.computeScroll();
		}
	}

	@Test
	public void snapToScreenWrapsAtBothEnds() {
		RollingCycle h = pager(new RollingCycle(RuntimeEnvironment.getApplication()));
		// as the Today page advances it: current + 1, three times from the first screen
		for (int i = 0; i < 3; i++)
			h.snapToScreen(h.getCurrentScreen() + 1);
		// Three steps from screen 0 go to 1, then 2, then wrap to 0, so the scroll offset ends at
		// 0.
		settle(h);
		assertEquals(0, h.getCurrentScreen());
		assertEquals(0, h.getScrollX());
		// Going back from screen 0 wraps to screen 2, so scrollX = 2 × 300 = 600.
		h.snapToScreen(h.getCurrentScreen() - 1);
		settle(h);
		assertEquals(2, h.getCurrentScreen());
		assertEquals(600, h.getScrollX());
		// One change is recorded per step: 1, 2, the wrap to 0, and then the wrap back to 2.
		assertEquals("[1/3, 2/3, 0/3, 2/3]", changes.toString());

		RollingCycle v = pager(new RollingCycleVertical(RuntimeEnvironment.getApplication()));
		// -1 wraps to the last screen, so scrollY = 2 × 100 = 200.
		v.snapToScreen(-1);
		settle(v);
		assertEquals(2, v.getCurrentScreen());
		assertEquals(200, v.getScrollY());
		v.snapToScreen(v.getCurrentScreen() + 1);
		settle(v);
		assertEquals(0, v.getCurrentScreen());
		assertEquals(0, v.getScrollY());
	}
}
