// Stand-in for com.xiaopo.flying.sticker's TextSticker, which no registry here serves: a drawable at
// its own size with a text over it, in the text's colour and alignment, at the size resizeText()
// fits between the min and max text size.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

public class TextSticker extends Sticker {

    private final Context context;
    private final TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private Drawable drawable;
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private float minTextSize, maxTextSize;
    private StaticLayout layout;

    public TextSticker(Context context) {
        this.context = context;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        drawable.setBounds(0, 0, getWidth(), getHeight());
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setMaxTextSize(float size) {
        maxTextSize = toPixels(size);
    }

    public void setMinTextSize(float size) {
        minTextSize = toPixels(size);
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
    }

    public void setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
    }

    /** Takes the largest text size from max down to min whose lines fit in the sticker's height. */
    public void resizeText() {
        float size = maxTextSize;
        do {
            textPaint.setTextSize(size);
            layout = new StaticLayout(text, textPaint, Math.max(1, getWidth()), alignment, 1, 0, false);
            size--;
        } while (layout.getHeight() > getHeight() && size >= minTextSize);
    }

    @Override
    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        drawable.draw(canvas);
        if (layout != null) {
            canvas.translate(0, (getHeight() - layout.getHeight()) / 2f);
            layout.draw(canvas);
        }
        canvas.restore();
    }

    private float toPixels(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }
}
