/*
 * Wraps the platform Toast so callers make one call per kind of message. displayError uses the
 * long duration; displayMessage uses the short one and takes either text or a string resource id.
 */
package com.belladex.kikuubo.utils;

import android.content.Context;

/**
 * Short on-screen messages; errors stay longer than plain messages.
 */
public class Toast {

    public static void displayError(Context context, String message) {
        android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_LONG).show();
    }

    public static void displayMessage(Context context, String message) {
        android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_SHORT).show();
    }

    public static void displayMessage(Context context, int resId) {
        android.widget.Toast.makeText(context, resId, android.widget.Toast.LENGTH_SHORT).show();
    }
}
