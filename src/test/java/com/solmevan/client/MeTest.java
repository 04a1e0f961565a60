/*
 * Robolectric tests for the signed-in "me" side of the app. Each test starts or signs into the
 * app, taps a control, takes the screen it launched with next(...), and asserts on its views,
 * toasts, dialogs or the next started intent. Robolectric keeps the latest toast, the latest
 * dialog and the queue of started activities as shared state, so each assertion reads them right
 * after the action that produced them. Server answers arrive asynchronously, so lists, logs and
 * dialogs are awaited with waitFor before they are inspected.
 */
package com.solmevan.client;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solmevan.client.entity.MessageBean;
import com.solmevan.client.ui.MainActivity;
import com.solmevan.client.ui.login.LoginActivity;
import com.solmevan.client.ui.my.FeedBackActivity;
import com.solmevan.client.ui.my.MessageCenterActivity;
import com.solmevan.client.ui.my.ServiceCenterActivity;
import com.solmevan.client.ui.my.SettingCenterActivity;
import com.solmevan.client.ui.my.StudentProgressActivity;

import io.rong.imkit.ConversationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Chats from home, own progress, message centre, service centre, settings. */
public class MeTest extends AppTestCase {

    /**
     * Reads the text of a TextView inside a dialog. An id that names another view type fails on
     * the cast, and an id that is absent fails with a NullPointerException, so a wrong id fails
     * the test loudly.
     */
    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void onlineServiceAsksLoginWhenSignedOutThenOpensChatWith001() {
        // While signed out, both chat entries lead to the login screen rather than to a
        // conversation.
        MainActivity main = startApp();
        tap(main, R.id.feed_back);
        next(LoginActivity.class);
        tap(main, R.id.im_my_coach);
        next(LoginActivity.class);
        // After sign-in the same two taps open conversations, and the two entries differ in the
        // targetId extra they put in the intent.
        main = signIn("13800000001", "123456");
        tap(main, R.id.feed_back);
        Intent chat = next(ConversationActivity.class).getIntent();
        assertEquals("001", chat.getStringExtra("targetId"));
        assertEquals("教务", chat.getStringExtra("title"));
        tap(main, R.id.im_my_coach);
        assertEquals("201", next(ConversationActivity.class).getIntent().getStringExtra("targetId"));
    }

