package app.camera;

import android.hardware.Camera;
import android.os.Handler;

// Autofocus callback of the scanner: tells its handler a moment after focusing ends, so it can focus again.
public final class CallbackState implements Camera.AutoFocusCallback {

    public Handler handler;
    public int messageId;

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        Handler target = handler;
        if (target != null) {
            // Cleared before sending, so one focus request yields at most one message until
            // requestAutoFocus sets it again.
            handler = null;
            // The 1500 ms delay paces refocusing, and success travels as msg.obj.
            target.sendMessageDelayed(target.obtainMessage(messageId, success), 1500L);
        }
    }
}
