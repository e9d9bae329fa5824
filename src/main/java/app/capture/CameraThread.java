/*
 * Drives the scan loop on the UI thread. The constructor starts a CameraWorker and waits on its
 * latch until the worker's handler exists, then asks for the first frame and a focus pass. The
 * worker answers d6 with text, which ends the scan, or d5, which asks for the next frame. Focus
 * results restart autofocus while state is 1; state 2 means done.
 */
package app.capture;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.BarcodeFormat;

import app.camera.CameraHolder;
import app.resources.R;
import ipew.o8h2.bvum.camera.activity.CameraActivity;

import java.util.Collection;

// The scanner's UI-thread handler: starts the decode thread, asks the camera for frames and ends the scan with the text.
public final class CameraThread extends Handler {

    public final CameraActivity activity;
    public final CameraWorker worker;
    public int state;

    public CameraThread(CameraActivity activity, Collection<BarcodeFormat> decodeFormats, String characterSet) {
        this.activity = activity;
        worker = new CameraWorker(this, CameraWorker.hints(decodeFormats, characterSet));
        worker.start();
        try {
            // Blocks until the worker's Looper and handler are ready; without this, worker.handler
            // could still be null in the request below. An interrupt restores the flag and the
            // code carries on anyway.
            worker.readyLatch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        restartPreviewAndDecode();
    }

    public void restartPreviewAndDecode() {
        state = 1;
        // Frames go straight to the worker's handler, so decoding never runs on this thread.
        CameraHolder.instance.requestPreviewFrame(worker.handler, R.id.scan_decode);
        CameraHolder.instance.requestAutoFocus(this, R.id.scan_focus);
    }

    public static void finishScan(CameraActivity activity, String text) {
        // The text goes back to the caller as EXTRA_TEXT, and message 101 then carries it to the
        // activity's lifecycleRegistry handler.
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra(Intent.EXTRA_TEXT, text));
        Message.obtain(activity.lifecycleRegistry, 101, text).sendToTarget();
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == R.id.scan_focus) {
            if (state == 1) {
                // Autofocus repeats only while scanning; after a result, state 2 stops the loop.
                CameraHolder.instance.requestAutoFocus(this, R.id.scan_focus);
            }
        } else if (msg.what == R.id.d6) {
            state = 2;
            finishScan(activity, (String) msg.obj);
        } else if (msg.what == R.id.d5) {
            state = 1;
            // A failed frame asks for a new one, so decoding continues frame by frame.
            CameraHolder.instance.requestPreviewFrame(worker.handler, R.id.scan_decode);
        }
    }
}
