/*
 * End-to-end tests of booking practice slots, the my-bookings list, enrolment with payment and the
 * my-coach screens. Tests that need a signed-in student register a new one with a phone number of
 * its own, so bookings stored on the server by one test do not change another. A coach's booking
 * screen is reached through bookingScreen (list row, coach detail, then the book button), and its
 * first day is read from a list laid out by rows(). Slot taps go through click(), and server
 * results are awaited with waitFor. The payment answer is set through PayTask.answerForTest and
 * reset after every test. The last two tests use the adapter and the booking screen without going
 * through the server.
 */
package com.solmevan.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.solmevan.client.adapter.TeachingTimeAdapter;
import com.solmevan.client.coach.CoachDetialActivity;
import com.solmevan.client.coach.CoachListActivity;
import com.solmevan.client.entity.MyUserBean;
import com.solmevan.client.entity.OrderBean;
import com.solmevan.client.ui.MainActivity;
import com.solmevan.client.ui.login.LoginActivity;
import com.solmevan.client.ui.main.BookingCartActivity;
import com.solmevan.client.ui.main.OrderApplyActivity;
import com.solmevan.client.ui.main.PayDeatilActivity;
import com.solmevan.client.ui.my.CommentActivity;
import com.solmevan.client.ui.my.ComplaintActivity;
import com.solmevan.client.ui.my.MyCoachActivity;
import com.solmevan.client.ui.my.MyCoachListActivity;
import com.solmevan.client.ui.my.MyOrdersActivity;
import com.solmevan.client.ui.my.SettingCenterActivity;
import com.solmevan.client.utils.Utils;
import com.solmevan.client.view.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Book practice, my bookings, enrol and pay, my coach; students of their own (1390030xxxx). */
public class BookingTest extends AppTestCase {

    /**
     * The answer goes back to null; under null the first payment in the enrolment test ends in
     * failure, so a success set by one test does not carry over to the next.
     */
    @After
    public void unpaidAgain() {
        PayTask.answerForTest(null);
    }

    @Test
    public void firstBookingBindsTheCoachAndCancelGivesThePlaceBack() {
        MainActivity main = startApp();
        tap(main, R.id.to_practice);
        // Practice was tapped while signed out, so the login screen opens; once registration is
        // done, booking goes on from there.
        register(main, next(LoginActivity.class), "13900300001");
        CoachListActivity list = next(CoachListActivity.class); // signed in, booking goes on: no coach yet, so the coach list
        // Row 0 of the coach list screen is used here; the later tests go through the home list
        // instead.
        BookingCartActivity booking = bookingScreen(((PullToRefreshListView) list.findViewById(R.id.lv_coach)).getRefreshableView(), 0);
        assertEquals("王建国", text(booking, R.id.tv_coach_name));
        assertEquals("12年", text(booking, R.id.tv_of_school_age));
        // rows() lays out the day list so each day row exists; three days are expected, each
        // showing all three slots.
        for (View day : rows(booking, R.id.worktime)) { // three days, each with its three slots
            assertTrue(text(day, R.id.practice_time).matches("\\d{4}-\\d{2}-\\d{2}"));
            for (int slot : new int[] {R.id.morningRL, R.id.noonRL, R.id.nightRL}) {
                assertEquals(View.VISIBLE, day.findViewById(slot).getVisibility());
            }
        }
        // The free places are read before booking, so the later counts can be checked against
        // them.
        int morning = places(booking, R.id.surplus_morning), noon = places(booking, R.id.surplus_noon);

        click(booking, R.id.order_morning);
        // Only the first booking asks for confirmation, because it binds the coach to the student.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("点击确认后，将绑定教练，并且无法更改。您是否确认预约此教练？", shadowOf(confirm).getMessage());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "已预约".equals(text(firstDay(booking), R.id.order_morning)));
        // A booked place lowers that slot's count by exactly one.
        assertEquals(morning - 1, places(booking, R.id.surplus_morning));
        assertEquals(View.VISIBLE, firstDay(booking).findViewById(R.id.cancel_morning).getVisibility());
        // After the first booking the bound coach's ID is stored on the device.
        assertEquals("201", Utils.getTeachersID(booking));

        click(booking, R.id.order_noon); // asks nothing now
        // With a coach already bound there is no confirmation, and the latest dialog is the
        // progress dialog of the request.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
        waitFor(() -> "已预约".equals(text(firstDay(booking), R.id.order_noon)));

        click(booking, R.id.cancel_morning);
        waitFor(() -> "预约".equals(text(firstDay(booking), R.id.order_morning)));
        // Cancelling gives the place back, so the morning count returns to the value read before
        // booking.
        assertEquals(morning, places(booking, R.id.surplus_morning));

        // the server kept it: 练车 now opens the bound coach's slots, the noon place taken
        tap(main, R.id.to_practice);
        // With a coach bound, practice now opens that coach's booking screen directly instead of
        // the coach list.
        BookingCartActivity again = next(BookingCartActivity.class);
        waitFor(() -> rows(again, R.id.worktime).size() == 3);
        assertEquals("已预约", text(firstDay(again), R.id.order_noon));
        // The noon count is one less than the count read before booking, which shows the server
        // kept the noon booking.
        assertEquals(noon - 1, places(again, R.id.surplus_noon));
        assertEquals("预约", text(firstDay(again), R.id.order_morning));
    }

