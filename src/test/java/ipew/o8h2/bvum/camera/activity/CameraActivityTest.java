/*
 * Runs the QR scanner activity under Robolectric with a shadowed camera and a fake media provider.
 * Scanning is checked on synthetic NV21 preview frames and on PNG pictures handed back from the
 * picker. Static fields in CameraHolder and picturePath carry state across calls, so freshProcess
 * clears them before each test. The until helper idles the main looper while results arrive from
 * worker threads; once it returns, the test checks how the activity finished.
 */
package ipew.o8h2.bvum.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import app.camera.CameraHolder;
import app.capture.CameraWorker;
import app.resources.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class CameraActivityTest {

    /**
     * The text every code in these tests encodes, and the result the activity must return.
     */
    static final String TEXT = "https://example.org/scanned?id=42";
    /**
     * Path of the last PNG that pickPicture wrote; Pictures returns it from queries.
     */
    static String picturePath;

    // Stands in for MediaStore: answers the path of picture id 7 under whatever column the app asks for.
    public static class Pictures extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Uses the requested projection as its column list, so the single value lands under any
         * column name the app asks for. It expects at least one selection argument.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only id "7" yields a row; any other id gives an empty cursor.
            if ("7".equals(args[0])) cursor.addRow(new Object[] {picturePath});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void freshProcess() {
        // The holder's instance and camera are static, so without this reset a test would inherit
        // the previous test's camera.
        CameraHolder.instance = null;
        CameraHolder.camera = null;
        ShadowCamera.clearCameraInfo();
        // Registers Pictures under the MediaStore authority, so the app's media queries reach it.
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
    }

    static ActivityController<CameraActivity> scanner() {
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class).setup();
        SurfaceView surface = controller.get().findViewById(R.id.dx);
        // Robolectric's fake surface holder never creates a surface by itself. Firing
        // surfaceCreated on every registered callback is what leaves the camera previewing, as the
        // tests assert right after.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        return controller;
    }

    static BitMatrix code(String text, int width, int height) throws Exception {
        // A null text gives an empty matrix of the same size, so the frame or picture built from
        // it holds no code.
        return text == null ? new BitMatrix(width, height) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
    }

    static byte[] frame(String text, Camera.Size size) throws Exception {
        BitMatrix code = code(text, size.width, size.height);
        // NV21 is a full-size luma plane followed by interleaved chroma at quarter resolution. For
        // example, 640×480 needs 640·480·3/2 = 460800 bytes, of which the first 307200 are luma.
        // Only the luma plane is filled; chroma stays 0.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            // 16 and 235 are the darkest and lightest luma levels of video-range YUV. Dark marks
            // the set modules, light the rest.
            for (int x = 0; x < size.width; x++) nv21[y * size.width + x] = (byte) (code.get(x, y) ? 16 : 235);
        }
        return nv21;
    }

    static void until(BooleanSupplier done) throws InterruptedException {
        // Polls up to 400 times at 10 ms (about 4 s), idling the main looper so that posts from
        // worker threads are delivered. It returns quietly on timeout, so the caller asserts
        // afterwards.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static String result(CameraActivity activity) {
        Intent data = shadowOf(activity).getResultIntent();
        // Null when the activity set no result intent.
        return data == null ? null : data.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void previewFramesAreScannedUntilOneHoldsACode() throws Exception {
        CameraActivity activity = scanner().get();
        Camera camera = CameraHolder.camera;
        assertTrue(shadowOf(camera).isPreviewing());
        Camera.Size size = camera.getParameters().getPreviewSize();

        shadowOf(camera).invokePreviewCallback(frame(null, size));
        // The blank frame wires the preview state to a handler; the test waits for that before
        // checking that it is the activity's worker handler.
        until(() -> CameraHolder.instance.previewState.handler != null);
        assertSame(activity.cameraThread.worker.handler, CameraHolder.instance.previewState.handler);
        // A frame without a code does not end the scan.
        assertFalse(activity.isFinishing());

        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        // A successful focus does not refocus at once; the next request appears within 1.5 s of
        // main-looper time.
        assertFalse(shadowOf(camera).hasRequestedAutoFocus());
        ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());

        // A frame holding the code ends the activity with RESULT_OK and the decoded text.
        shadowOf(camera).invokePreviewCallback(frame(TEXT, size));
        until(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(TEXT, result(activity));
    }

    @Test
    public void leavingStopsTheCameraAndComingBackRestartsIt() {
        ActivityController<CameraActivity> controller = scanner();
        CameraActivity activity = controller.get();
        Camera camera = CameraHolder.camera;
        CameraWorker worker = activity.cameraThread.worker;

        // Pausing stops and releases the camera, ends the worker thread and clears both the static
        // camera and the activity's thread.
        controller.pause();
        assertFalse(shadowOf(camera).isPreviewing());
        assertTrue(shadowOf(camera).isReleased());
        assertFalse(worker.isAlive());
        assertNull(CameraHolder.camera);
        assertNull(activity.cameraThread);

        // Resuming opens a new camera and a new worker, and points the preview handler at the new
        // worker.
        controller.resume();
        assertTrue(shadowOf(CameraHolder.camera).isPreviewing());
        assertTrue(activity.cameraThread.worker.isAlive());
        assertSame(activity.cameraThread.worker.handler, CameraHolder.instance.previewState.handler);
    }

    @Test
    public void flashAndSwitchControls() {
        CameraActivity activity = scanner().get();
        View flash = activity.findViewById(R.id.du);
        // The first click turns flash on and shows drawable ay; the second turns it off ("off"
        // mode) and shows b3.
        flash.performClick();
        assertTrue(activity.flashOn);
        assertNotEquals("off", CameraHolder.camera.getParameters().getFlashMode());
        assertEquals(R.drawable.ay, shadowOf(flash.getBackground()).getCreatedFromResId());
        flash.performClick();
        assertFalse(activity.flashOn);
        assertEquals("off", CameraHolder.camera.getParameters().getFlashMode());
        assertEquals(R.drawable.b3, shadowOf(flash.getBackground()).getCreatedFromResId());

        Camera back = CameraHolder.camera;
        // Two camera infos make a second camera available. The switch then releases the current
        // camera, opens id 1 and rewires preview to the worker.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamera.addCameraInfo(1, new Camera.CameraInfo());
        activity.findViewById(R.id.dt).performClick();
        assertTrue(shadowOf(back).isReleased());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(CameraHolder.camera).isPreviewing());
        assertSame(activity.cameraThread.worker.handler, CameraHolder.instance.previewState.handler);
    }

    static CameraActivity pickPicture(String text, Uri uri) throws Exception {
        BitMatrix code = code(text, 240, 240);
        // Set modules become black pixels and the rest white, giving a 240×240 picture with the
        // same code as the matrix.
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) image.setRGB(x, y, code.get(x, y) ? 0 : 0xFFFFFF);
        }
        File picture = File.createTempFile("picture", ".png");
        ImageIO.write(image, "png", picture);
        picturePath = picture.getPath();

        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        activity.findViewById(R.id.e7).performClick();
        IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // The gallery pick is started with request code 100 and ACTION_GET_CONTENT; the result is
        // fed back with the given URI as data.
        assertEquals(100, picker.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
        // A progress dialog shows while the picture is decoded and is gone once the activity
        // finishes.
        assertTrue(activity.progressDialog.isShowing());
        until(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertFalse(activity.progressDialog.isShowing());
        return activity;
    }

    /**
     * A media document URI with id "image:7". The scan only succeeds if the app queries id 7, the
     * one row Pictures answers.
     */
    static final Uri PICTURE = DocumentsContract.buildDocumentUri("com.android.providers.media.documents", "image:7");

    @Test
    public void aPickedPictureIsScanned() throws Exception {
        CameraActivity activity = pickPicture(TEXT, PICTURE);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(TEXT, result(activity));
    }

    @Test
    public void picturesWithoutACodeAndCancelledPicksEndWithoutAResult() throws Exception {
        CameraActivity noCode = pickPicture(null, PICTURE);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(noCode).getResultCode());
        assertNull(result(noCode));

        // The file URI is built from the previous call's picture path before pickPicture writes a
        // new file. A non-document URI leaves imagePath null and gives no result text.
        CameraActivity notADocument = pickPicture(TEXT, Uri.fromFile(new File(picturePath)));
        assertNull(notADocument.imagePath);
        assertNull(result(notADocument));

        CameraActivity cancelled = Robolectric.buildActivity(CameraActivity.class).setup().get();
        cancelled.findViewById(R.id.e7).performClick();
        Intent picker = shadowOf(cancelled).getNextStartedActivityForResult().intent;
        // A cancelled pick never creates the progress dialog and leaves the activity running.
        shadowOf(cancelled).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertNull(cancelled.progressDialog);
        assertFalse(cancelled.isFinishing());
    }
}
