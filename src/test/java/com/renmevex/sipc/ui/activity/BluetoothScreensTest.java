/*
 * Exercises the Bluetooth hub (DeviceActivity) and the ticket, lock-info and registration screens
 * it opens, under Robolectric with the simulated devices of StandInDevices and a local HTTP
 * server. setUp points external storage at one shared folder, clears FileProvider's cached roots,
 * grants the camera and resets the devices and the hub's static connection fields. tearDown
 * disconnects Bluetooth, destroys the hub and dismisses the static dialog, so none of this state
 * leaks into the next test. A typical test calls serve to restart the server and log in, connect
 * to pick a device from the hub's list, then open or tickets to follow a button to the next
 * screen. Server replies are checked directly through call.
 */
package com.renmevex.sipc.ui.activity;

import android.app.Activity;
import android.Manifest;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import com.renmevex.sipc.api.BlcsApi;
import com.renmevex.sipc.api.WellLidService;
import com.renmevex.sipc.data.blcs.BaseInfo;
import com.renmevex.sipc.data.blcs.DeviceSearchItemList;
import com.renmevex.sipc.data.hole.HoleSearchList;
import com.renmevex.sipc.util.GsonUtils;
import org.robolectric.shadows.ShadowEnvironment;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import javax.imageio.ImageIO;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.renmevex.segs.lock.model.Lock2;
import com.renmevex.segs.sterm.bluetooth.protocol.dncp.model.LockSecureInfo;
import com.renmevex.sipc.R;
import com.renmevex.sipc.api.OperationService;
import com.renmevex.sipc.api.UserService;
import com.renmevex.sipc.common.ApiAsyncTask;
import com.renmevex.sipc.data.bluetooth.BluetoothDeviceBean;
import com.renmevex.sipc.data.location.Location;
import com.renmevex.sipc.data.site.SiteSearchedItem;
import com.renmevex.sipc.util.DialogUtils;
import com.stag.bluetooth.BleManager;
import com.stag.bluetooth.BleRequest;
import com.stag.bluetooth.standin.StandInDevices;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The Bluetooth hub and the screens it opens, against the stand-in devices and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothScreensTest extends ScreenTest {
    /** One photo folder for every test: the screens keep it in a static field and FileProvider caches its roots. */
    private static final File STORAGE = new File(System.getProperty("java.io.tmpdir"), "bluetooth-registration");
    /**
     * Used for the services, BleManager and permission grants; Robolectric's application context.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Written by call's callback: the success object, or the boxed error type on failure; null
     * while no reply has come.
     */
    private Object reply;
    /**
     * Set only by connect and destroyed in tearDown; tests that never connect leave it null.
     */
    private ActivityController<DeviceActivity> hub;

    @Before
    public void setUp() throws Exception {
        // Repointed before each test so the screens' photo files land in STORAGE.
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        // FileProvider keeps its path roots in a static map; clearing it by reflection makes them
        // resolve again against the folder just set.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Granted up front so the photo cell can start the camera intent, which takePhoto answers.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        StandInDevices.reset();
        // These hub fields are static, so a previous test's connection or device model would
        // otherwise look current.
        DeviceActivity.isConnecting = false;
        DeviceActivity.isLockConnecting = false;
        DeviceActivity.mDeviceModel = null;
    }

    @After
    public void tearDown() {
        // Idling before and after the disconnect lets pending Bluetooth callbacks and the
        // disconnect's own callbacks run before the hub is destroyed.
        ShadowLooper.idleMainLooper();
        BleManager.getInstance(app).disconnect();
        ShadowLooper.idleMainLooper();
        if (hub != null) {
            hub.pause().stop().destroy();
        }
        // The dialog and the selection mode are static and would otherwise carry over to the next
        // test.
        DialogUtils.dismissDialog();
        DeviceQueryActivity.isBlcSelectedMode = false;
    }

    /** The stand-in server on its data file with the given text replacements, the admin logged in. */
    private void serve(String... replace) throws Exception {
        // Arguments come in pairs, search then replacement, and each pair replaces every
        // occurrence in the whole file in order; for example "2030-12-31 23:59:59" to "2025-12-31
        // 23:59:59" moves every ticket's end date into the past. An odd count throws
        // ArrayIndexOutOfBoundsException on the last search string.
        String data = dataFile();
        for (int i = 0; i < replace.length; i += 2) {
            data = data.replace(replace[i], replace[i + 1]);
        }
        restartServer(data);
        // The restart clears the session, so the admin logs in again before any screen calls the
        // server.
        call(cb -> new UserService(app).login("admin", "123456", "", null, cb));
    }

    /**
     * Turns a callback request into a returned value: the test waits until either callback has
     * run.
     */
    private Object call(java.util.function.Consumer<ApiAsyncTask.ResultCallback> request) throws Exception {
        // Cleared first so a reply left from an earlier call cannot end the wait.
        reply = null;
        request.accept(new ApiAsyncTask.ResultCallback() {
            @Override
            public void onSuccess(int tag, Object obj) {
                reply = obj;
            }

            @Override
            public void onError(int tag, int errorType) {
                // The boxed error type keeps reply non-null on failure, so the wait ends and the
                // caller gets an Integer instead of a body.
                reply = errorType;
            }
        });
        waitFor(() -> reply != null);
        return reply;
    }

    /** The hub as the home screen opens it, connected to the stand-in device at that address. */
    private DeviceActivity connect(String address) throws Exception {
        // Built from the same intent the home screen uses for the hub.
        hub = Robolectric.buildActivity(DeviceActivity.class, DeviceActivity.getDeviceIntent(app, "设备")).setup();
        ListView list = hub.get().findViewById(R.id.lv_device);
        // All four simulated devices must be in the scan list before one is chosen.
        waitFor(() -> list.getCount() == 4);
        // Each row whose address matches is clicked, with its position also passed as the row id.
        for (int i = 0; i < list.getCount(); i++) {
            if (((BluetoothDeviceBean) list.getItemAtPosition(i)).getDeviceAddress().equals(address)) {
                list.performItemClick(null, i, i);
            }
        }
        // The hub sets this static flag once the chosen device is connected.
        waitFor(() -> DeviceActivity.isConnecting);
        return hub.get();
    }

    /**
     * Follows a button to the next screen: the click must start exactly the expected activity,
     * which is then built from the recorded intent.
     */
    private <T extends Activity> T open(Activity from, int button, Class<T> screen) throws Exception {
        from.findViewById(button).performClick();
        // peek does not consume the intent, so getNextStartedActivity below still finds it.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The ticket screen from the hub's button, once it shows the server's tickets: on first open, without a pull. */
    private AuthorizationManageActivity tickets(DeviceActivity hub, int button) throws Exception {
        AuthorizationManageActivity screen = open(hub, button, AuthorizationManageActivity.class);
        RecyclerView list = screen.findViewById(R.id.rv_ticket);
        // The adapter can still be null until the first reply arrives, so both conditions are
        // checked.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return screen;
    }

    /**
     * Null when DialogUtils has no dialog, otherwise the text of that dialog's title view.
     */
    private static String dialogTitle() {
        return DialogUtils.getDialog() == null ? null
                : ((TextView) DialogUtils.getDialog().findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void ticketsListAndDetail() throws Exception { // J34, J35
        // Filling the tickets table with 6 rows adds the second initialisation ticket checked
        // further down.
        restartServer(db -> fill(db, "tickets", "uuid", "name", 6)); // a second initialisation ticket
        call(cb -> new UserService(app).login("admin", "123456", "", null, cb));
        DeviceActivity hub = connect(StandInDevices.KEY_MJ);
        AuthorizationManageActivity screen = tickets(hub, R.id.btn_switch_auth);
        RecyclerView list = screen.findViewById(R.id.rv_ticket);
        row(list, 0).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        AuthorizationDetailActivity detail = Robolectric.buildActivity(AuthorizationDetailActivity.class, intent).setup().get();
        assertEquals("智能锁开关锁授权票据", ((TextView) detail.findViewById(R.id.tv_ticket_name)).getText().toString());
        // The ticket covers two locks.
        assertEquals("2", ((TextView) detail.findViewById(R.id.tv_num)).getText().toString());
        detail.findViewById(R.id.ll_locks_number).performClick();
        row(detail.findViewById(R.id.rv_locks), 0).performClick();
        // Clicking a lock starts the location screen, and the latitude travels in its Serializable
        // extra.
        Location location = (Location) shadowOf(detail).getNextStartedActivity().getSerializableExtra(DeviceLocationActivity.BUNDLE_LOCATION);
        assertEquals("23.2650", location.getLat());

        // The lock link must be up before the initialisation tickets are asked for.
        waitFor(() -> DeviceActivity.isLockConnecting);
        AuthorizationManageActivity init = tickets(hub, R.id.btn_init_auth);
        RecyclerView initList = init.findViewById(R.id.rv_ticket);
        assertEquals(2, initList.getAdapter().getItemCount());
        // Emptying the list and refreshing with a null layout proves that a refresh fetches the
        // tickets again.
        items(initList).clear();
        init.onRefresh(null);
        waitFor(() -> !items(initList).isEmpty());
        init.findViewById(R.id.btn_switch_lock).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Both initialisation tickets are offered in the choice dialog.
        assertEquals(2, ((ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getCount());
    }

    @Test
    public void directOpenOfAControllerSlot() throws Exception { // J36
        serve();
        DeviceActivity hub = connect(StandInDevices.BOX_LOCK_CONTROLLER);
        // The hub reads the controller's IMEI itself; clearing it makes the ticket screen's button
        // read it again.
        waitFor(() -> "860000000000001".equals(DeviceActivity.mDeviceImei));
        DeviceActivity.mDeviceImei = null; // as when the hub's own read timed out: the button reads it
        AuthorizationManageActivity screen = tickets(hub, R.id.btn_blcs_auth);
        screen.findViewById(R.id.btn_switch_lock).performClick();
        waitFor(() -> "开锁选择".equals(dialogTitle()));
        DialogUtils.getDialog().findViewById(R.id.btn_cancel).performClick(); // 锁1
        waitForToast("开锁成功");

        // The screen stays open across the server restart; only the refresh below picks up the
        // expired end date.
        serve("2030-12-31 23:59:59", "2025-12-31 23:59:59"); // the ticket has since expired
        RecyclerView list = screen.findViewById(R.id.rv_ticket);
        items(list).clear();
        screen.onRefresh(null);
        waitFor(() -> !items(list).isEmpty());
        screen.findViewById(R.id.btn_switch_lock).performClick();
        waitForToast("没有关联该箱锁的蓝牙直开授权");
    }

    @Test
    public void directOpenWithoutAMatchingTicket() throws Exception {
        // The server's ticket now names a different IMEI from the one the controller reports, so
        // no ticket matches it.
        serve("860000000000001", "860000000000009");
        DeviceActivity hub = connect(StandInDevices.BOX_LOCK_CONTROLLER);
        waitFor(() -> DeviceActivity.mDeviceImei != null);
        AuthorizationManageActivity screen = tickets(hub, R.id.btn_blcs_auth);
        screen.findViewById(R.id.btn_switch_lock).performClick();
        waitForToast("没有关联该箱锁的蓝牙直开授权");
        // The screen's callback is called directly with the ticket request's tag.
        screen.onSuccess(15002, null); // a ticket reply with an empty body
        waitForToast("当前可用授权为空，请联系管理员添加授权");

        DeviceActivity.mDeviceImei = null; // a screen opened before the hub had the IMEI, the controller then gone
        AuthorizationManageActivity second = tickets(hub, R.id.btn_blcs_auth);
        // Disconnecting before the click means the IMEI read sent by the button never gets an
        // answer.
        BleManager.getInstance(app).disconnect();
        second.findViewById(R.id.btn_switch_lock).performClick();
        // The first idle runs the work posted by the click, so the request's timer exists before
        // the clock is moved on.
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper(BleRequest.DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS); // the IMEI read times out
        waitForToast("没有关联该箱锁的蓝牙直开授权");
    }

    @Test
    public void initialiseALockThenRegisterIt() throws Exception { // J37, J38
        serve();
        DeviceActivity hub = connect(StandInDevices.KEY_MJ);
        waitFor(() -> DeviceActivity.isLockConnecting);
        AuthorizationManageActivity screen = tickets(hub, R.id.btn_init_auth);
        Button button = screen.findViewById(R.id.btn_switch_lock);
        // In initialisation mode the switch button is relabelled for registering a lock.
        assertEquals("蓝牙注册锁具", button.getText().toString());
        button.performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // The lock found on the device is passed on in the "lockInfo" extra.
        Lock2 lock = (Lock2) intent.getSerializableExtra("lockInfo");
        assertEquals("00000000-0000-0000-0000-000000000002", lock.getUuid().toString());

        RegisterSmartLockActivity register = Robolectric.buildActivity(RegisterSmartLockActivity.class, intent).setup().get();
        TextView version = register.findViewById(R.id.tv_device_hardware_version);
        // The hardware version is read from the lock after the screen opens, so the site is picked
        // only once it shows.
        waitFor(() -> version.getText().length() > 0);
        register.findViewById(R.id.btn_selectSite).performClick();
        SiteSearchedItem site = new SiteSearchedItem();
        site.setSiteId(4);
        site.setSiteName("龙湖机房04");
        site.setSiteType("3");
        site.setDeviceNum(1);
        // The site picker is answered by hand with a site holding one device.
        shadowOf(register).receiveResult(shadowOf(register).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra("site", site));
        // under a box-lock device, but the device query answers without one: no add-or-replace choice
        DialogUtils.getDialog().findViewById(R.id.btn_confirm).performClick();
        register.findViewById(R.id.btn_selectBlc).performClick();
        // An empty result from the device picker leaves no dialog open.
        shadowOf(register).receiveResult(shadowOf(register).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        assertNull(dialogTitle());
        takePhoto(register);
        register.findViewById(R.id.tv_right).performClick();
        waitFor(() -> "注册成功".equals(dialogTitle()));
        DialogUtils.getDialog().findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> "照片上传成功".equals(dialogTitle()));
        // After the swap the registered lock has two picture URLs on the server.
        assertEquals(2, swapThePhotoAndSendAgain(register, lock.getUuid().toString()));

        byte[] unknown = new byte[48]; // a lock whose status byte is none of the known ones
        unknown[2] = 3;
        // The presenter is called directly with the first initialisation ticket from the screen's
        // static list and a secure-info block whose only non-zero byte is index 2.
        DeviceActivity.mDncpPresetPresenter.initLock(AuthorizationManageActivity.mInitialAuthorizationInfos.get(0).getTicket(),
                LockSecureInfo.getLockSecureInfo(unknown), new Date());
        waitForToast("状态异常");
    }

    @Test
    public void initialiseWithoutAnInitialisationTicket() throws Exception {
        // Every "type": 1 entry in the data file becomes 9, so no ticket is of the kind the
        // initialisation button needs.
        serve("\"type\": 1,", "\"type\": 9,");
        DeviceActivity hub = connect(StandInDevices.KEY_MJ);
        // open, not tickets, because the list stays empty and tickets would wait forever.
        AuthorizationManageActivity screen = open(hub, R.id.btn_init_auth, AuthorizationManageActivity.class);
        waitForToast("当前可用授权为空，请联系管理员添加授权");
        screen.findViewById(R.id.btn_switch_lock).performClick();
        waitForToast("没有初始化权限");
    }

    @Test
    public void unlockWithATicketAndRecordIt() throws Exception { // J39
        serve();
        DeviceActivity hub = connect(StandInDevices.KEY_BB);
        AuthorizationManageActivity screen = tickets(hub, R.id.btn_switch_auth);
        screen.findViewById(R.id.btn_switch_lock).performClick();
        waitForToast("开锁成功");
        String lock = StandInDevices.SERVING_LOCK_ID;
        // The unlock is recorded asynchronously, so the operation list for the serving lock is
        // polled until it shows the record; the checked exception is wrapped because the condition
        // cannot throw it.
        waitFor(() -> {
            try {
                return call(cb -> new OperationService(app).getOperationList(null, 0, lock, 0, 10, cb))
                        .toString().contains("开锁成功");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // A second tap on the same button locks again.
        screen.findViewById(R.id.btn_switch_lock).performClick();
        waitForToast("上锁成功");

        // what the screen tells for an owner's lock that timed out, unlock refused and unlock done
        String[] told = {"上锁超时", "开锁失败", "开锁成功"};
        short[] codes = {3, 19, 23};
        // Each code is fed straight to the screen's callback for the serving lock, and its toast
        // is read right after.
        for (int i = 0; i < codes.length; i++) {
            screen.onDncpSwitchLockEnd(UUID.fromString(lock), null, codes[i], null);
            assertEquals(told[i], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void unlockWithAnExpiredTicket() throws Exception {
        serve("2030-12-31 23:59:59", "2025-12-31 23:59:59");
        DeviceActivity hub = connect(StandInDevices.KEY_BB);
        AuthorizationManageActivity screen = tickets(hub, R.id.btn_switch_auth);
        screen.findViewById(R.id.btn_switch_lock).performClick();
        waitForToast("当前开关锁授权已失效");
    }

    @Test
    public void readTheLockState() throws Exception { // J40
        DeviceActivity hub = connect(StandInDevices.KEY_BB);
        waitFor(() -> DeviceActivity.isLockConnecting);
        LockInfoActivity info = open(hub, R.id.btn_lock_info, LockInfoActivity.class);
        TextView id = info.findViewById(R.id.tv_lockID);
        waitFor(() -> id.getText().length() > 0);
        assertEquals(StandInDevices.SERVING_LOCK_ID, id.getText().toString());
        assertEquals("服役中", ((TextView) info.findViewById(R.id.tv_lockState)).getText().toString());
        assertEquals("开", ((TextView) info.findViewById(R.id.tv_tongueState)).getText().toString());
    }

    @Test
    public void lockStateWithTheKeyNotInALock() throws Exception {
        connect(StandInDevices.BOX_LOCK_CONTROLLER);
        // Built without an intent while the connected controller holds no key.
        Robolectric.buildActivity(LockInfoActivity.class).setup();
        waitForToast("请把钥匙插入锁具");
    }

    /** Taps the take-photo cell after the photos and answers the camera with a small JPEG written to EXTRA_OUTPUT. */
    private static void takePhoto(Activity screen) throws Exception {
        RecyclerView photos = screen.findViewById(R.id.rv_photos);
        // The take-photo cell is the last item after the photos.
        row(photos, photos.getAdapter().getItemCount() - 1).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        // A 64x48 RGB JPEG is written to the content URI the screen passed in EXTRA_OUTPUT, as a
        // camera would, before the result is returned.
        try (OutputStream file = screen.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
        }
        // RESULT_OK with no data intent, as a camera that wrote to EXTRA_OUTPUT returns.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** Picks a site the way the site picker answers, takes a photo, registers and uploads it. */
    private static void registerWithPhoto(Activity screen, String registered) throws Exception {
        screen.findViewById(R.id.btn_selectSite).performClick();
        SiteSearchedItem site = new SiteSearchedItem();
        site.setSiteId(4);
        site.setSiteName("龙湖机房04");
        site.setSiteType("3");
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra("site", site));
        takePhoto(screen);
        screen.findViewById(R.id.tv_right).performClick();
        // The expected title differs between screens, so the caller passes it in.
        waitFor(() -> registered.equals(dialogTitle()));
        DialogUtils.getDialog().findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> "照片上传成功".equals(dialogTitle()));
    }

    /** Past the upload's success dialog: a second photo, the first deleted, the title button again. */
    private int swapThePhotoAndSendAgain(Activity screen, String deviceId) throws Exception {
        // Back dismisses the upload's success dialog.
        DialogUtils.getDialog().onBackPressed();
        takePhoto(screen);
        // Long-pressing the first photo asks to delete it, and the confirm button does so.
        row(screen.findViewById(R.id.rv_photos), 0).performLongClick();
        DialogUtils.getDialog().findViewById(R.id.btn_confirm).performClick();
        screen.findViewById(R.id.tv_right).performClick();
        waitFor(() -> "照片上传成功".equals(dialogTitle()));
        // the stand-in server answers any device's pictures here
        Object info = call(cb -> new BlcsApi(app).getDeviceInfo(deviceId, cb));
        // The number of picture URLs the server keeps for the device after the second upload.
        return GsonUtils.string2Object(info.toString(), BaseInfo.class).getPictureUrl().size();
    }

    @Test
    public void registerAControllerAndTestOpenASlot() throws Exception { // J31, J32
        serve();
        DeviceActivity hub = connect(StandInDevices.BOX_LOCK_CONTROLLER);
        RegisterBlcsDeviceNewActivity screen = open(hub, R.id.btn_register_blcs, RegisterBlcsDeviceNewActivity.class);
        TextView imei = screen.findViewById(R.id.tv_device_imei);
        RecyclerView slots = screen.findViewById(R.id.rv_lockShow);
        // Both the IMEI and the two slots come from the controller, so the test waits for both.
        waitFor(() -> imei.getText().length() > 0 && slots.getAdapter().getItemCount() == 2);
        row(slots, 0).performClick();
        waitForToast("开锁成功");
        registerWithPhoto(screen, "注册成功");
        // The new controller is found by name at site 4 (first page of 10) to get the id the
        // server gave it.
        Object found = call(cb -> new BlcsApi(app).listDevices("", "箱锁设备(001)", 4, 0, 10, cb));
        String id = GsonUtils.string2Object(found.toString(), DeviceSearchItemList.class).getDeviceList().get(0).getDeviceId();
        Object info = call(cb -> new BlcsApi(app).getDeviceInfo(id, cb));
        assertEquals(1, GsonUtils.string2Object(info.toString(), BaseInfo.class).getPictureUrl().size());
        assertEquals(2, swapThePhotoAndSendAgain(screen, id));
    }

    @Test
    public void registerAWellLidMonitor() throws Exception { // J33
        serve();
        DeviceActivity hub = connect(StandInDevices.WELL_LID_MONITOR);
        RegisterHoleCoverActivity screen = open(hub, R.id.btn_register_hole, RegisterHoleCoverActivity.class);
        TextView name = screen.findViewById(R.id.tv_device_name);
        waitFor(() -> name.getText().length() > 0);
        registerWithPhoto(screen, "注册成功");
        // The monitor is looked up by the name the screen read from the device.
        Object found = call(cb -> new WellLidService(app).getWellLidList("", name.getText().toString(), 4, 0, 10, cb));
        String id = GsonUtils.string2Object(found.toString(), HoleSearchList.class).getHoles().get(0).getDeviceId();
        Object info = call(cb -> new WellLidService(app).getWellLidSimpleInfo(id, cb));
        assertEquals(1, GsonUtils.string2Object(info.toString(), BaseInfo.class).getPictureUrl().size());
        assertEquals(2, swapThePhotoAndSendAgain(screen, id));
    }
}
