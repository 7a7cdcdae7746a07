/*
 * Runs DNCP key, lock and controller operations against the devices in StandInDevices and checks
 * their replies. Each test resets those devices, installs a DncpProtocol on the shared BleManager,
 * connects to one device and issues asynchronous requests. Every request gets a Reply, and await
 * advances the main looper until the reply arrives. Some tests change lock state (unlocked,
 * initialised or door type), which is why setUp resets the devices every time. One test drives a
 * separate DncpProtocol instance directly, to check how it frames bytes.
 */
package com.renmevex.segs.sterm.device;

import com.renmevex.segs.lock.model.Lock2;
import com.renmevex.segs.sterm.bluetooth.packet.DncpHeader;
import com.renmevex.segs.sterm.bluetooth.packet.DncpPacket;
import com.renmevex.segs.sterm.bluetooth.base.BluetoothConstants;
import com.renmevex.segs.sterm.bluetooth.protocol.dncp.DncpDeviceOperate;
import com.renmevex.segs.sterm.bluetooth.protocol.dncp.DncpLockOperate;
import com.renmevex.segs.sterm.bluetooth.protocol.dncp.DncpProtocol;
import com.renmevex.segs.sterm.bluetooth.protocol.dncp.OnDncpEventListener;
import com.renmevex.segs.sterm.bluetooth.protocol.dncp.model.ConfigureInfo;
import com.renmevex.segs.sterm.bluetooth.protocol.dncp.model.LockSecureInfo;
import com.renmevex.segs.sterm.bluetooth.protocol.dncp.model.LockStatus;
import com.renmevex.segs.sterm.bluetooth.protocol.dncp.model.OfflineLog;
import com.renmevex.segs.sterm.bluetooth.protocol.dncp.model.OperateResult;
import com.renmevex.segs.sterm.bluetooth.protocol.dncp.model.SensorStatus;
import com.renmevex.sipc.callback.FlaggedCallback;
import com.renmevex.sipc.callback.ResultCallback;
import com.renmevex.sipc.data.blcs.DeviceInfoBean;
import com.renmevex.sipc.data.entity.InitResult;
import com.renmevex.sipc.util.ByteUtils;
import com.stag.bluetooth.BleManager;
import com.stag.bluetooth.standin.StandInDevices;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The DNCP jobs as the screens run them, over the stand-in link to the stand-in devices. */
@RunWith(RobolectricTestRunner.class)
public class DncpLockUtilTest {
    private BleManager manager;
    /**
     * Set by the listener's onDncpLockConnect. Only the first test checks it.
     */
    private boolean lockConnected;

    @Before
    public void setUp() {
        // Clears device state left by earlier tests, such as an unlocked or newly initialised
        // lock, before anything connects.
        StandInDevices.reset();
        manager = BleManager.getInstance(RuntimeEnvironment.getApplication());
        // The protocol must be installed before connect, because the connect calls in the tests
        // rely on it.
        manager.setProtocol(new DncpProtocol(RuntimeEnvironment.getApplication(), new OnDncpEventListener() {
            public void onDncpLockConnect() { lockConnected = true; }
            public void onDncpLockDisconnect() { }
            public void onDncpLowPower() { }
            public void onDncpRecvOfflineLog(OfflineLog offlineLog) { }
            public void onDncpLock() { }
            public void onDncpUnlock() { }
        }));
    }

    @After
    public void tearDown() {
        // Drops the link so that the next test starts from a new connection.
        manager.disconnect();
    }

    @Test
    public void readsSecureInfoAndSensorsOfTheLockInTheKey() {
        assertTrue(manager.connect(StandInDevices.KEY_BB));
        LockSecureInfo info = secureInfo();
        // By the time the secure-info reply arrives, the lock-connect event has already been
        // delivered.
        assertTrue(lockConnected);
        assertEquals(LockStatus.SERVING, info.getStatus());
        assertEquals(StandInDevices.SERVING_LOCK_ID, info.getLockId().toString());
        assertTrue(info.isLocked());
        // An 8-byte session code, which the lock operations below take as their first argument.
        assertEquals(8, info.getSessionCode().length);
        assertEquals(300, info.getSecureId());

        Reply<SensorStatus> sensors = new Reply<>();
        new DncpLockOperate().getSensorStatus(sensors, true);
        await(sensors);
        assertTrue(sensors.value.isLockTongueOn());
        assertTrue(sensors.value.isDoorContactOn());
    }

