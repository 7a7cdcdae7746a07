/*
 * Robolectric tests of the start-up screens run against StubServer: login, the server-address
 * screen with its saved addresses in the LitePal IpAddress table, the home dashboard with its
 * drawer, and a push broadcast. setUp grants the permissions the login screen asks for and gives
 * the shadow TelephonyManager a device id before any screen is built. openHome logs in as admin,
 * takes the intent the login screen started and builds MainActivityNew from it into the home
 * field, which tearDown pauses, stops and destroys so its refresh timer ends. Screens are linked
 * by hand: a started intent is read from a shadow and the next screen built from it, and returnTo
 * delivers the address screen's result.
 */
package com.renmevex.sipc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renmevex.sipc.R;
import com.renmevex.sipc.api.AlarmApi;
import com.renmevex.sipc.common.ApiAsyncTask;
import com.renmevex.sipc.common.AppConfig;
import com.renmevex.sipc.data.test.ItemRvMain;
import com.renmevex.sipc.data.ip.IpAddress;
import com.renmevex.sipc.ui.adapter.base.BaseRecyclerAdapter;
import com.renmevex.sipc.ui.custom.CustomEditText;
import com.renmevex.sipc.util.DialogUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stub.server.StubServer;

/** The start: J1 log in, J2/J3 server addresses, J4 log out, J5 home dashboard, J6 push, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest extends ScreenTest {

    private Application app;
    private String serverUrl;
    /** The home screen a test opened: its 15 s refresh timer runs on its own thread until the screen stops. */
    private ActivityController<MainActivityNew> home;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        serverUrl = AppConfig.getServerUrl(app);
        // The device grants what the login screen asks for and has an IMEI.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("861234567890123");
    }

    @After
    public void tearDown() {
        // JUnit makes a new instance for each test, so home is null unless this test called
        // openHome.
        if (home != null) {
            home.pause().stop().destroy();
        }
        // Closes any dialog DialogUtils still holds after the test.
        DialogUtils.dismissDialog();
    }

    /**
     * Works for EditText fields too, since EditText is a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * CustomEditText holds an inner EditText reached through getEtItem, and the text is set on
     * that inner field.
     */
    private static void type(Activity activity, int id, String text) {
        ((CustomEditText) activity.findViewById(id)).getEtItem().setText(text);
    }

    private static List<String> ips(SetServerActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rv_ip_address);
        // The adapter's items are copied into a new list, so a list read before a delete keeps its
        // old contents; the cast expects the address list to use a BaseRecyclerAdapter of strings.
        return new ArrayList<>(((BaseRecyclerAdapter<String>) list.getAdapter()).getItems());
    }

    /**
     * Reads every IpAddress row in the LitePal table, so the screen's list can be compared with
     * what is stored.
     */
    private static List<String> savedIps() {
        List<String> saved = new ArrayList<>();
        for (IpAddress ip : DataSupport.findAll(IpAddress.class)) {
            saved.add(ip.getIpAddress());
        }
        return saved;
    }

    private static void login(LoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.et_username)).setText(account);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        // The login reply comes back later, so callers wait for a toast or for the screen to
        // finish before checking.
        login.findViewById(R.id.btnLogin).performClick();
    }

    /** Logs in as admin and opens the home screen the login screen starts. */
    private MainActivityNew openHome() throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login(login, "admin", "123456");
        // The login screen finishes after a successful reply, so by then the intent for the home
        // screen has been started.
        waitFor(login::isFinishing);
        Intent start = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivityNew.class.getName(), start.getComponent().getClassName());
        // The controller is kept in home so that tearDown can stop the screen and its timer.
        home = Robolectric.buildActivity(MainActivityNew.class, start).setup();
        return home.get();
    }

    /** Presses and releases the back key. */
    private static void back(Activity activity) {
        // Both the down and the up event are sent, as a real key press does.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static BaseRecyclerAdapter<ItemRvMain> tiles(MainActivityNew main) {
        // The home tiles live in the RecyclerView rv_work_order; each ItemRvMain carries the badge
        // count that getNum returns.
        return (BaseRecyclerAdapter<ItemRvMain>) ((RecyclerView) main.findViewById(R.id.rv_work_order)).getAdapter();
    }

    private SetServerActivity openSetServer(LoginActivity login) {
        login.findViewById(R.id.iv_set_server).performClick();
        // Robolectric does not launch started activities, so the address screen is built here from
        // the intent the click started.
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(SetServerActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SetServerActivity.class, intent).setup().get();
    }

    /** Hands the screen's result back to the login screen, as the system does. */
    private static void returnTo(LoginActivity login, SetServerActivity setServer) {
        // Fails at once if the address screen did not set RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(setServer).getResultCode());
        // receiveResult looks up the request code from the intent it is given, so this intent must
        // name SetServerActivity as the one the login screen started; the address screen's result
        // intent is then passed to the login screen's result handling.
        shadowOf(login).receiveResult(new Intent(login, SetServerActivity.class), Activity.RESULT_OK,
                shadowOf(setServer).getResultIntent());
    }

    @Test
    public void j1_logInOpensHomeAndTheSavedUserFillsTheAccountNextTime() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A wrong password must give the failure toast and start no next screen.
        login(login, "admin", "wrong");
        waitFor(() -> "用户名或密码错误,登录失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(login).getNextStartedActivity());

        login(login, "admin", "123456");
        // The second, correct login finishes the screen, shows the success toast and starts
        // MainActivityNew.
        waitFor(login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivityNew.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // A fresh login screen refills the account from the user saved by the login above.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("admin", text(again, R.id.et_username));
        assertEquals("", text(again, R.id.et_password)); // the password is not kept

        // Opened over the running app, the login screen closes at once.
        ActivityController<LoginActivity> over = Robolectric.buildActivity(LoginActivity.class);
        // The task-root flag is set on the activity before create runs, because the screen is
        // already finishing once create returns.
        shadowOf(over.get()).setIsTaskRoot(false);
        assertTrue(over.create().get().isFinishing());
        over.destroy();
    }

    @Test
    public void j2_serverAddressIsEnteredThenPickedFromTheSavedOnes() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The URL is overwritten before a new address is entered, so the equality below can only
        // hold if the screen saved the entered address.
        AppConfig.setServerUrl(app, "http://unset");

        SetServerActivity setServer = openSetServer(login);
        // A field switched to click mode and back takes focus from a tap again.
        CustomEditText address = setServer.findViewById(R.id.cet_ip_address);
        address.setClickMode(true);
        address.setClickMode(false);
        assertTrue(address.getEtItem().isFocusableInTouchMode());
        type(setServer, R.id.cet_ip_address, "127.0.0.1");
        // The port comes from StubServer, which makes the entered address the one that should
        // equal serverUrl.
        type(setServer, R.id.cet_ip_port, String.valueOf(StubServer.getPort()));
        setServer.findViewById(R.id.btn_enter).performClick();
        returnTo(login, setServer);
        assertEquals(serverUrl, AppConfig.getServerUrl(app));
        // After the result arrives, the login screen's tv_settingSerUrl shows the new address.
        assertEquals(serverUrl, text(login, R.id.tv_settingSerUrl));
        assertEquals("服务器地址修改成功", ShadowToast.getTextOfLatestToast());

        // Next time the entered address is listed after the built-in one, and a tap picks it.
        AppConfig.setServerUrl(app, "http://unset");
        setServer = openSetServer(login);
        // Index 0 is the built-in address, so the address saved in the first round sits at index
        // 1.
        assertEquals(serverUrl, ips(setServer).get(1));
        row(setServer.findViewById(R.id.rv_ip_address), 1).performClick();
        returnTo(login, setServer);
        assertEquals(serverUrl, AppConfig.getServerUrl(app));
    }

    @Test
    public void j3_savedAddressesAreDeletedOneByOneOrAll() {
        // Three addresses are saved directly into the table before the screen opens, so its list
        // holds the built-in entry followed by these three.
        for (String address : new String[]{"http://127.0.0.1:8081", "http://127.0.0.1:8082", "http://127.0.0.1:8083"}) {
            IpAddress ip = new IpAddress();
            ip.setIpAddress(address);
            ip.save();
        }
        SetServerActivity setServer = Robolectric.buildActivity(SetServerActivity.class).setup().get();
        RecyclerView list = setServer.findViewById(R.id.rv_ip_address);

        // Each pass long-clicks row 1, the first saved address, and confirms; the screen's list
        // without its built-in head must match the table. For example, pass one removes 8081 and
        // pass two removes 8082, which leaves 8083.
        for (int deleted = 1; deleted <= 2; deleted++) {
            row(list, 1).performLongClick();
            DialogUtils.getDialog().findViewById(R.id.btn_confirm).performClick();
            assertEquals(savedIps().toString(), ips(setServer).subList(1, ips(setServer).size()).toString());
        }
        assertEquals("[http://127.0.0.1:8083]", savedIps().toString());

        // tv_right deletes every saved address; only the built-in entry stays in the list, and the
        // table is left empty.
        setServer.findViewById(R.id.tv_right).performClick();
        assertEquals(1, ips(setServer).size());
        assertTrue(savedIps().isEmpty());
    }

    @Test
    public void j4_backAsksTwiceAndTheDrawerLogsOut() throws Exception {
        MainActivityNew main = openHome();
        // Back with the drawer open closes it.
        DrawerLayout layout = main.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_layout);
        // The drawer is opened without animation, so it is open at once.
        layout.openDrawer(GravityCompat.START, false);
        // Toasts are cleared so the check below shows that this back press raised none.
        ShadowToast.reset();
        back(main);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        // Closing animates, so up to 100 frames of 16 ms each (1.6 s in all) are run by idling the
        // main looper and calling computeScroll until the drawer reports closed.
        for (int frame = 0; frame < 100 && layout.isDrawerOpen(GravityCompat.START); frame++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            layout.computeScroll(); // what each drawn frame does while the drawer slides
        }
        assertTrue(!layout.isDrawerOpen(GravityCompat.START));
        assertTrue(!main.isFinishing());
        // With the drawer closed, the first back press only shows a warning toast and the screen
        // stays open.
        back(main);
        assertEquals("再按一次退出应用！", ShadowToast.getTextOfLatestToast());

        RecyclerView drawer = main.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view);
        // Row positions follow the drawer's item order: row 2 reports that no update is available,
        // and row 3 logs out.
        row(drawer, 2).performClick();
        assertEquals("暂无更新！", ShadowToast.getTextOfLatestToast());
        row(drawer, 3).performClick();
        // Logging out finishes the home screen and starts LoginActivity.
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeEntriesOpenTheirScreens() throws Exception {
        MainActivityNew main = openHome();
        RecyclerView tiles = main.findViewById(R.id.rv_work_order);
        // Tiles 0 to 3 are clicked in order; tiles 1 and 2 both open OrderListActivity.
        Class<?>[] tileScreens = {DeviceActivity.class, OrderListActivity.class, OrderListActivity.class,
                OperateListActivity.class};
        for (int i = 0; i < tileScreens.length; i++) {
            row(tiles, i).performClick();
            assertEquals(tileScreens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // currentMode is static, so after the loop it still holds the value the order tile clicks
        // left in it.
        assertEquals(2, OrderListActivity.currentMode);
        int[] entries = {R.id.rl_alarm, R.id.rl_query, R.id.rl_install};
        // The header entries rl_alarm, rl_query and rl_install open these three screens, in the
        // same order.
        Class<?>[] entryScreens = {AlarmListActivity.class, QueryActivity.class, CustomScanActivity.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            assertEquals(entryScreens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void j5_homeShowsAlarmsAndWorkOrdersAndRefreshes() throws Exception {
        MainActivityNew main = openHome();
        TextView alarmBadge = main.findViewById(R.id.tv_alarm_num);
        RecyclerView newest = main.findViewById(R.id.rv_newest_operate);
        // The stand-in data: 5 unsolved alarms; for admin 1 order to approve and 2 to do.
        waitFor(() -> "5".equals(alarmBadge.getText().toString()) && tiles(main).getItem(1).getNum() == 2
                && ((BaseRecyclerAdapter<String>) newest.getAdapter()).getItems().size() == 4);
        // Tile 1 holds the to-do count of 2 and tile 2 the approval count of 1, matching the data
        // described above.
        assertEquals(View.VISIBLE, alarmBadge.getVisibility());
        assertEquals(1, tiles(main).getItem(2).getNum());
        // Each row of the newest-operation list starts with a bullet character.
        assertTrue(((BaseRecyclerAdapter<String>) newest.getAdapter()).getItem(0).startsWith("●"));

        // An alarm cleared elsewhere leaves the badge at the next refresh.
        new AlarmApi(main).updateAlarmStatus(1, 3, "", new ApiAsyncTask.ResultCallback() {
            @Override
            public void onSuccess(int tag, Object obj) {
                // Home is refreshed only after the server accepts the status update, so the next
                // count shown is 5 − 1 = 4.
                main.onRefresh(null);
            }

            @Override
            public void onError(int tag, int errorType) {
            }
        });
        waitFor(() -> "4".equals(alarmBadge.getText().toString()));
    }

    @Test
    public void j6_pushMessageRaisesTheOperationLogBadge() throws Exception {
        MainActivityNew main = openHome();
        // Tile 3 starts at 0, so the rise to 1 can only come from the broadcast.
        assertEquals(0, tiles(main).getItem(3).getNum());
        // The JPush message-received action is sent as an ordinary app broadcast, and the home
        // screen must react to it by raising tile 3's count.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED"));
        waitFor(() -> tiles(main).getItem(3).getNum() == 1);
        // The new count is also drawn into the tile's tv_badge view.
        TextView badge = row(main.findViewById(R.id.rv_work_order), 3).findViewById(R.id.tv_badge);
        assertEquals("1", badge.getText().toString());
    }

    @Test
    public void checks_emptyUserNameEmptyAddressAndTheBuiltInAddress() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText("");
        // An empty username is rejected with a toast before any request is made.
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());

        SetServerActivity setServer = openSetServer(login);
        // Entering with both fields empty gives a toast and sets no result intent, so the login
        // screen would receive nothing.
        setServer.findViewById(R.id.btn_enter).performClick();
        assertEquals("ip地址不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(setServer).getResultIntent());

        // Row 0 is the built-in address; confirming its deletion only shows a refusal toast, and
        // the list keeps its one entry.
        row(setServer.findViewById(R.id.rv_ip_address), 0).performLongClick();
        DialogUtils.getDialog().findViewById(R.id.btn_confirm).performClick();
        assertEquals("第一条是系统备选地址，不可删除!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ips(setServer).size());
    }
}
