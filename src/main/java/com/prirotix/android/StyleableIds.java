package com.prirotix.android;

/**
 * The attribute sets that the custom views read.
 */
public final class StyleableIds {

    /**
     * TextViewMag's attributes; index 0 is the typeface's asset path.
     */
    public static final int[] TextViewMag = R.styleable.TextViewMag;
}
