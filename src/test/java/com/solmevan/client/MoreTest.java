/*
 * Robolectric tests for sharing, the More tab, the WeChat result screen and the chat photo viewer.
 * Each test drives the app through the AppTestCase helpers and then checks what the tapped control
 * produced: a popup, a confirm dialog leading to a phone call, a toast, a started screen or a
 * stored preference. Effects outside the UI are observed indirectly, through the LML log tag, the
 * WebView's last loaded URL and a private field read by reflection. The private helpers at the end
 * build WXEntryActivity with a given error code, check the queued call intent and read a
 * TextView's text.
 */
package com.solmevan.client;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solmevan.client.app.AppConfig;
import com.solmevan.client.ryim.PhotoActivity;
import com.solmevan.client.ui.MainActivity;
import com.solmevan.client.ui.more.AboutUsActivity;
import com.solmevan.client.ui.more.LearningConsultActivity;
import com.solmevan.client.ui.more.SpecialServiceActivity;
import com.solmevan.client.ui.more.WebActivity;
import com.solmevan.client.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Share the app, the more tab, WeChat share result, chat photo viewer. */
public class MoreTest extends AppTestCase {
    /**
     * The same service number is expected in the consult and about screens' dial dialogs and in
     * the tel: URI of the call each one starts.
     */
    private static final String SERVICE_PHONE = "4008200100";

