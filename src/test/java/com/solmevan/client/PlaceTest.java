/*
 * Robolectric tests for finding training places. They cover the list ordered by distance with
 * keyword search, the place detail with its image flow and coach or student grid, the map with its
 * markers and re-centring, and answers that arrive after the user has switched tabs. The position
 * comes from the location.lat and location.lng system properties, which are set before each test
 * and cleared after it, and AppContext.bdlocation is reset so that no cached position carries
 * over. openPlaces and openPlace walk from the home screen to the list or to a detail screen.
 * slowWayToTheServer puts a local proxy in front of one request type to hold its answers back.
 */
package com.solmevan.client;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.solmevan.client.app.AppConfig;
import com.solmevan.client.app.AppContext;
import com.solmevan.client.coach.CoachDetialActivity;
import com.solmevan.client.place.PlaceDetailActivity;
import com.solmevan.client.place.TrainingMapActivity;
import com.solmevan.client.place.TrainingPlaceActivity;
import com.solmevan.client.ui.MainActivity;
import com.solmevan.client.ui.my.StudentProgressActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.taptwo.android.widget.ViewFlow;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static com.solmevan.client.CoachTest.loaded;
import static com.solmevan.client.CoachTest.markers;
import static com.solmevan.client.CoachTest.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Training places, place detail, the map, and another student's progress. */
public class PlaceTest extends AppTestCase {
    /**
     * The three place names in the order the list must show them, nearest first for the position
     * set in freshStart.
     */
    private static final List<String> ALL = Arrays.asList("浦江训练场", "虹桥训练场", "江湾训练场");

    @Before
    public void freshStart() {
        // a new process knows no position yet
        AppContext.bdlocation = null;
        // The position is read from these properties. A test clears location.lat to run without a
        // position.
        System.setProperty("location.lat", "31.2000");
        System.setProperty("location.lng", "121.4000");
    }

    @After
    public void clearPosition() {
        // Cleared after every test so the position does not leak into later tests in the same JVM.
        System.clearProperty("location.lat");
        System.clearProperty("location.lng");
    }

    @Test
    public void placesNearestFirstWithDistanceSearchAllAndOpenOne() {
        TrainingPlaceActivity places = openPlaces();
        ListView list = (ListView) places.findViewById(R.id.lv_coach);
        assertEquals(ALL, names(list, R.id.tv_place_name));
        List<String> km = names(list, R.id.tv_distance);
        for (int i = 0; i < km.size(); i++) {
            // Each distance has one decimal of kilometres, such as 3.2公里, and the values must not
            // decrease down the list. distance() strips the unit, so 3.2公里 parses as 3.2.
            assertTrue(km.get(i), km.get(i).matches("\\d+\\.\\d公里"));
            assertTrue(i == 0 || distance(km.get(i - 1)) <= distance(km.get(i)));
        }
        type(places, R.id.et_search, "虹桥");
        tap(places, R.id.bt_search);
        // Search results replace the list asynchronously, so the test waits for the filtered names
        // before reading the address.
        waitFor(() -> names(list, R.id.tv_place_name).equals(Arrays.asList("虹桥训练场")));
        assertEquals("上海市长宁区虹桥路200号", names(list, R.id.tv_address).get(0));
        // tv_all brings back the full list in the same nearest-first order.
        tap(places, R.id.tv_all);
        waitFor(() -> names(list, R.id.tv_place_name).equals(ALL));
        // Position 1 is the second place in that order, so the detail screen must show that
        // place's name.
        shadowOf(list).performItemClick(1);
        PlaceDetailActivity place = next(PlaceDetailActivity.class);
        assertEquals("虹桥训练场", text(place, R.id.tv_place_name));
    }

