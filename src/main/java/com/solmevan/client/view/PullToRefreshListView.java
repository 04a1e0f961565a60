package com.solmevan.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可以滑到底部自动加载更多的ListView
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

	private ListView mListView;
	private FooterLoadingLayout mFooterLayout;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		mListView = new ListView(context);
		mFooterLayout = new FooterLoadingLayout(context);
		mListView.addFooterView(mFooterLayout, null, false);
		mListView.setOnScrollListener(this);
		return mListView;
	}

	@Override
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		if (scrollLoadEnabled == isScrollLoadEnabled()) {
			return;
		}
		super.setScrollLoadEnabled(scrollLoadEnabled);
		if (!scrollLoadEnabled) {
			mFooterLayout.setState(ILoadingLayout.State.RESET);
		}
	}

	@Override
	public void onPullUpRefreshComplete() {
		super.onPullUpRefreshComplete();
		mFooterLayout.setState(ILoadingLayout.State.RESET);
	}

	@Override
	protected boolean isReadyForPullDown() {
		if (mListView.getChildCount() == 0) {
			return true;
		}
		return mListView.getFirstVisiblePosition() == 0
				&& mListView.getChildAt(0).getTop() >= mListView.getPaddingTop();
	}

	/**
	 * 最后一条数据已显示
	 */
	private boolean isReadyForPullUp() {
		ListAdapter adapter = mListView.getAdapter();
		if (adapter == null || mListView.getChildCount() == 0) {
			return false;
		}
		int lastDataPosition = adapter.getCount() - 1 - mListView.getFooterViewsCount();
		if (lastDataPosition < mListView.getHeaderViewsCount()) {
			return false;
		}
		return mListView.getLastVisiblePosition() >= lastDataPosition;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (isScrollLoadEnabled() && !isPullLoading() && isReadyForPullUp()) {
			mFooterLayout.setState(ILoadingLayout.State.REFRESHING);
			startLoading();
		}
	}
}