    @Test
    public void shareReachesEveryChannel() {
        MainActivity main = signIn("13800000001", "123456");
        tap(main, R.id.tab_me_home);
        // share_dimiss is included so that the dismiss button is also proved to close the popup.
        int[] channels = {R.id.weixin_share, R.id.weixin_friends_share, R.id.qq_share, R.id.qq_weibo_share,
                R.id.sina_share, R.id.share_dimiss};
        for (int channel : channels) {
            // The popup is reopened for every channel because each button closes it. The wait at
            // the end of the loop confirms it closed before the next round.
            tap(main, R.id.share_rl);
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            popup.getContentView().findViewById(channel).performClick();
            waitFor(() -> !popup.isShowing());
        }
        // Collecting all LML messages into one list lets the test both count the WeChat requests
        // and look for the QQ errors.
        List<String> said = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LML")) {
            said.add(item.msg);
        }
        // WeChat (chat, timeline) sent its request; QQ and Qzone answer through their listeners
        assertEquals(2, said.stream().filter("微信发送请求"::equals).count());
        // The two expected strings differ only by the onComplete prefix, so each listener path is
        // checked on its own.
        assertTrue(said.contains("onError: 未安装QQ"));
        assertTrue(said.contains("onComplete: onError: 未安装QQ"));
    }

    @Test
    public void learningConsultDialsAfterConfirm() {
        MainActivity main = startApp();
        tap(main, R.id.tab_more_home);
        tap(main, R.id.learing_consult_rl);
        LearningConsultActivity consult = next(LearningConsultActivity.class);
        tap(consult, R.id.cal_phone);
        // getLatestDialog is null until a dialog has been shown, hence the null check. The dialog
        // must also be showing and inflated before its content is read.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_content) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("是否拨打电话 " + SERVICE_PHONE, text(dialog.findViewById(R.id.tv_content)));
        dialog.findViewById(R.id.btn_right).performClick();
        assertCall(consult);
    }

    @Test
    public void aboutUsShowsPhoneVersionAndWebsite() throws Exception {
        MainActivity main = startApp();
        tap(main, R.id.tab_more_home);
        tap(main, R.id.about_us_rl);
        AboutUsActivity about = next(AboutUsActivity.class);
        // The phone label is filled asynchronously, so the test waits for it instead of reading it
        // as soon as the screen opens.
        waitFor(() -> SERVICE_PHONE.equals(text(about.findViewById(R.id.phone_tv))));
        String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        // The label is "v" plus the installed versionName, so a versionName of 1.0 gives v1.0.
        assertEquals("v" + version, text(about.findViewById(R.id.version)));
        tap(about, R.id.call_me_rl);
        assertCall(about);
        tap(about, R.id.web_rl);
        WebActivity web = next(WebActivity.class);
        assertEquals("官方网站", text(web.findViewById(R.id.tv_title)));
        // The WebView shadow records the last URL passed to load, which is how the test sees the
        // address the web screen opened.
        assertEquals("http://www.drivingschool.example",
                shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void rateWithoutMarketAppSaysSo() {
        MainActivity main = startApp();
        tap(main, R.id.tab_more_home);
        // With checkActivities(true), startActivity throws when no installed activity matches the
        // intent. The rating tap therefore takes its failure branch and shows a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);   // no app store installed
        tap(main, R.id.grade_rl);
        assertEquals("无法连接到应用宝", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeSpecialServiceOpensItsScreen() {
        MainActivity main = startApp();
        tap(main, R.id.find_service);
        SpecialServiceActivity service = next(SpecialServiceActivity.class);
        assertEquals("服务", text(service.findViewById(R.id.tv_title)));
    }

    @Test
    public void wechatResultIsToastedAndKept() throws Exception {
        // WXEntryActivity is looked up by name and must be exported, because the WeChat app
        // launches it from another process.
        ComponentName entry = new ComponentName(RuntimeEnvironment.getApplication(),
                "com.solmevan.client.wxapi.WXEntryActivity");
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(entry, PackageManager.GET_META_DATA).exported);

        // ERR_OK shows the success string, finishes the screen and stores success=true in the
        // "share" preferences.
        WXEntryActivity ok = wechatAnswers(entry, BaseResp.ErrCode.ERR_OK);
        assertEquals(ok.getString(R.string.errcode_success), ShadowToast.getTextOfLatestToast());
        assertTrue(ok.isFinishing());
        assertTrue(ok.getSharedPreferences("share", Context.MODE_PRIVATE).getBoolean("success", false));

        // The ERR_OK run has just stored true, so reading false here with a default of true shows
        // that the cancel overwrote the key with false.
        WXEntryActivity cancel = wechatAnswers(entry, BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals(cancel.getString(R.string.errcode_cancel), ShadowToast.getTextOfLatestToast());
        assertFalse(cancel.getSharedPreferences("share", Context.MODE_PRIVATE).getBoolean("success", true));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start
    public void chatImageOpensPhotoViewer() throws Exception {
        MainActivity main = signIn("13800000001", "123456");
        // After sign-in the app's conversation listener must be set. onMessageClick returns true
        // when it handles the image message by opening PhotoActivity.
        RongIM.ConversationBehaviorListener chat = RongIM.getInstance().getConversationBehaviorListener();
        assertNotNull(chat);
        Uri remote = Uri.parse(AppConfig.img + "banner1.png");
        assertTrue(chat.onMessageClick(main, null, new Message(new ImageMessage(null, null, remote))));
        PhotoActivity photo = next(PhotoActivity.class);
        assertEquals(remote, photo.getIntent().getParcelableExtra("photo"));
        ImageView image = (ImageView) ((ViewGroup) photo.getSupportFragmentManager().getFragments().get(0)
                .getView()).getChildAt(0);   // the support library wraps the fragment's view
        // The photo loads asynchronously, so the drawable is awaited before the downloaded copy is
        // checked.
        waitFor(() -> image.getDrawable() != null);
        // mDownloaded is private and is read by reflection. Once the image has loaded it must be a
        // file URI inside the app's cache directory, meaning the remote image was saved locally.
        java.lang.reflect.Field downloaded = PhotoActivity.class.getDeclaredField("mDownloaded");
        downloaded.setAccessible(true);
        Uri kept = (Uri) downloaded.get(photo);
        assertEquals("file", kept.getScheme());
        assertTrue(kept.getPath().startsWith(photo.getCacheDir().getPath()));
    }

    /**
     * Builds the intent WeChat would send, with errCode as an extra, and runs the activity through
     * setup(): create, start, resume and visible.
     */
    private static WXEntryActivity wechatAnswers(ComponentName entry, int errCode) {
        Intent fromWechat = new Intent().setComponent(entry).putExtra("errCode", errCode);
        return Robolectric.buildActivity(WXEntryActivity.class, fromWechat).setup().get();
    }

    /**
     * Reads from the given activity's queue, so it must be called right after the tap on that
     * activity. If no intent was started, the first assertion throws a NullPointerException.
     */
    private static void assertCall(Activity from) {
        Intent call = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + SERVICE_PHONE, call.getDataString());
    }

    /**
     * Takes a plain View and casts it, so callers can pass findViewById results directly.
     */
    private static String text(android.view.View view) {
        return ((TextView) view).getText().toString();
    }
}
