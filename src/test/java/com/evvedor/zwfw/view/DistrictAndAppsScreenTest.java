/*
 * Robolectric tests for the district picker and the home-app editor, run against the server that
 * TestBackend.start() brings up. Views are filled from asynchronous replies, so each check first
 * waits with TestBackend.waitFor. The rows helper then lays a RecyclerView out tall enough to hold
 * all of its rows, and texts and tap read or click rows by their text. Bus events are captured
 * with Recorder, and each listener is removed in a finally block. Data that is changed on the
 * shared server is restored so that later tests see it unchanged.
 */
package com.evvedor.zwfw.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evvedor.zwfw.TestBackend;
import com.evvedor.zwfw.model.App;
import com.evvedor.zwfw.model.District;
import com.evvedor.zwfw.presenter.PresenterFactory;
import com.evvedor.zwfw.presenter.UserPresenter;
import com.evvedor.zwfw.utils.BusEvent;
import com.evvedor.zwfw.utils.EventHandler;
import com.evvedor.zwfw.utils.MessageBus;
import com.evvedor.zwfw.zhuji.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SelectDistrictActivity and HomeAppEditActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DistrictAndAppsScreenTest {

    @Before
    public void setUp() throws Exception {
        // The server is started before each test. Its state is not reset, which is why the
        // logged-in test restores what it changes.
        TestBackend.start();
    }

    @Test
    public void districtPickStoresTheAreaAndPostsTheChange() throws Exception {
        // Collects the data of every "location.change" event posted while the screen is used.
        final List<Object> posted = new ArrayList<>();
        // Registered under the key "test". The matching removal in finally keeps later tests from
        // recording into this list.
        MessageBus.addListener("location.change", "test", new Recorder(posted));
        try {
            // As HomeFragment opens it: "code" = the current district's code (杭州市 is "001").
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectDistrictActivity.class)
                    .putExtra("code", "001");
            final SelectDistrictActivity activity = Robolectric.buildActivity(SelectDistrictActivity.class, intent)
                    .setup().get();
            final RecyclerView cities = (RecyclerView) activity.findViewById(R.id.city_list);
            final RecyclerView districts = (RecyclerView) activity.findViewById(R.id.district_list);
            // The city list loads asynchronously. Four rows mean the reply has been bound.
            TestBackend.waitFor(() -> texts(cities, R.id.city_name).size() == 4);
            assertEquals(Arrays.asList("杭州市", "上城区", "西湖区", "余杭区"), texts(cities, R.id.city_name));
            // The root is selected: its own site entry, checked as the current area.
            assertEquals(Arrays.asList("市级站点"), texts(districts, R.id.district_name));
            assertEquals(View.VISIBLE, rows(districts).get(0).findViewById(R.id.select_state).getVisibility());

            // tap idles the looper, then the test waits for the three-row district list of 西湖区:
            // its own site entry followed by two streets.
            tap(cities, R.id.city_name, "西湖区");
            TestBackend.waitFor(() -> texts(districts, R.id.district_name).size() == 3);
            assertEquals(Arrays.asList("区级站点", "北山街道", "西溪街道"), texts(districts, R.id.district_name));
            // Row 1 (北山街道) is not the current area, so its check mark is GONE.
            assertEquals(View.GONE, rows(districts).get(1).findViewById(R.id.select_state).getVisibility());

            // Picking a street finishes the screen and posts exactly one change, carrying that
            // District.
            tap(districts, R.id.district_name, "北山街道");
            assertTrue(activity.isFinishing());
            assertEquals(1, posted.size());
            assertEquals("北山街道", ((District) posted.get(0)).getName());
            // The picked street's code becomes the presenter's cached location.
            assertEquals("330106001", PresenterFactory.getOrCreate(UserPresenter.class).getCachedLocation());
        } finally {
            MessageBus.removeListeners("location.change", "test");
        }
    }

    @Test
    public void appEditLoggedOutAddsRemovesAndSavesLocally() throws Exception {
        // The controller is kept so the screen can be destroyed after it finishes.
        ActivityController<HomeAppEditActivity> screen = Robolectric.buildActivity(HomeAppEditActivity.class).setup();
        final HomeAppEditActivity activity = screen.get();
        final RecyclerView services = (RecyclerView) activity.findViewById(R.id.service_list);
        // apps stays null until the app list reply has been handled.
        TestBackend.waitFor(() -> activity.apps != null);
        // All apps, grouped (住房保障 and 公安服务 keep their apps together).
        assertEquals(Arrays.asList("社保查询", "公积金查询", "不动产登记", "违章查询", "医院挂号", "户籍办理", "出入境办理",
                "西湖景区预约"), texts(services, R.id.app_name));
        // Nothing stored: the required app, then the default ones; three preview icons, no "more".
        assertEquals(Arrays.asList(1, 2, 3), ids(activity.apps));
        // With three apps, the third preview slot is visible and the fourth is not.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.my_app_preview_3).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.my_app_preview_4).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.my_app_preview_more).getVisibility());

        // Tapping the preview switches to the edit layout.
        activity.findViewById(R.id.my_app_preview_layout).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.my_app_edit_layout).getVisibility());
        tap(services, R.id.app_name, "医院挂号");
        tap(services, R.id.app_name, "社保查询");   // required: stays
        tap(services, R.id.app_name, "违章查询");   // chosen: removed
        // Starting from [1, 2, 3]: 医院挂号 adds 4, 社保查询 (id 1) is left in place, and 违章查询 removes 3.
        // That gives [1, 2, 4].
        assertEquals(Arrays.asList(1, 2, 4), ids(activity.apps));
        assertEquals(Arrays.asList("社保查询", "公积金查询", "医院挂号"),
                texts((RecyclerView) activity.findViewById(R.id.my_app_edit_list), R.id.app_name));

        // Back with changes asks; yes saves to the local store (logged out) and leaves.
        activity.onBackPressed();
        // The save question is shown through a posted task, so the looper is idled. The screen
        // must not finish before the answer.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        PromptDialog prompt = dialog(activity, PromptDialog.class);
        assertEquals("是否保存已编辑的内容", ((TextView) prompt.getView().findViewById(R.id.prompt_message)).getText().toString());
        // OK saves, and the screen finishes once the save completes.
        prompt.getView().findViewById(R.id.ok).performClick();
        TestBackend.waitFor(activity::isFinishing);
        screen.pause().stop().destroy();   // as after finish(): its "login" listener goes
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The stored list leaves out the required id 1: the edited [1, 2, 4] is saved as [2, 4].
        assertEquals(Arrays.asList(2, 4),
                PresenterFactory.getOrCreate(UserPresenter.class).getMyAppIds(false).blockingFirst());
    }

    @Test
    public void appEditLoggedInSavesToTheServerAndThenLeavesWithoutAsking() throws Exception {
        UserPresenter users = PresenterFactory.getOrCreate(UserPresenter.class);
        // Logged in, so both loading and saving go to the server.
        users.login("zhangsan", "123456").blockingFirst();
        try {
            ActivityController<HomeAppEditActivity> screen = Robolectric.buildActivity(HomeAppEditActivity.class).setup();
            final HomeAppEditActivity activity = screen.get();
            final RecyclerView services = (RecyclerView) activity.findViewById(R.id.service_list);
            // Both the app list and the saved ids must be in before the edits are compared.
            TestBackend.waitFor(() -> activity.apps != null && activity.originalIds != null);
            // zhangsan's apps [3, 7] after the required one.
            assertEquals(Arrays.asList(1, 3, 7), ids(activity.apps));

            activity.findViewById(R.id.my_app_preview_layout).performClick();
            tap(services, R.id.app_name, "医院挂号");
            // The finish button saves while staying on the screen. editing turns false once the
            // reply is handled.
            activity.findViewById(R.id.service_edit_finish).performClick();
            TestBackend.waitFor(() -> !activity.editing);
            assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
            // The new id is appended after the ids the server already had.
            assertEquals(Arrays.asList(3, 7, 4), users.getMyAppIds(true).blockingFirst());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.my_app_preview_4).getVisibility());   // 4 apps now

            // Saved, then edit again and leave without a change: no question, the screen closes.
            activity.findViewById(R.id.my_app_preview_layout).performClick();
            // Tapping the preview again re-enters editing.
            assertTrue(activity.editing);
            activity.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            // No changes were made since the save, so back asks nothing and closes straight away.
            assertNull(dialog(activity, PromptDialog.class));
            assertTrue(activity.isFinishing());
            screen.pause().stop().destroy();
        } finally {
            // The stand-in outlives the test: give zhangsan his apps back.
            users.setMyApps(Arrays.asList(3, 7)).blockingFirst();
        }
    }

    /** Keeps the data of each event posted on the bus. */
    static class Recorder implements EventHandler {
        /**
         * The caller's list. Events are appended in the order they arrive.
         */
        final List<Object> posted;

        Recorder(List<Object> posted) {
            this.posted = posted;
        }

        @Override
        public boolean handle(BusEvent event) {
            posted.add(event.getData());
            // Returns false for every event.
            return false;
        }
    }

    /**
     * Maps apps to their ids, keeping the list order.
     */
    static List<Integer> ids(List<App> apps) {
        List<Integer> ids = new ArrayList<>();
        for (App app : apps)
            ids.add(app.getId());
        return ids;
    }

    /** Lays the list out tall enough to hold every row, and returns the rows in order. */
    static List<View> rows(RecyclerView list) {
        // Idling first applies any adapter changes that are still pending.
        shadowOf(Looper.getMainLooper()).idle();
        // The exact 1080x20000 size makes the RecyclerView bind every row as a child, not only the
        // rows that fit a small default size.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            rows.add(list.getChildAt(i));
        return rows;
    }

    /**
     * A row counts when it is itself the view with this id or contains it, and that view is a
     * TextView. Other rows are skipped.
     */
    static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            View view = row.getId() == id ? row : row.findViewById(id);
            if (view instanceof TextView)
                texts.add(((TextView) view).getText().toString());
        }
        return texts;
    }

    static void tap(RecyclerView list, int id, String text) {
        // These texts are gathered only for the failure message.
        List<String> texts = texts(list, id);
        for (View row : rows(list)) {
            View view = row.getId() == id ? row : row.findViewById(id);
            if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
                // The row is clicked, not the text view, because that is where the click handling
                // sits. Idling runs whatever the click posts.
                row.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Fails with every text in the list when no row matches.
        throw new AssertionError(text + " not in " + texts);
    }

    static <T extends Fragment> T dialog(Activity activity, Class<T> type) {
        // Runs pending fragment transactions first, so a dialog shown a moment ago is found.
        // Unlike AccountScreensTest.dialog, it does not check isAdded.
        activity.getFragmentManager().executePendingTransactions();
        for (Fragment fragment : activity.getFragmentManager().getFragments())
            if (type.isInstance(fragment))
                return type.cast(fragment);
        return null;
    }
}
