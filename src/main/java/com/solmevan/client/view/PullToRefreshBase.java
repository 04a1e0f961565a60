package com.solmevan.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 下拉刷新、上拉加载的容器，内部放一个可刷新的View（如ListView）
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * 刷新的监听
	 */
	public interface OnRefreshListener<V extends View> {
		/** 下拉刷新 */
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		/** 上拉加载更多 */
		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** 下拉多远（dp）算一次下拉刷新 */
	private static final int PULL_DISTANCE_DP = 60;

	private T mRefreshableView;
	private OnRefreshListener<T> mRefreshListener;
	private boolean mPullRefreshEnabled = true;
	private boolean mScrollLoadEnabled = false;
	private boolean mPullRefreshing = false;
	private boolean mPullLoading = false;
	private boolean mPullArmed = false;
	private float mDownY;
	private int mPullDistance;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mPullDistance = (int) (PULL_DISTANCE_DP * context.getResources().getDisplayMetrics().density);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * 创建可刷新的View
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * 是否已到顶部，可以下拉刷新
	 */
	protected abstract boolean isReadyForPullDown();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
		mPullRefreshEnabled = pullRefreshEnabled;
	}

	public boolean isPullRefreshEnabled() {
		return mPullRefreshEnabled;
	}

	/**
	 * 滑到底部时是否自动加载更多
	 */
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		mScrollLoadEnabled = scrollLoadEnabled;
	}

	public boolean isScrollLoadEnabled() {
		return mScrollLoadEnabled;
	}

	protected boolean isPullLoading() {
		return mPullLoading;
	}

	/**
	 * 开始加载更多，回调onPullUpToRefresh，直到onPullUpRefreshComplete前不会再次回调
	 */
	protected void startLoading() {
		if (mPullLoading) {
			return;
		}
		mPullLoading = true;
		if (mRefreshListener != null) {
			mRefreshListener.onPullUpToRefresh(this);
		}
	}

	/**
	 * 下拉刷新结束
	 */
	public void onPullDownRefreshComplete() {
		mPullRefreshing = false;
	}

	/**
	 * 上拉加载结束
	 */
	public void onPullUpRefreshComplete() {
		mPullLoading = false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mPullRefreshEnabled && !mPullRefreshing) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = ev.getY();
				mPullArmed = isReadyForPullDown();
				break;
			case MotionEvent.ACTION_MOVE:
				if (mPullArmed && ev.getY() - mDownY > mPullDistance && isReadyForPullDown()) {
					mPullArmed = false;
					mPullRefreshing = true;
					if (mRefreshListener != null) {
						mRefreshListener.onPullDownToRefresh(this);
					}
				}
				break;
			default:
				mPullArmed = false;
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
