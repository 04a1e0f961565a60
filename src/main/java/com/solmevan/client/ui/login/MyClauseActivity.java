/*
 * Shows the clause screen layout and wires its back control to finish the activity. Nothing else
 * is loaded or bound to the screen.
 */
package com.solmevan.client.ui.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.solmevan.client.R;

public class MyClauseActivity extends Activity {
    private LinearLayout fanhuiLL;
    private WebView webview;
    private RadioGroup kucunKind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_clause);
        // The layout must contain a view with id backLL; otherwise this lookup returns null and
        // setting the listener fails.
        fanhuiLL = (LinearLayout) findViewById(R.id.backLL);
        fanhuiLL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
