/*
 * Checks the two recruiting screens of the me tab as seen by a recruiter with exactly one bound
 * recruit who has not paid. bindOnce creates that pair once per run by having the recruit scan the
 * recruiter's student code. It then clears the stored user, so that open can sign the recruiter in
 * and open a row of the me tab. Lists are read through their adapters, so counts and row texts do
 * not depend on layout. After each reload, the tests wait for the progress dialog to close before
 * reading the list.
 */
package com.solmevan.client;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solmevan.client.entity.XyBindBean;
import com.solmevan.client.ui.MainActivity;
import com.solmevan.client.ui.my.MyQrCodeActivity;
import com.solmevan.client.ui.my.XYZMActivity;
import com.solmevan.client.ui.my.ZMActivity;
import com.solmevan.client.utils.Utils;
import com.zxing.activity.MipcaActivityCapture;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Student recruits (XYZMActivity) and recruiting overview (ZMActivity). */
public class RecruitTest extends AppTestCase {
    private static final String RECRUITER = "13900500001", RECRUIT = "13900500002", PWD = "123456";
    /**
     * Static, so the registration in bindOnce runs for the first test only; later tests in the run
     * reuse the accounts.
     */
    private static boolean bound;

    @Test
    public void recruitsCountMonthAndFilters() {
        XYZMActivity zm = open(R.id.rl_xyzm, XYZMActivity.class);
        // The count text and the list are both filled after loading, so the wait covers both.
        waitFor(() -> "1人".equals(text(zm, R.id.tv_bindnumber)) && rows(zm, R.id.lv_xyzm) == 1);
        assertEquals(RECRUIT, ((XyBindBean) list(zm, R.id.lv_xyzm).getAdapter().getItem(0)).getPhone());
        assertEquals("未缴费", stateOfFirstRow(zm, R.id.lv_xyzm));

        // tv_ckbenyue toggles the range. The first tap limits the list to this month and relabels
        // it 查看所有, with tv_benyue showing 本月; the second tap restores all, with the labels 查看本月
        // and 全部.
        tap(zm, R.id.tv_ckbenyue);
        awaitLoaded();
        assertEquals("查看所有", text(zm, R.id.tv_ckbenyue));
        assertEquals("本月", text(zm, R.id.tv_benyue));
        assertEquals(1, rows(zm, R.id.lv_xyzm));   // bound this month

        // Of the three state filters, only unpaid finds the recruit (counts 0, 1, 0), matching the
        // row's 未缴费 state.
        assertEquals(0, filter(zm, R.id.rl_wjq));   // 未结清: Current_State -1, PayStatus 1
        assertEquals(1, filter(zm, R.id.rl_wjf));   // 未缴费: Current_State -2, PayStatus 1
        assertEquals(0, filter(zm, R.id.rl_yjq));   // 已结清: Current_State -1, PayStatus 2

        tap(zm, R.id.tv_ckbenyue);
        awaitLoaded();
        assertEquals("查看本月", text(zm, R.id.tv_ckbenyue));
        assertEquals("全部", text(zm, R.id.tv_benyue));
        assertEquals(1, rows(zm, R.id.lv_xyzm));
    }

    @Test
    public void overviewShowsCountAndEveryRecruit() {
        ZMActivity zm = open(R.id.rl_zm, ZMActivity.class);
        waitFor(() -> "1人".equals(text(zm, R.id.tv_bindnumber)) && rows(zm, R.id.lv_zm) == 1);
        assertEquals(RECRUIT, ((XyBindBean) list(zm, R.id.lv_zm).getAdapter().getItem(0)).getPhone());
        assertEquals("未缴费", stateOfFirstRow(zm, R.id.lv_zm));
    }

    /** Signs the recruiter in and opens a row of the me tab. */
    private static <T extends android.app.Activity> T open(int row, Class<T> type) {
        // bindOnce runs first because it ends with the stored user cleared; signing in after it
        // leaves the recruiter as the current user.
        bindOnce();
        MainActivity main = signIn(RECRUITER, PWD);
        tap(main, R.id.tab_me_home);
        tap(main, row);
        return next(type);
    }

    /** Picks a row of the filter popup and returns how many rows the reloaded list holds. */
    private static int filter(XYZMActivity zm, int row) {
        tap(zm, R.id.ll_right);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(row).performClick();
        awaitLoaded();
        return rows(zm, R.id.lv_xyzm);
    }

    /** Waits until the progress dialog of the reload closes. */
    private static void awaitLoaded() {
        // The progress dialog is taken as the latest one, so this must run right after the tap
        // that starts the reload and before any other dialog opens.
        final Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
    }

    /** My recruiter, and a recruit bound to them by scanning the recruiter's student code (once per run). */
    private static void bindOnce() {
        if (bound) {
            return;
        }
        MainActivity recruiter = register(RECRUITER, PWD);
        String saleId = Utils.getID(recruiter);
        signOut(recruiter);
        tapMe(register(RECRUIT, PWD), R.id.rl_qrcode);
        MyQrCodeActivity qr = next(MyQrCodeActivity.class);
        // The property is set only around the capture so that no other test scans this code; the
        // binding answer itself is awaited after clearing it.
        System.setProperty("capture.result", saleId + "student");
        try {
            tap(qr, R.id.ll_right);
            returnTo(qr, next(MipcaActivityCapture.class));
        } finally {
            System.clearProperty("capture.result");
        }
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("绑定成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title_dialog)).getText());
        app().getSharedPreferences("user", Context.MODE_PRIVATE).edit().clear().commit();   // signed out, as on a fresh install
        bound = true;
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static ListView list(android.app.Activity screen, int id) {
        return (ListView) screen.findViewById(id);
    }

    private static int rows(android.app.Activity screen, int id) {
        // Counts adapter items, not child views, so the count holds whether or not the list has
        // been laid out.
        return list(screen, id).getAdapter().getCount();
    }

    private static String stateOfFirstRow(android.app.Activity screen, int id) {
        ListView lv = list(screen, id);
        // Builds row 0 afresh, with no view to reuse, only to read its state label.
        View row = lv.getAdapter().getView(0, null, lv);
        return ((TextView) row.findViewById(R.id.tv_state)).getText().toString();
    }

}
