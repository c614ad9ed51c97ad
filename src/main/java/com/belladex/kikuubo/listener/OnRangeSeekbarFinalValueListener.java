/*
 * Callback that receives a range seekbar's final minimum and maximum.
 */
package com.belladex.kikuubo.listener;

public interface OnRangeSeekbarFinalValueListener {

    void finalValue(Number minValue, Number maxValue);
}
