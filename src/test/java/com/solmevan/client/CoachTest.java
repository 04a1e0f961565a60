/*
 * Tests of the home banners and coach list, the coach list screen with its pages, search and
 * car-type filter, and coach detail with its map. The expected names and values match the stub
 * server's coach data, and PAGE_ONE is the first page in server order. Some tests point AppConfig
 * addresses at a missing file under the image path to get a 404 response, and put them back in
 * finally blocks. Helpers read list rows through the adapter, check images in the image loader's
 * memory cache, and collect markers from the map view.
 */
package com.solmevan.client;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.solmevan.client.app.AppConfig;
import com.solmevan.client.coach.CoachDetialActivity;
import com.solmevan.client.coach.CoachListActivity;
import com.solmevan.client.place.TrainingMapActivity;
import com.solmevan.client.ui.MainActivity;
import com.solmevan.client.ui.login.LoginActivity;
import com.solmevan.client.ui.main.BookingCartActivity;
import com.solmevan.client.view.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home banners and coaches, the coach list (pages, search, filter), coach detail. */
public class CoachTest extends AppTestCase {
    /**
     * Names of the first page of five, in server order, shared by the home list, the paging test
     * and the filter reset.
     */
    private static final List<String> PAGE_ONE = Arrays.asList("王建国", "李秀英", "张伟", "刘洋", "陈静");

    @After
    public void clearPosition() {
        // The position properties are cleared after every test, so only the test that sets them
        // sees a position.
        System.clearProperty("location.lat");
        System.clearProperty("location.lng");
    }

    @Test
    public void homeBannersShowServerImagesWithIndicatorAndMoveByThemselves() {
        MainActivity main = startApp();
        ViewFlow flow = (ViewFlow) main.findViewById(R.id.viewflow);
        // Banners come from the server, so the test waits until the flow has a selected view and
        // that view has an image.
        waitFor(() -> flow.getSelectedView() != null);
        ImageView banner = (ImageView) flow.getSelectedView();
        waitFor(() -> banner.getDrawable() != null);
        assertTrue(loaded("banner1.png"));
        CircleFlowIndicator indicator = (CircleFlowIndicator) main.findViewById(R.id.viewflowindic);
        // Measuring with 0 for both sides asks for the indicator's natural size without limits.
        indicator.measure(0, 0);
        // one dot per banner: three dots side by side
        assertTrue(indicator.getMeasuredWidth() - indicator.getPaddingLeft() - indicator.getPaddingRight()
                >= 3 * (indicator.getMeasuredHeight() - indicator.getPaddingTop() - indicator.getPaddingBottom()));
        int first = flow.getSelectedItemPosition();
        // The main looper's clock is moved three seconds ahead, and the banners' own timer moves
        // the flow on by one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(first + 1, flow.getSelectedItemPosition());
        ImageView next = (ImageView) flow.getSelectedView();
        waitFor(() -> next.getDrawable() != null && loaded("banner2.png"));
    }

    @Test
    public void homeListShowsFirstFiveCoachesAndOpensTheTappedOne() {
        MainActivity main = startApp();
        ListView home = (ListView) main.findViewById(R.id.mylistview);
        waitFor(() -> home.getAdapter() != null);
        assertEquals(PAGE_ONE, names(home, R.id.tv_name));
        // Position 1 is the second coach of the home list.
        shadowOf(home).performItemClick(1);
        CoachDetialActivity detail = next(CoachDetialActivity.class);
        waitFor(() -> detail.findViewById(R.id.sl_main).getVisibility() == View.VISIBLE);
        assertEquals("李秀英", text(detail, R.id.tv_name));
    }

    @Test
    public void coachListLoadsNextPageAtTheEndAndStopsAfterAShortPage() {
        CoachListActivity screen = openCoachList();
        PullToRefreshListView pull = (PullToRefreshListView) screen.findViewById(R.id.lv_coach);
        ListView list = pull.getRefreshableView();
        assertEquals(PAGE_ONE, names(list, R.id.tv_name));
        int toasts = ShadowToast.shownToastCount();
        // Selecting the last of five rows reaches the end of the list, and that starts loading
        // page two.
        list.setSelection(PAGE_ONE.size() - 1); // scrolled to the last coach
        // Seven data rows means page two brought two coaches; a page shorter than five ends
        // loading with one "没有更多数据" toast and turns scroll loading off.
        waitFor(() -> list.getCount() - list.getFooterViewsCount() == 7);
        list.setSelection(6);
        shadowOf(Looper.getMainLooper()).idle();
        // After selecting row 6, the new rows can be scrolled to.
        assertTrue(list.getLastVisiblePosition() >= 6);
        assertEquals(Arrays.asList("王建国", "李秀英", "张伟", "刘洋", "陈静", "杨光", "赵敏"), names(list, R.id.tv_name));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
        assertFalse(pull.isScrollLoadEnabled());
    }

