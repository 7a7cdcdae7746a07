package com.renmevex.sipc.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renmevex.sipc.common.AppConfig;
import com.renmevex.sipc.data.bean.login.UserInfoBean;
import com.renmevex.sipc.ui.adapter.base.BaseRecyclerAdapter;
import com.renmevex.sipc.util.UserUtils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.function.BooleanSupplier;

import stub.server.StubServer;

import static org.junit.Assert.assertTrue;

/** Starts the stand-in server for each test of the detail screens and waits for their replies. */
public abstract class ServerScreenTest {

    @Before
    public void startServer() throws Exception {
        AppConfig.setServerUrl(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + StubServer.start(0));
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    /** Saves the signed-in user as LoginActivity does; appIsOk "1" may open doors remotely. */
    static void signIn(String appIsOk) {
        UserInfoBean user = new UserInfoBean();
        user.setUserId(1);
        user.setAccount("admin");
        user.setAppIsOk(appIsOk);
        user.save();
        UserUtils.setCurrentUserId(1);
    }

    /** Starts a detail screen as the search lists do, with the "device_id" extra. */
    @SuppressWarnings("unchecked")
    static <T> T open(Class<T> screen, String deviceId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("device_id", deviceId);
        return (T) Robolectric.buildActivity((Class) screen, intent).setup().get();
    }

    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
        assertTrue("no reply", done.getAsBoolean());
    }

    @SuppressWarnings("unchecked")
    static <T> List<T> items(View recyclerView) {
        return ((BaseRecyclerAdapter<T>) ((RecyclerView) recyclerView).getAdapter()).getItems();
    }
}
