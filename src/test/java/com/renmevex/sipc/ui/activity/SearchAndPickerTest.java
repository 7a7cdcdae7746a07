/*
 * Drives the site, device, well-lid and smart-lock query screens and the area and tag tree picker
 * under Robolectric against the StubServer that ScreenTest starts before each test, then checks
 * row counts, result intents, toasts and dialogs. Each test builds an activity and waits with
 * waitFor until the asynchronous reply has filled its RecyclerView. It then acts by clicking
 * views, by calling onLoadMore directly, or by handing back a picker result with receiveResult.
 * Tests that need other data restart the server on an edited copy of its data file. The static
 * selection-mode flags and the shared dialog are reset after every test.
 */
package com.renmevex.sipc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renmevex.sipc.R;
import com.renmevex.sipc.data.blcs.DeviceSearchItem;
import com.renmevex.sipc.data.site.SiteSearchedItem;
import com.renmevex.sipc.ui.adapter.base.BaseRecyclerAdapter;
import com.renmevex.sipc.util.DialogUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stub.server.StubServer;

/** J16 area picker, J17 site picker, J18 box-lock picker, J41/J42 searches, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SearchAndPickerTest extends ScreenTest {

    /**
     * Clears state that outlives any one activity: the dialog held by DialogUtils and the static
     * select-mode flags. Some tests set these flags to true, so clearing them makes the next
     * test's screens start in browse mode.
     */
    @After
    public void resetScreens() {
        DialogUtils.dismissDialog();
        SiteQueryActivity.isSiteSelectedMode = false;
        DeviceQueryActivity.isBlcSelectedMode = false;
    }

    /**
     * Counts the adapter's backing item list when it is a BaseRecyclerAdapter, and otherwise falls
     * back to getItemCount. A RecyclerView argument is more specific than View, so calls here
     * resolve to this overload rather than ScreenTest.items(View). A list with no adapter yet
     * throws a NullPointerException.
     */
    private static int items(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        return adapter instanceof BaseRecyclerAdapter ? ((BaseRecyclerAdapter) adapter).getItems().size() : adapter.getItemCount();
    }

    /**
     * The list is measured and laid out at a fixed 1080x1920 size so that view holders exist for
     * the visible rows. A position that is not laid out gets a null holder, and the click then
     * fails with a NullPointerException.
     */
    private static void clickRow(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * FIND_VIEWS_WITH_TEXT matches views whose text contains the given text, so a longer label
     * also matches. The parent of the first match is taken as the row. Returns null when nothing
     * matches, which the callers' waits treat as not loaded yet.
     */
    private static View row(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : (View) found.get(0).getParent();
    }

    /**
     * Robolectric records the activity started for a result but does not launch it, so the picker
     * is built here from that recorded intent. The wait for the 汕头 node confirms that the tree
     * data has arrived before the test clicks anything.
     */
    private static TreeSelectActivity openAreaPicker(Activity caller) throws Exception {
        caller.findViewById(R.id.et_seclect).performClick();
        Intent pick = shadowOf(caller).getNextStartedActivityForResult().intent;
        TreeSelectActivity tree = Robolectric.buildActivity(TreeSelectActivity.class, pick).setup().get();
        waitFor(() -> row(tree, "汕头") != null);
        return tree;
    }

    @Test
    public void pickedAreaFiltersTheList() throws Exception {
        SiteQueryActivity sites = Robolectric.buildActivity(SiteQueryActivity.class).setup().get();
        RecyclerView list = sites.findViewById(R.id.rv_site_simple_list);
        // With the shipped data file, the unfiltered site list holds 5 rows.
        waitFor(() -> items(list) == 5);

        TreeSelectActivity tree = openAreaPicker(sites);
        // 汕头 is clicked first so that its child 潮阳区 can be found; then 潮阳区's own checkbox is
        // ticked.
        row(tree, "汕头").performClick();
        row(tree, "潮阳区").findViewById(R.id.cb_select).performClick();
        tree.findViewById(R.id.tv_right).performClick();
        assertTrue(tree.isFinishing());
        Intent picked = shadowOf(tree).getResultIntent();
        // The returned name joins the path from the root to the ticked node with "-".
        assertEquals("广东-汕头-潮阳区", picked.getStringExtra(TreeSelectActivity.TAG_NAMES));

        // Delivers the picker's result to the sites screen as if the picker had returned. The list
        // then narrows to the 2 sites in that district, and the field shows only the last name in
        // the path.
        shadowOf(sites).receiveResult(tree.getIntent(), Activity.RESULT_OK, picked);
        waitFor(() -> items(list) == 2);
        assertEquals("潮阳区", ((TextView) sites.findViewById(R.id.et_seclect)).getText().toString());
    }

    @Test
    public void noAreaChosenWarnsAndStays() throws Exception {
        TreeSelectActivity tree = openAreaPicker(Robolectric.buildActivity(HoleQueryActivity.class).setup().get());
        // Confirming with nothing ticked must show a dialog and keep the picker open.
        tree.findViewById(R.id.tv_right).performClick();
        assertEquals("未选择区域", ((TextView) DialogUtils.getDialog().findViewById(R.id.tv_content)).getText().toString());
        assertTrue(!tree.isFinishing());
    }

    @Test
    public void emptyTagAnswerIsReported() throws Exception {
        // JsonObject.add replaces the existing "tags" array, so the server answers tag requests
        // with an empty list.
        restartServer(db -> db.add("tags", new JsonArray()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TreeSelectActivity.class)
                .putExtra(TreeSelectActivity.SHOW_MODE, TreeSelectActivity.TAG_MODE);
        Robolectric.buildActivity(TreeSelectActivity.class, intent).setup();
        // The reply arrives asynchronously, so the test waits for the dialog to be showing before
        // reading its text.
        waitFor(() -> DialogUtils.getDialog() != null && DialogUtils.getDialog().isShowing());
        assertEquals("服务器数据为空，请确认服务器地址是否正确",
                ((TextView) DialogUtils.getDialog().findViewById(R.id.tv_content)).getText().toString());
    }

    /** A site picker paged to the end of the 13 sites: 10, then 3 more on load more. */
    private static SiteQueryActivity pagedPicker() throws Exception {
        SiteQueryActivity picker = Robolectric.buildActivity(SiteQueryActivity.class).setup().get();
        RecyclerView list = picker.findViewById(R.id.rv_site_simple_list);
        // The first page holds 10 of the 13 rows.
        waitFor(() -> items(list) == 10);
        picker.onLoadMore(null);
        waitFor(() -> items(list) == 13);
        return picker;
    }

    @Test
    public void sitePickerReturnsTheSiteAndBrowseOpensDetails() throws Exception {
        // Copies the first site until there are 13, so the list has a second page.
        restartServer(db -> fill(db, "sites", "siteId", "siteName", 13));
        SiteQueryActivity.isSiteSelectedMode = true;
        // Pages a throwaway picker to the end first, so the picker built next proves that paging
        // does not carry over between instances.
        pagedPicker();
        SiteQueryActivity picker = pagedPicker(); // a second picker pages from the start again
        RecyclerView list = picker.findViewById(R.id.rv_site_simple_list);
        ((EditText) picker.findViewById(R.id.et_keyword)).setText("龙湖");
        picker.findViewById(R.id.query).performClick();
        waitFor(() -> items(list) == 2); // the found sites replace the paged ones
        // Row 1 is the second site found. In select mode, clicking it finishes the picker with
        // RESULT_OK and the site parcelled under "site".
        clickRow(list, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        SiteSearchedItem site = shadowOf(picker).getResultIntent().getParcelableExtra("site");
        assertEquals("龙湖机房04", site.getSiteName());

        // With the flag cleared, the same screen browses instead: clicking a row starts the site
        // details screen with that site's id, which is 1 for the first row.
        SiteQueryActivity.isSiteSelectedMode = false;
        SiteQueryActivity browser = Robolectric.buildActivity(SiteQueryActivity.class).setup().get();
        RecyclerView browsed = browser.findViewById(R.id.rv_site_simple_list);
        waitFor(() -> items(browsed) == 10);
        clickRow(browsed, 0);
        Intent details = shadowOf(browser).getNextStartedActivity();
        assertEquals(SiteDetailsActivityNew.class.getName(), details.getComponent().getClassName());
        assertEquals(1, details.getIntExtra("site_id", 0));
    }

    @Test
    public void boxLockPickerListsTheSitesControllers() throws Exception {
        DeviceQueryActivity.isBlcSelectedMode = true;
        // The "siteId" extra limits the list to the controllers of site 3, and the data file holds
        // one of them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceQueryActivity.class).putExtra("siteId", 3);
        DeviceQueryActivity picker = Robolectric.buildActivity(DeviceQueryActivity.class, intent).setup().get();
        RecyclerView list = picker.findViewById(R.id.rv_device_simple_list);
        waitFor(() -> items(list) == 1);
        // In select mode, clicking the row returns the device parcelled under "device".
        clickRow(list, 0);
        DeviceSearchItem device = shadowOf(picker).getResultIntent().getParcelableExtra("device");
        assertEquals("b1c50000-0000-4000-8000-000000000002", device.getDeviceId());
    }

    @Test
    public void smartLockSearchLoadsMoreAndOpensDetail() throws Exception {
        SmartLockQueryActivity query = Robolectric.buildActivity(SmartLockQueryActivity.class).setup().get();
        RecyclerView list = query.findViewById(R.id.rv_smart_lock_simple_list);
        // The unfiltered smart-lock list holds 3 rows.
        waitFor(() -> items(list) == 3);
        ((EditText) query.findViewById(R.id.et_keyword)).setText("03");
        query.findViewById(R.id.iv_query).performClick();
        waitFor(() -> items(list) == 1);
        // A load more after the "03" search finds nothing further: only the end-of-data toast
        // appears, and the single row stays.
        query.onLoadMore(null);
        waitFor(() -> "已加载完全部数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, items(list));
        clickRow(list, 0);
        Intent detail = shadowOf(query).getNextStartedActivity();
        assertEquals(SmartLockDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("00000000-0000-0000-0000-0000000000a3", detail.getStringExtra("device_id"));
    }

    @Test
    public void searchesOpenedAgainPageFromTheStart() throws Exception {
        restartServer(db -> { // 5 copies of each box-lock controller (2), well lid (3) and smart lock (3)
            JsonArray devices = db.getAsJsonArray("devices");
            // Copies each of the first 8 device entries 5 times, with "-n" appended to the id so
            // every id stays distinct.
            for (int k = 0; k < 8; k++) {
                for (int n = 0; n < 5; n++) {
                    JsonObject copy = devices.get(k).getAsJsonObject().deepCopy();
                    copy.addProperty("id", copy.get("id").getAsString() + "-" + n);
                    devices.add(copy);
                }
            }
        });
        Class<?>[] screens = {DeviceQueryActivity.class, HoleQueryActivity.class, SmartLockQueryActivity.class};
        int[] lists = {R.id.rv_device_simple_list, R.id.rv_hole_simple_list, R.id.rv_smart_lock_simple_list};
        // Each type ends with six times its shipped count: 2*6=12, 3*6=18 and 3*6=18. With a page
        // size of 10, one load more reaches each total.
        int[] all = {12, 18, 18};
        for (int i = 0; i < screens.length; i++) {
            // Each screen is opened twice; the second instance must show the first 10 rows again
            // rather than carry on from where the first one stopped.
            for (int open = 0; open < 2; open++) {
                Activity query = (Activity) Robolectric.buildActivity((Class) screens[i]).setup().get();
                RecyclerView list = query.findViewById(lists[i]);
                waitFor(() -> items(list) == 10);
                ((OnRefreshLoadMoreListener) query).onLoadMore(null);
                // Copied into a local because the loop variable i changes, and a lambda can only
                // capture an effectively final value.
                int total = all[i];
                waitFor(() -> items(list) == total);
            }
        }
    }

    @Test
    public void wellLidSearchOpensDetail() throws Exception {
        HoleQueryActivity query = Robolectric.buildActivity(HoleQueryActivity.class).setup().get();
        RecyclerView list = query.findViewById(R.id.rv_hole_simple_list);
        waitFor(() -> items(list) == 3);
        // An area picked after a load more replaces the list.
        query.onLoadMore(null);
        waitForToast("已加载完全部数据");
        query.findViewById(R.id.et_seclect).performClick();
        // Hands the picked area straight back to the screen instead of running the tree picker.
        shadowOf(query).receiveResult(shadowOf(query).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("tag_names", "广东-汕头-潮阳区"));
        // The list is replaced by the 2 lids in 潮阳区, not appended to the rows already loaded.
        waitFor(() -> items(list) == 2);
        ((EditText) query.findViewById(R.id.et_keyword)).setText("02");
        query.findViewById(R.id.iv_query).performClick();
        waitFor(() -> items(list) == 1);
        clickRow(list, 0);
        Intent detail = shadowOf(query).getNextStartedActivity();
        assertEquals(HoleDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3e110000-0000-4000-8000-000000000002", detail.getStringExtra("device_id"));
    }

    @Test
    public void failedPullsEndTheirIndicators() throws Exception {
        Class<?>[] screens = {SiteQueryActivity.class, DeviceQueryActivity.class, HoleQueryActivity.class,
                SmartLockQueryActivity.class, QueryActivity.class};
        int[] lists = {R.id.rv_site_simple_list, R.id.rv_device_simple_list, R.id.rv_hole_simple_list,
                R.id.rv_smart_lock_simple_list, R.id.rv_smart_lock_simple_list};
        for (int i = 0; i < screens.length; i++) {
            // visible() attaches the views to a window so layout gives the refresh layout a real
            // size, which drag uses to place its touches.
            Activity query = (Activity) Robolectric.buildActivity((Class) screens[i]).setup().visible().get();
            RecyclerView list = query.findViewById(lists[i]);
            // The adapter is checked first because items(RecyclerView) reads it without a null
            // check.
            waitFor(() -> list.getAdapter() != null && items(list) > 0);
            // With the server stopped, both the downward pull (refresh) and the upward pull (load
            // more) fail. drag asserts that the layout returns to RefreshState.None, so each
            // failure path must end its indicator.
            StubServer.stop();
            drag(query.findViewById(R.id.refresh_layout), 300);
            drag(query.findViewById(R.id.refresh_layout), -300);
            // Calls the @Before method again so the next screen's first load reaches a running
            // server on a new port.
            startServer();
        }
    }

    @Test
    public void emptyKeywordIsRefused() throws Exception {
        DeviceQueryActivity query = Robolectric.buildActivity(DeviceQueryActivity.class).setup().get();
        RecyclerView list = query.findViewById(R.id.rv_device_simple_list);
        waitFor(() -> items(list) == 2);
        // With the server down, no request sent by the click could bring rows back.
        StubServer.stop();
        EditText keyword = query.findViewById(R.id.et_keyword);
        // Typing and then clearing leaves a field that has been edited but is empty, which differs
        // from a field never typed in.
        keyword.setText("x");
        keyword.setText("");
        query.findViewById(R.id.query).performClick();
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        // Gives any stray reply time to arrive before the checks that no dialog appeared and that
        // the 2 rows are untouched.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertNull(DialogUtils.getDialog());
        assertEquals(2, items(list));
    }
}
