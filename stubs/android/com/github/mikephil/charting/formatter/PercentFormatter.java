// Stand-in for MPAndroidChart's PercentFormatter: a value with one decimal and " %".
package com.github.mikephil.charting.formatter;

public class PercentFormatter {

    /**
     * No thousands separator here, unlike the library's grouped pattern.
     */
    public String getFormattedValue(float value) {
        return String.format("%.1f %%", value);
    }
}
