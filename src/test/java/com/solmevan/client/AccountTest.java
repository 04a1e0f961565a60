/*
 * Drives the account flows end to end through the real activities against the stub server, using
 * AppTestCase helpers to start the app, tap, type, read toasts and wait. Each test checks both
 * what the screen shows and what ends up in the "user" preferences. Tests that point an AppConfig
 * address elsewhere restore it in a finally block, so later steps and tests use the real one.
 */
package com.solmevan.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solmevan.client.app.AppConfig;
import com.solmevan.client.entity.MyUserBean;
import com.solmevan.client.ui.MainActivity;
import com.solmevan.client.ui.login.ForgetPasswordActivity;
import com.solmevan.client.ui.login.LoginActivity;
import com.solmevan.client.ui.login.MyClauseActivity;
import com.solmevan.client.ui.login.RegisterActivity;
import com.solmevan.client.utils.ToolUtils;
import com.solmevan.client.utils.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.jpush.android.api.JPushInterface;
import io.rong.imkit.RongIM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Main tabs and auto login, register, log in, forgot password. */
public class AccountTest extends AppTestCase {

    /** The me tab of a signed-in student: shows and returns its fragment. */
    static Fragment meTab(MainActivity main) {
        tap(main, R.id.tab_me_home);
        // The tag is the one the me fragment is added under. The visibility check fails when the
        // tab opened the login screen instead.
        Fragment me = main.getSupportFragmentManager().findFragmentByTag("myFragment");
        assertTrue(me.isVisible());
        return me;
    }

