/*
 * Shows a swipeable three-page intro on first entry before the main screen. onCreate reads the
 * first-entry flag from the user preferences, and checkedWelcome either forwards a returning user
 * to MainActivity and finishes, or updates the flag and lets onCreate build the intro. The pages
 * come from the inner adapter, and a circle indicator follows them. The start button is visible
 * only on the last page and opens MainActivity.
 */
package com.solmevan.client.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.solmevan.client.R;
import com.solmevan.client.utils.LogUtils;
import com.solmevan.client.utils.Utils;

import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;
import org.taptwo.android.widget.ViewFlow.ViewSwitchListener;

public class NewWelcomeActivity extends Activity implements OnClickListener {
	
	private ViewFlow mViewFlow;
	private CircleFlowIndicator mIndicator;
	private Button mstartBut;
	private boolean isFriste;
	private boolean need_change_location = false;
	public static final String NEED_CHANGE_LOCATION = "need_change_location";

	private int[] mImages = { R.drawable.welcome_01, R.drawable.welcome_02,
			R.drawable.welcome_03 };

	private String[] mColors = { "#e3e3e3", "#8cc63f", "#2fbbef" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SharedPreferences sp = getSharedPreferences("user",
				Context.MODE_PRIVATE);
		// Defaults to true, so the intro is shown when no value is stored.
		isFriste = sp.getBoolean("isFristeEnter", true);
		if (!checkedWelcome()) {
			setContentView(R.layout.activity_new_welcome_layout);
			mViewFlow = (ViewFlow) findViewById(R.id.viewflow);
			mstartBut = (Button) findViewById(R.id.start_but);

			mViewFlow
					.setOnViewSwitchListener(new ViewSwitchListener() {

						@Override
						public void onSwitched(View view, int position) {
							// The listener uses mIndicator, which is assigned further down, so no
							// switch may happen before that assignment.
							mIndicator.setFillColor(Color.parseColor("#ff9b51"));
							// With three images only position 2 shows the start button, and
							// swiping back hides it again.
							if (position == (mImages.length - 1)) {
								mstartBut.setVisibility(View.VISIBLE);
							} else {
								mstartBut.setVisibility(View.GONE);
							}

						}
					});
			mstartBut.setOnClickListener(enterListener);
			mIndicator = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
			mIndicator.setStrokeColor(Color.parseColor("#e3e3e3"));
			mIndicator.setFillColor(Color.parseColor(mColors[0]));
			mViewFlow.setAdapter(new ViewFlowAdapter());
			mViewFlow.setFlowIndicator(mIndicator);
		}
	}

	/**
	 * Returns true when the intro is skipped and the activity is finishing. MainActivity is
	 * started only if this activity is the root of its task; otherwise it just finishes and
	 * returns to the activity beneath it.
	 */
	private boolean checkedWelcome() {
		boolean checked = false;
		if (!isFriste) {
			if (isTaskRoot()) {

				Intent intent = new Intent(this, MainActivity.class);
				intent.putExtra(NEED_CHANGE_LOCATION, need_change_location);
				intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				startActivity(intent);
				LogUtils.logOut("启动mainactivity");
				
			}
			finish();
			LogUtils.logOut("执行了finish");
			checked = true;
		} else {
			// The flag is updated through Utils while false is returned, so onCreate goes on to
			// build the pages.
			Utils.setFristeEnter(this, false);
		}
		return checked;
	}
	OnClickListener enterListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(NewWelcomeActivity.this,
					MainActivity.class);
			startActivity(intent);
			finish();

		}


	};
	
	@Override
	public void onClick(View v) {
		// Sets the flag before running checkedWelcome again, so any MainActivity intent it starts
		// carries true for NEED_CHANGE_LOCATION.
		need_change_location = true;
		checkedWelcome();
		
	}
	
	class ViewFlowAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mImages.length;
		}

		@Override
		public Object getItem(int position) {
			return mImages[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			// The scale type is set only on new views, because recycled views already have it.
			if (convertView == null) {
				imageView = new ImageView(NewWelcomeActivity.this);
				imageView.setScaleType(ScaleType.FIT_XY);
			} else {
				imageView = (ImageView) convertView;
			}

			imageView.setImageResource(mImages[position]);
			return imageView;
		}

	}

}
