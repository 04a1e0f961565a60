// Stand-in for the RongCloud IM kit conversation screen (chat service). Plain: shows the title
// (extra "title") and the chat partner (extra "targetId"); no messages are exchanged.
package io.rong.imkit;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ConversationActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String targetId = getIntent().getStringExtra("targetId");
		String title = getIntent().getStringExtra("title");

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		TextView titleTV = new TextView(this);
		titleTV.setText(title);
		titleTV.setTextSize(20);
		titleTV.setTextColor(Color.WHITE);
		titleTV.setBackgroundColor(0xff2e8bd8);
		titleTV.setGravity(Gravity.CENTER);
		titleTV.setPadding(20, 30, 20, 30);
		root.addView(titleTV, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView targetTV = new TextView(this);
		targetTV.setText("会话对象：" + targetId);
		targetTV.setTextColor(0xff333333);
		targetTV.setPadding(20, 20, 20, 10);
		root.addView(targetTV);

		setContentView(root);
	}
}
