/*
 * Base class for Robolectric tests that use the app's screens as a user would, against a stub
 * server started once per test class. Screens are chained by next(), which builds whatever
 * activity the app started last, and by returnTo(), which hands a finished screen's result to its
 * parent. tap and type act on views, and tap then idles the main looper so queued work settles.
 * Server answers arrive on other threads, so waitFor polls a condition between looper runs for up
 * to ten seconds. Everything printed to System.out is also copied into one shared buffer, and
 * smsCode reads registration codes from it.
 */
package com.solmevan.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solmevan.client.ui.MainActivity;
import com.solmevan.client.ui.NewWelcomeActivity;
import com.solmevan.client.ui.login.LoginActivity;
import com.solmevan.client.ui.login.RegisterActivity;
import com.solmevan.client.ui.my.SettingCenterActivity;
import com.solmevan.client.utils.Utils;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app in Robolectric against the stub server, as a user taps and types. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /** What the stub server printed (the SMS codes it "sent"): one copy, shared by the sandboxes of each graphics mode. */
    private static StringBuffer serverOut;

    @BeforeClass
    public static void startServer() {
        // The buffer is kept in the JVM-wide system properties, not only in the static field, so a
        // class loaded again in another sandbox finds the same buffer.
        serverOut = (StringBuffer) System.getProperties().get("stub.out");
        // Only the first class to run creates the buffer and wraps System.out; wrapping again
        // would copy every byte into the buffer twice.
        if (serverOut == null) {
            serverOut = new StringBuffer();
            System.getProperties().put("stub.out", serverOut);
            System.setOut(new Tee(System.out));
        }
        // The port comes from the stub.port property, default 8090, and must match the address the
        // app calls.
        StubServer.start(Integer.getInteger("stub.port", 8090));
    }

    /** Runs the main looper until the condition holds: answers arrive on the network threads. */
    protected static void waitFor(BooleanSupplier condition) {
        // A ten-second deadline makes a condition that never comes true fail the test instead of
        // hanging it.
        long end = System.currentTimeMillis() + 10000;
        // Idling before the first check runs work already posted, so a condition that is true
        // afterwards returns without sleeping.
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test rather than letting it go on with the condition
                // unmet.
                throw new AssertionError(e);
            }
            // Callbacks that network threads post to the main looper run only here, so the looper
            // is idled after every sleep before the condition is checked again.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The app from its icon: the launcher screen, past the guide when it shows, to the main screen. */
    protected static MainActivity startApp() {
        // The intent comes from the package manager, as the launcher would build it, and is passed
        // to the welcome screen so that screen sees a real launch.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        NewWelcomeActivity welcome = Robolectric.buildActivity(NewWelcomeActivity.class, launch).setup().get();
        View start = welcome.findViewById(R.id.start_but);
        // The start button is absent when the guide does not show, and then there is nothing to
        // tap.
        if (start != null) {
            start.performClick();
        }
        // Whether or not the guide was tapped, the screen the app starts next has to be the main
        // screen, or next() fails.
        return next(MainActivity.class);
    }

    /** Opens the screen the app started last, which must be of the given class. */
    protected static <T extends Activity> T next(Class<T> type) {
        // getNextStartedActivity removes the intent from the queue, so each started screen can be
        // opened only once and the next call sees the screen started after it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        // The class name is compared first, so a wrong screen fails here before it is built.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() takes the new screen through create, start and resume, so its views exist and
        // its first requests are sent.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the result a finished screen set back to the screen that started it for a result. */
    protected static void returnTo(Activity parent, Activity finished) {
        // The parent gets the finished screen's original intent together with the result code and
        // data set on it, as in onActivityResult.
        shadowOf(parent).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // The window is removed only when the screen called finish(); a screen that only set a
        // result keeps its window.
        if (finished.isFinishing()) {
            // the closed screen's window goes, as on a device (timers it left keep ticking)
            finished.getWindowManager().removeViewImmediate(finished.getWindow().getDecorView());
        }
    }

    /** Signs in on the login screen the me tab opens; returns the main screen it goes back to. */
    protected static MainActivity signIn(String phone, String password) {
        MainActivity main = startApp();
        tap(main, R.id.tab_me_home);
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.phoneET, phone);
        type(login, R.id.passwordET, password);
        tap(login, R.id.loginBtn);
        // The login screen finishes only after the server has answered the sign-in, so the test
        // waits for that.
        waitFor(login::isFinishing);
        returnTo(main, login);
        return main;
    }

    /** 注册 on the login screen with the code the server printed; the register screen closes signed in. */
    protected static void registerFrom(LoginActivity login, final String phone, String password) {
        // The right-hand view in the login title bar opens the register screen.
        tap(login, R.id.ll_right);
        final RegisterActivity register = next(RegisterActivity.class);
        type(register, R.id.phoneNumber, phone);
        // Asking for a code makes the server print it; smsCode then waits for that line in the
        // copied output.
        tap(register, R.id.authcodeTV);
        type(register, R.id.auth_code_register, smsCode(phone));
        type(register, R.id.password, password);
        // The register screen's result toast is checked directly, so a failed registration stops
        // the test here.
        assertEquals("注册成功", toastAfterTap(register, R.id.register_tv));
        // The sign-in is saved after the server answers, so the test waits until the stored phone
        // is the one just registered.
        waitFor(() -> Utils.isLogin(register) && phone.equals(Utils.getPhone(register)));
        returnTo(login, register);
    }

    /** A student of the test's own, registered through me tab → login → 注册; back on main, signed in. */
    protected static MainActivity register(String phone, String password) {
        MainActivity main = startApp();
        tap(main, R.id.tab_me_home);
        LoginActivity login = next(LoginActivity.class);
        registerFrom(login, phone, password);
        // Registration leaves the login screen finished, and that is what lets its result go back
        // to the main screen.
        assertTrue(login.isFinishing());
        returnTo(main, login);
        return main;
    }

    /** Settings (me tab, right of the title) → 退出登录, back on the main screen. */
    protected static void signOut(MainActivity main) {
        // The settings entry is the right-hand view of the me tab's title bar.
        tapMe(main, R.id.ll_right);
        SettingCenterActivity settings = next(SettingCenterActivity.class);
        tap(settings, R.id.quit_login);
        returnTo(main, settings);
    }

    /** Shows the me tab of a signed-in student and taps one of its views. */
    protected static void tapMe(MainActivity main, int id) {
        tap(main, R.id.tab_me_home);
        // The me tab has to be shown first so the fragment tagged "myFragment" exists and has a
        // view to search.
        main.getSupportFragmentManager().findFragmentByTag("myFragment").getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a view and returns the text of the toast that follows (at once or after the server answers). */
    protected static String toastAfterTap(Activity screen, int id) {
        // The toast count is read before the tap, so an earlier toast with the same text is not
        // mistaken for the answer.
        final int before = ShadowToast.shownToastCount();
        tap(screen, id);
        // The count goes up whether the toast is shown during the tap or later, when the server
        // answers.
        waitFor(() -> ShadowToast.shownToastCount() > before);
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Each tap idles the main looper afterwards, so whatever the click posted has run by the time
     * the test reads the screen.
     */
    protected static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last code the stub server's SMS stand-in printed for this phone. */
    protected static String smsCode(final String phone) {
        // The phone number goes into the pattern as given, and the code is captured as the digits
        // after "code".
        final Pattern sms = Pattern.compile("SMS " + phone + " code (\\d+)");
        // The test waits until at least one code line for this phone has been printed.
        waitFor(() -> sms.matcher(serverOut).find());
        Matcher m = sms.matcher(serverOut);
        String code = null;
        // All matches are walked and the last one is kept, so a code asked for again wins: lines
        // with 1111 and then 2222 give 2222.
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    /** Keeps a copy of what is printed. */
    private static class Tee extends PrintStream {
        /**
         * The stream flushes automatically, and every byte is passed to the old System.out and
         * also copied into the shared buffer.
         */
        Tee(final PrintStream out) {
            super(new OutputStream() {
                @Override
                public void write(int b) {
                    out.write(b);
                    // Each byte is appended as one char, which keeps ASCII lines such as the code
                    // lines intact.
                    serverOut.append((char) b);
                }
            }, true);
        }
    }
}
