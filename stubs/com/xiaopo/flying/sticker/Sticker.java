// Stand-in for com.xiaopo.flying.sticker's Sticker, which no registry here serves: something drawn
// on a StickerView at the place, size and mirroring that its matrix gives.
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

public abstract class Sticker {

    final Matrix matrix = new Matrix();

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract void draw(Canvas canvas);

    /** Where the sticker stands on the view. */
    RectF bounds() {
        RectF bounds = new RectF(0, 0, getWidth(), getHeight());
        matrix.mapRect(bounds);
        return bounds;
    }
}
