/*
 * Lays its children out one pager size apart along one axis and pages by scrolling its own
 * content. onInterceptTouchEvent claims a gesture once it passes the touch slop. onTouchEvent then
 * follows the finger, and on release picks a screen from fling velocity or from the nearest
 * position. snapToScreen wraps that index and animates with the Scroller, which computeScroll
 * advances each frame. mCurScreen is shared by layout, snapping and release, and mVertical chooses
 * the axis.
 */
package com.mirerio.mixmic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A cyclic pager: each child is one screen, as large as the pager, laid side by side. Moving on
 * from the last screen goes back to the first and back from the first goes to the last. Dragging
 * by hand works only while isCanRolling is true; snapToScreen works always.
 */
public class RollingCycle extends ViewGroup {

	public interface OnScreenChangedListener {
		void OnScreenChanged(int curScreen, int totalScreen);
	}

	/**
	 * Read on every touch. false, the default, leaves all touches to the children.
	 */
	public boolean isCanRolling = false;

	protected boolean mVertical = false;
	private int mCurScreen = 0;
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private OnScreenChangedListener mOnScreenChangedListener;
	private int mTouchSlop;
	private float mLastMotion;
	private float mDownMotion;
	private boolean mDragging = false;
	/**
	 * Pixels per second, since velocity is computed with a 1000 ms unit.
	 */
	private static final int SNAP_VELOCITY = 600;

	public RollingCycle(Context context) {
		super(context);
		init(context);
	}

	public RollingCycle(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RollingCycle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnScreenChangedListener(OnScreenChangedListener listener) {
		mOnScreenChangedListener = listener;
	}

	public int getCurrentScreen() {
		return mCurScreen;
	}

	/** Size of one screen along the paging axis. */
	private int pageSize() {
		return mVertical ? getHeight() : getWidth();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int childW = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		// Children always get the pager's exact width. Their height is exact only when the
		// parent's height is exact.
		int childH = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
				? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY) : heightMeasureSpec;
		int maxH = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childW, childH);
			maxH = Math.max(maxH, child.getMeasuredHeight());
		}
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			// Otherwise the pager takes the tallest child, capped under AT_MOST (limit 500,
			// tallest 320 gives 320). It then remeasures every child at that exact height so all
			// screens match.
			height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(maxH, height) : maxH;
			childH = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
			for (int i = 0; i < getChildCount(); i++)
				getChildAt(i).measure(childW, childH);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l, h = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Child i sits i pages along: with width 400, child 2 starts at x 800.
			int x = mVertical ? 0 : i * w;
			int y = mVertical ? i * h : 0;
			child.layout(x, y, x + w, y + h);
		}
		// Keeps the current index valid after children are removed.
		if (mCurScreen >= getChildCount())
			mCurScreen = 0;
		// The pager jumps to the current screen only when no snap or drag is under way, so a
		// relayout does not cut an animation short.
		if (mScroller.isFinished() && !mDragging)
			scrollToScreen(mCurScreen);
	}

	private void scrollToScreen(int screen) {
		if (mVertical)
			scrollTo(0, screen * getHeight());
		else
			scrollTo(screen * getWidth(), 0);
	}

	/** Moves to the given screen; past the last it wraps to the first, before the first to the last. */
	public void snapToScreen(int whichScreen) {
		int total = getChildCount();
		if (total == 0)
			return;
		// Wraps into range: with 3 screens, -1 becomes 2 and 3 becomes 0. The scroll to the
		// wrapped screen crosses the screens in between.
		whichScreen = ((whichScreen % total) + total) % total;
		int from = mVertical ? getScrollY() : getScrollX();
		// The delta is measured from the current scroll, so a snap continues from wherever a drag
		// left off.
		int delta = whichScreen * pageSize() - from;
		mCurScreen = whichScreen;
		if (mVertical)
			mScroller.startScroll(0, from, 0, delta, Math.min(800, Math.abs(delta) + 200));
		else
			mScroller.startScroll(from, 0, delta, 0, Math.min(800, Math.abs(delta) + 200));
		invalidate();
		// The listener is told when the animation starts, with the wrapped index.
		if (mOnScreenChangedListener != null)
			mOnScreenChangedListener.OnScreenChanged(whichScreen, total);
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset is true while the animation runs. Each frame scrolls, then asks for
		// another frame.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	private float motion(MotionEvent ev) {
		return mVertical ? ev.getY() : ev.getX();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isCanRolling || getChildCount() < 2)
			return false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownMotion = mLastMotion = motion(ev);
			// Touching down during a snap claims the gesture at once.
			mDragging = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			// The slop is measured from the down point, so slow drags still add up.
			if (Math.abs(motion(ev) - mDownMotion) > mTouchSlop) {
				mDragging = true;
				mLastMotion = motion(ev);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isCanRolling || getChildCount() < 2)
			return super.onTouchEvent(ev);
		if (mVelocityTracker == null)
			mVelocityTracker = VelocityTracker.obtain();
		mVelocityTracker.addMovement(ev);
		float m = motion(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished())
				mScroller.abortAnimation();
			mDownMotion = mLastMotion = m;
			// Passes the down to super for click handling. Returning true keeps the following
			// events coming here.
			super.onTouchEvent(ev);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(m - mDownMotion) > mTouchSlop)
				mDragging = true;
			if (mDragging) {
				// A finger moving left or up lowers m and gives a positive delta, which scrolls
				// forward.
				int delta = (int) (mLastMotion - m);
				if (mVertical)
					scrollBy(0, delta);
				else
					scrollBy(delta, 0);
			}
			mLastMotion = m;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mVelocityTracker.computeCurrentVelocity(1000);
				float v = mVertical ? mVelocityTracker.getYVelocity() : mVelocityTracker.getXVelocity();
				// At least 1 keeps the division below from dividing by zero before layout.
				int size = Math.max(1, pageSize());
				int pos = mVertical ? getScrollY() : getScrollX();
				// Positive velocity is a finger moving right or down, toward the previous screen.
				// A slow release snaps to the nearest screen: width 400 and scrollX 620 give 1.55,
				// rounded to 2. scrollX -250 rounds to -1, which wraps to the last screen.
				if (v > SNAP_VELOCITY)
					snapToScreen(mCurScreen - 1);
				else if (v < -SNAP_VELOCITY)
					snapToScreen(mCurScreen + 1);
				else
					snapToScreen(Math.round((float) pos / size));
			} else if (ev.getAction() == MotionEvent.ACTION_UP) {
				// An undragged release goes to super so a click can still happen.
				super.onTouchEvent(ev);
			}
			mDragging = false;
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		}
		return true;
	}
}