    @Test
    public void emptyKeywordAndNoPositionTellTheUser() {
        TrainingPlaceActivity places = openPlaces();
        // An empty keyword is rejected with a toast before any search runs.
        tap(places, R.id.bt_search);
        assertEquals("输入训练场关键字", ShadowToast.getTextOfLatestToast());

        // Clearing only the latitude together with the cached location is enough for the list
        // screen to have no position.
        System.clearProperty("location.lat");
        AppContext.bdlocation = null;
        tap(startApp(), R.id.find_place);
        TrainingPlaceActivity unplaced = next(TrainingPlaceActivity.class);
        assertEquals("Fairl", ShadowToast.getTextOfLatestToast());
        // Counting toasts proves that the search produced a new toast, since the latest text alone
        // would look unchanged. With no position the list never gets an adapter.
        int toasts = ShadowToast.shownToastCount();
        type(unplaced, R.id.et_search, "虹桥");
        tap(unplaced, R.id.bt_search);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("Fairl", ShadowToast.getTextOfLatestToast());
        assertNull(((ListView) unplaced.findViewById(R.id.lv_coach)).getAdapter());
    }

    @Test
    public void placeDetailShowsImagesAndCoachesThatOpen() {
        PlaceDetailActivity place = openPlace(0);
        assertEquals("浦江训练场", text(place, R.id.tv_place_name));
        assertEquals("上海市闵行区浦江路100号", text(place, R.id.tv_place_location));
        ViewFlow flow = (ViewFlow) place.findViewById(R.id.viewflow);
        // ViewFlow creates its selected view only after its data arrives, and the image decodes
        // later still, so both are awaited.
        waitFor(() -> flow.getSelectedView() != null);
        waitFor(() -> ((ImageView) flow.getSelectedView()).getDrawable() != null && loaded("place1.png"));
        GridView grid = (GridView) place.findViewById(R.id.gv);
        // The coach grid fills from a separate request, so its names are awaited. Grid position 1
        // opens the second coach.
        waitFor(() -> names(grid, R.id.coash_item_name_text).equals(Arrays.asList("王建国", "李秀英")));
        shadowOf(grid).performItemClick(1);
        CoachDetialActivity coach = next(CoachDetialActivity.class);
        // The coach screen shows its main view only after its own data arrives, so visibility is
        // the signal to read the name.
        waitFor(() -> coach.findViewById(R.id.sl_main).getVisibility() == View.VISIBLE);
        assertEquals("李秀英", text(coach, R.id.tv_name));
    }

    @Test
    public void placeStudentOpensThatStudentsProgress() {
        PlaceDetailActivity place = openPlace(0);
        GridView grid = (GridView) place.findViewById(R.id.gv);
        // Waiting for the adapter ensures the coach answer has been handled before the grid is
        // switched to students.
        waitFor(() -> grid.getAdapter() != null);
        place.findViewById(R.id.rb_stu).performClick();
        waitFor(() -> names(grid, R.id.coash_item_name_text).contains("周丽"));
        // The student is found by name rather than by a fixed position, because the grid's order
        // is not asserted.
        shadowOf(grid).performItemClick(names(grid, R.id.coash_item_name_text).indexOf("周丽"));
        StudentProgressActivity progress = next(StudentProgressActivity.class);
        waitFor(() -> text(progress, R.id.tv_name).equals("周丽"));
        assertEquals("c2自动挡", text(progress, R.id.tv_c_k));
        // The date views and step views are parallel arrays indexed 0 to 5. Four steps have dates,
        // two are empty, and exactly one step, index 4, must be highlighted.
        int[] dates = {R.id.tv_date_one, R.id.tv_date_two, R.id.tv_date_three, R.id.tv_date_four,
                R.id.tv_date_five, R.id.tv_date_six};
        String[] expected = {"2016-01-05", "2016-01-12", "2016-02-10", "2016-03-15", "", ""};
        int[] steps = {R.id.tv_one, R.id.tv_two, R.id.tv_three, R.id.tv_four, R.id.tv_five, R.id.tv_six};
        for (int i = 0; i < 6; i++) {
            assertEquals(expected[i], text(progress, dates[i]));
            int colour = ((TextView) progress.findViewById(steps[i])).getCurrentTextColor();
            // Current_State 3: the fifth step (科目三) is the current one
            assertEquals(i == 4 ? Color.parseColor("#323232") : Color.parseColor("#AAAAAA"), colour);
        }
    }