    @Test
    public void operatorKeyUnlocksAndLocksServingLockAndWrongKeyIsRefused() {
        manager.connect(StandInDevices.KEY_BB);
        byte[] key = ByteUtils.uuidToBytes(UUID.fromString(StandInDevices.SERVING_LOCK_OPERATOR_KEY));
        LockSecureInfo info = secureInfo();

        Reply<OperateResult> unlock = new Reply<>();
        // The operator key is the UUID SERVING_LOCK_OPERATOR_KEY, converted to bytes the same way
        // the operations expect.
        DncpLockUtil.unlock(info.getSessionCode(), info.getLockId(), key, unlock, true);
        assertEquals(OperateResult.OK, await(unlock).value);
        // Secure info is read again before each operation, so every operation gets a current
        // session code and lock state.
        info = secureInfo();
        assertFalse(info.isLocked());

        Reply<OperateResult> wrong = new Reply<>();
        // A random key is refused with AUTHENTICATE_FAIL, and the lock stays unlocked.
        DncpLockUtil.lock(info.getSessionCode(), info.getLockId(), ByteUtils.uuidToBytes(UUID.randomUUID()), wrong, true);
        assertEquals(OperateResult.AUTHENTICATE_FAIL, await(wrong).value);
        assertFalse(secureInfo().isLocked());

        info = secureInfo();
        Reply<OperateResult> lock = new Reply<>();
        DncpLockUtil.lock(info.getSessionCode(), info.getLockId(), key, lock, true);
        assertEquals(OperateResult.OK, await(lock).value);
        assertTrue(secureInfo().isLocked());
    }

