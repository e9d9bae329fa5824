/*
 * Draws a semi-transparent frame around a square cut-out whose side is two thirds of the view's
 * shorter side.
 */
package app.browser.main.camera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

// Viewfinder over the camera preview: dims everything but the centred square where the code should be held.
public final class PreviewView extends View {

    public final Paint mask = new Paint();

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // An alpha of 0x80 makes the mask roughly half-transparent black.
        mask.setColor(0x80000000);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Example: on a 1080 x 1920 view the side is 720, with left at 180 and top at 600.
        int side = Math.min(width, height) * 2 / 3;
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        // Four rectangles (a top band, left and right strips, and a bottom band) cover everything
        // except the square, which stays clear.
        canvas.drawRect(0, 0, width, top, mask);
        canvas.drawRect(0, top, left, top + side, mask);
        canvas.drawRect(left + side, top, width, top + side, mask);
        canvas.drawRect(0, top + side, width, height, mask);
    }
}