    @Test
    public void placeWithoutStudentsSaysSo() {
        PlaceDetailActivity place = openPlace(2);
        // The toast count is taken before the tap, so the wait below notices the new toast even if
        // the previous one had the same text.
        int toasts = ShadowToast.shownToastCount();
        place.findViewById(R.id.rb_stu).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("目前还没有学员", ShadowToast.getTextOfLatestToast());
        // The grid keeps an adapter with zero items rather than dropping it.
        assertEquals(0, ((GridView) place.findViewById(R.id.gv)).getAdapter().getCount());
    }

    @Test
    public void mapShowsEveryPlaceAndMeOpensATappedPlaceAndRecentres() {
        TrainingPlaceActivity places = openPlaces();
        tap(places, R.id.iv_map);
        TrainingMapActivity map = next(TrainingMapActivity.class);
        // There are four markers. Index 0 is the user's own marker with no extra info, and indexes
        // 1 to 3 are the places, each carrying its name in a Bundle.
        waitFor(() -> markers(map).size() == 4);
        List<Marker> markers = markers(map);
        assertNull(markers.get(0).getExtraInfo());
        for (int i = 1; i < 4; i++) {
            assertTrue(ALL.contains(markers.get(i).getExtraInfo().getString("tittle")));
        }
        // Reaches the marker layer inside the map view. The later lookups assume its children
        // follow marker order, so child i is the view for markers.get(i).
        ViewGroup layer = (ViewGroup) ((ViewGroup) ((ViewGroup) map.findViewById(R.id.ll_view)).getChildAt(0)).getChildAt(0);
        View me = layer.getChildAt(0);
        // Before ll_mine is tapped the user's marker lies off centre. The tap re-centres the map
        // on it, which brings offCentre down to 0.
        assertTrue(offCentre(layer, me) > 0);
        tap(map, R.id.ll_mine);
        assertEquals(0, offCentre(layer, me));

        for (int i = 1; i < 4; i++) {
            if ("虹桥训练场".equals(markers.get(i).getExtraInfo().getString("tittle"))) {
                // Clicking the layer child of the matching marker opens that place's detail, and
                // the detail intent carries the place id.
                layer.getChildAt(i).performClick();
            }
        }
        PlaceDetailActivity place = next(PlaceDetailActivity.class);
        assertEquals("虹桥训练场", text(place, R.id.tv_place_name));
        assertEquals("302", place.getIntent().getStringExtra("id"));
    }

    @Test
    public void lateAnswersStayUnderTheirOwnTab() throws IOException {
        CountDownLatch open = new CountDownLatch(1);
        HttpServer slow = slowWayToTheServer(open);
        // Only the coach-list URL is routed through the slow proxy. The original URL is restored
        // in finally, so later requests and tests reach app.server directly.
        String coaches = AppConfig.app_TeacherListById;
        AppConfig.app_TeacherListById = coaches.replace(System.getProperty("app.server"),
                "127.0.0.1:" + slow.getAddress().getPort());
        try {
            PlaceDetailActivity place = openPlace(0);
            GridView grid = (GridView) place.findViewById(R.id.gv);
            // Students are chosen while the coach request is held, so the student answer arrives
            // first.
            place.findViewById(R.id.rb_stu).performClick(); // before the coaches came
            waitFor(() -> names(grid, R.id.coash_item_name_text).contains("周丽"));
            // Releasing the latch lets the coach answer through. Once the activity's list field is
            // set, that answer has been handled, and the grid must still show students.
            open.countDown();
            waitFor(() -> field(place, "list") != null);
            assertTrue(names(grid, R.id.coash_item_name_text).contains("周丽"));
        } finally {
            // Counting down again in finally releases any held request if an assertion failed, so
            // stop(0) does not leave a handler blocked.
            open.countDown();
            slow.stop(0);
            AppConfig.app_TeacherListById = coaches;
        }

        // Place 2 has coaches but no students. Switching to students and straight back means the
        // empty student answer, signalled by its toast, arrives under the coach tab and must not
        // clear the coach grid.
        PlaceDetailActivity place = openPlace(2);
        GridView grid = (GridView) place.findViewById(R.id.gv);
        waitFor(() -> names(grid, R.id.coash_item_name_text).equals(Arrays.asList("杨光", "赵敏")));
        int toasts = ShadowToast.shownToastCount();
        place.findViewById(R.id.rb_stu).performClick();
        place.findViewById(R.id.rb_coach).performClick(); // before the students came
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(Arrays.asList("杨光", "赵敏"), names(grid, R.id.coash_item_name_text));
        shadowOf(grid).performItemClick(1);
        // The second coach's id in the detail intent confirms that the grid still holds coach
        // data.
        assertEquals("207", next(CoachDetialActivity.class).getIntent().getStringExtra("id"));
    }