    @Test
    public void coachSearchListsMatchesAndTellsNoneOrEmpty() {
        CoachListActivity screen = openCoachList();
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_coach)).getRefreshableView();
        tap(screen, R.id.tv_search);
        // Searching with an empty box only shows a prompt and sends nothing.
        assertEquals("输入内容用来搜索", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_search, "建国");
        tap(screen, R.id.tv_search);
        waitFor(() -> names(list, R.id.tv_name).equals(Arrays.asList("王建国")));
        type(screen, R.id.et_search, "不存在");
        int toasts = ShadowToast.shownToastCount();
        tap(screen, R.id.tv_search);
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("没有匹配项", ShadowToast.getTextOfLatestToast());
        // A search with no match shows a toast and keeps the results of the last search.
        assertEquals(Arrays.asList("王建国"), names(list, R.id.tv_name));
    }

    @Test
    public void filterListsOnlyThatCarTypeAndAllRestoresThePages() {
        CoachListActivity screen = openCoachList();
        PullToRefreshListView pull = (PullToRefreshListView) screen.findViewById(R.id.lv_coach);
        ListView list = pull.getRefreshableView();
        filter(screen, R.id.tv_c1);
        // The C1 filter lists only that car type's coaches; the C2 filter then replaces the list
        // with three others.
        waitFor(() -> names(list, R.id.tv_name).equals(Arrays.asList("王建国", "张伟", "陈静", "杨光")));
        filter(screen, R.id.tv_c2);
        waitFor(() -> names(list, R.id.tv_name).equals(Arrays.asList("李秀英", "刘洋", "赵敏")));
        list.performItemClick(null, 2, 0); // a coach of the list on screen opens
        // Row 2 of the filtered list opens the third C2 coach, not row 2 of page one.
        assertEquals("207", next(CoachDetialActivity.class).getIntent().getStringExtra("id"));
        // Paging is off while a filter is on, and showing all coaches turns it back on.
        assertFalse(pull.isScrollLoadEnabled());
        tap(screen, R.id.tv_all);
        waitFor(() -> names(list, R.id.tv_name).equals(PAGE_ONE));
        assertTrue(pull.isScrollLoadEnabled());
    }

    @Test
    public void coachDetailShowsEveryFieldAndItsPlaceOnTheMap() {
        // The position is set before the detail opens; the map later shows two markers.
        System.setProperty("location.lat", "31.2000");
        System.setProperty("location.lng", "121.4000");
        CoachDetialActivity detail = openCoach(startApp(), 4);
        assertEquals("陈静", text(detail, R.id.tv_name));
        assertEquals("90人", text(detail, R.id.tv_total_student));
        assertEquals("0", text(detail, R.id.tv_current_students));
        assertEquals("7年", text(detail, R.id.tv_age));
        assertEquals("1.6", text(detail, R.id.tv_share_times));
        assertEquals("89%", text(detail, R.id.tv_pass_lv));
        assertEquals("31", text(detail, R.id.tv_pass_days));
        assertEquals("800", text(detail, R.id.tv_total_time));
        assertEquals("93%", text(detail, R.id.tv_full_class));
        assertEquals("2%", text(detail, R.id.tv_leave));
        assertEquals("沪A10005  捷达", text(detail, R.id.tv_car_number));
        assertEquals("虹桥训练场", text(detail, R.id.tv_tpe));
        assertEquals("上海市长宁区虹桥路200号", text(detail, R.id.tv_map_location));
        // Drawables built from the same resource share one ConstantState, so comparing those shows
        // the view holds that picture.
        assertSameImage(R.drawable.c1, detail, R.id.iv_type_c);
        assertSameImage(R.drawable.keer, detail, R.id.iv_subject);
        waitFor(() -> ((ImageView) detail.findViewById(R.id.iv_header)).getDrawable() != null && loaded("coach2.png"));

        tap(detail, R.id.tv_map_location);
        TrainingMapActivity map = next(TrainingMapActivity.class);
        List<Marker> markers = markers(map);
        assertEquals(2, markers.size());
        // The first marker, the position, carries no extra info; the second is the training place
        // with its ID and title.
        assertEquals(null, markers.get(0).getExtraInfo());
        assertEquals("302", markers.get(1).getExtraInfo().getString("ID"));
        assertEquals("虹桥训练场", markers.get(1).getExtraInfo().getString("tittle"));
    }

    @Test
    public void bookingFromCoachDetailOpensBookingForThisCoachWhenSignedIn() {
        MainActivity main = signIn("13800000002", "123456");
        tap(main, R.id.tab_home_page_home);
        CoachDetialActivity detail = openCoach(main, 2);
        tap(detail, R.id.order_teacher);
        BookingCartActivity booking = next(BookingCartActivity.class);
        // A signed-in student goes straight to booking, with the third home coach's ID "203" as
        // its extra.
        assertEquals("203", booking.getIntent().getStringExtra("teacherID"));
    }

    @Test
    public void bookingFromCoachDetailAsksForLoginWhenSignedOut() {
        CoachDetialActivity detail = openCoach(startApp(), 2);
        tap(detail, R.id.order_teacher);
        ShadowActivity.IntentForResult login = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // A signed-out student gets the login screen, started for a result with request code 203.
        assertEquals(203, login.requestCode);
    }

    @Test
    public void coachListTellsFailuresAndSearchesAfterAFailedFirstPage() {
        String pages = AppConfig.app_TeacherList, search = AppConfig.app_SearchCoach;
        // AppConfig addresses are static, so each one is saved first; a missing file under the
        // image path makes the server answer 404.
        AppConfig.app_TeacherList = AppConfig.img + "none"; // 404
        AppConfig.app_SearchCoach = AppConfig.img + "none";
        try {
            tap(startApp(), R.id.find_coach);
            CoachListActivity screen = next(CoachListActivity.class);
            // When the first page fails, the list shows the no-more-data toast.
            waitFor(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
            type(screen, R.id.et_search, "建国");
            assertEquals("服务器忙", toastAfterTap(screen, R.id.tv_search));
            // A failed search closes its progress dialog as well as showing the toast.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            AppConfig.app_SearchCoach = search;
            // Once the search address is back, searching works even though the first page never
            // loaded.
            tap(screen, R.id.tv_search);
            ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_coach)).getRefreshableView();
            waitFor(() -> names(list, R.id.tv_name).equals(Arrays.asList("王建国")));
        } finally {
            AppConfig.app_TeacherList = pages;
            AppConfig.app_SearchCoach = search;
        }
    }

    @Test
    public void coachDetailThatFailsToLoadSaysSoAndCloses() {
        ListView home = (ListView) startApp().findViewById(R.id.mylistview);
        // The home list is loaded before the address changes, so only the detail request fails.
        waitFor(() -> home.getAdapter() != null);
        String address = AppConfig.app_TeacherListById;
        AppConfig.app_TeacherListById = AppConfig.img + "none"; // 404
        try {
            shadowOf(home).performItemClick(0);
            CoachDetialActivity detail = next(CoachDetialActivity.class);
            // A detail that cannot load shows a toast and closes itself.
            waitFor(detail::isFinishing);
            assertEquals("数据异常", ShadowToast.getTextOfLatestToast());
        } finally {
            AppConfig.app_TeacherListById = address;
        }
    }

    /** Home → 找教练, with page one shown. */
    private static CoachListActivity openCoachList() {
        MainActivity main = startApp();
        tap(main, R.id.find_coach);
        CoachListActivity screen = next(CoachListActivity.class);
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_coach)).getRefreshableView();
        // The screen is returned only after page one has arrived and the list has an adapter.
        waitFor(() -> list.getAdapter() != null);
        return screen;
    }

    /** Taps a coach of the home list and waits for the detail to fill. */
    private static CoachDetialActivity openCoach(MainActivity main, int position) {
        ListView home = (ListView) main.findViewById(R.id.mylistview);
        waitFor(() -> home.getAdapter() != null);
        shadowOf(home).performItemClick(position);
        CoachDetialActivity detail = next(CoachDetialActivity.class);
        // The detail's main scroll view becomes visible only once its data is filled in.
        waitFor(() -> detail.findViewById(R.id.sl_main).getVisibility() == View.VISIBLE);
        return detail;
    }

    private static void filter(CoachListActivity screen, int type) {
        tap(screen, R.id.tv_filtrate);
        // The filter choices are in the popup window opened last.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(type).performClick();
        // Picking a car type has to close the popup.
        assertFalse(popup.isShowing());
    }

    /** The texts of one view of every data row of a list (footer rows left out). */
    static List<String> names(AdapterView<?> list, int id) {
        List<String> out = new ArrayList<String>();
        // With no adapter yet there are no rows, and the empty list lets waitFor keep polling.
        if (list.getAdapter() == null) {
            return out;
        }
        // Rows are built straight from the adapter, so every data row counts, not only those on
        // screen; a row without the view, such as a footer, is skipped.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView text = (TextView) row.findViewById(id);
            if (text != null) {
                out.add(text.getText().toString());
            }
        }
        return out;
    }


    /** Whether the image loader holds this /Img/ file. */
    static boolean loaded(String file) {
        // The memory cache is looked up by the full image address, and a bitmap of any size for it
        // counts as loaded.
        return !MemoryCacheUtils.findCachedBitmapsForImageUri(AppConfig.img + file,
                ImageLoader.getInstance().getMemoryCache()).isEmpty();
    }

    /** The markers a map screen shows: its own position first, then places (both sorted by zIndex). */
    static List<Marker> markers(TrainingMapActivity map) {
        // The map view is the first child of ll_view, and its first child holds one view per
        // marker, with the Marker as that view's tag.
        MapView view = (MapView) ((ViewGroup) map.findViewById(R.id.ll_view)).getChildAt(0);
        ViewGroup layer = (ViewGroup) view.getChildAt(0);
        List<Marker> out = new ArrayList<Marker>();
        for (int i = 0; i < layer.getChildCount(); i++) {
            out.add((Marker) layer.getChildAt(i).getTag());
        }
        return out;
    }

    private static void assertSameImage(int drawable, android.app.Activity screen, int id) {
        // Comparing ConstantState rather than Drawable objects shows both come from the same
        // resource, even when they are separate instances.
        assertEquals(screen.getDrawable(drawable).getConstantState(),
                ((ImageView) screen.findViewById(id)).getDrawable().getConstantState());
    }
}