    @Test
    public void anotherCoachIsRefusedOnceOneIsBound() {
        MainActivity main = startApp();
        tap(main, R.id.tab_me_home);
        register(main, next(LoginActivity.class), "13900300002");
        // This screen is opened before any coach is bound, so its slot buttons are still enabled,
        // as on a second phone.
        BookingCartActivity openedBefore = bookingScreen(main, 2); // 张伟, opened while no coach is bound (as on a 2nd phone)
        BookingCartActivity booking = bookingScreen(main, 1); // 李秀英
        click(booking, R.id.order_morning);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "已预约".equals(text(firstDay(booking), R.id.order_morning)));

        click(openedBefore, R.id.order_morning);
        // The progress dialog is replaced by the server's refusal, so the test waits until the
        // latest dialog is no longer a progress dialog.
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals("您已绑定其他教练，只能预约绑定的教练", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // A booking screen opened after binding shows another coach's slots disabled on every day.
        BookingCartActivity other = bookingScreen(main, 2);
        for (View day : rows(other, R.id.worktime)) {
            assertFalse(day.findViewById(R.id.order_morning).isEnabled());
            assertFalse(day.findViewById(R.id.order_noon).isEnabled());
            assertFalse(day.findViewById(R.id.order_night).isEnabled());
        }
    }

    @Test
    public void myBookingsListByDayAndCancel() {
        MainActivity main = startApp();
        tap(main, R.id.tab_me_home);
        register(main, next(LoginActivity.class), "13900300003");
        tap(main, R.id.tab_me_home);
        tap(main, R.id.my_order_rl);
        // Before any booking there is no bound coach, so my bookings only shows a toast and opens
        // no screen.
        assertEquals("还没有绑定教练", ShadowToast.getTextOfLatestToast());

        BookingCartActivity booking = bookingScreen(main, 3);
        click(booking, R.id.order_noon);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "已预约".equals(text(firstDay(booking), R.id.order_noon)));
        // The date of the first day is kept to match it against the booking row.
        String day = text(firstDay(booking), R.id.practice_time);

