/*
 * Builds a title-less dialog whose only content is a centered ProgressBar in a FrameLayout over a
 * transparent window background. Back presses and outside taps do not close it, so every caller
 * must dismiss it. The FrameLayout is protected so subclasses can add views over the spinner.
 */
package com.belladex.kikuubo.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A borderless, non-cancelable dialog showing only a spinner while a request runs.
 */
public class MyCustomProgressDialog extends Dialog {

    protected final FrameLayout content;

    public MyCustomProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        content = new FrameLayout(context);
        content.addView(new ProgressBar(context), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(content);
        if (getWindow() != null)
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
    }
}
