/*
 * Calls the app's service classes against an in-process StubServer that listens on a free local
 * port. setUp starts the server and points AppConfig at it; tearDown stops it. call hands a Reply
 * to a request and alternates running the main looper with short sleeps until a callback arrives.
 * obj, list and first are built on call and pick parts out of the JSON text. The tests cover reads
 * and paging, writes that later reads must show, and calls that end in errors.
 */
package com.renmevex.sipc.api;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renmevex.sipc.common.ApiAsyncTask;
import com.renmevex.sipc.common.AppConfig;
import com.renmevex.sipc.data.alarm.Order;
import com.renmevex.sipc.data.blcs.BlcsRegisterInfo;
import com.renmevex.sipc.data.blcs.LockInfo;
import com.renmevex.sipc.data.hole.HolesRegisterInfo;
import com.renmevex.sipc.data.operation.SwitchLockOperationResult;
import com.renmevex.sipc.data.picture.DevicePicture;
import com.renmevex.sipc.data.smartLock.SmartLockRegisterInfo;
import com.renmevex.sipc.data.smartLock.SmartLockRegisterToBlcsInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.UUID;
import java.util.function.Consumer;

import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The service classes as the screens call them, against the stand-in server started in-process. */
@RunWith(RobolectricTestRunner.class)
public class ApiServicesTest {

    /**
     * A controller id the server knows. The voltage, alarm-brief and remote-open calls use it.
     */
    private static final String BLCS_A = "b1c50000-0000-4000-8000-000000000001";

