/*
 * Layout and drawing tests for Main's custom views: where the dashboard grid puts its buttons, the
 * banner's measured height, the arrow on the login submit button and the custom font of the login
 * error text. The grid and banner are measured with hand-made specs, so the positions and sizes
 * checked do not depend on the test device's screen.
 */
package com.prirotix.android.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import com.prirotix.android.AppTestBase;
import com.prirotix.android.Main;
import com.prirotix.android.R;
import com.prirotix.android.widgets.BannerImageView;
import com.prirotix.android.widgets.ButtonRightDrawable;
import com.prirotix.android.widgets.TextViewMag;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class CustomViewsTest extends AppTestBase {

    /**
     * An EXACTLY spec forces the view to size itself to exactly the given pixels.
     */
    private static int exactly(int size) {
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
    }

    @Test
    public void dashboardGridAndBanner() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        DashboardLayout grid = (DashboardLayout) main.findViewById(R.id.home_btn_flight_info).getParent();
        // The grid is measured and laid out at 480 by 600 so the child positions below come from
        // those fixed bounds.
        grid.measure(exactly(480), exactly(600));
        grid.layout(0, 0, 480, 600);
        View[] b = new View[5];
        for (int i = 0; i < 5; i++) b[i] = grid.getChildAt(i);
        // 5 buttons in 2 columns and 3 rows, row by row, with equal gaps at both edges
        assertEquals(b[0].getTop(), b[1].getTop());
        assertEquals(b[2].getTop(), b[3].getTop());
        assertTrue(b[0].getBottom() < b[2].getTop() && b[2].getBottom() < b[4].getTop());
        assertEquals(b[0].getLeft(), b[2].getLeft());
        assertEquals(b[0].getLeft(), b[4].getLeft());
        assertEquals(b[1].getLeft(), b[3].getLeft());
        // The left gap must equal the right gap within one pixel of rounding.
        assertEquals(b[0].getLeft(), 480 - b[1].getRight(), 1);
        assertEquals(b[0].getWidth(), b[1].getWidth());
        // A GONE child takes no cell, so the four left move up a slot: b[1] and b[2] share the
        // first row, and b[3] and b[4] line up under b[1] and b[2].
        b[0].setVisibility(View.GONE);
        grid.measure(exactly(480), exactly(600));
        grid.layout(0, 0, 480, 600);
        assertEquals(b[1].getTop(), b[2].getTop());
        assertEquals(b[1].getLeft(), b[3].getLeft());
        assertEquals(b[2].getLeft(), b[4].getLeft());
        BannerImageView banner = (BannerImageView) ((ViewGroup) grid.getParent()).getChildAt(0);
        // With a width of exactly 720 and no height limit, the banner takes its height from its
        // width: 240, a third of 720.
        banner.measure(exactly(720), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(240, banner.getMeasuredHeight());
        // Without a drawable the banner measures 0 high.
        banner.setImageDrawable(null);
        banner.measure(exactly(720), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(0, banner.getMeasuredHeight());
    }

    @Test
    public void loginFormButtonArrowAndErrorFont() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        main.findViewById(R.id.home_btn_my_bookings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ButtonRightDrawable submit = (ButtonRightDrawable) main.findViewById(R.id.booking_form_login_form_submit_btn);
        // Index 2 of getCompoundDrawables is the right drawable; it is still empty before the
        // first draw.
        assertNull(submit.getCompoundDrawables()[2]);
        // Drawing once onto a bitmap-backed canvas is what makes the button set its forward arrow
        // as the right drawable.
        submit.draw(new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        assertEquals(R.drawable.ic_ab_forward_holo_light, shadowOf(submit.getCompoundDrawables()[2]).getCreatedFromResId());
        TextViewMag error = (TextViewMag) main.findViewById(R.id.booking_form_login_form_error_txtviewmag);
        Typeface font = error.getTypeface();
        assertEquals("fonts/DejaVuSans.ttf", shadowOf(font).getFontDescription().getFamilyName());
        // A font asset that cannot be loaded makes loadTypeface return false and leaves the
        // current typeface in place.
        assertFalse(error.loadTypeface(main, "fonts/missing.ttf"));
        assertSame(font, error.getTypeface());
    }
}
