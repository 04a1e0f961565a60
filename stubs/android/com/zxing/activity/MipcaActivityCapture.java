/*
 * Stand-in for the ZXing camera scanner screen MipcaActivityCapture (camera device): there is no
 * camera, so it finishes at once. With system property "capture.result" set (non-empty) it returns
 * RESULT_OK and that text as extra "result", as if the code had been scanned; else RESULT_CANCELED.
 */
package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class MipcaActivityCapture extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String text = System.getProperty("capture.result");
		if (!TextUtils.isEmpty(text)) {
			Intent data = new Intent();
			data.putExtra("result", text);
			setResult(RESULT_OK, data);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
