/*
 * Wraps a ColorPicker view in an AlertDialog with OK and Cancel buttons. The constructor seeds the
 * picker with the initial color and centers it in a full-size RelativeLayout. It wires both
 * buttons to one shared click listener. On OK the listener reads the picker's current color and
 * hands it to the caller's OnColorSelectedListener; on Cancel it dismisses the dialog.
 */
package com.telbenex.digitalsignature;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.RelativeLayout;

public class ColorPickerDialog extends AlertDialog {

  private ColorPicker colorPickerView;

  private final OnColorSelectedListener onColorSelectedListener;

  /**
   * This is a field initializer, so it runs before the constructor body and already exists when
   * setButton receives it.
   */
  private DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

    @Override
    public void onClick(DialogInterface dialog, int which) {
      switch (which) {
        case BUTTON_POSITIVE:
          // Reads the color at click time, so it reflects whatever the user picked, not
          // initialColor.
          int color = colorPickerView.getColor();
          onColorSelectedListener.onColorSelected(color);
          break;
        case BUTTON_NEGATIVE:
          dialog.dismiss();
          break;
      }
    }
  };

  public ColorPickerDialog(Context context, int initialColor, OnColorSelectedListener onColorSelectedListener) {
    super(context);
    this.onColorSelectedListener = onColorSelectedListener;
    RelativeLayout relativeLayout = new RelativeLayout(context);
    RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
    this.colorPickerView = new ColorPicker(context);
    this.colorPickerView.setColor(initialColor);
    relativeLayout.addView(this.colorPickerView, rlp);
    setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), onClickListener);
    setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), onClickListener);
    setView(relativeLayout);
  }

  public static interface OnColorSelectedListener {
    public void onColorSelected(int color);
  }

}