        tap(main, R.id.my_order_rl);
        MyOrdersActivity orders = next(MyOrdersActivity.class);
        // The list fills after the server answers; one booked slot gives one row.
        waitFor(() -> rows(orders, R.id.lv_orders).size() == 1);
        View row = rows(orders, R.id.lv_orders).get(0);
        assertEquals(day, text(row, R.id.tv_date));
        // A row shows only the slots booked on that day: noon here, and morning stays hidden.
        assertEquals(View.VISIBLE, row.findViewById(R.id.rl_noon).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.rl_morning).getVisibility());

        row.findViewById(R.id.tv_canel_noon).performClick();
        // Cancelling shows a progress dialog with its message; the test waits for it to show, then
        // to close, then for the list to empty.
        waitFor(() -> "正在取消中...".equals(message(ShadowDialog.getLatestDialog())));
        final Dialog cancelling = ShadowDialog.getLatestDialog();
        waitFor(() -> !cancelling.isShowing());
        waitFor(() -> rows(orders, R.id.lv_orders).isEmpty());
    }

    @Test
    public void enrolPaysThroughTheBillingStandIn() {
        MainActivity main = startApp();
        tap(main, R.id.to_apply);
        // Enrolling while signed out opens the login screen, and the student registers from it.
        registerFrom(next(LoginActivity.class), "13900300004", "123456");
        tap(main, R.id.to_apply);
        tap(next(OrderApplyActivity.class), R.id.pay_for_apply);
        PayDeatilActivity pay = next(PayDeatilActivity.class);
        assertEquals("C1手动档", text(pay, R.id.cartype));
        assertEquals("￥ 3,700.00", text(pay, R.id.total_price));

        // With no answer set the payment fails, and the stored state stays "-2".
        tap(pay, R.id.zfb_pay);
        toast("支付失败");
        assertEquals("-2", Utils.getUserInfo(pay).getCurrent_State());
        String payId = null;
        // The last log line starting with "Pay_ID=" is kept, and substring(7) drops that
        // seven-character prefix to leave the ID.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.startsWith("Pay_ID=")) {
                payId = item.msg.substring(7);
            }
        }
        // The order logged for payment has to carry the same ID as its trade number.
        assertTrue(logged("out_trade_no=\"" + payId + "\""));

        // With the answer "9000" the same tap succeeds: the state becomes "-1", the pay screen
        // finishes and the main screen is started.
        PayTask.answerForTest("9000");
        tap(pay, R.id.zfb_pay);
        toast("支付成功");
        assertEquals("-1", Utils.getUserInfo(pay).getCurrent_State());
        assertTrue(pay.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void enrolledStudentAndRefusedPayOrder() {
        MainActivity main = signIn("13800000001", "123456");
        tap(main, R.id.to_apply);
        // The signed-in student is already enrolled, so enrolling only shows a toast.
        assertEquals("你已经报名", ShadowToast.getTextOfLatestToast());
        // a stored sign-in of a student the server does not know (as after its data was reset)
        MyUserBean stale = new MyUserBean();
        // The stored sign-in names a student ID the server does not know, with state "-2" so the
        // enrolment screens open.
        stale.setStudents_ID("99999");
        stale.setCurrent_State("-2");
        stale.setLOGIN(true);
        Utils.saveUserInfo(main, stale);
        tap(main, R.id.to_apply);
        tap(next(OrderApplyActivity.class), R.id.pay_for_apply);
        PayDeatilActivity pay = next(PayDeatilActivity.class);
        tap(pay, R.id.zfb_pay);
        // The server refuses the payment order for the unknown student, and the app shows its
        // request-failed toast.
        toast("请求失败");
    }

    @Test
    public void myCoachDetailBookingRatingAndComplaint() {
        MainActivity main = startApp();
        tap(main, R.id.tab_me_home);
        register(main, next(LoginActivity.class), "13900300005");
        // Row 4 of the home list is a coach whose my-coach screen shows C1 and subject two, as
        // myCoach checks.
        BookingCartActivity booking = bookingScreen(main, 4); // 陈静: C1, 科目二
        click(booking, R.id.order_night);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "已预约".equals(text(firstDay(booking), R.id.order_night)));

        MyCoachActivity coach = myCoach(main);
        assertEquals("陈静", text(coach, R.id.tv_name));
        tap(coach, R.id.book_rl);
        // Booking from my coach passes that coach's ID, "205", to the booking screen.
        assertEquals("205", next(BookingCartActivity.class).getIntent().getStringExtra("teacherID"));

        tap(coach, R.id.my_comment_rl);
        // The comment screen opens only after a network answer, so started() waits for it to be
        // queued.
        CommentActivity comment = started(CommentActivity.class);
        assertEquals(0, comment.getIntent().getIntExtra("num", -1));
        // The first rating bar starts at five stars and is left as it is; the other five get the
        // values below.
        assertEquals(5f, ((RatingBar) comment.findViewById(R.id.rb_1)).getRating(), 0);
        float[] stars = {4, 3, 5, 2, 1};
        int[] bars = {R.id.rb_2, R.id.rb_3, R.id.rb_4, R.id.rb_5, R.id.rb_6};
        for (int i = 0; i < bars.length; i++) {
            ((RatingBar) comment.findViewById(bars[i])).setRating(stars[i]);
        }
        tap(comment, R.id.e_coach_submit);
        toast("感谢您的评价，我们会更加努力");
        // the server's score is the mean of the weighted scores: (3.0+1.6+1.2+1.0+0.4+0.2)/6
        tap(coach, R.id.rl_detail);
        CoachDetialActivity detail = next(CoachDetialActivity.class);
        waitFor(() -> text(detail, R.id.tv_name).length() > 0);
        assertEquals("陈静", text(detail, R.id.tv_name));
        // The weighted scores in the comment above add up to 7.4, and 7.4 / 6 is about 1.23, shown
        // as "1.2".
        assertEquals("1.2", text(detail, R.id.tv_share_times));

        tap(coach, R.id.my_complaint_rl);
        ComplaintActivity complaint = next(ComplaintActivity.class);
        ((RadioButton) complaint.findViewById(R.id.radioGroupButton2)).setChecked(true);
        tap(complaint, R.id.ll_right);
        assertEquals("您还未填写具体意见内容", ShadowToast.getTextOfLatestToast());
        ((RadioButton) complaint.findViewById(R.id.radioGroupButton1)).setChecked(true);
        type(complaint, R.id.content, "练车时经常迟到");
        tap(complaint, R.id.ll_right);
        toast("投诉成功，谢谢您的意见");
        // A complaint that is accepted closes its screen.
        assertTrue(complaint.isFinishing());
    }

    @Test
    public void myCoachScreensAfterSigningOutAreRefused() {
        MainActivity main = signIn("13800000001", "123456");
        MyCoachActivity coach = myCoach(main);
        tap(coach, R.id.my_complaint_rl);
        ComplaintActivity complaint = next(ComplaintActivity.class);
        // signed out in the settings while these screens stay open
        main.getSupportFragmentManager().findFragmentByTag("myFragment").getView().findViewById(R.id.ll_right)
                .performClick();
        tap(next(SettingCenterActivity.class), R.id.quit_login);

        ((RadioButton) complaint.findViewById(R.id.radioGroupButton0)).setChecked(true);
        tap(complaint, R.id.ll_right);
        // With no stored sign-in, the complaint is refused with a toast asking the student to sign
        // in again.
        assertEquals("基础信息错误，请重新登录后再操作", ShadowToast.getTextOfLatestToast());
        tap(coach, R.id.my_comment_rl);
        // The comment request from the my-coach screen is refused once the student is signed out.
        toast("只能评价自己的教练");
    }

    @Test
    public void aRecycledDayRowShowsOnlyItsOwnSlots() {
        // Two day maps are built: the first has all three slot categories, the second only
        // category 0, the morning.
        Map<String, OrderBean> full = new HashMap<String, OrderBean>(), morningOnly = new HashMap<String, OrderBean>();
        for (int cate = 0; cate < 3; cate++) {
            OrderBean slot = new OrderBean();
            // The order ID doubles as the map key, so each category gets its own entry.
            slot.setOrder_ID("" + cate);
            slot.setCourseTime("2026-12-1" + cate);
            slot.setTimeCate_ID(cate);
            full.put(slot.getOrder_ID(), slot);
            if (cate == 0) {
                morningOnly.put(slot.getOrder_ID(), slot);
            }
        }
        TeachingTimeAdapter adapter = new TeachingTimeAdapter(RuntimeEnvironment.getApplication(),
                Arrays.asList(full, morningOnly), id -> { }, (id, item) -> { }, true);
        // Day 1 is drawn into the row built for day 0, so its noon and night slots have to be
        // hidden again rather than kept from day 0.
        View row = adapter.getView(1, adapter.getView(0, null, null), null);
        assertEquals(View.VISIBLE, row.findViewById(R.id.morningRL).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.noonRL).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.nightRL).getVisibility());
    }

    @Test
    public void bookingStartedWithoutACoachKeepsNoDialog() {
        // A booking screen started with no coach in its intent must not leave a dialog showing.
        Robolectric.buildActivity(BookingCartActivity.class).setup();
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** 注册 on a login screen the app opened; back on the main screen, signed in. */
    private static void register(MainActivity main, LoginActivity login, String phone) {
        registerFrom(login, phone, "123456");
        returnTo(main, login);
    }

    /** Home coach list row → coach detail → 预约: that coach's booking screen with its days loaded. */
    private static BookingCartActivity bookingScreen(MainActivity main, int row) {
        return bookingScreen((ListView) main.findViewById(R.id.mylistview), row);
    }

    /** A coach list's row → coach detail → 预约: that coach's booking screen with its days loaded. */
    private static BookingCartActivity bookingScreen(ListView coaches, int row) {
        // The list has no adapter until the server's coaches arrive, so clicking earlier would hit
        // nothing.
        waitFor(() -> coaches.getAdapter() != null);
        // The click needs no row view; the position picks the coach.
        coaches.performItemClick(null, row, 0);
        CoachDetialActivity detail = next(CoachDetialActivity.class);
        // The detail fills after its request returns, and its name is empty until then.
        waitFor(() -> text(detail, R.id.tv_name).length() > 0);
        tap(detail, R.id.order_teacher);
        BookingCartActivity booking = next(BookingCartActivity.class);
        // The booking screen counts as loaded once its three days are laid out and the coach name
        // is filled.
        waitFor(() -> rows(booking, R.id.worktime).size() == 3 && text(booking, R.id.tv_coach_name).length() > 0);
        return booking;
    }

    /** Me → 我的教练 → its row: the my-coach screen with the coach loaded. */
    private static MyCoachActivity myCoach(MainActivity main) {
        tap(main, R.id.tab_me_home);
        tap(main, R.id.my_coach_rl);
        MyCoachListActivity list = next(MyCoachListActivity.class);
        // The coach row becomes visible only once the list request has returned.
        waitFor(() -> list.findViewById(R.id.rl1).getVisibility() == View.VISIBLE);
        tap(list, R.id.rl1);
        MyCoachActivity coach = next(MyCoachActivity.class);
        waitFor(() -> text(coach, R.id.tv_c_k).length() > 0);
        // Every caller gets a coach of C1 manual and subject two, so this check holds for all of
        // them.
        assertEquals("C1手动挡科目二", text(coach, R.id.tv_c_k));
        return coach;
    }

    /** A screen the app starts once a network answer has come. */
    private static <T extends Activity> T started(Class<T> type) {
        // peekNextStartedActivity leaves the intent in the queue, so next() can still take it
        // afterwards.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return next(type);
    }

    /** The rows a list shows, after laying it out as the screen would. */
    private static List<View> rows(Activity screen, int listId) {
        ListView list = (ListView) screen.findViewById(listId);
        // The list is measured and laid out at 480 by 4000 pixels, because a ListView only creates
        // its child rows during layout; the height leaves room for every row used here.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<View> out = new ArrayList<View>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(list.getChildAt(i));
        }
        return out;
    }

    private static View firstDay(BookingCartActivity booking) {
        return rows(booking, R.id.worktime).get(0);
    }

    /** Taps a slot button of the first day. */
    private static void click(BookingCartActivity booking, int id) {
        firstDay(booking).findViewById(id).performClick();
        // With a condition that is always true, waitFor only idles the main looper once, so the
        // tap's posted work runs.
        waitFor(() -> true);
    }

    /** N of "还有N个空位" on the first day. */
    private static int places(BookingCartActivity booking, int id) {
        String text = text(firstDay(booking), id);
        assertTrue(text, text.matches("还有\\d+个空位"));
        // All non-digits are removed, so a text with the number 12 in it parses as 12.
        return Integer.parseInt(text.replaceAll("\\D", ""));
    }

    /** Waits for the toast (the answer can come while the tap is still being handled). */
    private static void toast(String text) {
        // The latest toast's text is compared on every loop, so a toast shown during the tap or
        // after the answer is both seen.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String message(Dialog dialog) {
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        // A dialog without the standard message view gives null rather than failing.
        return message == null ? null : message.getText().toString();
    }


    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static boolean logged(String part) {
        // Every log line recorded so far is searched, so a match from any earlier step counts.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains(part)) {
                return true;
            }
        }
        return false;
    }
}