    private static SharedPreferences stored() {
        // Reads the same "user" file Utils writes, so keys can be checked directly rather than
        // through Utils's defaults.
        return RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    @Test
    public void mainTabsAndLoginAskedForMe() {
        MainActivity main = startApp();
        tap(main, R.id.tab_more_home);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("moreFragment").isVisible());
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("mainFragment").isVisible());
        tap(main, R.id.tab_home_page_home);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("mainFragment").isVisible());

        tap(main, R.id.tab_me_home);
        // With no one signed in, the me tab opens the login screen instead of its fragment.
        LoginActivity login = next(LoginActivity.class);
        login.onBackPressed();
        returnTo(main, login);
        assertTrue(((RadioButton) main.findViewById(R.id.tab_home_page_home)).isChecked());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("mainFragment").isVisible());

        // The first back press only shows the exit toast; the second one finishes the activity.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void restartSignsInAgainWithStoredPhoneAndPassword() {
        startApp();
        // getBoolean with default true can return false only if LOGIN was written as false, so
        // startup must have stored a signed-out state rather than leaving the key absent.
        assertTrue(stored().contains("LOGIN"));
        assertFalse(stored().getBoolean("LOGIN", true));

        final MainActivity main = signIn("13800000001", "123456");
        final String token = new ToolUtils(main).getToken();
        startApp();
        // A different token shows that the restart signed in again by itself, using the stored
        // phone and password.
        waitFor(() -> !token.equals(new ToolUtils(main).getToken()));
        assertTrue(Utils.isLogin(main));
        assertEquals("10001", Utils.getID(main));
    }

    @Test
    public void registerWithPrintedCode() {
        final MainActivity main = startApp();
        tap(main, R.id.tab_me_home);
        LoginActivity login = next(LoginActivity.class);
        tap(login, R.id.ll_right);
        RegisterActivity reg = next(RegisterActivity.class);

        type(reg, R.id.phoneNumber, "1390010");
        // A seven-digit number is refused before any code is requested.
        assertEquals(reg.getString(R.string.input_number), toastAfterTap(reg, R.id.authcodeTV));

        String phone = "13900100001";
        type(reg, R.id.phoneNumber, phone);
        final TextView codeButton = (TextView) reg.findViewById(R.id.authcodeTV);
        tap(reg, R.id.authcodeTV);
        assertFalse(codeButton.isEnabled());
        // The countdown text shows that the code request went out; only then is the code read back
        // with smsCode.
        waitFor(() -> codeButton.getText().toString().matches("剩余\\d+秒"));
        String code = smsCode(phone);
        type(reg, R.id.password, "111111");

        // This tap makes the register tap below refused for lack of agreement. The second tap on
        // agree_iv, after the clause screen has opened, restores agreement.
        tap(reg, R.id.agree_iv);
        type(reg, R.id.auth_code_register, code);
        assertEquals("请先同意服务协议", toastAfterTap(reg, R.id.register_tv));
        tap(reg, R.id.my_clause);
        next(MyClauseActivity.class);
        tap(reg, R.id.agree_iv);

        // Picks a code that surely differs from the real one, whatever the real one is.
        type(reg, R.id.auth_code_register, code.equals("000000") ? "111111" : "000000");
        assertEquals("验证码错误", toastAfterTap(reg, R.id.register_tv));
        assertFalse(reg.isFinishing());
        String address = AppConfig.register;
        AppConfig.register = AppConfig.img + "banner1.png"; // the server answers with no JSON
        try {
            // Parsing fails, so the screen shows 服务器忙 and stays open.
            assertEquals("服务器忙", toastAfterTap(reg, R.id.register_tv));
        } finally {
            AppConfig.register = address;
        }

        type(reg, R.id.auth_code_register, code);
        assertEquals("注册成功", toastAfterTap(reg, R.id.register_tv));
        // A successful register finishes itself and then the login screen, landing on the home tab
        // with the new student stored.
        returnTo(login, reg);
        assertTrue(login.isFinishing());
        returnTo(main, login);
        assertTrue(((RadioButton) main.findViewById(R.id.tab_home_page_home)).isChecked());
        waitFor(() -> Utils.isLogin(main));
        MyUserBean user = Utils.getUserInfo(main);
        assertEquals(phone, user.getPhone());
        assertFalse(user.getStudents_ID().isEmpty());
    }

    @Test
    public void logInChecksThenSignsIn() {
        // Disconnecting the IM client and clearing JPush's stored alias field means the later
        // checks can only pass if this sign-in set both.
        RongIM.getInstance().disconnect();
        ReflectionHelpers.setStaticField(JPushInterface.class, "sAlias", null);
        final MainActivity main = startApp();
        tap(main, R.id.tab_me_home);
        final LoginActivity login = next(LoginActivity.class);

        // The checks run in this order: empty phone, wrong format (ten digits), empty password,
        // then the server's wrong-password answer.
        assertEquals("请输入您的手机号", toastAfterTap(login, R.id.loginBtn));
        type(login, R.id.phoneET, "1380000000");
        assertEquals("格式不正确，请重新输入您的手机号", toastAfterTap(login, R.id.loginBtn));
        type(login, R.id.phoneET, "13800000002");
        assertEquals("请输入您的密码", toastAfterTap(login, R.id.loginBtn));
        type(login, R.id.passwordET, "654321");
        assertEquals("密码错误", toastAfterTap(login, R.id.loginBtn));
        assertFalse(Utils.isLogin(main));
        String address = AppConfig.login;
        // Nothing listens on port 1 of the loopback address, so the request fails to connect.
        AppConfig.login = "http://127.0.0.1:1/FUHM/appstudents/login"; // the server down
        try {
            assertEquals("服务器忙", toastAfterTap(login, R.id.loginBtn));
        } finally {
            AppConfig.login = address;
        }

        type(login, R.id.passwordET, "123456");
        tap(login, R.id.loginBtn);
        waitFor(login::isFinishing);
        MyUserBean user = Utils.getUserInfo(main);
        assertTrue(user.isLOGIN());
        assertEquals("10002", user.getStudents_ID());
        assertEquals("周丽", user.getName());
        // A successful sign-in stores the student, saves a token, connects the IM client as that
        // student and sets the push alias to the student ID.
        assertFalse(new ToolUtils(main).getToken().isEmpty());
        assertTrue(RongIM.getInstance().isConnected());
        assertEquals("10002", RongIM.getInstance().getCurrentUserInfo().getUserId());
        assertEquals("10002", ReflectionHelpers.getStaticField(JPushInterface.class, "sAlias"));
        returnTo(main, login);
        meTab(main);
    }

    @Test
    public void forgotPasswordSetsANewOne() {
        String phone = "13900100002";
        MainActivity main = register(phone, "111111");
        // Signing out first makes the me tab open the login screen again.
        signOut(main);
        tap(main, R.id.tab_me_home);
        LoginActivity login = next(LoginActivity.class);
        tap(login, R.id.forgetPasswordTV);
        ForgetPasswordActivity forget = next(ForgetPasswordActivity.class);
        type(forget, R.id.phone_forget_pwd, phone);
        // The code sent during registration is remembered, so the wait below ends only once a new
        // code has been issued for the reset.
        final String registerCode = smsCode(phone);
        tap(forget, R.id.btn_get_yan);
        assertFalse(forget.findViewById(R.id.btn_get_yan).isEnabled());
        waitFor(() -> !registerCode.equals(smsCode(phone)));
        type(forget, R.id.auth_code_forget, smsCode(phone));
        // an empty new password is refused before anything is sent: the code stays unused, the password unchanged
        assertEquals("请输入您的密码", toastAfterTap(forget, R.id.btn_submit));
        assertFalse(forget.isFinishing());
        type(forget, R.id.password_forget, "222222");
        String address = AppConfig.forget_password;
        AppConfig.forget_password = AppConfig.img + "banner1.png"; // the server answers with no JSON
        try {
            assertEquals("服务器忙", toastAfterTap(forget, R.id.btn_submit));
        } finally {
            AppConfig.forget_password = address;
        }
        // With the real address restored, the same code still works, because the failed attempt
        // went to the image address instead.
        assertEquals("成功修改密码", toastAfterTap(forget, R.id.btn_submit));
        assertTrue(forget.isFinishing());
        returnTo(login, forget);

        type(login, R.id.phoneET, phone);
        type(login, R.id.passwordET, "111111");
        // The old password is now refused and the new one signs in.
        assertEquals("密码错误", toastAfterTap(login, R.id.loginBtn));
        type(login, R.id.passwordET, "222222");
        tap(login, R.id.loginBtn);
        waitFor(login::isFinishing);
        assertTrue(Utils.isLogin(main));
        assertEquals(phone, Utils.getPhone(main));
    }
}
