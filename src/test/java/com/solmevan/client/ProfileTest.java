/*
 * Drives the me-tab flows of the app through Robolectric: resetting the password from settings,
 * logging out, editing name, gender and avatar, and the header of the me tab. Each test begins
 * from a sign-in or a new registration made with AppTestCase helpers. It then moves from screen to
 * screen with tap and next, and checks toasts, views and the user info stored by Utils. Results
 * that depend on the server are awaited with waitFor instead of asserted at once. The avatar test
 * also fetches the saved image from AppConfig.img and compares it byte for byte with the photo it
 * wrote for the camera.
 */
package com.solmevan.client;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solmevan.client.app.AppConfig;
import com.solmevan.client.entity.MyUserBean;
import com.solmevan.client.ui.MainActivity;
import com.solmevan.client.ui.login.LoginActivity;
import com.solmevan.client.ui.my.ResetPasswordActivity;
import com.solmevan.client.ui.my.SettingCenterActivity;
import com.solmevan.client.ui.my.UserDetailActivity;
import com.solmevan.client.utils.RegisterChooseDialog;
import com.solmevan.client.utils.ToolUtils;
import com.solmevan.client.utils.Utils;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import cn.jpush.android.api.JPushInterface;

import static com.solmevan.client.AccountTest.meTab;
import static com.solmevan.client.CoachTest.loaded;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reset password, log out, edit profile, the me header. */
public class ProfileTest extends AppTestCase {

