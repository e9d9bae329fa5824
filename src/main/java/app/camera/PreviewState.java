package app.camera;

import android.hardware.Camera;
import android.os.Handler;

// Preview callback of the scanner: sends one preview frame (width, height, NV21 bytes) to its handler.
public final class PreviewState implements Camera.PreviewCallback {

    public Handler handler;
    public int messageId;

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // With the repeating callback, removal at the first frame keeps delivery to one frame per
        // request.
        if (!CameraHolder.instance.callbackActive) {
            camera.setPreviewCallback(null);
        }
        Handler target = handler;
        if (target != null) {
            // Cleared first so a frame arriving after the request is answered is dropped.
            handler = null;
            Camera.Size size = camera.getParameters().getPreviewSize();
            // arg1 and arg2 carry the preview size CameraWorker needs to read the bytes.
            target.obtainMessage(messageId, size.width, size.height, data).sendToTarget();
        }
    }
}
