/*
 * Carries one deferred job, picked by kind and run through Runnable. Kinds 10 and 11 unwrap a
 * BackgroundTask whose payload leads back to the browser activity and whose extra holds the URL,
 * then pass both to WebHelper.setupControls. Kind 12 decodes the camera activity's chosen image
 * file and reads its pixels into an ARGB array for ZXing. It then reports the decoded text, or a
 * failure message, to the activity's lifecycleRegistry handler.
 */
package androidx.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import com.google.zxing.RGBLuminanceSource;

import app.actions.PageDownloadListener;
import app.browser.main.WebBrowserActivity;
import app.capture.CameraThread;
import app.capture.CameraWorker;
import app.dialog.TaskExecutor;
import app.task.BackgroundTask;
import app.web.WebHelper;
import ipew.o8h2.bvum.camera.activity.CameraActivity;

// Posted work: 10 and 11 download a URL that is not a page (BackgroundTask cases 8 and 9), 12 scans the picked picture.
public final class PostedTask implements Runnable {

    /**
     * Selects the branch in run(); any value other than 10, 11 or 12 makes run() do nothing.
     */
    public final int kind;
    /**
     * Its type depends on kind: a BackgroundTask for 10 and 11, a CameraActivity for 12.
     */
    public final Object obj;

    public PostedTask(int kind, Object obj) {
        this.kind = kind;
        this.obj = obj;
    }

    @Override
    public void run() {
        switch (kind) {
            case 10: {
                BackgroundTask task = (BackgroundTask) obj;
                // For kind 10 the payload is a TaskExecutor, and its owner is the browser.
                WebHelper.setupControls((WebBrowserActivity) ((TaskExecutor) task.payload).owner, (String) task.extra);
                break;
            }
            case 11: {
                BackgroundTask task = (BackgroundTask) obj;
                // Kind 11 reaches the browser through the system web view's download listener
                // instead.
                WebHelper.setupControls(((PageDownloadListener) task.payload).browser, (String) task.extra);
                break;
            }
            case 12: {
                CameraActivity activity = (CameraActivity) obj;
                // A missing path, or a file BitmapFactory cannot decode, gives null, which ends as
                // message 102.
                Bitmap picture = activity.imagePath == null ? null : BitmapFactory.decodeFile(activity.imagePath);
                String text = null;
                if (picture != null) {
                    int width = picture.getWidth();
                    int height = picture.getHeight();
                    // One int per pixel, so a 1080 x 1920 picture needs 2,073,600 entries.
                    int[] pixels = new int[width * height];
                    picture.getPixels(pixels, 0, width, 0, 0, width, height);
                    // hints(null, null) limits the reader to QR codes; decode returns null when
                    // none is found.
                    text = CameraWorker.decode(new RGBLuminanceSource(width, height, pixels), CameraWorker.hints(null, null));
                }
                if (text != null) {
                    CameraThread.finishScan(activity, text);
                } else {
                    // 102 tells the activity the picture held no code; a success goes through
                    // finishScan, which sends 101.
                    Message.obtain(activity.lifecycleRegistry, 102).sendToTarget();
                }
                break;
            }
        }
    }
}