    @Test
    public void initialisesEmptyLockWhichThenOpensWithTheNewOperatorKey() {
        // KEY_MJ holds a lock in EMPTY status. This test initialises that lock and then operates
        // it with the key it was given.
        manager.connect(StandInDevices.KEY_MJ);
        final LockSecureInfo info = secureInfo();
        assertEquals(LockStatus.EMPTY, info.getStatus());

        final Lock2[] lock = new Lock2[1];
        DncpLockUtil.getLockInfo(new Date(), new ResultCallback<Lock2>() {
            public void onResult(Lock2 result) { lock[0] = result; }
        }, true);
        // ResultCallback has no done flag, so the loop polls the array slot for up to 100 steps of
        // 20 ms.
        for (int i = 0; i < 100 && lock[0] == null; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        assertTrue(lock[0].toString().contains("type='SLK_CR4'"));

        UUID operateKey = UUID.randomUUID();
        final InitResult[] result = new InitResult[1];
        // The lock is initialised with its current session code and lock id, plus fresh random
        // values for the other ids. operateKey is kept, because the lock must accept it
        // afterwards.
        DncpLockUtil.initLock(UUID.randomUUID(), info.getSessionCode(), 7, UUID.randomUUID().toString(),
                info.getLockId(), operateKey, new ResultCallback<InitResult>() {
                    public void onResult(InitResult r) { result[0] = r; }
                }, true);
        for (int i = 0; i < 100 && result[0] == null; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        assertEquals(InitResult.RESULT_SUCCESS, result[0]);

        // After a successful initialisation the lock reports SERVING. Locking it with operateKey
        // then succeeds.
        LockSecureInfo serving = secureInfo();
        assertEquals(LockStatus.SERVING, serving.getStatus());
        Reply<OperateResult> lockIt = new Reply<>();
        DncpLockUtil.lock(serving.getSessionCode(), serving.getLockId(), ByteUtils.uuidToBytes(operateKey), lockIt, true);
        assertEquals(OperateResult.OK, await(lockIt).value);
    }

    @Test
    public void setsTheDoorContactTypeTheLockThenReports() {
        manager.connect(StandInDevices.KEY_BB);
        Reply<Boolean> set = new Reply<>();
        // The value that is set must be the value read back on the next request.
        new DncpLockOperate().setDoorContactType(ConfigureInfo.AWAYSCLOSE, set, true);
        assertTrue(await(set).value);
        Reply<ConfigureInfo> type = new Reply<>();
        new DncpLockOperate().getDoorContactType(type, true);
        assertEquals(ConfigureInfo.AWAYSCLOSE, await(type).value);
    }

    @Test
    public void frameAfterAnotherInOneChunkIsKeptAndAStoppedStackGivesNoBytes() {
        // A separate protocol that is not attached to the BleManager. initialize must run before
        // packetToBytes produces bytes.
        DncpProtocol protocol = new DncpProtocol(RuntimeEnvironment.getApplication());
        protocol.initialize();
        DncpHeader header = new DncpHeader((byte) 1, (byte) 2, (byte) 0, (byte) 1);
        byte[] first = protocol.packetToBytes(new DncpPacket(0x0710, new byte[0], header));
        byte[] both = ByteUtils.combineByteArray(first, protocol.packetToBytes(new DncpPacket(0x0722, new byte[3], header)));
        // one chunk holds the first frame and the start of the second, the next chunk the rest
        assertEquals(0x0710, ((DncpPacket) protocol.parse(Arrays.copyOf(both, first.length + 5)).getPacket()).getCommand());
        assertEquals(0x0722, ((DncpPacket) protocol.parse(Arrays.copyOfRange(both, first.length + 5, both.length)).getPacket()).getCommand());

        protocol.destroy();
        // After destroy, encoding gives null instead of bytes.
        assertNull(protocol.packetToBytes(new DncpPacket(0x0710, new byte[0], header)));
    }

    @Test
    public void readsControllerImeiVersionsAndSlotsAndOpensASlot() {
        manager.connect(StandInDevices.BOX_LOCK_CONTROLLER);
        DncpDeviceOperate operate = new DncpDeviceOperate(
                com.renmevex.segs.sterm.bluetooth.constant.BluetoothConstants.DEFAULT_ADDRESS);
        Reply<String> imei = new Reply<>();
        Reply<String> software = new Reply<>();
        Reply<String> hardware = new Reply<>();
        Reply<DeviceInfoBean> slots = new Reply<>();
        // All four requests are sent before any of them is awaited, so each reply must reach its
        // own callback.
        operate.getSoftwareVersion(software, true);
        operate.getHardwareVersion(hardware, true);
        operate.getDeviceInfo(slots, true);
        operate.getImei(imei, true);
        assertEquals("860000000000001", await(imei).value);
        assertFalse(await(software).value.isEmpty());
        assertFalse(await(hardware).value.isEmpty());
        assertEquals(Arrays.asList(1, 1, 0, 0), await(slots).value.getLock());

        Reply<Boolean> open = new Reply<>();
        Reply<Boolean> openEmpty = new Reply<>();
        operate.operateSwitchLock((byte) 0x01, open, true);
        // Opening slot 0x01 succeeds, while slot 0x04 answers false.
        operate.operateSwitchLock((byte) 0x04, openEmpty, true);
        assertTrue(await(open).value);
        assertFalse(await(openEmpty).value);
    }

    @Test
    public void requestWithNoAnswerEndsInTimeout() {
        manager.connect(StandInDevices.KEY_BB);
        Reply<String> imei = new Reply<>();
        // KEY_BB does not answer this request, so the reply must come from the protocol's timeout.
        // That timeout has to fire within await's 4 s of looper time.
        new DncpDeviceOperate(BluetoothConstants.KEY).getImei(imei, true);
        assertTrue(await(imei).timeout);
        assertNull(imei.value);
    }

    /**
     * Fails the test unless the current lock's secure info arrives and is not null.
     */
    private LockSecureInfo secureInfo() {
        Reply<LockSecureInfo> info = new Reply<>();
        new DncpLockOperate().getSecureInfo(info, true);
        assertNotNull(await(info).value);
        return info.value;
    }

    private static <T> Reply<T> await(Reply<T> reply) {
        // 200 steps of 20 ms give up to 4 s of main-looper time. Advancing the looper also runs
        // any timeouts scheduled on it.
        for (int i = 0; i < 200 && !reply.done; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        assertTrue("no answer", reply.done);
        return reply;
    }

    /**
     * Records the last callback: whether it was a timeout, and its value.
     */
    private static class Reply<T> implements FlaggedCallback<T> {
        boolean done;
        boolean timeout;
        T value;

        @Override
        public void onResult(boolean timeout, T value) {
            this.done = true;
            this.timeout = timeout;
            this.value = value;
        }
    }
}
