/*
 * Tests the search screen, the place list and the location info screen, with TestBackend started
 * before each test. The helpers first call presenters from PresenterFactory so the local store
 * holds what the other screens would have put there. Each test then builds the activity, waits for
 * its list to fill, and taps rows through helpers shared with DistrictAndAppsScreenTest. It checks
 * the started intents, the AMap camera, row highlights and toasts. labels reads one label per
 * search row by trying the ids in LABELS in order. The place list test routes RxJava errors into a
 * list so that a crash inside a callback fails the test.
 */
package com.evvedor.zwfw.view;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.evvedor.zwfw.TestBackend;
import com.evvedor.zwfw.model.District;
import com.evvedor.zwfw.model.Location;
import com.evvedor.zwfw.model.Poi;
import com.evvedor.zwfw.model.PoiCategory;
import com.evvedor.zwfw.presenter.AppListFilter;
import com.evvedor.zwfw.presenter.DistrictPresenter;
import com.evvedor.zwfw.presenter.HomePresenter;
import com.evvedor.zwfw.presenter.MessagePersenter;
import com.evvedor.zwfw.presenter.PresenterFactory;
import com.evvedor.zwfw.presenter.UserPresenter;
import com.evvedor.zwfw.zhuji.R;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.evvedor.zwfw.view.DistrictAndAppsScreenTest.dialog;
import static com.evvedor.zwfw.view.DistrictAndAppsScreenTest.rows;
import static com.evvedor.zwfw.view.DistrictAndAppsScreenTest.tap;
import static com.evvedor.zwfw.view.DistrictAndAppsScreenTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SearchActivity, PoiListActivity and LocationInfoActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SearchAndPlacesScreenTest {

    /**
     * The order matters: labels takes the first of these ids a row carries. A section header, an
     * app, a place, a message and a "more" row are each told apart by the one id they show.
     */
    private static final int[] LABELS = {R.id.search_title, R.id.app_name, R.id.poi_name, R.id.msg_content,
            R.id.search_more};

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }

    /** The root district, loaded as the home screens load it (it is then stored locally). */
    private static District district() {
        // blockingFirst waits for the first emission, so the district has been loaded, and stored,
        // before the caller goes on.
        return PresenterFactory.getOrCreate(DistrictPresenter.class).loadRootDistrict().blockingFirst();
    }

    /** The category of 杭州市 with the given id, as the place tab gets it. */
    private static PoiCategory category(int id) {
        // The flag is passed exactly as the place tab passes it. The loop returns the first
        // category with a matching id and fails the test when none matches.
        Location location = PresenterFactory.getOrCreate(HomePresenter.class).getLocation(district(), false)
                .blockingFirst();
        for (PoiCategory category : location.getPoicategorys())
            if (category.getId() == id)
                return category;
        throw new AssertionError("no category " + id);
    }

    @Test
    public void searchFindsAppsPlacesAndMessagesAndOpensThem() throws Exception {
        UserPresenter users = PresenterFactory.getOrCreate(UserPresenter.class);
        // The search runs as a logged-in user. The message results below depend on what
        // getMessages stored after this login.
        users.login("zhangsan", "123456").blockingFirst();
        // What the other screens have stored by then: all apps, the messages, a category's places.
        PresenterFactory.getOrCreate(AppListFilter.class).getApps(null, false).blockingFirst();
        PresenterFactory.getOrCreate(MessagePersenter.class).getMessages().blockingFirst();
        PresenterFactory.getOrCreate(HomePresenter.class).getPois(category(1)).blockingFirst();

        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.search_list);
        EditText input = (EditText) activity.findViewById(R.id.search_input);

        input.setText("查询");
        // The list refills some time after the text changes, so the test waits for the expected
        // row count before comparing the labels.
        TestBackend.waitFor(() -> labels(list).size() == 4);
        assertEquals(Arrays.asList("应用", "社保查询", "公积金查询", "违章查询"), labels(list));

        // Pinyin initials: four apps, three shown and a "more" row that shows them all.
        input.setText("b");
        TestBackend.waitFor(() -> labels(list).contains("查看更多应用"));
        // With four matches, only three apps are listed before the "more" row.
        assertEquals(Arrays.asList("应用", "社保查询", "户籍办理", "不动产登记", "查看更多应用"), labels(list));
        tap(list, R.id.search_more, "查看更多应用");
        // After the tap, the "more" row is replaced by the fourth app, so the row count stays at
        // five.
        TestBackend.waitFor(() -> labels(list).size() == 5 && !labels(list).contains("查看更多应用"));
        assertEquals(Arrays.asList("应用", "社保查询", "户籍办理", "不动产登记", "出入境办理"), labels(list));
        tap(list, R.id.app_name, "不动产登记");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        // The app's URL reaches the web view with its ${ticket} placeholder still in place.
        assertEquals("http://127.0.0.1:18086/sso/login?servicecode=bdcdj&ticket=${ticket}",
                opened.getStringExtra("url"));

        input.setText("中心");
        TestBackend.waitFor(() -> labels(list).contains("地点"));
        assertEquals(Arrays.asList("地点", "杭州市民中心", "上城区政务服务中心"), labels(list));
        tap(list, R.id.poi_name, "杭州市民中心");
        opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(PoiListActivity.class.getName(), opened.getComponent().getClassName());
        // A place result opens the list for its category and carries the category id and the place
        // id, so the list can pick that place.
        assertEquals("001", opened.getStringExtra("areacode"));
        assertEquals(1, opened.getIntExtra("categoryid", 0));
        assertEquals(1, opened.getIntExtra("poiid", 0));

        input.setText("您的");
        // The message section is also cut short and ends in its own "more" row.
        TestBackend.waitFor(() -> labels(list).contains("查看更多消息"));
        assertEquals(Arrays.asList("消息", "您的户籍迁入已办结", "您的贷款已审批通过", "您的车辆即将到期年检", "查看更多消息"),
                labels(list));
        tap(list, R.id.msg_content, "您的贷款已审批通过");
        opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18086/user/msg/m11", opened.getStringExtra("url"));
    }

    @Test
    public void placeListShowsTheCategoryAndNavigates() throws Exception {
        // A throw in an Rx callback on the main thread ends up here; on a device it kills the app.
        List<Throwable> crashes = new ArrayList<>();
        // Errors that would end the app on a device are collected here. The handler is reset in
        // finally so later tests get the default behaviour back.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            placeList();
        } finally {
            RxJavaPlugins.setErrorHandler(null);
        }
        // Comparing with an empty list, rather than asserting isEmpty, puts any collected
        // throwables into the failure message.
        assertEquals(new ArrayList<Throwable>(), crashes);
    }

    /** The 政务大厅 list, opened as the place tab opens it, with its three places loaded. */
    private static PoiListActivity openPlaces() throws Exception {
        district();   // the place tab has stored the district before it opens the list
        // As the place tab opens it: the category's own code as "areacode", and its id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PoiListActivity.class)
                .putExtra("areacode", "001").putExtra("categoryid", 1);
        PoiListActivity activity = Robolectric.buildActivity(PoiListActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.poiList);
        // All three places are shown once the load completes; only then does the caller start
        // asserting.
        TestBackend.waitFor(() -> texts(list, R.id.poi_name).size() == 3);
        return activity;
    }

    private void placeList() throws Exception {
        PoiListActivity activity = openPlaces();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.poiList);
        // 流动服务点 has no coordinates: the markers are built without it.
        assertEquals(Arrays.asList("杭州市民中心", "上城区政务服务中心", "流动服务点"), texts(list, R.id.poi_name));
        // The toolbar title is the category's name.
        assertTrue(hasText((ViewGroup) activity.findViewById(R.id.toolbar), "政务大厅"));

        tap(list, R.id.poi_name, "流动服务点");   // nothing to show on the map: no crash
        tap(list, R.id.poi_name, "上城区政务服务中心");
        // Tapping a row moves the map to that place, which the camera target and zoom below check.
        CameraPosition camera = ((MapView) activity.findViewById(R.id.map)).getMap().getCameraPosition();
        assertEquals(16f, camera.zoom, 0.01);
        // The expected coordinates come from the Poi tagged on the row's navigation button, so the
        // comparison uses the same converted values the map was given.
        Poi chosen = (Poi) rows(list).get(1).findViewById(R.id.poi_navi).getTag();   // as converted for AMap
        assertEquals("上城区政务服务中心", chosen.getName());
        assertEquals(chosen.getLatitude(), camera.target.latitude, 1e-5);
        assertEquals(chosen.getLongitude(), camera.target.longitude, 1e-5);
        // The chosen row is marked with the item_pressed colour.
        assertEquals(activity.getResources().getColor(R.color.item_pressed),
                ((ColorDrawable) rows(list).get(1).getBackground()).getColor());

        View navi = rows(list).get(0).findViewById(R.id.poi_navi);
        Poi first = (Poi) navi.getTag();
        navi.performClick();
        SelectDialog chooser = dialog(activity, SelectDialog.class);
        item(chooser, "高德地图").performClick();
        Intent navigation = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navigation.getAction());
        // Only the prefix is checked: it must carry the first place's latitude and longitude from
        // its tagged Poi.
        assertTrue(navigation.getDataString(), navigation.getDataString().startsWith(
                "androidamap://route?sourceApplication=com.evvedor.zwfw.zhuji&dlat=" + first.getLatitude()
                        + "&dlon=" + first.getLongitude() + "&dev=0&t=0"));

        // No map app is installed here: the start fails and the user is told.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        rows(list).get(0).findViewById(R.id.poi_navi).performClick();
        item(dialog(activity, SelectDialog.class), "高德地图").performClick();
        assertEquals("未安装高德地图", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void placeListFollowsTheOwnLocation() throws Exception {
        PoiListActivity activity = openPlaces();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.poiList);
        AMap map = ((MapView) activity.findViewById(R.id.map)).getMap();
        // A fix in 上城区 (inside 杭州市), as the location SDK hands it on.
        activity.onLocationChanged(fix(30.26, 120.18, "330102"));
        // After the fix, the list is sorted by distance from it, nearest first, and the place
        // without coordinates goes last.
        assertEquals(Arrays.asList("上城区政务服务中心", "杭州市民中心", "流动服务点"), texts(list, R.id.poi_name));
        // Distances under a kilometre are shown in 米, larger ones in 公里 with one decimal. The
        // third row has no coordinates, so its distance view is hidden.
        assertEquals(Arrays.asList("677米", "3.3公里"), texts(list, R.id.poi_dist).subList(0, 2));
        assertEquals(View.GONE, rows(list).get(2).findViewById(R.id.poi_dist).getVisibility());
        assertEquals(15.8f, map.getCameraPosition().zoom, 0.01);
        assertEquals(30.26, map.getCameraPosition().target.latitude, 1e-5);
        // The camera is moved away first, so the my_location tap has to bring it back to the fix.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(30.3, 120.1), 12));
        activity.findViewById(R.id.my_location).performClick();
        // the map tells its target while it moves there (its steps go by the wall clock and may stop short)
        assertEquals(30.26, map.getCameraPosition().target.latitude, 1e-5);
        assertEquals(120.18, map.getCameraPosition().target.longitude, 1e-5);
        // Two seconds of main-looper time let the camera animation run out before the next step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Poi nearest = (Poi) rows(list).get(0).findViewById(R.id.poi_navi).getTag();
        rows(list).get(0).findViewById(R.id.poi_navi).performClick();
        // The other map app gets a URI with the destination in gcj02 coordinates and driving mode.
        item(dialog(activity, SelectDialog.class), "百度地图").performClick();
        assertEquals("baidumap://map/direction?destination=latlng:" + nearest.getLatitude() + ","
                        + nearest.getLongitude() + "&coord_type=gcj02&mode=driving&src=com.evvedor.zwfw.zhuji",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // A fix inside a district (西湖区, 330106): the map follows it, with no word of being outside.
        Intent xihu = new Intent(RuntimeEnvironment.getApplication(), PoiListActivity.class)
                .putExtra("areacode", "001002").putExtra("categoryid", 3);
        activity = Robolectric.buildActivity(PoiListActivity.class, xihu).setup().get();
        final RecyclerView stations = (RecyclerView) activity.findViewById(R.id.poiList);
        // This area's category list holds a single place.
        TestBackend.waitFor(() -> texts(stations, R.id.poi_name).size() == 1);
        // The toast count is taken before the fix; an equal count afterwards shows that no toast
        // was raised.
        int toasts = ShadowToast.shownToastCount();
        activity.onLocationChanged(fix(30.26, 120.14, "330106"));
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(15.8f, ((MapView) activity.findViewById(R.id.map)).getMap().getCameraPosition().zoom, 0.01);

        // A first fix far outside the area: the map stays on the area's centre and the user is told.
        activity = openPlaces();
        activity.onLocationChanged(fix(39.9, 116.4, "110101"));
        assertEquals("您不在当前区域内", ShadowToast.getTextOfLatestToast());
        // A zoom of 14 shows that the camera stayed on the area's centre and did not follow the
        // fix.
        assertEquals(14f, ((MapView) activity.findViewById(R.id.map)).getMap().getCameraPosition().zoom, 0.01);
    }

    /**
     * Builds an AMapLocation with the "gps" provider. Error code 0 marks the fix as a successful
     * one for the AMap SDK.
     */
    private static AMapLocation fix(double latitude, double longitude, String adCode) {
        AMapLocation location = new AMapLocation("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAdCode(adCode);
        location.setErrorCode(0);
        return location;
    }

    @Test
    public void locationInfoShowsThePlaceAndRefusesOutOfRangeCoordinates() throws Exception {
        LocationInfoActivity activity = Robolectric.buildActivity(LocationInfoActivity.class,
                location(30.25, 120.2)).setup().get();
        assertEquals("杭州市民中心", ((TextView) activity.findViewById(R.id.location_address)).getText().toString());
        assertEquals("江干区解放东路18号", ((TextView) activity.findViewById(R.id.location_desc)).getText().toString());
        CameraPosition camera = ((MapView) activity.findViewById(R.id.map)).getMap().getCameraPosition();
        assertEquals(16f, camera.zoom, 0.01);
        // The tolerance is looser here than in the place list checks.
        assertEquals(30.25, camera.target.latitude, 1e-4);
        activity.findViewById(R.id.nav_location).performClick();
        // item throws when the option is missing, so this call alone checks that the AMap option
        // is offered.
        item(dialog(activity, SelectDialog.class), "高德地图");

        // A latitude of 200 lies outside ±90, so the activity sets no target, and the navigation
        // tap opens no chooser.
        activity = Robolectric.buildActivity(LocationInfoActivity.class, location(200, 100)).setup().get();
        assertNull(activity.targetLatLng);
        activity.findViewById(R.id.nav_location).performClick();
        assertNull(dialog(activity, SelectDialog.class));
    }

    /** The intent WebViewActivity's openLocation builds (no scale, no info page). */
    private static Intent location(double latitude, double longitude) {
        // The casts pick the Float and String overloads of putExtra, so the extras exist but hold
        // null.
        return new Intent(RuntimeEnvironment.getApplication(), LocationInfoActivity.class)
                .putExtra("latitude", latitude).putExtra("longitude", longitude)
                .putExtra("name", "杭州市民中心").putExtra("address", "江干区解放东路18号")
                .putExtra("scale", (Float) null).putExtra("infoUrl", (String) null);
    }

    /**
     * Searches direct children only and returns the first TextView whose text equals the given
     * string. contentEquals compares against any CharSequence, styled text included.
     */
    private static View child(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText()))
                return child;
        }
        return null;
    }

    private static boolean hasText(ViewGroup group, String text) {
        return child(group, text) != null;
    }

    /**
     * Fails with the option's text when the dialog does not offer it, so callers need no null
     * check.
     */
    private static View item(SelectDialog dialog, String text) {
        View item = child((ViewGroup) dialog.getView(), text);
        if (item == null)
            throw new AssertionError(text + " not offered");
        return item;
    }

    /** The first label of each row of the result list. */
    private static List<String> labels(RecyclerView list) {
        List<String> labels = new ArrayList<>();
        for (View row : rows(list)) {
            for (int id : LABELS) {
                View view = row.getId() == id ? row : row.findViewById(id);
                if (view instanceof TextView) {
                    labels.add(((TextView) view).getText().toString());
                    break;
                }
            }
        }
        return labels;
    }
}
