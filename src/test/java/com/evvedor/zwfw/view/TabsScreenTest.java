/*
 * Tests MainActivity with its four tabs: home, services, local and mine. TestBackend is started
 * before each test and the activity is taken down after it. startMain builds the activity through
 * a controller kept in a field. tab finds each fragment by the tag TabPagerAdapter gives it, and
 * settle advances the paused main looper in 20 ms steps until a condition holds. texts, withText
 * and collect walk the view tree for shown TextViews with a given id. Started intents are read
 * from the ShadowActivity queues, where nextForResult also takes the copy left in the plain queue.
 * The last test drives PullToRefreshLayout's touch dispatch directly.
 */
package com.evvedor.zwfw.view;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evvedor.zwfw.AppManager;
import com.evvedor.zwfw.TestBackend;
import com.evvedor.zwfw.model.District;
import com.evvedor.zwfw.presenter.PresenterFactory;
import com.evvedor.zwfw.presenter.UserPresenter;
import com.evvedor.zwfw.utils.MessageBus;
import com.evvedor.zwfw.widget.PullToRefreshLayout;
import com.evvedor.zwfw.zhuji.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import in.srain.cube.views.ptr.PtrFrameLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app shell and its four tabs against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TabsScreenTest {

    /**
     * Base of every web URL the tests expect; it has to match the backend that setUp starts.
     */
    private static final String HOST = "http://127.0.0.1:18086";

    /**
     * Kept so tearDown can take the activity down. A test that destroys it itself sets this to
     * null.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }

    @After
    public void tearDown() {
        // Destroyed fragments leave the static MessageBus.
        if (controller != null) {
            // The calls follow the lifecycle order, so the fragments receive their pause, stop and
            // destroy callbacks in turn.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void homeShowsTheAreaAndOpensWhatIsTapped() throws Exception {
        startMain();
        assertEquals(3, shadowOf(main).getLastRequestedPermission().requestCode);
        final View home = tab(0).getView();
        // The banner pager, its adapter, the focus news and the app grid each arrive on their own,
        // so the wait covers all four.
        settle(() -> bannerPager(home) != null && bannerPager(home).getAdapter() != null && !texts(home, R.id.focus_news_1).isEmpty()
                && !texts(home, R.id.app_name).isEmpty());
        assertEquals(2, bannerPager(home).getAdapter().getCount());
        assertEquals(Arrays.asList("市民卡线上申领全面开通"), texts(home, R.id.focus_news_1));
        assertEquals(Arrays.asList("医保年度结算办理指南"), texts(home, R.id.focus_news_2));
        List<String> apps = texts(home, R.id.app_name);
        assertTrue(apps.contains("社保查询") && apps.contains("公积金查询"));
        // The grid always ends with the "更多" cell.
        assertEquals("更多", apps.get(apps.size() - 1));
        assertEquals(Arrays.asList("登录后可查看消息"), texts(home, R.id.message_tips_text));

        // the stand-in builds its pages on a later layout pass (at the latest when it turns)
        final ViewPager pager = bannerPager(home);
        settle(() -> pager.getChildCount() == 2);
        Set<String> links = new HashSet<>();
        // Each page is tapped in turn and its URL goes into a set, so the order the pages end up
        // in does not matter.
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
            links.add(nextStarted().getStringExtra("url"));
        }
        assertEquals(new HashSet<>(Arrays.asList(HOST + "/news/banner1", HOST + "/news/banner2")), links);
        withText(home, R.id.focus_news_2, "医保年度结算办理指南").performClick();
        assertWebView(HOST + "/news/2");

        // authlevel 2 while logged out: login first, for a result
        tapApp(home, "公积金查询");
        // Logged out, this app opens LoginActivity for a result, which carries the target URL and
        // title to open after login.
        ShadowActivity.IntentForResult login = nextForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(AppManager.REQUEST_LOGIN_OPEN_APP, login.requestCode);
        assertEquals(HOST + "/sso/login?servicecode=gjjcx&ticket=${ticket}", login.intent.getStringExtra("url"));
        assertEquals("公积金查询", login.intent.getStringExtra("title"));
        tapApp(home, "社保查询");
        // This app opens the web view at once while logged out, titled with the app's name.
        assertEquals("社保查询", assertWebView(HOST + "/sso/login?servicecode=sbcx&ticket=${ticket}").getStringExtra("title"));
        tapApp(home, "更多");
        assertEquals(HomeAppEditActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Mine needs a login
        tabView(3).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The tap on the mine tab does not change the page; the pager stays on home.
        assertEquals(0, ((ViewPager) main.findViewById(R.id.container)).getCurrentItem());

        // the stand-in's newer version is offered at start
        settle(() -> main.getFragmentManager().findFragmentByTag("MainActivity") != null);
        // The update prompt is found under the tag "MainActivity".
        Dialog update = ((PromptDialog) main.getFragmentManager().findFragmentByTag("MainActivity")).getDialog();
        assertEquals("新版本：1.1.0", ((TextView) update.findViewById(R.id.prompt_title)).getText().toString());
        assertEquals("1. 新增扫码办事\n2. 优化消息中心", ((TextView) update.findViewById(R.id.prompt_message)).getText().toString());
    }

    @Test
    public void loggedInHomeShowsMessagesLoadsOlderOnesAndRefreshes() throws Exception {
        // Logged in before the activity starts, so home loads the user's messages and not the
        // login tip.
        login();
        startMain();
        final View home = tab(0).getView();
        final RecyclerView list = (RecyclerView) home.findViewById(R.id.rotate_header_list_view);
        final PtrFrameLayout frame = (PtrFrameLayout) home.findViewById(R.id.rotate_header_list_view_frame);
        // the day focus and banners come on their own and push the rows down: all are in before scrolling
        settle(() -> texts(home, R.id.msg_title).contains("户籍迁入办结") && !texts(home, R.id.focus_news_1).isEmpty()
                && bannerPager(home) != null && bannerPager(home).getAdapter() != null);

        // the first page holds the ten newest; a fling at the bottom loads the older two
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // The "加载更多" footer shows that more pages remain.
        settle(() -> texts(home, R.id.message_tips_text).contains("加载更多"));
        assertFalse(texts(home, R.id.msg_title).contains("社保缴费提醒"));
        // A long smooth scroll at the bottom triggers the older page. The wait lasts until
        // scrolling stops and the appended rows leave room to scroll further.
        list.smoothScrollBy(0, 2000);
        settle(() -> list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && list.canScrollVertically(1));
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // The "已经到底啦" footer shows that no older messages remain.
        settle(() -> texts(home, R.id.message_tips_text).contains("已经到底啦"));
        assertTrue(texts(home, R.id.msg_title).contains("社保缴费提醒"));

        // a pull reloads the first page and stops the spinner (no header animation: under the
        // paused clock its Scroller never finishes and the looper would spin)
        frame.autoRefresh(true, 0);
        assertTrue(frame.isRefreshing());
        // The fragment's scroll listener is what loads more pages and refreshes, so its load state
        // is read from it.
        final MessageListController messages = ((HomeFragment) tab(0)).scrollListener;
        settle(() -> !frame.isRefreshing() && messages.getLoadState() != 0);   // the spinner stops with the sections, not the messages
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle(() -> texts(home, R.id.message_tips_text).contains("加载更多"));
        assertFalse(texts(home, R.id.msg_title).contains("社保缴费提醒"));

        // a refresh while older messages are on their way: the older page, already answered, is dropped
        messages.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(2, messages.getLoadState());
        // Waits up to five seconds for the main looper to have a task queued, which is the older
        // page's answer. The refresh then starts while that answer is still waiting.
        long end = System.currentTimeMillis() + 5000;
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        Thread.sleep(300);
        messages.refresh();
        settle(() -> messages.getLoadState() != 0);
        // Back at the top, with 100 ms of looper time to lay the rows out before they are read.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(texts(home, R.id.msg_title).contains("户籍迁入办结"));
        // Only the first page is shown: the late older page did not get appended.
        assertFalse(texts(home, R.id.msg_title).contains("社保缴费提醒"));
    }

    @Test
    public void servicesTabGroupsTheAreasApps() throws Exception {
        startMain();
        tabView(1).performClick();
        assertEquals(1, ((ViewPager) main.findViewById(R.id.container)).getCurrentItem());
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.service_list);
        settle(() -> !texts(list, R.id.app_name).isEmpty());
        // each group starts a new row of four, under its header
        assertEquals(0, list.getChildAdapterPosition(itemOf(list, withText(list, R.id.app_name, "社保查询"))));
        // Positions 0, 4 and 8 are row starts in a grid of four, so a group that ends mid-row
        // leaves the rest of that row empty. 5 is the cell next to 4 in the same row.
        assertEquals(4, list.getChildAdapterPosition(itemOf(list, withText(list, R.id.app_name, "公积金查询"))));
        assertEquals(5, list.getChildAdapterPosition(itemOf(list, withText(list, R.id.app_name, "不动产登记"))));
        assertEquals(8, list.getChildAdapterPosition(itemOf(list, withText(list, R.id.app_name, "违章查询"))));
        final List<String> drawn = new ArrayList<>();
        // The canvas records the String drawText calls made while the list draws; the assertion
        // below reads the group headers from them.
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        // the headers of the groups on screen, then the pinned one
        assertEquals(Arrays.asList("社会保障", "住房保障", "交通出行", "社会保障"), drawn);

        itemOf(list, withText(list, R.id.app_name, "不动产登记")).performClick();
        ShadowActivity.IntentForResult login = nextForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // An app that needs login asks for it from this tab too, with the same request code as on
        // home.
        assertEquals(AppManager.REQUEST_LOGIN_OPEN_APP, login.requestCode);

        // an area change still under way when the screen goes is not handled by the gone tab
        ServicesFragment services = (ServicesFragment) tab(1);
        District city = services.district;
        District xihu = new District();
        xihu.setCode("001002");
        // The event is posted and the activity destroyed before the looper runs, so the delivery
        // comes after the fragment is gone.
        MessageBus.postEvent("location.change", xihu);
        controller.pause().stop().destroy();
        // Cleared so tearDown does not destroy the activity a second time.
        controller = null;
        shadowOf(Looper.getMainLooper()).idle();
        // assertSame shows the fragment's district is still the very object it held before the
        // event.
        assertSame(city, services.district);
    }

    @Test
    public void localTabShowsWeatherAndPoiCategories() throws Exception {
        startMain();
        tabView(2).performClick();
        final View local = tab(2).getView();
        settle(() -> "18℃".contentEquals(((TextView) local.findViewById(R.id.temperature)).getText())
                && !texts(local, R.id.category_name).isEmpty());
        assertEquals("多云", ((TextView) local.findViewById(R.id.weather_name)).getText().toString());
        assertEquals(Arrays.asList("政务大厅", "医院"), texts(local, R.id.category_name));

        // The tap goes to the list row that holds the category name, which is the view that takes
        // the click.
        itemOf((ViewGroup) local.findViewById(R.id.poi_list), withText(local, R.id.category_name, "医院")).performClick();
        Intent poi = nextStarted();
        assertEquals(PoiListActivity.class.getName(), poi.getComponent().getClassName());
        assertEquals("001", poi.getStringExtra("areacode"));
        assertEquals(2, poi.getIntExtra("categoryid", 0));
    }

    @Test
    public void mineTabShowsTheUserOpensItsRowsAndLogsOut() throws Exception {
        login();
        startMain();
        tabView(3).performClick();
        final MineFragment mine = (MineFragment) tab(3);
        final View view = mine.getView();
        settle(() -> "张三".contentEquals(((TextView) view.findViewById(R.id.my_name)).getText()));
        TextView level = (TextView) view.findViewById(R.id.my_auth_level);
        assertEquals("二级认证", level.getText().toString());
        assertEquals(View.VISIBLE, level.getVisibility());

        view.findViewById(R.id.my_zoe).performClick();
        assertWebView(HOST + "/user/home");
        view.findViewById(R.id.message_list).performClick();
        assertWebView(HOST + "/user/messages");
        view.findViewById(R.id.modify_password).performClick();
        assertWebView(HOST + "/user/password");
        view.findViewById(R.id.feedback).performClick();
        assertEquals(FeedbackActivity.class.getName(), nextStarted().getComponent().getClassName());
        view.findViewById(R.id.version_details).performClick();
        assertEquals(AboutActivity.class.getName(), nextStarted().getComponent().getClassName());
        view.findViewById(R.id.my_head_img).performClick();
        ShadowActivity.IntentForResult head = nextForResult();
        assertEquals(HeadPicModifyActivity.class.getName(), head.intent.getComponent().getClassName());
        // The head image opens its editor for a result with request code 1.
        assertEquals(1, head.requestCode);

        view.findViewById(R.id.logout).performClick();
        // Idling lets the confirmation dialog be shown before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        PromptDialog prompt = (PromptDialog) main.getFragmentManager().findFragmentByTag("MineFragment");
        assertEquals("您确定要退出吗？", ((TextView) prompt.getDialog().findViewById(R.id.prompt_message)).getText().toString());
        prompt.getDialog().findViewById(R.id.ok).performClick();
        settle(() -> shadowOf(main).peekNextStartedActivity().getComponent() != null);
        Intent restart = nextStarted();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // The restart must carry exactly these two flags, which clear the old task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        // Confirming the dialog also logs the user out in UserPresenter.
        assertFalse(PresenterFactory.getOrCreate(UserPresenter.class).isLoggedIn());
    }

    @Test
    public void locationFixIsAskedAndAnAreaChangeReloadsTheTabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted before the start, so no request dialog stands in
        // the way.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        startMain();
        final View home = tab(0).getView();
        // with the permission already there, the district alone starts the AMap client's service
        settle(() -> shadowOf(app).peekNextStartedService() != null);
        // The AMap location client runs as this service.
        assertEquals("com.amap.api.location.APSService", shadowOf(app).getNextStartedService().getComponent().getClassName());
        // the city's focus news too, lest it land after the new area's
        settle(() -> bannerPager(home) != null && bannerPager(home).getAdapter() != null
                && !texts(home, R.id.focus_news_1).isEmpty());

        District xihu = new District();
        xihu.setName("西湖区");
        xihu.setCode("001002");
        xihu.setAreacode("330106");
        // Posted as the district chooser would post it; each tab subscribed to "location.change"
        // reloads for the new area.
        MessageBus.postEvent("location.change", xihu);
        // focus news and banners of the new area arrive each in their own time
        settle(() -> texts(home, R.id.focus_news_1).contains("西湖区政务中心延时服务")
                && bannerPager(home) != null && bannerPager(home).getAdapter() != null
                && bannerPager(home).getAdapter().getCount() == 1);
        // The location button shows the new area's name.
        assertEquals("西湖区", ((TextView) home.findViewById(R.id.choose_location)).getText().toString());
    }

    @Test
    public void pullLayoutPassesASidewaysMoveToItsChildOnce() {
        // no child asked to keep the move, so it goes the pull layout's normal way only
        PullToRefreshLayout layout = new PullToRefreshLayout(RuntimeEnvironment.getApplication());
        View child = new View(RuntimeEnvironment.getApplication());
        final int[] moves = {0};
        child.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    moves[0]++;
                }
                return true;
            }
        });
        // -1 is MATCH_PARENT for both sides.
        layout.addView(child, new ViewGroup.LayoutParams(-1, -1));
        layout.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 400, 400);
        // The child is laid out explicitly so its bounds cover the touch point.
        child.layout(0, 0, 400, 400);
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // The move goes 100 px sideways and 5 px down, a clearly sideways move; the child must see
        // it exactly once.
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 200, 105, 0));
        assertEquals(1, moves[0]);
    }

    private void startMain() {
        // as the splash starts it
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        main = controller.get();
    }

    private static void login() {
        PresenterFactory.getOrCreate(UserPresenter.class).login("zhangsan", "123456").blockingFirst();
    }

    private Fragment tab(int position) {
        // The tags come from TabPagerAdapter.makeFragmentTag with the pager's container id and the
        // tab's position.
        return main.getFragmentManager().findFragmentByTag(TabPagerAdapter.makeFragmentTag(R.id.container, position));
    }

    private View tabView(int position) {
        return ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(position);
    }

    private Intent nextStarted() {
        return shadowOf(main).getNextStartedActivity();
    }

    private ShadowActivity.IntentForResult nextForResult() {
        // Robolectric records a start for a result in both queues. Taking it from the plain queue
        // first keeps later nextStarted calls in step.
        nextStarted(); // the same start, from the plain list
        return shadowOf(main).getNextStartedActivityForResult();
    }

    private Intent assertWebView(String url) {
        Intent next = nextStarted();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(url, next.getStringExtra("url"));
        // Returns the intent so callers can check further extras such as the title.
        return next;
    }

    private static void tapApp(View home, String name) {
        View cell = withText(home, R.id.app_name, name);
        // Climbs from the label to the cell that is a direct child of the grid, since only such a
        // cell has a position.
        while (!(cell.getParent() instanceof AdapterView)) {
            cell = (View) cell.getParent();
        }
        AdapterView<?> grid = (AdapterView<?>) cell.getParent();
        int position = grid.getPositionForView(cell);
        // performItemClick calls the grid's OnItemClickListener, with the position used as the id
        // as well.
        grid.performItemClick(cell, position, position);
    }

    /** The list row holding the view. */
    private static View itemOf(ViewGroup list, View view) {
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static ViewPager bannerPager(View home) {
        View banner = home.findViewById(R.id.home_banner);
        if (banner == null) {   // the banner row comes with the first banners
            return null;
        }
        // The banner's first child holds the pager as its own first child.
        return (ViewPager) ((ViewGroup) ((ViewGroup) banner).getChildAt(0)).getChildAt(0);
    }

    /** Runs the main looper with its clock moving (scrolls, animations) until the condition holds. */
    private static void settle(Callable<Boolean> condition) throws Exception {
        // The limit is 15 seconds of wall time. Each pass advances the paused looper clock by 20
        // ms, running what falls due, then sleeps 10 ms so background threads can post their
        // results.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    private static View withText(View root, int id, String text) {
        List<View> found = new ArrayList<>();
        collect(root, id, null, found);
        for (View v : found) {
            if (text.contentEquals(((TextView) v).getText())) {
                return v;
            }
        }
        throw new AssertionError("no view shows " + text);
    }

    private static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        collect(root, id, out, null);
        return out;
    }

    private static void collect(View v, int id, List<String> texts, List<View> views) {
        // Only views that are shown count. Callers pass exactly one list, texts for the strings or
        // views for the views themselves.
        if (v.getId() == id && v instanceof TextView && v.isShown()) {
            if (texts != null) {
                texts.add(((TextView) v).getText().toString());
            } else {
                views.add(v);
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, texts, views);
            }
        }
    }
}
