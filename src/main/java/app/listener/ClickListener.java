/*
 * Acts on the scanner screen's control clicks, chosen by the kind fixed at construction. Switching
 * cameras works through the shared CameraHolder and the activity's decode thread. The flash toggle
 * flips the activity's flag and lets the activity apply it. Picking a picture starts the system
 * content chooser, whose result comes back to the activity under request code 100.
 */
package app.listener;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.view.View;

import app.camera.CameraHolder;
import app.resources.R;
import ipew.o8h2.bvum.camera.activity.CameraActivity;

import java.io.IOException;

// Clicks on the scanner's controls: 0 switches to the next camera, 1 toggles the flash, 2 picks a picture to scan.
public final class ClickListener implements View.OnClickListener {

    public final CameraActivity activity;
    public final int kind;

    public ClickListener(CameraActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0: {
                int count = Camera.getNumberOfCameras();
                CameraHolder holder = CameraHolder.instance;
                // With one camera there is nothing to switch to, and without the decode thread the
                // preview cannot be restarted, so both cases do nothing.
                if (count < 2 || activity.cameraThread == null) {
                    break;
                }
                // The flash is turned off first because it belongs to the camera about to be
                // released. The flag is cleared before toggleFlash so the activity applies the off
                // state.
                if (activity.flashOn) {
                    activity.flashOn = false;
                    activity.toggleFlash();
                }
                holder.stopPreview();
                // The current camera is released before another is opened, because Android lets
                // only one client hold a camera at a time.
                if (CameraHolder.camera != null) {
                    CameraHolder.camera.release();
                    CameraHolder.camera = null;
                }
                // Cycles through camera ids, e.g. with 2 cameras id 1 becomes (1+1)%2 = 0.
                holder.cameraId = (holder.cameraId + 1) % count;
                // A failure to open or preview the new camera is swallowed, which leaves the
                // preview stopped on the new id.
                try {
                    holder.startPreview(((SurfaceView) activity.findViewById(R.id.dx)).getHolder());
                    activity.cameraThread.restartPreviewAndDecode();
                } catch (IOException | RuntimeException e) {
                }
                break;
            }
            case 1:
                activity.flashOn = !activity.flashOn;
                activity.toggleFlash();
                break;
            case 2: {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                // The activity's result handler receives this pick under request code 100.
                activity.startActivityForResult(intent, 100);
                break;
            }
        }
    }
}
