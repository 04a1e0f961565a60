/*
 * Lets a logged-in student complain about their bound coach: a radio group picks a reason, a text
 * box adds details, and the title bar's right button submits. onClick routes the right button to
 * submitSuggest and the left one to finish. submitSuggest checks the stored IDs, builds the
 * parameters, shows a progress dialog and posts them. The async callback toasts the outcome,
 * finishes on success and dismisses the dialog.
 */
package com.solmevan.client.ui.my;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.solmevan.client.R;
import com.solmevan.client.app.AppConfig;
import com.solmevan.client.entity.MyUserBean;
import com.solmevan.client.http.AsyncHttpHelp;
import com.solmevan.client.http.ResponseForNet;
import com.solmevan.client.utils.LogUtils;
import com.solmevan.client.utils.Utils;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投诉和跟换教练
 *
 */
public class ComplaintActivity extends Activity implements View.OnClickListener {

    private RadioGroup suggestRG;
    private EditText suggestET;
    private TextView submitTV;
    private ProgressDialog releaseDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, which follows.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain_layout);
        setMyTitle();
        init();
    }


    /**
     * Binds both title bar buttons to this activity's onClick and shows the right text view as the
     * submit button.
     */
    private void setMyTitle() {
        findViewById(R.id.ll_left).setOnClickListener(this);
        findViewById(R.id.ll_right).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("跟换/投诉");
        TextView tv_right = ((TextView) findViewById(R.id.tv_right));
        tv_right.setText("提交");
        tv_right.setVisibility(View.VISIBLE);
    }

    public void init() {
        suggestRG = (RadioGroup) findViewById(R.id.suggest_radioGroup);
        suggestET = (EditText) findViewById(R.id.content);
    }

    public void submitSuggest() {
        RequestParams params = new RequestParams();
        MyUserBean info = Utils.getUserInfo(this);
        // Both IDs come from stored user info; if either is empty nothing is sent and the else
        // branch asks the user to log in again.
        if (!TextUtils.isEmpty(info.getStudents_ID()) && !TextUtils.isEmpty(info.getTeachers_ID())) {
            params.put("Students_ID", info.getStudents_ID());
            params.put("Teachers_ID", info.getTeachers_ID());
            //加入内容
            String suggestContent = suggestET.getText().toString().trim();
            LogUtils.logOut("suggestContent = " + suggestContent);
            // The content is trimmed, so text of only spaces counts as empty; it is sent as Memo2
            // even when blank.
            params.put("Memo2", suggestContent);
            LogUtils.logOut("suggestRG.getCheckedRadioButtonId() = " + suggestRG.getCheckedRadioButtonId());
            // Memo1 carries a fixed reason string per button. Only the third button requires typed
            // content; the first two may be sent with an empty Memo2. With no button checked the
            // id is -1, no case matches and the request goes out without Memo1.
            switch (suggestRG.getCheckedRadioButtonId()) {
                case R.id.radioGroupButton0:
                    params.put("Memo1", "乱收费、索要好处");
                    break;
                case R.id.radioGroupButton1:
                    params.put("Memo1", "服务态度恶劣");
                    break;
                case R.id.radioGroupButton2:
                    if (TextUtils.isEmpty(suggestContent)) {
                        Toast.makeText(this, "您还未填写具体意见内容", Toast.LENGTH_SHORT).show();
                        // Returns before any dialog or request, so the user can add text and tap
                        // submit again.
                        return;
                    }
                    params.put("Memo1", "其他");
                    break;
            }
            LogUtils.logOut("Students_ID =" + info.getStudents_ID() + "Teachers_ID" + info.getTeachers_ID());

            // A new dialog is made only if none is showing, so repeated taps don't stack dialogs,
            // though each tap still sends a request.
            if (releaseDialog == null || !releaseDialog.isShowing()) {
                releaseDialog = ProgressDialog.show(this, null, getResources().getString(R.string.logining));
            }
            AsyncHttpHelp.doHttpRequestForNet(AppConfig.complaint, params, new AsyncHttpHelp.HttpResponseForNetCallBack() {
                @Override
                public void OnResponseCallback(ResponseForNet response) {
                    // The reply status isn't checked; a body that fails to parse shows the network
                    // toast, and a reply without a true "result" shows the failure toast.
                    try {
                        JSONObject responseData = new JSONObject(response.getResponseJSON().toString());
                        boolean result = responseData.optBoolean("result");
                        if (result) {
                            Toast.makeText(ComplaintActivity.this, "投诉成功，谢谢您的意见", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(ComplaintActivity.this, "意见提交失败，请稍后再试", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(ComplaintActivity.this, "网络异常，请重试", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                    // Reached in every path of the callback, including after finish on success.
                    if (releaseDialog != null) {
                        releaseDialog.dismiss();
                    }
                }
            });
        } else {
            Toast.makeText(this, "基础信息错误，请重新登录后再操作", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_left:
                finish();
                break;

            case R.id.ll_right:
                submitSuggest();
                break;

            default:
                break;
        }
    }

}