    private Context context;
    private String serverUrl;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Port 0 lets StubServer pick a free port and return it.
        serverUrl = "http://127.0.0.1:" + StubServer.start(0);
        // Set before any service call, so every request goes to this server.
        AppConfig.setServerUrl(context, serverUrl);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** Runs one call and waits for its callback on the main thread. */
    private static Reply call(Consumer<ApiAsyncTask.ResultCallback> request) throws InterruptedException {
        Reply reply = new Reply();
        request.accept(reply);
        for (int i = 0; i < 1000 && !reply.done; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("no callback", reply.done);
        return reply;
    }

    private static JsonObject obj(Consumer<ApiAsyncTask.ResultCallback> request) throws InterruptedException {
        // json asserts that there was no error before it parses the result.
        return call(request).json().getAsJsonObject();
    }

    private static JsonArray list(Consumer<ApiAsyncTask.ResultCallback> request, String key) throws InterruptedException {
        return obj(request).getAsJsonArray(key);
    }

    private static String first(JsonArray items, String key) {
        // Reads the named field of element 0 as a string.
        return items.get(0).getAsJsonObject().get(key).getAsString();
    }

    @Test
    public void loginWithRightAndWrongPassword() throws Exception {
        UserService users = new UserService(context);
        // A right password gives code 1 with appIsOk "1". A wrong one gives code 2.
        JsonObject ok = obj(cb -> users.login("admin", "123456", UUID.randomUUID().toString(), null, cb));
        assertEquals(1, ok.get("code").getAsInt());
        assertEquals("1", ok.getAsJsonObject("userInfoBean").get("appIsOk").getAsString());
        JsonObject bad = obj(cb -> users.login("admin", "wrong", "", "1.0", cb));
        assertEquals(2, bad.get("code").getAsInt());

        // the logged-in user's tickets, fetched the way the authorization screen chains them
        AuthorizationApi auth = new AuthorizationApi(context);
        JsonArray simple = call(cb -> auth.fetchAuthorizationSimpleInfo(7, cb)).json().getAsJsonArray();
        assertEquals(2, simple.size());
        // The two uuids are joined with a comma and then fetched as full tickets in one call.
        String uuids = first(simple, "uuid") + "," + simple.get(1).getAsJsonObject().get("uuid").getAsString();
        JsonArray tickets = call(cb -> auth.fetchAuthorizationInfo(uuids, cb)).json().getAsJsonArray();
        assertEquals("BlcsTicket", first(tickets, "typeName"));
        assertEquals("860000000000001", tickets.get(0).getAsJsonObject().getAsJsonObject("ticket")
                .getAsJsonArray("blcs").get(0).getAsJsonObject().get("imei").getAsString());
        // An empty uuid list returns the text "[]".
        assertEquals("[]", call(cb -> auth.fetchAuthorizationInfo("", cb)).obj);
    }

    @Test
    public void readsFilterAndPage() throws Exception {
        JsonArray tags = call(cb -> new UserService(context).getTag(cb)).json().getAsJsonArray();
        assertEquals("广东-汕头", first(tags.get(0).getAsJsonObject().getAsJsonArray("children"), "trueName"));
        SiteService sites = new SiteService(context);
        // With the last two arguments 2, 2, the answer holds two sites starting at 龙湖光交箱03. With
        // 4, 2 under 汕头 it holds none.
        JsonArray page2 = list(cb -> sites.getSiteList("", "广东-汕头", 2, 2, cb), "sites");
        assertEquals(2, page2.size());
        assertEquals("龙湖光交箱03", first(page2, "siteName"));
        assertEquals(0, list(cb -> sites.getSiteList("", "汕头", 4, 2, cb), "sites").size());
        assertEquals("广东-汕头-潮阳区", obj(cb -> sites.getSiteBaseInfo(1, cb)).get("area").getAsString());
        assertEquals(3, list(cb -> new LockService(context).getLockList(1, cb), "lockList").size());

        BlcsApi blcs = new BlcsApi(context);
        assertEquals(1, list(cb -> blcs.listDevices("龙湖区", "", 0, 0, 10, cb), "deviceList").size());
        assertEquals(0, list(cb -> blcs.listDevices("汕头", "控制器", 0, 2, 10, cb), "deviceList").size());
        assertEquals(2, obj(cb -> blcs.listVoltages(BLCS_A, null, null, 2, cb)).getAsJsonArray("voltages").size());

        JsonArray lids = list(cb -> new WellLidService(context).getWellLidList("汕头", "井盖", 0, 2, 2, cb), "holes");
        assertEquals("井盖03", first(lids, "deviceName"));
        JsonArray locks = list(cb -> new SmartLockService(context).getSmartLockList("", "智能锁", 1, 1, 10, cb), "smartLocks");
        assertEquals("00000000-0000-0000-0000-0000000000a2", first(locks, "uuid"));

        JsonArray alarms = list(cb -> new AlarmApi(context).listUnsolvedAlarms("汕头", "所有的", 0, "", 1, 10, cb), "alarms");
        assertEquals(3, alarms.size());
        assertEquals(2, list(cb -> new AlarmApi(context).listAlarmBriefs("", 0, BLCS_A, 0, 4, cb), "alarms").size());
        JsonArray orders = list(cb -> new WorkOrderService(context).getOrderUndoList(1, "", "所有的", 0, "", 0, 1, 10, cb), "orders");
        assertEquals("箱锁控制器A巡检工单", first(orders, "name"));
        // The answer carries both a list array and an operations array; both are checked.
        JsonObject ops = obj(cb -> new OperationService(context).getOperationList(null, 0, "00000000-0000-0000-0000-000000000001", 1, 10, cb));
        assertEquals("开锁", first(ops.getAsJsonArray("list"), "name"));
        assertEquals(1, ops.getAsJsonArray("operations").size());

        DeviceDetailService details = new DeviceDetailService(context);
        UUID sensor = UUID.fromString("5e750000-0000-4000-8000-000000000001");
        assertEquals("31.5", obj(cb -> details.getTemperatureDeviceDetail(sensor, "温度传感器", cb)).get("realValue").getAsString());
        assertEquals(1, list(cb -> details.getMajorDeviceInfo(1, 0, 5, cb), "deviceList").size());
    }

    @Test
    public void writesShowInLaterReads() throws Exception {
        // The writes below run after a successful login.
        obj(cb -> new UserService(context).login("admin", "123456", "", null, cb));
        BlcsApi blcs = new BlcsApi(context);
        BlcsRegisterInfo info = new BlcsRegisterInfo();
        info.setDeviceName("新控制器");
        info.setDeviceImei("860000000000001");
        info.setSiteId(4);
        info.setOperateKey("");
        LockInfo door = new LockInfo();
        door.setLockIndex(0);
        info.getLocks().add(door);
        JsonObject registered = obj(cb -> blcs.registerDevice(info, cb));
        assertEquals(0, registered.get("code").getAsInt());
        String deviceId = registered.get("message").getAsString();
        // Registering the same info again gives code 2. The first registration returned code 0 and
        // put the new id in message.
        assertEquals(2, obj(cb -> blcs.registerDevice(info, cb)).get("code").getAsInt());
        assertEquals(deviceId, first(list(cb -> blcs.listDevices("", "新", 4, 0, 10, cb), "deviceList"), "deviceId"));
        // The controller was registered with lock index 0, so the free indexes are 1 to 3.
        assertEquals("[1,2,3]", call(cb -> blcs.getEmptyLockIndex(deviceId, cb)).obj);

        SmartLockService smartLocks = new SmartLockService(context);
        SmartLockRegisterToBlcsInfo mounted = new SmartLockRegisterToBlcsInfo();
        mounted.setUuid("0000000A");
        mounted.setName("箱内锁");
        mounted.setSiteId("4");
        mounted.setBlcsUuid(deviceId);
        mounted.setLockPosition(" 2");
        assertEquals(0, obj(cb -> smartLocks.addSmartLockBlcs(mounted, cb)).get("code").getAsInt());
        // The position " 2", with its leading space, still takes index 2, as the remaining [1,3]
        // shows.
        assertEquals("[1,3]", call(cb -> blcs.getEmptyLockIndex(deviceId, cb)).obj);
        SmartLockRegisterInfo lock = new SmartLockRegisterInfo();
        String lockId = "00000000-0000-0000-0000-000000000001";
        lock.setUuid(lockId);
        // Adding with only a uuid gives code 1. After name, site and operate key are set, the same
        // call gives code 0.
        assertEquals(1, obj(cb -> smartLocks.addSmartLock(lock, cb)).get("code").getAsInt());
        lock.setName("重新初始化的锁");
        lock.setSiteId("3");
        String operateKey = "99999999-0000-4000-8000-000000000000";
        lock.setOperateKey(operateKey);
        assertEquals(0, obj(cb -> smartLocks.addSmartLock(lock, cb)).get("code").getAsInt());
        assertEquals("重新初始化的锁", first(list(cb -> smartLocks.getSmartLockList("龙湖区", "", 3, 0, 10, cb), "smartLocks"), "name"));
        String normal = "71c4e700-0000-4000-8000-000000000002";
        JsonObject ticket = call(cb -> new AuthorizationApi(context).fetchAuthorizationInfo(normal, cb)).json()
                .getAsJsonArray().get(0).getAsJsonObject().getAsJsonObject("ticket");
        // The ticket for this authorization uuid now carries the operate key that was just
        // written.
        assertEquals(operateKey, first(ticket.getAsJsonArray("locks"), "operateKey"));

        WellLidService lids = new WellLidService(context);
        HolesRegisterInfo hole = new HolesRegisterInfo();
        hole.setDeviceName("井盖09");
        hole.setSiteId("5");
        hole.setSerialNumber("861000000000009");
        // addWellLid returns the new id in message, and the new lid is first in the 广州 listing.
        String lidId = obj(cb -> lids.addWellLid(hole, cb)).get("message").getAsString();
        assertEquals(lidId, first(list(cb -> lids.getWellLidList("广州", "", 0, 0, 10, cb), "holes"), "deviceId"));

        DevicePicture picture = new DevicePicture();
        picture.setName("_1700000000000.jpg");
        picture.setDeviceUuid(lidId);
        // The content starts with the JPEG marker bytes FF D8. The later download checks that the
        // first byte is 0xFF.
        picture.setContent(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2});
        String path = obj(cb -> new PictureService(context).sendDevicePicture(picture, cb)).get("message").getAsString();
        // The stored path is listed in the lid's pictureUrl, and it can be fetched by appending it
        // to serverUrl.
        assertEquals(path, obj(cb -> lids.getWellLidSimpleInfo(lidId, cb)).getAsJsonArray("pictureUrl").get(0).getAsString());
        try (InputStream in = new URL(serverUrl + path).openStream()) {
            assertEquals(0xFF, in.read());
        }

        AlarmApi alarms = new AlarmApi(context);
        assertEquals(5, obj(cb -> alarms.fetchAlarmStatistics(5, cb)).get("total").getAsInt());
        obj(cb -> alarms.updateAlarmStatus(1, 3, "", cb));
        WorkOrderService orders = new WorkOrderService(context);
        Order order = new Order();
        order.setAlarmId(3);
        order.setName("井盖02告警工单");
        order.setApproverId(1);
        order.setCreaterId(1);
        order.setHandlerId(1);
        int orderId = obj(cb -> orders.createOrder(order, cb)).get("message").getAsInt();
        // After the status update and the new order for alarm 3, the total under argument 5 falls
        // from 5 to 3.
        assertEquals(3, obj(cb -> alarms.fetchAlarmStatistics(5, cb)).get("total").getAsInt());
        assertEquals(2, obj(cb -> orders.getOrderStatus(1, cb)).get("approveNumber").getAsInt());
        obj(cb -> orders.setOrder(orderId, 1, "", cb));
        assertEquals("1", obj(cb -> orders.getOrderDetails(orderId, cb)).get("status").getAsString());
        assertEquals(3, obj(cb -> orders.getOrderStatus(1, cb)).get("activedNumber").getAsInt());

        // An unknown controller id is answered with code 100418.
        assertEquals(100418, obj(cb -> blcs.openLock("nobody", 0, cb)).get("code").getAsInt());
        assertEquals(0, obj(cb -> blcs.openLock(BLCS_A, 1, cb)).get("code").getAsInt());
        OperationService operations = new OperationService(context);
        assertEquals("远程开锁", first(list(cb -> operations.getOperationList("", 1, BLCS_A, 0, 1, cb), "list"), "name"));
        SwitchLockOperationResult switched = new SwitchLockOperationResult();
        switched.setLockUuid(lockId);
        switched.setUserId(1);
        switched.setType("UNLOCK");
        switched.setDate(new Date());
        switched.setResult(true);
        assertEquals(0, obj(cb -> operations.uploadOperate("智能锁", switched, cb)).get("code").getAsInt());
        // The uploaded operation shows up first in the lock's operation list.
        assertEquals("智能锁开锁成功", first(list(cb -> operations.getOperationList("", 0, lockId, 0, 1, cb), "list"), "content"));
    }

