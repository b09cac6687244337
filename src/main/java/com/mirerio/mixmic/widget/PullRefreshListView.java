/*
 * Adds pull-to-refresh and load-more to a ListView. init builds a header view and a non-selectable
 * footer view. The header's top padding is set to minus its measured height, so it sits hidden
 * above the first row. onTouchEvent turns a downward drag from the top into header states and
 * calls the refresh listener on release. A tap on the footer, or onScroll when auto load-more is
 * on, calls the load-more listener. The caller must call onRefreshComplete and onLoadMoreComplete
 * when its work ends. Until then REFRESHING and ENDINT_LOADING block new pulls and loads.
 */
package com.mirerio.mixmic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mirerio.jike.activity.R;

/**
 * A ListView with a pull-down refresh header (its first header) and a "load more" end view (its
 * footer). Pulling the header down past its height and letting go starts onRefresh; the end view
 * starts onLoadMore when tapped, or by itself when auto load-more is on and the list is scrolled
 * to its end.
 */
public class PullRefreshListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	// header states
	private static final int DONE = 0;
	/**
	 * PULL_TO_REFRESH and RELEASE_TO_REFRESH exist only during a drag. REFRESHING keeps the header
	 * open until onRefreshComplete. DONE hides it.
	 */
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	// end view states
	private static final int ENDINT_LOADING = 1;
	private static final int ENDINT_LOAD_DONE = 2;
	// finger travel per pixel of header
	private static final int RATIO = 3;

	private LinearLayout mHeadView;
	private TextView mHeadTipsTextView;
	private ProgressBar mHeadProgressBar;
	/**
	 * The header's natural height is measured once in init. It is the hidden offset and also the
	 * pull distance needed to refresh.
	 */
	private int mHeadHeight;

	private LinearLayout mEndRootView;
	private TextView mEndLoadTipsTextView;
	private ProgressBar mEndLoadProgressBar;

	private int mHeadState = DONE;
	private int mEndState = ENDINT_LOAD_DONE;
	/**
	 * Set only when the list is at its top, so a pull is measured from a point where the header
	 * can show.
	 */
	private boolean mIsRecord = false;
	private int mStartY;

	private boolean mCanRefresh = false;
	private boolean mCanLoadMore = false;
	private boolean mIsAutoLoadMore = true;
	private boolean mIsMoveToFirstItemAfterRefresh = false;
	private boolean mIsDoRefreshOnUIChanged = false;

	private OnRefreshListener mRefreshListener;
	private OnLoadMoreListener mLoadMoreListener;
	private ScrollViewListener mScrollViewListener;

	/**
	 * Row heights seen so far, keyed by the adapter position from onScroll, which counts the
	 * header view too.
	 */
	private SparseIntArray mItemHeights = new SparseIntArray();
	/**
	 * Last reported offset, so the listener fires only on a change and receives the old value.
	 */
	private int mLastScrollY = 0;

	public PullRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// 10 dp converted to pixels.
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);

		mHeadView = new LinearLayout(context);
		mHeadView.setGravity(Gravity.CENTER);
		mHeadProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mHeadTipsTextView = new TextView(context);
		mHeadTipsTextView.setPadding(pad, 0, 0, 0);
		mHeadTipsTextView.setText(R.string.p2refresh_pull_to_refresh);
		mHeadView.addView(mHeadProgressBar);
		mHeadView.addView(mHeadTipsTextView);
		mHeadView.setPadding(0, pad, 0, pad);
		// Measured with unspecified specs so the header reports its natural height before it is
		// ever laid out.
		mHeadView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeadHeight = mHeadView.getMeasuredHeight();
		// A negative top padding equal to the height moves the content out of view, hiding the
		// header.
		mHeadView.setPadding(0, -mHeadHeight, 0, 0);
		mHeadProgressBar.setVisibility(View.GONE);
		addHeaderView(mHeadView);

		mEndRootView = new LinearLayout(context);
		mEndRootView.setGravity(Gravity.CENTER);
		mEndLoadProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mEndLoadTipsTextView = new TextView(context);
		mEndLoadTipsTextView.setPadding(pad, pad, 0, pad);
		mEndRootView.addView(mEndLoadProgressBar);
		mEndRootView.addView(mEndLoadTipsTextView);
		mEndRootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps are ignored while a load or a refresh runs, so loads cannot overlap.
				if (mCanLoadMore && mEndState != ENDINT_LOADING && mHeadState != REFRESHING)
					onLoadMore();
			}
		});
		// false makes the footer unselectable.
		addFooterView(mEndRootView, null, false);
		// mCanLoadMore starts false, so this hides both tip and progress. setCanLoadMore does not
		// redraw the end view, so changeEndViewByState has to be called afterwards to show it.
		changeEndViewByState();

		// The list listens to its own scrolls through super, to track the scroll offset and auto
		// load-more.
		super.setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setOnLoadListener(OnLoadMoreListener listener) {
		mLoadMoreListener = listener;
	}

	public void setScrollViewListener(ScrollViewListener listener) {
		mScrollViewListener = listener;
	}

	public void setCanRefresh(boolean canRefresh) {
		mCanRefresh = canRefresh;
	}

	public void setCanLoadMore(boolean canLoadMore) {
		mCanLoadMore = canLoadMore;
	}

	public void setAutoLoadMore(boolean autoLoadMore) {
		mIsAutoLoadMore = autoLoadMore;
	}

	public void setMoveToFirstItemAfterRefresh(boolean moveToFirst) {
		mIsMoveToFirstItemAfterRefresh = moveToFirst;
	}

	/** When set, a change of the list's size on screen starts a refresh. */
	public void setDoRefreshOnUIChanged(boolean doRefresh) {
		mIsDoRefreshOnUIChanged = doRefresh;
	}

	/** Shows or hides the header's tip text. */
	public void setTvHeadVisible(int visibility) {
		mHeadTipsTextView.setVisibility(visibility);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// oldh != 0 skips the first sizing from zero, and a refresh already running is not
		// restarted.
		if (mIsDoRefreshOnUIChanged && mCanRefresh && oldh != 0 && mHeadState != REFRESHING)
			pull2RefreshManually();
	}

	/** Shows the header as refreshing and starts onRefresh, as if the user had pulled. */
	public void pull2RefreshManually() {
		mHeadState = REFRESHING;
		changeHeaderViewByState();
		// Scrolls to the top so the now-open header is in sight.
		setSelection(0);
		onRefresh();
	}

	private void onRefresh() {
		if (mRefreshListener != null)
			mRefreshListener.onRefresh();
	}

	private void onLoadMore() {
		// Without a listener the state stays done, so the end view keeps its "more" tip and taps
		// do nothing.
		if (mLoadMoreListener != null) {
			// The state is set before the callback, so a listener that calls onLoadMoreComplete at
			// once still ends in ENDINT_LOAD_DONE.
			mEndState = ENDINT_LOADING;
			changeEndViewByState();
			mLoadMoreListener.onLoadMore();
		}
	}

	public void onRefreshComplete() {
		if (mIsMoveToFirstItemAfterRefresh)
			setSelection(0);
		mHeadState = DONE;
		changeHeaderViewByState();
	}

	public void onLoadMoreComplete() {
		mEndState = ENDINT_LOAD_DONE;
		changeEndViewByState();
	}

	/** Shows the end view as canLoadMore and the load state say: hidden, "more", or loading. */
	public void changeEndViewByState() {
		if (!mCanLoadMore) {
			mEndLoadTipsTextView.setVisibility(View.GONE);
			mEndLoadProgressBar.setVisibility(View.GONE);
			return;
		}
		mEndLoadTipsTextView.setVisibility(View.VISIBLE);
		if (mEndState == ENDINT_LOADING) {
			mEndLoadProgressBar.setVisibility(View.VISIBLE);
			mEndLoadTipsTextView.setText(R.string.p2refresh_doing_end_refresh);
		} else {
			mEndLoadProgressBar.setVisibility(View.GONE);
			// Auto mode and tap mode show different tip strings.
			mEndLoadTipsTextView.setText(mIsAutoLoadMore ? R.string.p2refresh_end_load_more
					: R.string.p2refresh_end_click_load_more);
		}
	}

	private void changeHeaderViewByState() {
		switch (mHeadState) {
		case REFRESHING:
			// Zero padding shows the header at its full natural height for the whole refresh.
			mHeadView.setPadding(0, 0, 0, 0);
			mHeadProgressBar.setVisibility(View.VISIBLE);
			mHeadTipsTextView.setText(R.string.p2refresh_doing_head_refresh);
			break;
		case RELEASE_TO_REFRESH:
			// The drag and release states leave the padding to onTouchEvent, which sets it from
			// the pull distance.
			mHeadProgressBar.setVisibility(View.GONE);
			mHeadTipsTextView.setText(R.string.p2refresh_release_refresh);
			break;
		case PULL_TO_REFRESH:
			mHeadProgressBar.setVisibility(View.GONE);
			mHeadTipsTextView.setText(R.string.p2refresh_pull_to_refresh);
			break;
		default:
			mHeadView.setPadding(0, -mHeadHeight, 0, 0);
			mHeadProgressBar.setVisibility(View.GONE);
			mHeadTipsTextView.setText(R.string.p2refresh_pull_to_refresh);
			break;
		}
	}

	private boolean atTop() {
		// At the top means the first adapter position (the header) is first visible and its top is
		// not above the list. An empty list counts as at the top.
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While refreshing, every event goes straight to ListView, so a second pull cannot start.
		if (mCanRefresh && mHeadState != REFRESHING) {
			int y = (int) ev.getY();
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (atTop()) {
					mIsRecord = true;
					mStartY = y;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// A drag that began lower in the list starts recording once it has scrolled to the
				// top, and measures from that point.
				if (!mIsRecord && atTop()) {
					mIsRecord = true;
					mStartY = y;
				}
				if (mIsRecord) {
					// With RATIO 3 and a 60 px header, a 150 px finger move pulls 50 px:
					// PULL_TO_REFRESH, padding -10. A 180 px move pulls 60: RELEASE_TO_REFRESH,
					// padding 0. Further pulling raises the padding above 0 and stretches the
					// header.
					int pulled = (y - mStartY) / RATIO;
					if (pulled > 0) {
						mHeadState = pulled >= mHeadHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
						changeHeaderViewByState();
						mHeadView.setPadding(0, pulled - mHeadHeight, 0, 0);
						setSelection(0);
						// Consuming the move keeps ListView from scrolling the rows during the
						// pull.
						return true;
					} else if (mHeadState != DONE) {
						mHeadState = DONE;
						changeHeaderViewByState();
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mIsRecord = false;
				// Only a release past the header's height refreshes. A shorter pull snaps the
				// header hidden.
				if (mHeadState == RELEASE_TO_REFRESH) {
					mHeadState = REFRESHING;
					changeHeaderViewByState();
					onRefresh();
				} else if (mHeadState == PULL_TO_REFRESH) {
					mHeadState = DONE;
					changeHeaderViewByState();
				}
				break;
			}
		}
		// super still receives every event, including those used for the pull.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		View first = getChildAt(0);
		if (first != null) {
			// rows above are counted with the heights they had when seen, unseen ones as the first's
			for (int i = 0; i < getChildCount(); i++)
				mItemHeights.put(firstVisibleItem + i, getChildAt(i).getHeight());
			// y starts with the part of the first visible row already scrolled off above.
			int y = -first.getTop();
			for (int i = 0; i < firstVisibleItem; i++)
				y += mItemHeights.get(i, first.getHeight());
			if (y != mLastScrollY && mScrollViewListener != null)
				mScrollViewListener.onScrollChanged(this, 0, y, 0, mLastScrollY);
			mLastScrollY = y;
		}
		// auto load-more: the end view has come into sight below at least one item
		int items = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();
		// The last visible index reaching the total means the footer is on screen.
		if (mCanLoadMore && mIsAutoLoadMore && items > 0 && mEndState != ENDINT_LOADING
				&& mHeadState != REFRESHING && firstVisibleItem + visibleItemCount >= totalItemCount)
			onLoadMore();
	}
}
