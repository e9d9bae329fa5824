/*
 * Keeps one shared Camera in a static field and tracks whether its preview is running.
 * startPreview opens the camera if needed and starts the preview. requestPreviewFrame and
 * requestAutoFocus then arm PreviewState and CallbackState with a handler and message id; each
 * callback uses them once and clears them. stopPreview halts the preview and disarms both. The two
 * requests do nothing unless the camera is open and previewing.
 */
package app.camera;

import android.app.Application;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

// The scanner's camera: opens it, runs its preview and hands preview frames and focus events to handlers.
public final class CameraHolder {

    /**
     * Static, so it outlives any one holder; startPreview reuses it if it is already open.
     */
    public static Camera camera;
    /**
     * Read by PreviewState to learn which preview-callback mode is in use.
     */
    public static CameraHolder instance;

    public final PreviewState previewState = new PreviewState();
    public final CallbackState callbackState = new CallbackState();
    /**
     * True on every release after Cupcake. Frames then arrive through one-shot callbacks;
     * otherwise they arrive through a repeating callback that PreviewState removes itself.
     */
    public final boolean callbackActive;
    public boolean previewing;
    /**
     * Stays 0 unless it is set, so Camera.open gets the first camera.
     */
    public int cameraId;

    public CameraHolder(Application app) {
        callbackActive = Build.VERSION.SDK_INT > Build.VERSION_CODES.CUPCAKE;
    }

    public void startPreview(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open(cameraId);
        }
        // The surface is set on every call, even when the camera is already open.
        camera.setPreviewDisplay(holder);
        // Calling again while previewing does not restart the preview.
        if (!previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            if (!callbackActive) {
                // Without this, the repeating callback would keep firing after the stop.
                camera.setPreviewCallback(null);
            }
            camera.stopPreview();
            // Disarming both handlers drops any frame or focus result that still arrives.
            previewState.handler = null;
            callbackState.handler = null;
            previewing = false;
        }
    }

    public void requestPreviewFrame(Handler handler, int messageId) {
        if (camera != null && previewing) {
            previewState.handler = handler;
            previewState.messageId = messageId;
            if (callbackActive) {
                camera.setOneShotPreviewCallback(previewState);
            } else {
                camera.setPreviewCallback(previewState);
            }
        }
    }

    public void requestAutoFocus(Handler handler, int messageId) {
        if (camera != null && previewing) {
            callbackState.handler = handler;
            callbackState.messageId = messageId;
            try {
                camera.autoFocus(callbackState);
            } catch (RuntimeException e) {
                // If autoFocus throws, disarming the callback keeps a stale handler from being
                // used later.
                callbackState.handler = null;
            }
        }
    }
}
