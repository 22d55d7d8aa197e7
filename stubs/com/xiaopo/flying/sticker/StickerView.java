// Stand-in for com.xiaopo.flying.sticker's StickerView, which no registry here serves: draws its
// stickers over its background. Unlocked, a finger on a sticker selects and drags it and a tap
// clicks it; with the default icons the selected one has corner handles: delete (left top), flip
// (right top) and zoom (right bottom). Locked, it ignores touches and shows no handles.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends FrameLayout {

    private static final int NONE = -1, DELETE = 0, FLIP = 1, ZOOM = 2, DRAG = 3;
    private static final int[] ICON_COLORS = {Color.RED, Color.GREEN, Color.BLUE};
    private static final float ICON_RADIUS = 16;

    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix downMatrix = new Matrix();
    private Sticker handlingSticker;
    private boolean locked, constrained, showIcons;
    private int mode = NONE;
    private float downX, downY;
    private OnStickerOperationListener onStickerOperationListener;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public interface OnStickerOperationListener {
        void onStickerAdded(@NonNull Sticker sticker);

        void onStickerClicked(@NonNull Sticker sticker);

        void onStickerDeleted(@NonNull Sticker sticker);

        void onStickerDragFinished(@NonNull Sticker sticker);

        void onStickerZoomFinished(@NonNull Sticker sticker);

        void onStickerFlipped(@NonNull Sticker sticker);

        void onStickerDoubleTapped(@NonNull Sticker sticker);
    }

    public void configDefaultIcons() {
        showIcons = true;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        onStickerOperationListener = listener;
    }

    /** Puts the sticker in the middle, scaled down to fit when it is larger and constrained. */
    public void addSticker(final Sticker sticker) {
        if (getWidth() == 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    addSticker(sticker);
                }
            });
            return;
        }
        float scale = 1;
        if (constrained) {
            scale = Math.min(1, Math.min((float) getWidth() / sticker.getWidth(), (float) getHeight() / sticker.getHeight()));
        }
        sticker.matrix.setScale(scale, scale);
        sticker.matrix.postTranslate((getWidth() - sticker.getWidth() * scale) / 2, (getHeight() - sticker.getHeight() * scale) / 2);
        stickers.add(sticker);
        handlingSticker = sticker;
        invalidate();
        // The listener is called without a null check, so one must be set before stickers are
        // added or touched; the library skips the call when none is set.
        onStickerOperationListener.onStickerAdded(sticker);
    }

    /** Puts the given sticker in the selected one's place. */
    public void replace(Sticker sticker) {
        if (handlingSticker != null) {
            sticker.matrix.set(handlingSticker.matrix);
            stickers.set(stickers.indexOf(handlingSticker), sticker);
            handlingSticker = sticker;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Stickers are painted in onDraw, which runs before the children are drawn, so any child
        // view covers them; the library paints them after its children, in dispatchDraw.
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (!locked && showIcons && handlingSticker != null) {
            float[] corners = iconPoints(handlingSticker.bounds());
            for (int i = 0; i < ICON_COLORS.length; i++) {
                paint.setColor(ICON_COLORS[i]);
                // Each handle is a plain filled circle in red, green or blue, where the library
                // draws icon bitmaps.
                canvas.drawCircle(corners[2 * i], corners[2 * i + 1], ICON_RADIUS, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        // Only one finger is tracked: a second pointer's events reach the default return, whereas
        // the library zooms and rotates with two fingers.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                mode = iconAt(x, y);
                if (mode == NONE) {
                    handlingSticker = null;
                    for (int i = stickers.size() - 1; i >= 0 && handlingSticker == null; i--) {
                        if (stickers.get(i).bounds().contains(x, y)) {
                            handlingSticker = stickers.get(i);
                            mode = DRAG;
                        }
                    }
                }
                invalidate();
                if (mode == NONE) {
                    return false;
                }
                downMatrix.set(handlingSticker.matrix);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    handlingSticker.matrix.set(downMatrix);
                    handlingSticker.matrix.postTranslate(x - downX, y - downY);
                    if (constrained) {
                        RectF bounds = handlingSticker.bounds();
                        handlingSticker.matrix.postTranslate(
                                Math.max(0, Math.min(getWidth(), bounds.centerX())) - bounds.centerX(),
                                Math.max(0, Math.min(getHeight(), bounds.centerY())) - bounds.centerY());
                    }
                } else if (mode == ZOOM) {
                    RectF bounds = handlingSticker.bounds();
                    float scale = (float) (Math.hypot(x - bounds.centerX(), y - bounds.centerY())
                            / Math.hypot(downX - bounds.centerX(), downY - bounds.centerY()));
                    handlingSticker.matrix.set(downMatrix);
                    // Only scales about the centre; the library's zoom handle also rotates the
                    // sticker toward the finger.
                    handlingSticker.matrix.postScale(scale, scale, bounds.centerX(), bounds.centerY());
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                Sticker sticker = handlingSticker;
                if (mode == DELETE) {
                    stickers.remove(sticker);
                    handlingSticker = null;
                    onStickerOperationListener.onStickerDeleted(sticker);
                } else if (mode == FLIP) {
                    sticker.matrix.preScale(-1, 1, sticker.getWidth() / 2f, sticker.getHeight() / 2f);
                    onStickerOperationListener.onStickerFlipped(sticker);
                } else if (mode == ZOOM) {
                    onStickerOperationListener.onStickerZoomFinished(sticker);
                } else if (mode == DRAG) {
                    if (Math.hypot(x - downX, y - downY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                        // onStickerDoubleTapped is never called here, though the library calls it
                        // on a quick second tap.
                        onStickerOperationListener.onStickerClicked(sticker);
                    } else {
                        onStickerOperationListener.onStickerDragFinished(sticker);
                    }
                }
                mode = NONE;
                invalidate();
                return true;
        }
        return true;
    }

    /** The handles' places: delete at the left top, flip at the right top, zoom at the right bottom. */
    private static float[] iconPoints(RectF bounds) {
        return new float[]{bounds.left, bounds.top, bounds.right, bounds.top, bounds.right, bounds.bottom};
    }

    /** The handle of the selected sticker under the finger, or NONE. */
    private int iconAt(float x, float y) {
        if (!showIcons || handlingSticker == null) {
            return NONE;
        }
        float[] corners = iconPoints(handlingSticker.bounds());
        for (int i = 0; i < ICON_COLORS.length; i++) {
            if (Math.hypot(x - corners[2 * i], y - corners[2 * i + 1]) <= ICON_RADIUS) {
                return i;
            }
        }
        return NONE;
    }
}
