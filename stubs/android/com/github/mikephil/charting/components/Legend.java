// Stand-in for MPAndroidChart's Legend: the stand-in chart draws no legend, so it only keeps the flag.
package com.github.mikephil.charting.components;

public class Legend {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
