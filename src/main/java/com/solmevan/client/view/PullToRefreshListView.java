/*
 * ListView that loads more when scrolled to the end. Each scroll event checks that loading is
 * enabled, that no load is running and that the last data row is visible, then shows the footer
 * and calls startLoading. onPullUpRefreshComplete hides the footer again.
 */
package com.solmevan.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可以滑到底部自动加载更多的ListView
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

	/**
	 * Assigned in createRefreshableView during the super constructor. It has no initializer,
	 * because an initializer would run afterwards and overwrite it.
	 */
	private FooterLoadingLayout mFooterLayout;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		mFooterLayout = new FooterLoadingLayout(context);
		listView.addFooterView(mFooterLayout, null, false);
		listView.setOnScrollListener(this);
		return listView;
	}

	@Override
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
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

	/**
	 * 最后一条数据已显示
	 */
	private boolean isReadyForPullUp() {
		ListView listView = getRefreshableView();
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null || listView.getChildCount() == 0) {
			return false;
		}
		// getAdapter counts header and footer rows. With no headers, 10 data rows and this footer
		// the count is 11, so the last data position is 9. An empty list gives −1, which the next
		// check rejects.
		int lastDataPosition = adapter.getCount() - 1 - listView.getFooterViewsCount();
		if (lastDataPosition < listView.getHeaderViewsCount()) {
			return false;
		}
		return listView.getLastVisiblePosition() >= lastDataPosition;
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