    @Test
    public void callsWithoutAnswerReportErrors() throws Exception {
        int freePort;
        // The probe binds a free port and then closes it, so nothing listens there and the call
        // ends in error -1.
        try (ServerSocket probe = new ServerSocket(0)) {
            freePort = probe.getLocalPort();
        }
        AppConfig.setServerUrl(context, "http://127.0.0.1:" + freePort);
        assertEquals(-1, call(cb -> new SiteService(context).getSiteBaseInfo(1, cb)).error);

        // This socket accepts connections on the loopback address but never answers.
        try (ServerSocket silent = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            Thread accept = new Thread(() -> {
                try (Socket ignored = silent.accept()) {
                    // Holds the accepted connection for 5 s without replying. The thread is a
                    // daemon, so it cannot keep the JVM alive.
                    Thread.sleep(5000);
                } catch (Exception ignored) {
                    // closed by the test
                }
            });
            accept.setDaemon(true);
            accept.start();
            String url = "http://127.0.0.1:" + silent.getLocalPort() + "/services/BlcsService?wsdl";
            // Built directly with tag 4000, so the test can check that onError hands the same tag
            // back together with error type 600.
            Reply reply = call(cb -> new ApiAsyncTask(context, 4000, url, "registerBlcsDevice ",
                    new LinkedHashMap<String, String>(), cb, 500).execute());
            assertEquals(4000, reply.tag);
            assertEquals(600, reply.error);
        }
    }

    private static class Reply implements ApiAsyncTask.ResultCallback {
        /**
         * volatile, so the polling loop in call sees a write made on any thread.
         */
        volatile boolean done;
        int tag;
        int error;
        String obj;

        @Override
        public void onSuccess(int tag, Object obj) {
            this.tag = tag;
            // The result is kept as text; a null result stays null.
            this.obj = obj == null ? null : obj.toString();
            done = true;
        }

        @Override
        public void onError(int tag, int errorType) {
            this.tag = tag;
            this.error = errorType;
            done = true;
        }

        JsonElement json() {
            // The message includes the error type, so a failed call shows why it failed.
            assertEquals("error " + error, 0, error);
            return JsonParser.parseString(obj);
        }
    }
}
