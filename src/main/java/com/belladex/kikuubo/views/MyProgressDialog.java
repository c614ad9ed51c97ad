package com.belladex.kikuubo.views;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The progress spinner with an icon (e.g. the app icon) in its middle.
 */
public class MyProgressDialog extends MyCustomProgressDialog {

    public MyProgressDialog(Context context, int drawableRes) {
        super(context);
        ImageView icon = new ImageView(context);
        icon.setImageResource(drawableRes);
        // 28 dp in pixels, e.g. 56 px at density 2.
        int size = Math.round(28 * context.getResources().getDisplayMetrics().density);
        // Added after the spinner, so the icon is drawn on top of it, centred.
        content.addView(icon, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
    }
}
