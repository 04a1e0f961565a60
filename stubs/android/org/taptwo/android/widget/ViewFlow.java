/*
 * Stand-in for the taptwo ViewFlow library's ViewFlow: a small working replacement.
 * A horizontal pager fed by an Adapter that shows one item at a time. A horizontal swipe or
 * setSelection moves it; every switch is told to the ViewSwitchListener and to the FlowIndicator.
 * setTimeSpan + startAutoFlowTimer move to the next item every span (after the last item of a
 * finite adapter it starts again at the first). Only the current item and its two neighbours
 * exist as views, so an "endless" adapter (a huge count, position % size) works.
 * setmSideBuffer tells the real number of items of such an adapter: the indicator draws that many.
 * setViewGroup names the ScrollView whose touch the flow takes over while a swipe lasts.
 */
package org.taptwo.android.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class ViewFlow extends AdapterView<Adapter> {

	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	private Adapter mAdapter;
	/** Adapter position of the item shown. */
	private int mCurrent;
	/** Real item count told by setmSideBuffer; -1 while not told. */
	private int mRealCount = -1;
	private FlowIndicator mIndicator;
	private ViewSwitchListener mViewSwitchListener;
	private ScrollView mViewGroup;
	private long mTimeSpan = 3000;
	private boolean mAutoFlow;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/** Adapter position to child view, for the current item and its neighbours only. */
	private final SparseArray<View> mViews = new SparseArray<View>();
	private final int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private boolean mDragging;

	private final DataSetObserver mDataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			reload();
		}

		@Override
		public void onInvalidated() {
			reload();
		}
	};

	private final Runnable mFlowRunnable = new Runnable() {
		@Override
		public void run() {
			int count = itemCount();
			if (count > 0 && !mDragging) {
				setSelection(mCurrent + 1 < count ? mCurrent + 1 : 0);
			}
			mHandler.postDelayed(this, mTimeSpan);
		}
	};

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnViewSwitchListener(ViewSwitchListener listener) {
		mViewSwitchListener = listener;
	}

	public void setFlowIndicator(FlowIndicator flowIndicator) {
		mIndicator = flowIndicator;
		mIndicator.setViewFlow(this);
	}

	/** The real number of items (for an endless adapter); the indicator draws that many. */
	public void setmSideBuffer(int realCount) {
		mRealCount = realCount;
		if (mIndicator != null) {
			mIndicator.onSwitched(getSelectedView(), mCurrent);
		}
	}

	/** The parent whose touch handling this flow takes over while a swipe lasts. */
	public void setViewGroup(ScrollView viewGroup) {
		mViewGroup = viewGroup;
	}

	public void setTimeSpan(long timeSpan) {
		mTimeSpan = timeSpan;
	}

	public void startAutoFlowTimer() {
		mAutoFlow = true;
		mHandler.removeCallbacks(mFlowRunnable);
		mHandler.postDelayed(mFlowRunnable, mTimeSpan);
	}

	/** Count the indicator shows: the real count if told, else the adapter's count. */
	int getRealCount() {
		int count = itemCount();
		return mRealCount >= 0 ? Math.min(mRealCount, count) : count;
	}

	private int itemCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = adapter;
		mCurrent = 0;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataSetObserver);
		}
		reload();
	}

	@Override
	public View getSelectedView() {
		return mViews.get(mCurrent);
	}

	@Override
	public int getSelectedItemPosition() {
		return mAdapter == null ? INVALID_POSITION : mCurrent;
	}

	@Override
	public void setSelection(int position) {
		int count = itemCount();
		if (count == 0) {
			return;
		}
		mCurrent = Math.max(0, Math.min(position, count - 1));
		fill();
		View view = getSelectedView();
		if (mIndicator != null) {
			mIndicator.onSwitched(view, mCurrent);
		}
		if (mViewSwitchListener != null) {
			mViewSwitchListener.onSwitched(view, mCurrent);
		}
	}

	/** Drops every child and builds the views again from the adapter. */
	private void reload() {
		removeAllViewsInLayout();
		mViews.clear();
		int count = itemCount();
		if (mCurrent >= count) {
			mCurrent = Math.max(0, count - 1);
		}
		fill();
		if (mIndicator != null) {
			mIndicator.onSwitched(getSelectedView(), mCurrent);
		}
	}

	/** Keeps views for the current position and its neighbours only; reuses the others. */
	private void fill() {
		// One view is kept on each side of the current item; the library's ViewFlow keeps a side
		// buffer of views on each side, two by default.
		int count = itemCount();
		List<View> spare = new ArrayList<View>();
		for (int i = mViews.size() - 1; i >= 0; i--) {
			int position = mViews.keyAt(i);
			if (position < mCurrent - 1 || position > mCurrent + 1 || position >= count) {
				View old = mViews.valueAt(i);
				mViews.removeAt(i);
				removeViewInLayout(old);
				spare.add(old);
			}
		}
		int last = Math.min(mCurrent + 1, count - 1);
		for (int position = Math.max(0, mCurrent - 1); position <= last; position++) {
			if (mViews.get(position) != null) {
				continue;
			}
			View convertView = spare.isEmpty() ? null : spare.remove(0);
			View child = mAdapter.getView(position, convertView, this);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(child, -1, params, true);
			mViews.put(position, child);
		}
		scrollTo(0, 0);
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Any measure mode is taken here: the width is used as given, and the height, unless
		// exact, comes from the tallest child. The library's ViewFlow throws IllegalStateException
		// when either mode is not EXACTLY outside edit mode.
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
		int childHeightSpec = heightMode == MeasureSpec.UNSPECIFIED
				? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
				: MeasureSpec.makeMeasureSpec(heightSize, heightMode);
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, childHeightSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		int height;
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else {
			height = heightMode == MeasureSpec.AT_MOST ? Math.min(maxHeight, heightSize) : maxHeight;
			int exactHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).measure(childWidthSpec, exactHeight);
			}
		}
		setMeasuredDimension(widthSize, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = right - left;
		int height = bottom - top;
		for (int i = 0; i < mViews.size(); i++) {
			int childLeft = (mViews.keyAt(i) - mCurrent) * width;
			mViews.valueAt(i).layout(childLeft, 0, childLeft + width, height);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging) {
				startDragIfHorizontal(ev);
			}
			break;
		default:
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int count = itemCount();
		if (count == 0) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging) {
				startDragIfHorizontal(ev);
			}
			if (mDragging) {
				int dx = (int) (ev.getX() - mDownX);
				if ((dx > 0 && mCurrent == 0) || (dx < 0 && mCurrent == count - 1)) {
					dx = 0;
				}
				// Scrolling here tells the indicator nothing; the library's ViewFlow passes every
				// scroll change to its FlowIndicator through onScrolled.
				scrollTo(-dx, 0);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				endDrag(ev.getX() - mDownX);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				endDrag(0);
			}
			return true;
		default:
			return true;
		}
	}

	private void startDragIfHorizontal(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - mDownX);
		float dy = Math.abs(ev.getY() - mDownY);
		if (dx > mTouchSlop && dx > dy) {
			mDragging = true;
			disallowParentIntercept(true);
		}
	}

	/** Ends a swipe: a quarter of the width or more moves one item that way. */
	private void endDrag(float dx) {
		mDragging = false;
		disallowParentIntercept(false);
		scrollTo(0, 0);
		int count = itemCount();
		// A swipe switches items only past a quarter of the width, and the switch happens at once.
		// The library's ViewFlow also switches on fling velocity, otherwise snaps to the nearest
		// item, and scrolls there with a Scroller animation.
		int threshold = getWidth() / 4;
		if (dx < -threshold && mCurrent + 1 < count) {
			setSelection(mCurrent + 1);
		} else if (dx > threshold && mCurrent > 0) {
			setSelection(mCurrent - 1);
		}
		if (mAutoFlow) {
			startAutoFlowTimer();
		}
	}

	private void disallowParentIntercept(boolean disallow) {
		if (mViewGroup != null) {
			mViewGroup.requestDisallowInterceptTouchEvent(disallow);
		} else if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(disallow);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mAutoFlow) {
			startAutoFlowTimer();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mFlowRunnable);
		super.onDetachedFromWindow();
	}
}
