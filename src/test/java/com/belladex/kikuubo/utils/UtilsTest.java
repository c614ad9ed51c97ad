/*
 * Covers the helpers that format amounts and validate input, and the range seek bar. It drives the
 * bar with synthetic touch events on a laid-out 1000 × 60 view and records the values each
 * listener reports.
 */
package com.belladex.kikuubo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.belladex.kikuubo.views.CrystalRangeSeekbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void amountsHaveTwoDecimalsAndGrouping() {
        assertEquals("0.00", Utils.amountFormator(0));
        assertEquals("1,234,567.50", Utils.amountFormator(1234567.5));
        // The float 12.345f is expected to print with two decimals as 12.35.
        assertEquals("12.35", Utils.amountFormator(12.345f));
    }

    @Test
    public void emailAndPasswordRules() {
        assertTrue(Utils.isValidEmail("jane.doe@example.com"));
        assertFalse(Utils.isValidEmail("jane.doe@"));
        assertFalse(Utils.isValidEmail(""));
        // A null address is expected to give false rather than throw.
        assertFalse(Utils.isValidEmail(null));
        // Together these asserts pin the accepted password length to 6 through 20 characters.
        assertFalse(Utils.isValidPassword("12345"));
        assertTrue(Utils.isValidPassword("123456"));
        assertTrue(Utils.isValidPassword("12345678901234567890"));
        assertFalse(Utils.isValidPassword("123456789012345678901"));
    }

    @Test
    public void rangeBarReportsStartValuesAndDrags() {
        CrystalRangeSeekbar bar = new CrystalRangeSeekbar(RuntimeEnvironment.getApplication(), null);
        bar.setMinValue(0).apply();
        bar.setMaxValue(500000).apply();
        bar.setMinStartValue(1000);
        bar.setMaxStartValue(25000);
        bar.apply();
        String[] changed = new String[1], done = new String[1];
        bar.setOnRangeSeekbarChangeListener((min, max) -> changed[0] = min + "-" + max);
        bar.setOnRangeSeekbarFinalValueListener((min, max) -> done[0] = min + "-" + max);
        // The change listener is expected to report the current values as soon as it is set,
        // before any touch.
        assertEquals("1000-25000", changed[0]);

        // Laying out the bar gives it a width of 1000 px. The touch x positions below are
        // fractions of this width.
        bar.layout(0, 0, 1000, 60);
        // grab the max thumb and drag it past the right end: clamped to the max value
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() * 0.06f);
        touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth() * 0.5f);
        // The final-value listener stays silent during a move and only reports on the lift.
        assertEquals(null, done[0]);
        // The lift lands at x = 1050, 50 px beyond the right edge.
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() + 50);
        assertEquals("1000-500000", changed[0]);
        assertEquals("1000-500000", done[0]);

        // the min thumb cannot pass the max thumb
        bar.setMaxStartValue(100000);
        bar.setMinStartValue(0);
        bar.apply();
        // The touch at x = 0 grabs the min thumb, which now sits at 0. Lifting it at the far right
        // is expected to stop it at the max thumb's 100000.
        touch(bar, MotionEvent.ACTION_DOWN, 0);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth());
        assertEquals("100000-100000", done[0]);

        // a narrower range, as for the discount row
        bar.setMaxValue(100).apply();
        bar.setMinValue(0).apply();
        bar.setOnRangeSeekbarChangeListener((min, max) -> changed[0] = min + "-" + max);
        // The earlier start values of 0 and 100000 fall outside the new 0 to 100 range.
        // Re-registering the listener is expected to report the new bounds.
        assertEquals("0-100", changed[0]);
    }

    private static void touch(CrystalRangeSeekbar bar, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // A y of 30 is the vertical middle of the 60 px layout. Down time and event time are both
        // now, and the meta state is 0.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, 30, 0);
        bar.onTouchEvent(event);
        event.recycle();
    }
}
