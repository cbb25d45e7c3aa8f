/*
 * ImageView that fills the width it is offered and sets its height so the drawable keeps its
 * aspect ratio.
 */
package com.prirotix.android.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class BannerImageView extends ImageView {
  
  public BannerImageView(Context context) {
    super(context);
  }
  
  public BannerImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public BannerImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Without a drawable of positive intrinsic size, the plain ImageView measure is used.
    if (getDrawable() == null || getDrawable().getIntrinsicWidth() <= 0 || getDrawable().getIntrinsicHeight() <= 0) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      return;
    }
    // Only the size part of the spec is used; its mode is ignored.
    final int width = View.MeasureSpec.getSize(widthMeasureSpec);
    // Example: width 720 with a 1440x480 drawable gives height 240.
    final int height = (width * getDrawable().getIntrinsicHeight()) / getDrawable().getIntrinsicWidth();
    setMeasuredDimension(width, height);
  }
  
}
