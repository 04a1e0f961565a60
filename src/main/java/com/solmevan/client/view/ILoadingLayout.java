/*
 * Describes a pull-to-refresh loading layout: callers read and set its State, report pull progress
 * through onPull and ask for its content size.
 */
package com.solmevan.client.view;

public interface ILoadingLayout {

	public enum State {
		/**
		 * 初始状态
		 */
		NONE,
		/**
		 * 复位状态
		 */
		RESET,
		/**
		 * 下拉刷新的状态
		 */
		PULL_TO_REFRESH,
		/**
		 * 放开刷新的状态
		 */
		RELEASE_TO_REFRESH,
		/**
		 * 正在刷新的状态
		 */
		REFRESHING,
		/**
		 * 上拉刷新的状态
		 */
		@Deprecated
		LOADING,
		/**
		 * 一页数据的状态
		 */
		ONE_PAGE_DATA,
		/**
		 * 已获取全部状态
		 */
		NO_MORE_DATA;
	}

	public State getState();

	public void setState(State state);

	/**
	 * 操作上拉下拉距离
	 *            状态的刷新头部布局
	 */
	public void onPull(float scale);
	
	/**
	 * 获得页面高度
	 */
	public int getContentSize();
}
