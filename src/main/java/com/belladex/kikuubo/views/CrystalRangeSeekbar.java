/*
 * Two-thumb range slider that keeps thumb positions as fractions from 0 to 1, with normMin ≤
 * normMax, and converts them to whole-number values between minValue and maxValue, optionally
 * snapped to steps. The setters only store bounds and start values; apply() turns them into thumb
 * positions, so changing bounds without apply keeps the same fractions but changes the values they
 * map to. A touch grabs the nearer thumb, moves it with snapping and stops it at the other thumb.
 * Each move redraws and tells the change listener; release tells the final value listener. Drawing
 * and hit testing map fractions to x through the same left() and barWidth().
 */
package com.belladex.kikuubo.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.belladex.kikuubo.listener.OnRangeSeekbarChangeListener;
import com.belladex.kikuubo.listener.OnRangeSeekbarFinalValueListener;

/**
 * A bar with two thumbs selecting a whole-number range between a min and a max value.
 * Set the bounds and start values, then call apply(). The change listener is told the selection
 * when it is set and on every move; the final value listener when a thumb is released.
 */
public class CrystalRangeSeekbar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Thumb radius is 10dp and bar thickness 4dp, both converted to pixels once from the screen
     * density.
     */
    private final float radius, barHeight;
    /**
     * The theme's colorAccent, or the fallback color when the theme does not define one.
     */
    private final int accent;
    /**
     * steps starts at 0, so values snap only to whole numbers until setSteps is called.
     */
    private float minValue = 0, maxValue = 100, minStartValue = 0, maxStartValue = 100, steps;
    // thumb positions from 0 (min) to 1 (max)
    private float normMin = 0, normMax = 1;
    // 0 = min thumb, 1 = max thumb, -1 = none
    private int pressed = -1;
    private OnRangeSeekbarChangeListener changeListener;
    private OnRangeSeekbarFinalValueListener finalValueListener;

    public CrystalRangeSeekbar(Context context) {
        this(context, null);
    }

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 10 * density;
        barHeight = 4 * density;
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        accent = a.getColor(0, 0xFF3F51B5);
        a.recycle();
    }

    /** Sets the lowest value; the min thumb starts there unless setMinStartValue follows. */
    public CrystalRangeSeekbar setMinValue(float minValue) {
        this.minValue = minValue;
        minStartValue = minValue;
        return this;
    }

    /** Sets the highest value; the max thumb starts there unless setMaxStartValue follows. */
    public CrystalRangeSeekbar setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        maxStartValue = maxValue;
        return this;
    }

    public CrystalRangeSeekbar setMinStartValue(float minStartValue) {
        this.minStartValue = minStartValue;
        return this;
    }

    public CrystalRangeSeekbar setMaxStartValue(float maxStartValue) {
        this.maxStartValue = maxStartValue;
        return this;
    }

    /** Values snap to multiples of steps above the min value; 0 means every whole number. */
    public CrystalRangeSeekbar setSteps(float steps) {
        this.steps = steps;
        return this;
    }

    /** Places the thumbs at the start values, kept inside the bounds and in order. */
    public void apply() {
        // Max is placed first so min can be clamped to it. On bounds 0..100, starts 30 and 80 give
        // 0.3 and 0.8; swapped starts (min 80, max 30) clamp min to 0.3, putting both thumbs at
        // 30.
        normMax = toNorm(maxStartValue);
        normMin = Math.min(toNorm(minStartValue), normMax);
        invalidate();
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        changeListener = listener;
        // A new listener hears the current selection at once, before any touch.
        if (listener != null)
            listener.valueChanged(getSelectedMinValue(), getSelectedMaxValue());
    }

    public void setOnRangeSeekbarFinalValueListener(OnRangeSeekbarFinalValueListener listener) {
        finalValueListener = listener;
    }

    public Number getSelectedMinValue() {
        return toValue(normMin);
    }

    public Number getSelectedMaxValue() {
        return toValue(normMax);
    }

    private float toNorm(float value) {
        float range = maxValue - minValue;
        // Values outside the bounds clamp to 0 or 1, and a range with max ≤ min puts every value
        // at 0. Example: on bounds 20..120, the value 70 gives 0.5.
        return range <= 0 ? 0 : Math.max(0, Math.min(1, (value - minValue) / range));
    }

    private long toValue(float norm) {
        // Example: on bounds 0..100 with steps 25, norm 0.4 gives 40, which snaps to round(1.6) =
        // 2 steps = 50. Without steps, 0.333 gives 33.3, which rounds to 33.
        float value = minValue + norm * (maxValue - minValue);
        if (steps > 0)
            value = minValue + Math.round((value - minValue) / steps) * steps;
        // The clamp catches a snap that overshoots: on 0..100 with steps 40, a value of 100 snaps
        // to round(2.5) = 3 steps = 120 and comes back as 100.
        return Math.round((double) Math.max(minValue, Math.min(maxValue, value)));
    }

    /**
     * The bar starts one thumb radius inside the padding, so a thumb at 0 is drawn fully inside
     * the view.
     */
    private float left() {
        return getPaddingLeft() + radius;
    }

    private float barWidth() {
        // At least 1 px, so the fraction math never divides by zero before layout or in a view
        // that is too narrow.
        return Math.max(1, getWidth() - getPaddingRight() - radius - left());
    }

    private float thumbX(float norm) {
        return left() + norm * barWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height fits one thumb diameter plus vertical padding; width takes what the parent
        // offers.
        int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Vertical center of the padded area; the bar and both thumbs are centered on it.
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float minX = thumbX(normMin), maxX = thumbX(normMax);
        paint.setColor(Color.LTGRAY);
        // The grey track spans the whole bar width; the accent segment between the thumbs and the
        // two thumbs are drawn over it in that order.
        canvas.drawRect(left(), cy - barHeight / 2, left() + barWidth(), cy + barHeight / 2, paint);
        paint.setColor(accent);
        canvas.drawRect(minX, cy - barHeight / 2, maxX, cy + barHeight / 2, paint);
        canvas.drawCircle(minX, cy, radius, paint);
        canvas.drawCircle(maxX, cy, radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled())
            return false;
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The horizontal distance from the touch to each thumb decides which thumb is
                // grabbed.
                float toMin = Math.abs(x - thumbX(normMin)), toMax = Math.abs(x - thumbX(normMax));
                // When both thumbs sit at the same spot: at 1, min is grabbed; at 0, max is
                // grabbed; in between, a touch on their left grabs min and any other touch grabs
                // max.
                if (toMin != toMax)
                    pressed = toMin < toMax ? 0 : 1;
                else // thumbs on top of each other: the one that can move toward the touch
                    pressed = normMax >= 1 || (normMin > 0 && x < thumbX(normMin)) ? 0 : 1;
                // Keeps a scrolling parent from taking over the gesture while a thumb is dragged.
                if (getParent() != null)
                    getParent().requestDisallowInterceptTouchEvent(true);
                // A tap alone already moves the grabbed thumb to the touch point.
                moveTo(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moves happen only while a thumb is held; pressed returns to -1 when the gesture
                // ends.
                if (pressed != -1)
                    moveTo(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The final listener fires once per gesture, after the last position is applied; a
                // cancel counts the same as a release.
                if (pressed != -1) {
                    moveTo(x);
                    pressed = -1;
                    if (finalValueListener != null)
                        finalValueListener.finalValue(getSelectedMinValue(), getSelectedMaxValue());
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(float x) {
        // The touch becomes a fraction, then a snapped value, then a fraction again, so the thumb
        // lands exactly on a step. On 0..100 with steps 10, a touch at 0.37 of the bar gives
        // round(3.7) = 4 steps = 40, so the thumb sits at 0.4.
        float norm = toNorm(toValue(Math.max(0, Math.min(1, (x - left()) / barWidth()))));
        // Each thumb stops at the other, so normMin ≤ normMax holds after every move.
        if (pressed == 0)
            normMin = Math.min(norm, normMax);
        else
            normMax = Math.max(norm, normMin);
        invalidate();
        // Reports on every move event, even when the snapped values did not change.
        if (changeListener != null)
            changeListener.valueChanged(getSelectedMinValue(), getSelectedMaxValue());
    }
}
