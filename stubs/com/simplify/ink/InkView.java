// Stand-in for com.simplify:ink's InkView: the served versions (0.2.1, 1.0.0) have no isViewEmpty(),
// which the app calls. A view that draws the finger's strokes on a transparent bitmap of its size;
// each segment's width lies between the min and max stroke width, thinner the faster the finger.
package com.simplify.ink;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class InkView extends View {

    /** Finger speed, in pixels per millisecond, at which a stroke reaches the min width. */
    private static final float FAST = 3f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<InkListener> listeners = new ArrayList<>();
    private Bitmap bitmap;
    private Canvas canvas;
    private float minWidth, maxWidth, lastX, lastY;
    private long lastTime;
    private boolean empty = true;

    public InkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public interface InkListener {
        void onInkClear();

        void onInkDraw();
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setMinStrokeWidth(float width) {
        minWidth = width;
    }

    public void setMaxStrokeWidth(float width) {
        maxWidth = width;
    }

    public void addListener(InkListener listener) {
        listeners.add(listener);
    }

    public void clear() {
        if (bitmap != null) {
            bitmap.eraseColor(Color.TRANSPARENT);
        }
        empty = true;
        invalidate();
        for (InkListener listener : listeners) {
            listener.onInkClear();
        }
    }

    public boolean isViewEmpty() {
        return empty;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        empty = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        long time = event.getEventTime();
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            float speed = (float) Math.hypot(x - lastX, y - lastY) / Math.max(1, time - lastTime);
            paint.setStrokeWidth(maxWidth - (maxWidth - minWidth) * Math.min(1f, speed / FAST));
            // Joins touch points with straight segments, where the library's InkView draws
            // smoothed curves.
            canvas.drawLine(lastX, lastY, x, y, paint);
            empty = false;
            invalidate();
            for (InkListener listener : listeners) {
                listener.onInkDraw();
            }
        }
        lastX = x;
        lastY = y;
        lastTime = time;
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
    }
}
