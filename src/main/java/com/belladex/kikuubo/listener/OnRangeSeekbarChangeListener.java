/*
 * Callback that receives a range seekbar's current minimum and maximum.
 */
package com.belladex.kikuubo.listener;

public interface OnRangeSeekbarChangeListener {

    void valueChanged(Number minValue, Number maxValue);
}
