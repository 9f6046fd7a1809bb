/*
 * Paints four translucent bands above, left of, right of and below CameraManager's framing square,
 * leaving the square clear. drawViewfinder only invalidates, so every change shows on the next
 * onDraw.
 */
package com.brareza.Zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.brareza.Zxing.camera.CameraManager;

/**
 * Dims the camera preview outside the square the code must be held in.
 */
public final class ViewfinderView extends View {

    private static final int MASK_COLOR = 0x60000000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(MASK_COLOR);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Before CameraManager.init nothing is drawn.
        if (CameraManager.get() == null) {
            return;
        }
        Rect frame = CameraManager.get().getFramingRect();
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        canvas.drawRect(0, 0, width, frame.top, paint);
        // The side bands run from top to bottom+1 and the lower band starts at bottom+1, so the
        // bands meet without overlapping; the right band starts at right+1.
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);
    }

    public void drawViewfinder() {
        invalidate();
    }
}
