/*
 * Vertical LinearLayout holding one child view built by the subclass, and it only handles
 * load-more. startLoading sets a busy flag and calls the listener's onPullUpToRefresh, and the
 * flag stays set until onPullUpRefreshComplete clears it. The pull-down refresh methods exist but
 * do nothing.
 */
package com.solmevan.client.view;

import android.content.Context;
import android.util.AttributeSet;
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

	private T mRefreshableView;
	private OnRefreshListener<T> mRefreshListener;
	private boolean mScrollLoadEnabled = false;
	private boolean mPullLoading = false;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		// createRefreshableView runs inside this constructor, before the subclass's own field
		// initializers and constructor body, so it must not rely on them.
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * 创建可刷新的View
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	/**
	 * 下拉刷新没有实现，唯一的调用者把它关掉
	 */
	public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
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
		// Repeated triggers, such as many scroll events at the list end, reach the listener only
		// once per load.
		if (mPullLoading) {
			return;
		}
		mPullLoading = true;
		if (mRefreshListener != null) {
			mRefreshListener.onPullUpToRefresh(this);
		}
	}

	/**
	 * 下拉刷新结束（没有下拉刷新，无事可做）
	 */
	public void onPullDownRefreshComplete() {
	}

	/**
	 * 上拉加载结束
	 */
	public void onPullUpRefreshComplete() {
		// Callers must call this after every load; otherwise startLoading returns early from then
		// on and no further loads start.
		mPullLoading = false;
	}
}