    @Test
    public void resetPasswordFromSettings() {
        // The same number is typed into the login screen at the end, so both uses must stay equal.
        String phone = "13900100003";
        MainActivity main = register(phone, "111111");
        tapMe(main, R.id.ll_right);
        SettingCenterActivity settings = next(SettingCenterActivity.class);
        tap(settings, R.id.reset_password_rl);
        ResetPasswordActivity reset = next(ResetPasswordActivity.class);
        // With the password field empty, the tap must only toast a request for a password; after
        // typing, the same tap toasts success and finishes the screen.
        assertEquals("请输入您的密码", toastAfterTap(reset, R.id.reset_pwd_reset));
        type(reset, R.id.password_reset, "333333");
        assertEquals("重置密码成功", toastAfterTap(reset, R.id.reset_pwd_reset));
        assertTrue(reset.isFinishing());
        // The token is read before the restart so that the wait below can tell when a sign-in with
        // the new password has stored a different one.
        final String token = new ToolUtils(main).getToken();
        startApp();   // a restart signs in again, with the new password
        waitFor(() -> !token.equals(new ToolUtils(main).getToken()));
        // This quits from the settings screen still open from above; afterwards, tapping the me
        // tab must lead to the login screen, since no one is signed in.
        tap(settings, R.id.quit_login);
        returnTo(main, settings);

        tap(main, R.id.tab_me_home);
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.phoneET, phone);
        type(login, R.id.passwordET, "333333");
        tap(login, R.id.loginBtn);
        // Login completes asynchronously; the login screen finishing is the signal, after which
        // Utils.isLogin must be true.
        waitFor(login::isFinishing);
        assertTrue(Utils.isLogin(main));
    }

    @Test
    public void logOutEmptiesStoredUser() {
        MainActivity main = signIn("13800000001", "123456");
        signOut(main);
        MyUserBean user = Utils.getUserInfo(main);
        // Sign-out must leave empty strings, not null, for id, phone and password, and stop push,
        // as JPushInterface.isPushStopped reports.
        assertFalse(user.isLOGIN());
        assertEquals("", user.getStudents_ID());
        assertEquals("", user.getPhone());
        assertEquals("", user.getPWD());
        assertTrue(JPushInterface.isPushStopped(main));
        // Sign-out also returns main to the home tab: its radio button is checked, mainFragment is
        // shown and myFragment is hidden.
        assertTrue(((RadioButton) main.findViewById(R.id.tab_home_page_home)).isChecked());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("mainFragment").isVisible());
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("myFragment").isVisible());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start
    public void editProfileNameGenderAndAvatar() throws Exception {
        final String phone = "13900100004";
        final MainActivity main = register(phone, "111111");
        tapMe(main, R.id.my_rl);
        UserDetailActivity detail = next(UserDetailActivity.class);
        assertEquals(phone, ((TextView) detail.findViewById(R.id.phone)).getText().toString());
        // A new account has no real name, so saving at once must be refused with the toast saying
        // the name cannot be empty.
        assertEquals("", ((TextView) detail.findViewById(R.id.relname)).getText().toString());
        assertEquals("姓名不能为空", toastAfterTap(detail, R.id.ll_right));

        type(detail, R.id.relname, "李雷");
        tap(detail, R.id.ll_sex);
        // The gender picker is the most recent dialog; choosing boy must show 男 on the screen and
        // store gender "1" after saving.
        Dialog sex = ShadowDialog.getLatestDialog();
        sex.findViewById(R.id.select_boy).performClick();
        assertEquals("男", ((TextView) detail.findViewById(R.id.tv_sex)).getText().toString());
        assertEquals("保存成功", toastAfterTap(detail, R.id.ll_right));
        assertTrue(detail.isFinishing());
        // The stored name changes only once the save has gone through, so the test waits on it
        // before reading the gender.
        waitFor(() -> "李雷".equals(Utils.getUserInfo(main).getName()));
        assertEquals("1", Utils.getUserInfo(main).getGender());

        tapMe(main, R.id.my_rl);
        detail = next(UserDetailActivity.class);
        // Reopening the detail screen must fill it from the stored user info.
        assertEquals("李雷", ((TextView) detail.findViewById(R.id.relname)).getText().toString());
        assertEquals("男", ((TextView) detail.findViewById(R.id.tv_sex)).getText().toString());

        tap(detail, R.id.ll_icon);
        ShadowDialog.getLatestDialog().findViewById(R.id.xiangce).performClick();
        // the gallery offers the user's own photos, not only the system's pictures
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(detail).getNextStartedActivityForResult().intent.getData());
        tap(detail, R.id.ll_icon);
        // The second tap on ll_icon opens a new chooser, which must be a RegisterChooseDialog.
        RegisterChooseDialog choose = (RegisterChooseDialog) ShadowDialog.getLatestDialog();
        choose.findViewById(R.id.paizhao).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // No camera runs, so the test writes the photo itself to the file named by EXTRA_OUTPUT:
        // an 8×8 black JPEG. It creates the folders first, since ImageIO.write cannot create a
        // file in a missing directory.
        File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        photo.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // Answering the capture with RESULT_OK must start a crop; answering the crop too completes
        // the change, and the new face image name then appears in the stored user info.
        shadowOf(detail).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        shadowOf(detail).receiveResult(crop.intent, Activity.RESULT_OK, null);
        final String id = Utils.getID(main);
        // The name must begin with face_, the user id and an underscore, e.g. face_42_ for id 42.
        waitFor(() -> Utils.getUserInfo(main).getFaceImg().startsWith("face_" + id + "_"));

        // The server must serve the image under that name byte for byte as the JPEG written above.
        HttpURLConnection img = (HttpURLConnection) new URL(AppConfig.img + Utils.getUserInfo(main).getFaceImg())
                .openConnection();
        assertEquals(HttpURLConnection.HTTP_OK, img.getResponseCode());
        try (InputStream in = img.getInputStream()) {
            assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
        }
        // back on the me tab: its header shows the new head
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
        waitFor(() -> loaded(Utils.getUserInfo(main).getFaceImg()));
    }

    @Test
    public void meHeaderShowsStoredStudent() {
        MainActivity main = signIn("13800000001", "123456");
        Fragment me = meTab(main);
        // The seeded account's name and subject come straight from stored data; the face image
        // arrives later, so its drawable is awaited.
        assertEquals("孙小明", ((TextView) me.getView().findViewById(R.id.name)).getText().toString());
        assertEquals("C1手动挡 科目一", ((TextView) me.getView().findViewById(R.id.subject)).getText().toString());
        final ImageView face = (ImageView) me.getView().findViewById(R.id.face_iv);
        waitFor(() -> face.getDrawable() != null);
    }
}
