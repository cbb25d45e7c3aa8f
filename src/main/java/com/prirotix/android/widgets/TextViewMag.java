/*
 * TextView whose typeface can come from a font file in the app's assets, named in layout XML.
 */
package com.prirotix.android.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.prirotix.android.R;

public class TextViewMag extends TextView {
  
  public TextViewMag(Context context) {
    // This constructor has no attributes, so no asset typeface is applied; callers can use
    // loadTypeface.
    super(context);
  }
  
  public TextViewMag(Context context, AttributeSet attrs) {
    super(context, attrs);
    applyTypefaceFromAttributes(context, attrs);
  }
  
  public TextViewMag(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    applyTypefaceFromAttributes(context, attrs);
  }

  private void applyTypefaceFromAttributes(Context context, AttributeSet attrs) {
    TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.TextViewMag);
    // The typefaceAsset attribute is read as the typeface's asset path.
    String typefacePath    = attributes.getString(R.styleable.TextViewMag_typefaceAsset);
    loadTypeface(context, typefacePath);
    // The typed array is recycled only after the path string has been read from it.
    attributes.recycle();
  }

  /**
   * Returns true only when createFromAsset succeeds; on any exception it logs the message and
   * keeps the current typeface.
   */
  public boolean loadTypeface(Context context, String assetPath) {
    boolean                     loaded   = true;
    Typeface                    typeface = null;
    
    try {
      typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
    }
    catch (Exception e) {
      Log.e("TextView", "Could not get typeface: " + e.getMessage());
      loaded = false;
    }

    if (loaded) {
      setTypeface(typeface);
    }
    
    return loaded;
  }
  
}
