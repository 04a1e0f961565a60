/*
 * Footer view for the list: it inflates layout_load_footer and shows that content only while its
 * state is REFRESHING, hiding it with GONE in every other state.
 */
package com.solmevan.client.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.solmevan.client.R;

/**
 * 列表底部的加载更多布局：加载中显示，否则隐藏
 */
public class FooterLoadingLayout extends FrameLayout implements ILoadingLayout {

	private View mContent;
	private State mState = State.NONE;

	public FooterLoadingLayout(Context context) {
		super(context);
		View.inflate(context, R.layout.layout_load_footer, this);
		mContent = findViewById(R.id.pull_to_load_footer_content);
		// Starting in RESET hides the content at once and replaces the initial NONE.
		setState(State.RESET);
	}

	@Override
	public State getState() {
		return mState;
	}

	@Override
	public void setState(State state) {
		mState = state;
		mContent.setVisibility(state == State.REFRESHING ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onPull(float scale) {
	}

	@Override
	public int getContentSize() {
		return mContent.getHeight();
	}
}
