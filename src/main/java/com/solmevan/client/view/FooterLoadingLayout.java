package com.solmevan.client.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solmevan.client.R;

/**
 * 列表底部的加载更多布局
 */
public class FooterLoadingLayout extends FrameLayout implements ILoadingLayout {

	private View mContent;
	private View mProgressBar;
	private TextView mHintView;
	private State mState = State.NONE;

	public FooterLoadingLayout(Context context) {
		super(context);
		View.inflate(context, R.layout.layout_load_footer, this);
		mContent = findViewById(R.id.pull_to_load_footer_content);
		mProgressBar = findViewById(R.id.pull_to_load_footer_progressbar);
		mHintView = (TextView) findViewById(R.id.pull_to_load_footer_hint_textview);
		setState(State.RESET);
	}

	@Override
	public State getState() {
		return mState;
	}

	@Override
	public void setState(State state) {
		mState = state;
		switch (state) {
		case PULL_TO_REFRESH:
			show(false, "上拉加载更多");
			break;
		case RELEASE_TO_REFRESH:
			show(false, "松开加载更多");
			break;
		case REFRESHING:
		case LOADING:
			show(true, "正在加载...");
			break;
		case NO_MORE_DATA:
			show(false, "没有更多数据");
			break;
		default:
			// NONE、RESET、ONE_PAGE_DATA：不显示
			mContent.setVisibility(View.GONE);
			break;
		}
	}

	private void show(boolean progress, String hint) {
		mContent.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(progress ? View.VISIBLE : View.GONE);
		mHintView.setText(hint);
	}

	@Override
	public void onPull(float scale) {
	}

	@Override
	public int getContentSize() {
		return mContent.getHeight();
	}
}
