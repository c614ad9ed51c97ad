package com.belladex.kikuubo.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Locale;

/**
 * Shared helpers: amount text, input checks, connectivity, compound drawables and phone calls.
 */
public class Utils {

    /** Two decimals with thousands separators, e.g. 1234.5 gives "1,234.50". */
    public static String amountFormator(double amount) {
        // Locale.US keeps the comma and dot whatever the device language is; e.g. -5 gives
        // "-5.00".
        return String.format(Locale.US, "%,.2f", amount);
    }

    /** True for null, "" or blank text. */
    public static boolean isEmpty(String text) {
        // The text is trimmed, so "  " counts as empty.
        return text == null || text.trim().length() == 0;
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service or no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isValidEmail(String email) {
        // Null or empty fails before the pattern is tried.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** The app's password rule: 6 to 20 characters. */
    public static boolean isValidPassword(String password) {
        // Only the length counts, not which characters: "abc" fails and "ruthpw1" passes.
        return password != null && password.length() >= 6 && password.length() <= 20;
    }

    /** Puts the drawable at position 0 = left, 1 = top, 2 = right, 3 = bottom, keeping the others. */
    public static void setVectorDrawable(TextView view, int position, Drawable drawable) {
        Drawable[] d = view.getCompoundDrawables();
        // position must be 0 to 3; any other index throws.
        d[position] = drawable;
        // All four drawables are set again at their intrinsic size.
        view.setCompoundDrawablesWithIntrinsicBounds(d[0], d[1], d[2], d[3]);
    }

    public static int dpToPx(int dp) {
        // This uses the system density, not a context's; e.g. 3 dp at density 1.5 is 4.5, which
        // rounds to 5 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** Dials the number, or asks for CALL_PHONE with request code 0 when it is not granted yet. */
    public static void callToNumber(Activity activity, String number) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            // number must not be null; surrounding spaces are trimmed before dialling.
            activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number.trim())));
        } else {
            // The call is not placed here after the grant; request code 0 comes back to the
            // activity's permission result.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, 0);
        }
    }
}