    @Test
    public void myCoachChatWithoutCoachSaysSo() {
        // A newly registered account has no coach, so the coach entry shows a toast.
        // getNextStartedActivity returning null proves that no intent was queued.
        MainActivity main = register("13900400001", "123456");
        tap(main, R.id.im_my_coach);
        assertEquals("你还没有绑定教练", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void ownProgressShowsStoredDetailsAndCurrentStep() {
        tapMe(signIn("13800000002", "123456"), R.id.my_flow_rl);
        StudentProgressActivity progress = next(StudentProgressActivity.class);
        assertEquals("周丽", text(progress, R.id.tv_name));
        assertEquals("c2自动挡", text(progress, R.id.tv_c_k));
        assertEquals("2016-01-05", text(progress, R.id.tv_date_one));
        assertEquals("2016-03-15", text(progress, R.id.tv_date_four));
        // The current step is drawn in this colour. The fifth step carries it, and the fourth
        // step, which already has a date, does not.
        int current = Color.parseColor("#323232");
        assertEquals(current, ((TextView) progress.findViewById(R.id.tv_five)).getCurrentTextColor());
        assertNotEquals(current, ((TextView) progress.findViewById(R.id.tv_four)).getCurrentTextColor());
    }

    @Test
    public void messageCentreShowsSystemAndCoachMessagesAndOneOnTap() {
        tapMe(signIn("13800000002", "123456"), R.id.ll_left);
        // the 系统消息 tab is checked as soon as the screen is made, before the answers come in
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MessageCenterActivity.class.getName(), opened.getComponent().getClassName());
        // The screen is built by hand and stopped after create(), so the tab tap below lands
        // before start and resume and both answers are handled afterwards.
        ActivityController<MessageCenterActivity> screen = Robolectric.buildActivity(MessageCenterActivity.class, opened).create();
        MessageCenterActivity centre = screen.get();
        tap(centre, R.id.system_message);
        screen.start().resume().visible();
        // both answers handled (the screen logs each), the list still shows the checked tab
        waitFor(() -> ShadowLog.getLogsForTag("LML").stream()
                .filter(l -> l.msg.startsWith("student_message jsonObj")).count() == 2);
        final ListView list = (ListView) centre.findViewById(R.id.message_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("平台上线", ((MessageBean) list.getAdapter().getItem(0)).getTitle());
        // Inflating a fresh row and clicking it runs the row's click handler, which opens a dialog
        // with the full message body.
        list.getAdapter().getView(0, null, list).performClick();
        assertEquals("学车平台正式上线，欢迎报名。", text(ShadowDialog.getLatestDialog(), R.id.message_dialog_content));
        // Switching tab swaps the list to the coach messages. Those were already loaded, so no
        // wait is needed.
        tap(centre, R.id.coach_message);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("科目二通过", ((MessageBean) list.getAdapter().getItem(0)).getTitle());
    }

    @Test
    public void serviceCentreListsQuestionsAndDialsAfterConfirm() {
        tapMe(signIn("13800000001", "123456"), R.id.service_center);
        ServiceCenterActivity centre = next(ServiceCenterActivity.class);
        final ListView questions = (ListView) centre.findViewById(R.id.lv_hot_question);
        // The question adapter is set only once its answer is handled, and it stays null until
        // then.
        waitFor(() -> questions.getAdapter() != null);
        assertEquals(3, questions.getAdapter().getCount());
        assertEquals("报名需要准备什么？", ((ServiceCenterActivity.QA_bean) questions.getAdapter().getItem(0)).Question);
        tap(centre, R.id.telephone_counseling);
        // The confirm dialog's content may not be inflated on the same pass as the tap, so the
        // test waits for tv_content.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_content) != null);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("是否拨打电话 4008200100", text(ask, R.id.tv_content));
        // btn_right is the confirm button. Pressing it queues the ACTION_CALL intent with a tel:
        // URI.
        ask.findViewById(R.id.btn_right).performClick();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4008200100", call.getDataString());
    }

    @Test
    public void feedbackNeedsContactAndTextThenIsSent() {
        tapMe(signIn("13800000001", "123456"), R.id.service_center);
        tap(next(ServiceCenterActivity.class), R.id.feed_back);
        final FeedBackActivity feedback = next(FeedBackActivity.class);
        // Validation checks the contact first and then the text. With both fields empty the
        // contact toast appears, and filling the contact exposes the text check.
        tap(feedback, R.id.submit_suggest);
        assertEquals("您还未填写手机或邮箱", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.user_suggest, "13900400099");
        tap(feedback, R.id.submit_suggest);
        assertEquals("您还未填写您的意见", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.content_suggest, "希望增加夜间练车时段");
        tap(feedback, R.id.submit_suggest);
        // A successful submit finishes the screen after the server answers, so the test waits on
        // isFinishing before reading the toast.
        waitFor(feedback::isFinishing);
        assertEquals("感谢您，意见提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsShowVersionAndUpdateCheckFindsNone() throws Exception {
        tapMe(signIn("13800000001", "123456"), R.id.ll_right);
        SettingCenterActivity settings = next(SettingCenterActivity.class);
        // The label is compared with the versionName read through the PackageManager, so the
        // screen must show the installed version rather than a fixed string.
        String installed = settings.getPackageManager().getPackageInfo(settings.getPackageName(), 0).versionName;
        assertEquals("1.0", installed);
        assertEquals(installed, text(settings, R.id.vesion_setting));
        // When no newer version is found, the check leaves the new-version marker hidden, starts
        // nothing and keeps the screen open.
        tap(settings, R.id.new_version_rl);
        assertNotEquals(View.VISIBLE, settings.findViewById(R.id.has_new_iv).getVisibility());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(settings.isFinishing());
    }
}
