/*
 * Runs a Looper on its own thread so frames can be decoded without blocking the UI. run() creates
 * the handler and then releases readyLatch, which CameraThread waits on. Each scan_decode message
 * carries an NV21 frame with its width in arg1 and height in arg2. The decoded text or a miss goes
 * back to the owner handler, and message dp quits the loop. The static hints and decode helpers
 * are also used to scan a still picture.
 */
package app.capture;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import app.resources.R;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

// The scanner's decode thread: decodes preview frames on its own Looper and answers the CameraThread with d6 or d5.
public final class CameraWorker extends Thread implements Handler.Callback {

    /**
     * Counted down once the handler field is set, so anything waiting on it can then read the
     * handler.
     */
    public final CountDownLatch readyLatch = new CountDownLatch(1);
    public final Handler owner;
    public final Map<DecodeHintType, Object> hints;
    /**
     * Null until run() starts; read it only after readyLatch is released.
     */
    public Handler handler;

    public CameraWorker(Handler owner, Map<DecodeHintType, Object> hints) {
        this.owner = owner;
        this.hints = hints;
    }

    public static Map<DecodeHintType, Object> hints(Collection<BarcodeFormat> formats, String characterSet) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // A null or empty format list falls back to QR codes only.
        hints.put(DecodeHintType.POSSIBLE_FORMATS,
                formats == null || formats.isEmpty() ? EnumSet.of(BarcodeFormat.QR_CODE) : formats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        return hints;
    }

    public static String decode(LuminanceSource source, Map<DecodeHintType, Object> hints) {
        try {
            // HybridBinarizer turns luminance into black and white, and MultiFormatReader tries
            // each format the hints allow.
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
        } catch (NotFoundException e) {
            // A failed decode gives null instead of throwing, so callers only need a null check.
            return null;
        }
    }

    @Override
    public void run() {
        // Looper.prepare must come before a Handler is built on this thread.
        Looper.prepare();
        handler = new Handler(Looper.myLooper(), this);
        // Released before loop(), because loop() does not return until the Looper quits.
        readyLatch.countDown();
        Looper.loop();
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == R.id.dp) {
            Looper.myLooper().quit();
        } else if (msg.what == R.id.scan_decode) {
            byte[] frame = (byte[]) msg.obj;
            // The crop covers the whole frame: left 0, top 0, full width and height, no mirroring.
            // Only the leading luminance bytes are read, so an NV21 frame can be used unchanged.
            String text = decode(new PlanarYUVLuminanceSource(frame, msg.arg1, msg.arg2, 0, 0, msg.arg1, msg.arg2, false), hints);
            if (text != null) {
                Message.obtain(owner, R.id.d6, text).sendToTarget();
            } else {
                Message.obtain(owner, R.id.d5).sendToTarget();
            }
        }
        // Every message counts as handled, even one with an unknown id.
        return true;
    }
}
