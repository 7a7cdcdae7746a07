/*
 * Registers box-lock controllers and well lids by hand on their two registration screens against
 * the StubServer. Each new record is then read back through BlcsApi or WellLidService to check its
 * stored photos and locks. Each test types a 15-digit serial and picks site 1 by feeding back the
 * picker's result. It takes a photo by writing a JPEG through the FileProvider uri in the camera
 * intent, presses 注册, and follows the registration and upload dialogs. The photo folders,
 * FileProvider roots, picker flag and dialog are all static, so setup and teardown reset them
 * around each test.
 */
package com.renmevex.sipc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.renmevex.sipc.R;
import com.renmevex.sipc.api.BlcsApi;
import com.renmevex.sipc.api.WellLidService;
import com.renmevex.sipc.common.ApiAsyncTask;
import com.renmevex.sipc.data.blcs.BaseInfo;
import com.renmevex.sipc.data.blcs.DeviceSearchItem;
import com.renmevex.sipc.data.blcs.DeviceSearchItemList;
import com.renmevex.sipc.data.hole.HoleSearchList;
import com.renmevex.sipc.data.hole.HoleSearchedItem;
import com.renmevex.sipc.data.site.SiteSearchedItem;
import com.renmevex.sipc.ui.custom.CustomEditText;
import com.renmevex.sipc.util.DialogUtils;
import com.renmevex.sipc.util.GsonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

