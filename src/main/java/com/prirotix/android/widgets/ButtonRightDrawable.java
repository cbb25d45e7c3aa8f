/*
 * Button that always shows a forward-arrow icon on its right side.
 */
package com.prirotix.android.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Button;

import com.prirotix.android.R;

public class ButtonRightDrawable extends Button {
  
  public ButtonRightDrawable(Context context) {
    super(context);
  }
  
  public ButtonRightDrawable(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
  
  public ButtonRightDrawable(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }
  
  @Override
  protected void onDraw(Canvas canvas) {
    // The drawable is set again on every draw, before super.onDraw, so the first frame already
    // shows the arrow and any other compound drawables are replaced.
    setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_ab_forward_holo_light, 0);
    super.onDraw(canvas);
  }

}
