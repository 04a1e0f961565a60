/*
 * Tab fragment for the "more" menu: it inflates its own layout, hides the left title icon, and
 * wires three rows. Two rows open the consult and About activities; the third opens this app's
 * market page in one specific store app.
 */
package com.solmevan.client.ui.more;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solmevan.client.R;
import com.solmevan.client.utils.LogUtils;

/**
 * 更多
 */

public class Fragment_More extends Fragment {

	/**
	 * Set in onCreateView; setMyTitle and init both look views up through it, so they must run
	 * after inflation.
	 */
	private View view;// 加载的布局

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_more_layout, null);
		setMyTitle();
		init();
		return view;
	}
	
	/**
	 * 设置自己的标题
	 */
	private void setMyTitle() {
		// INVISIBLE rather than GONE, so the title bar keeps its layout spacing.
		view.findViewById(R.id.iv_left).setVisibility(View.INVISIBLE);
		TextView title = (TextView) view.findViewById(R.id.tv_title);
		title.setText("更多");
	}

	public void init() {
		RelativeLayout learningConsult = (RelativeLayout) view
				.findViewById(R.id.learing_consult_rl);
		RelativeLayout aboutUs = (RelativeLayout) view
				.findViewById(R.id.about_us_rl);
		RelativeLayout gradeRL = (RelativeLayout) view
				.findViewById(R.id.grade_rl);
		
		learningConsult.setOnClickListener(learningListener);
		aboutUs.setOnClickListener(aboutUsListener);
		gradeRL.setOnClickListener(gradeListener);
	}

	private View.OnClickListener learningListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(getActivity(),
					LearningConsultActivity.class);
			startActivity(intent);
		}
	};

	private View.OnClickListener aboutUsListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(getActivity(),
					AboutUsActivity.class);
			startActivity(intent);
		}
	};

	private View.OnClickListener gradeListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			gradeApp();
		}
	};

	public void gradeApp() {
		try {
			Uri uri = Uri.parse("market://details?id="
					+ getActivity().getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// Limits the intent to one store package; if that app is not installed, startActivity
			// throws ActivityNotFoundException and the catch shows a toast instead.
			intent.setPackage("com.tencent.android.qqdownloader");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			LogUtils.logOut("开始平分");
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getActivity(), "无法连接到应用宝", Toast.LENGTH_SHORT)
					.show();
		}
	}
}
