// Stand-in for Fabric's kit starter: no kit is started and nothing is sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    /**
     * Returns nothing, unlike Fabric's with, which returns its instance.
     */
    public static void with(Context context, Kit... kits) {
        Log.i("Fabric", "Crash reporting is off");
    }
}
