/*
 * Draws a disc whose shader lays a white-to-clear radial fade over a hue sweep, and turns each
 * touch into hue and saturation in hsv, with value set to 1. onSizeChanged must run before onDraw
 * or onTouchEvent, because it sets radius and the shader that both use. getColor turns hsv back
 * into an ARGB int, and setColor loads one for the ring to mark.
 */
package com.telbenex.digitalsignature;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

/**
 * Colour wheel of ColorPickerDialog: hue goes round the circle and saturation grows from the white
 * centre out. A touch or a drag picks the colour under the finger, which the ring marks.
 */
public class ColorPicker extends View {

    private final Paint wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] hsv = new float[3];
    private float radius;

    public ColorPicker(Context context) {
        super(context);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(4);
    }

    public void setColor(int color) {
        Color.colorToHSV(color, hsv);
        invalidate();
    }

    public int getColor() {
        return Color.HSVToColor(hsv);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec), h = MeasureSpec.getSize(heightMeasureSpec);
        // When the height is unbounded (size 0), the width alone decides, so the view stays
        // square.
        int size = h == 0 ? w : Math.min(w, h);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        radius = Math.min(w, h) / 2f - 8;
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            // The seven stops fall at 0, 60, …, 300 and 360 mod 360 = 0 degrees, so the sweep ends
            // on the red it starts with and the seam matches.
            hues[i] = Color.HSVToColor(new float[]{i * 60 % 360, 1, 1});
        }
        Shader hue = new SweepGradient(w / 2f, h / 2f, hues, null);
        Shader saturation = new RadialGradient(w / 2f, h / 2f, radius, Color.WHITE, Color.TRANSPARENT, Shader.TileMode.CLAMP);
        // SRC_OVER puts the radial fade on top: white at the centre (saturation 0) and clear at
        // radius, so the rim shows the pure hue.
        wheelPaint.setShader(new ComposeShader(hue, saturation, PorterDuff.Mode.SRC_OVER));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, radius, wheelPaint);
        double angle = Math.toRadians(hsv[0]);
        markPaint.setColor(hsv[1] < 0.5f ? Color.BLACK : Color.WHITE);
        canvas.drawCircle(cx + (float) Math.cos(angle) * hsv[1] * radius,
                cy + (float) Math.sin(angle) * hsv[1] * radius, 12, markPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
        // atan2 gives -180..180 degrees, and adding 360 then taking mod 360 maps that to 0..360. A
        // touch straight below the centre gives 90, the angle at which onDraw puts the ring.
        hsv[0] = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
        // Touches past the rim are capped at full saturation. At the right edge of a square view
        // dx exceeds radius, which gives hue 0 and saturation 1: pure red.
        hsv[1] = Math.min(1f, (float) Math.hypot(dx, dy) / radius);
        hsv[2] = 1f;
        invalidate();
        return true;
    }
}
