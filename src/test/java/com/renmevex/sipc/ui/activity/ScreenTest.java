package com.renmevex.sipc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.renmevex.sipc.common.ApiAsyncTask;
import com.renmevex.sipc.common.AppConfig;
import com.renmevex.sipc.data.bean.login.UserInfoBean;
import com.renmevex.sipc.ui.adapter.base.BaseRecyclerAdapter;
import com.renmevex.sipc.util.UserUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import stub.server.StubServer;

/** Screens against the stand-in server, started in-process with a fresh state for each test. */
public abstract class ScreenTest {

    @Before
    public void startServer() throws Exception {
        AppConfig.setServerUrl(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + StubServer.start(0));
    }

    /** The stand-in server's data file as it ships. */
    static String dataFile() throws IOException {
        return new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8);
    }

    /** Restarts the stand-in server on a copy of its data file, changed by edit. */
    static void restartServer(Consumer<JsonObject> edit) throws IOException {
        JsonObject db = JsonParser.parseString(dataFile()).getAsJsonObject();
        edit.accept(db);
        restartServer(db.toString());
    }

    /** Restarts the stand-in server on this data file text. */
    static void restartServer(String json) throws IOException {
        File data = File.createTempFile("data", ".json");
        Files.write(data.toPath(), json.getBytes(StandardCharsets.UTF_8));
        System.setProperty("stub.data", data.getPath());
        AppConfig.setServerUrl(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + StubServer.start(0));
        System.clearProperty("stub.data");
        data.delete();
    }

    /** Adds copies of the list's first entry, each with the next id and its own name, until the list holds count. */
    static void fill(JsonObject db, String list, String idKey, String nameKey, int count) {
        JsonObject first = db.getAsJsonArray(list).get(0).getAsJsonObject();
        for (int id = db.getAsJsonArray(list).size() + 1; id <= count; id++) {
            JsonObject copy = first.deepCopy();
            copy.addProperty(idKey, id);
            copy.addProperty(nameKey, "补充" + id);
            db.getAsJsonArray(list).add(copy);
        }
    }

    /** Replies still on their way reach this test's screens, not the next test's main looper. */
    @After
    public void stopServer() throws Exception {
        Field pool = ApiAsyncTask.class.getDeclaredField("EXECUTOR");
        pool.setAccessible(true);
        for (int i = 0; i < 500 && ((ThreadPoolExecutor) pool.get(null)).getActiveCount() > 0; i++) {
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
        StubServer.stop();
    }

    /** Runs the main looper until the reply has been shown. */
    static void waitFor(BooleanSupplier shown) throws InterruptedException {
        for (int i = 0; i < 500 && !shown.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
        assertTrue("nothing shown", shown.getAsBoolean());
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

    @SuppressWarnings("unchecked")
    static <T> List<T> items(View recyclerView) {
        return ((BaseRecyclerAdapter<T>) ((RecyclerView) recyclerView).getAdapter()).getItems();
    }

    static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the list to hold rows and returns how many it holds. */
    static int rows(RecyclerView list) throws InterruptedException {
        waitFor(() -> !((BaseRecyclerAdapter) list.getAdapter()).getItems().isEmpty());
        ShadowLooper.idleMainLooper();
        return ((BaseRecyclerAdapter) list.getAdapter()).getItems().size();
    }

    /** The row at position, laid out as the screen shows it. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A finger drags the list's refresh layout dy pixels down (up if negative) and lets go; waits until the layout is idle again. */
    static void drag(SmartRefreshLayout layout, int dy) throws Exception {
        long down = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        float y = (layout.getHeight() - dy) / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            layout.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + dy * step / 10f, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + dy, 0));
        for (int i = 0; i < 500 && layout.getState() != RefreshState.None; i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        assertEquals(RefreshState.None, layout.getState());
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
