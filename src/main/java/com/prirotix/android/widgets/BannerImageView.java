package com.prirotix.android.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * ImageView whose height follows the available width so the drawable keeps its aspect ratio.
 */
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
    final int width = View.MeasureSpec.getSize(widthMeasureSpec);
    // Example: width 720 with a 1440x480 drawable gives height 240; needs a drawable with a
    // positive intrinsic width.
    final int height = (width * getDrawable().getIntrinsicHeight()) / getDrawable().getIntrinsicWidth();
    setMeasuredDimension(width, height);
  }
  
}