/** J29 and J30: registering a box-lock controller or a well lid by hand, with a photo, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RegisterByUserInputTest extends ScreenTest {

    /**
     * Camera permission is granted in every test so that photo taps can start the capture intent.
     */
    @Before
    public void grantCamera() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The roots are cleared before each test as well as after, so a root cached by another
        // test class is never reused.
        forgetFileProviderRoots();
    }

    @After
    public void closeDialog() throws Exception {
        // DialogUtils holds the dialog statically, so it is dismissed here to keep it out of the
        // next test. The picker flag is reset for the same reason.
        DialogUtils.dismissDialog();
        SiteQueryActivity.isSiteSelectedMode = false;
        forgetFileProviderRoots();
    }

    /** FileProvider caches the storage folder of the test that used it first; each test has its own. */
    private static void forgetFileProviderRoots() throws Exception {
        // FileProvider keeps its path strategies in a static map keyed by authority. Emptying the
        // map makes the next use rebuild them from the current storage folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    private static String dialogText(int id) {
        // Returns null when there is no dialog or it is hidden. A wait on a title therefore keeps
        // polling until the right dialog shows.
        return DialogUtils.getDialog() == null || !DialogUtils.getDialog().isShowing() ? null
                : ((TextView) DialogUtils.getDialog().findViewById(id)).getText().toString();
    }

    private static void waitForDialog(String title) throws InterruptedException {
        waitFor(() -> title.equals(dialogText(R.id.tv_title)));
    }

    /** Types the serial, opens the site picker and hands back site 1 the way the picker answers. */
    private static void typeSerialAndPickSite(Activity screen, String serial) {
        ((CustomEditText) screen.findViewById(R.id.et_device_imei)).getEtItem().setText(serial);
        // The site button starts SiteQueryActivity for result and sets its static selection flag,
        // both checked below.
        screen.findViewById(R.id.btn_select_site).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(SiteQueryActivity.class.getName(), pick.getComponent().getClassName());
        assertTrue(SiteQueryActivity.isSiteSelectedMode);
        SiteSearchedItem site = new SiteSearchedItem();
        site.setSiteId(1);
        site.setSiteName("潮阳光交箱01");
        site.setSiteType("3");
        site.setSiteAddress("广东省汕头市潮阳区棉城镇中华路1号");
        // The chosen site travels back under the "site" extra, the way the picker returns it.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("site", site));
    }

    /** Taps the take-photo cell after the photos and answers the camera: a small JPEG written to EXTRA_OUTPUT. */
    private static void takePhoto(Activity screen) throws Exception {
        // The screen keeps its photo folder in a static field from its first use, perhaps by an
        // earlier test of this JVM: storage is pointed back at it.
        Field folder = screen.getClass().getDeclaredField("PHOTO_ROOT_PATH");
        folder.setAccessible(true);
        // The grandparent of PHOTO_ROOT_PATH becomes the storage root, so the FileProvider uri
        // resolves inside the screen's photo folder.
        ShadowEnvironment.setExternalStorageDirectory(new File((String) folder.get(null)).getParentFile().getParentFile().toPath());
        RecyclerView photos = screen.findViewById(R.id.rv_photos);
        // The take-photo cell is the last row, after any photos already taken.
        row(photos, photos.getAdapter().getItemCount() - 1).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output is a FileProvider content uri, so the JPEG is written through the content
        // resolver rather than to a File path.
        assertEquals("com.renmevex.sipc.fileprovider", out.getAuthority());
        try (OutputStream file = screen.getContentResolver().openOutputStream(out)) {
            ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
        }
        // RESULT_OK carries no data, so the screen has to read the photo from the uri it passed to
        // the camera.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** Presses 注册, confirms the success dialog and waits for the photo upload to finish. */
    private static void registerAndUpload(Activity screen) throws InterruptedException {
        // 注册 is the title bar's right button. Registration then chains into the photo upload, and
        // each step ends in its own dialog.
        screen.findViewById(R.id.tv_right).performClick();
        waitForDialog("注册成功");
        DialogUtils.getDialog().findViewById(R.id.btn_confirm).performClick();
        waitForDialog("照片上传成功");
        DialogUtils.getDialog().findViewById(R.id.btn_confirm).performClick();
        // Confirming the upload dialog closes the screen.
        assertTrue(screen.isFinishing());
    }

    /**
     * Registers with a photo and uploads it, stays on the screen past the success dialog, takes a
     * second photo, deletes the first and presses 注册 again, which only uploads again.
     */
    private static void uploadThenSwapThePhoto(Activity screen, String serial) throws Exception {
        typeSerialAndPickSite(screen, serial);
        takePhoto(screen);
        screen.findViewById(R.id.tv_right).performClick();
        waitForDialog("注册成功");
        DialogUtils.getDialog().findViewById(R.id.btn_confirm).performClick();
        waitForDialog("照片上传成功");
        // Back dismisses the upload dialog without its confirm action, so the screen stays open
        // for a second photo.
        DialogUtils.getDialog().onBackPressed();
        takePhoto(screen);
        // A long press on row 0 plus confirm deletes the first photo, which has already been
        // uploaded.
        row(screen.findViewById(R.id.rv_photos), 0).performLongClick();
        DialogUtils.getDialog().findViewById(R.id.btn_confirm).performClick();
        screen.findViewById(R.id.tv_right).performClick();
        // The device now exists, so this press goes straight to the upload dialog instead of
        // registering again.
        assertEquals("上传照片中", dialogText(R.id.tv_title));
        waitForDialog("照片上传成功");
    }

    /**
     * Runs one API call with a callback that stores either the reply as text or an "error n"
     * string. It waits until one of them arrives, then parses the text with GsonUtils into the
     * requested type.
     */
    private static <T> T read(Class<T> type, Consumer<ApiAsyncTask.ResultCallback> request) throws InterruptedException {
        Object[] reply = new Object[1];
        request.accept(new ApiAsyncTask.ResultCallback() {
            @Override
            public void onSuccess(int tag, Object obj) {
                reply[0] = obj.toString();
            }

            @Override
            public void onError(int tag, int errorType) {
                reply[0] = "error " + errorType;
            }
        });
        waitFor(() -> reply[0] != null);
        // The reply was stored as text, so the type only has to match the JSON the server sent.
        return GsonUtils.string2Object((String) reply[0], type);
    }

    @Test
    public void boxLockControllerIsRegisteredByHandWithItsPhoto() throws Exception {
        RegisterBlcsByUserInputActivity screen = Robolectric.buildActivity(RegisterBlcsByUserInputActivity.class).setup().get();
        typeSerialAndPickSite(screen, "860000000000123");
        // The device name combines the type with the last three digits of the serial, so
        // 860000000000123 gives (123).
        assertEquals("箱锁设备(123)", ((TextView) screen.findViewById(R.id.tv_device_name)).getText().toString());
        // The long press on the second lock row removes door 2 from the registration.
        row(screen.findViewById(R.id.rv_lockShow), 1).performLongClick();
        takePhoto(screen);
        registerAndUpload(screen);

        BlcsApi blcs = new BlcsApi(screen);
        // Searches by the generated name with a page size of 10 and expects only the new
        // controller.
        List<DeviceSearchItem> found = read(DeviceSearchItemList.class,
                cb -> blcs.listDevices("", "箱锁设备(123)", 1, 0, 10, cb)).getDeviceList();
        assertEquals(1, found.size());
        String id = found.get(0).getDeviceId();
        // One picture url is stored, from the one photo taken.
        assertEquals(1, read(BaseInfo.class, cb -> blcs.getDeviceInfo(id, cb)).getPictureUrl().size());
        // door 2 was left out by the long press: only door 1 is registered
        assertEquals(1, read(Object[].class, cb -> blcs.listLocks(id, cb)).length);

        RegisterBlcsByUserInputActivity again = Robolectric.buildActivity(RegisterBlcsByUserInputActivity.class).setup().get();
        typeSerialAndPickSite(again, "860000000000123");
        again.findViewById(R.id.tv_right).performClick();
        // Registering the same serial again is refused, with a device-exists message in the dialog
        // content.
        waitFor(() -> "设备已存在，注册失败".equals(dialogText(R.id.tv_content)));
    }

    @Test
    public void wellLidIsRegisteredByHandWithItsPhoto() throws Exception {
        RegisterHoleByUserInputActivity screen = Robolectric.buildActivity(RegisterHoleByUserInputActivity.class).setup().get();
        typeSerialAndPickSite(screen, "860000000000456");
        takePhoto(screen);
        registerAndUpload(screen);

        WellLidService holes = new WellLidService(screen);
        List<HoleSearchedItem> found = read(HoleSearchList.class,
                cb -> holes.getWellLidList("", "井盖设备(456)", 1, 0, 10, cb)).getHoles();
        assertEquals(1, found.size());
        String id = found.get(0).getDeviceId();
        assertEquals(1, read(BaseInfo.class, cb -> holes.getWellLidSimpleInfo(id, cb)).getPictureUrl().size());

        RegisterHoleByUserInputActivity again = Robolectric.buildActivity(RegisterHoleByUserInputActivity.class).setup().get();
        typeSerialAndPickSite(again, "860000000000456");
        again.findViewById(R.id.tv_right).performClick();
        // For a well lid, the duplicate registration ends in a retry toast rather than a dialog
        // message.
        waitForToast("注册失败，请重试");
    }

    @Test
    public void controllerPhotoTakenAfterAnUploadIsSentByTheNextPress() throws Exception {
        RegisterBlcsByUserInputActivity screen = Robolectric.buildActivity(RegisterBlcsByUserInputActivity.class).setup().get();
        uploadThenSwapThePhoto(screen, "860000000000123");
        BlcsApi blcs = new BlcsApi(screen);
        String id = read(DeviceSearchItemList.class, cb -> blcs.listDevices("", "箱锁设备(123)", 1, 0, 10, cb)).getDeviceList().get(0).getDeviceId();
        // Both photos are stored: the deleted one had already been uploaded, and the second press
        // sent the new one.
        assertEquals(2, read(BaseInfo.class, cb -> blcs.getDeviceInfo(id, cb)).getPictureUrl().size());
    }

    @Test
    public void wellLidPhotoTakenAfterAnUploadIsSentByTheNextPress() throws Exception {
        RegisterHoleByUserInputActivity screen = Robolectric.buildActivity(RegisterHoleByUserInputActivity.class).setup().get();
        uploadThenSwapThePhoto(screen, "860000000000456");
        WellLidService holes = new WellLidService(screen);
        String id = read(HoleSearchList.class, cb -> holes.getWellLidList("", "井盖设备(456)", 1, 0, 10, cb)).getHoles().get(0).getDeviceId();
        assertEquals(2, read(BaseInfo.class, cb -> holes.getWellLidSimpleInfo(id, cb)).getPictureUrl().size());
    }

    @Test
    public void shortSerialOrNoSiteIsRefused() throws Exception {
        RegisterBlcsByUserInputActivity blcs = Robolectric.buildActivity(RegisterBlcsByUserInputActivity.class).setup().get();
        ((CustomEditText) blcs.findViewById(R.id.et_device_imei)).getEtItem().setText("86000000000012");
        // With a 14-digit serial, both the site button and 注册 refuse with a toast, two in all, and
        // no picker is started.
        blcs.findViewById(R.id.btn_select_site).performClick();
        blcs.findViewById(R.id.tv_right).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("设备序列号应为15位数字，请确认后重新输入", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(blcs).getNextStartedActivity());

        RegisterHoleByUserInputActivity hole = Robolectric.buildActivity(RegisterHoleByUserInputActivity.class).setup().get();
        ((CustomEditText) hole.findViewById(R.id.et_device_imei)).getEtItem().setText("860000000000789");
        hole.findViewById(R.id.tv_right).performClick();
        // A valid serial without a site is refused by toast before any dialog is created.
        assertEquals("还未选择设备所属站点", ShadowToast.getTextOfLatestToast());
        assertNull(DialogUtils.getDialog());
    }
}