    /** A way to the stub server that holds each request until the latch opens: a slow network. */
    private static HttpServer slowWayToTheServer(CountDownLatch open) throws IOException {
        // Port 0 lets the system choose a free port, which the caller reads back through
        // getAddress.
        HttpServer way = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        way.createContext("/", ex -> {
            try {
                // Every request blocks here until the latch opens. It is then forwarded to
                // app.server with the same path, query, Content-Type and body.
                open.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            HttpURLConnection server = (HttpURLConnection) new URL("http://" + System.getProperty("app.server")
                    + ex.getRequestURI()).openConnection();
            // setDoOutput together with writing the body makes HttpURLConnection send a POST
            // carrying the original request body.
            server.setDoOutput(true);
            server.setRequestProperty("Content-Type", ex.getRequestHeaders().getFirst("Content-Type"));
            server.getOutputStream().write(ex.getRequestBody().readAllBytes());
            byte[] answer = server.getInputStream().readAllBytes();
            // The upstream status code and exact body length are copied, so the app receives the
            // server's answer unchanged.
            ex.sendResponseHeaders(server.getResponseCode(), answer.length);
            ex.getResponseBody().write(answer);
            ex.close();
        });
        way.start();
        return way;
    }

    /**
     * Reads a field declared on the object's own class, not an inherited one. A missing field
     * fails the test with an AssertionError.
     */
    private static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Home → 找场地, with the list shown. */
    private static TrainingPlaceActivity openPlaces() {
        MainActivity main = startApp();
        tap(main, R.id.find_place);
        TrainingPlaceActivity places = next(TrainingPlaceActivity.class);
        // Returns only once the list adapter exists, that is, after the places answer has been
        // shown.
        waitFor(() -> ((ListView) places.findViewById(R.id.lv_coach)).getAdapter() != null);
        return places;
    }

    private static PlaceDetailActivity openPlace(int position) {
        TrainingPlaceActivity places = openPlaces();
        // The position indexes the nearest-first list, so 0 opens the first name in ALL and 2
        // opens the third.
        shadowOf((ListView) places.findViewById(R.id.lv_coach)).performItemClick(position);
        return next(PlaceDetailActivity.class);
    }

    private static double distance(String km) {
        // Strips the unit before parsing, so 3.2公里 becomes 3.2. Text in any other form throws
        // NumberFormatException.
        return Double.parseDouble(km.replace("公里", ""));
    }

    /** How far (px) a marker's point (its bottom centre) lies from the centre of the map, after a layout. */
    private static int offCentre(ViewGroup layer, View marker) {
        // Lays the layer out at a fixed 320 by 400, so its centre is (160, 200). The result is the
        // sum of the horizontal and vertical distances from the marker's bottom centre. For
        // example, left 150, right 170 and bottom 200 give 0, and moving the bottom to 210 gives
        // 10.
        layer.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        layer.layout(0, 0, 320, 400);
        return Math.abs((marker.getLeft() + marker.getRight()) / 2 - 160) + Math.abs(marker.getBottom() - 200);
    }
}
