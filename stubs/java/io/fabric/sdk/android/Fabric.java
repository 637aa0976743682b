// Stand-in for Fabric (crash-report service not available here): starting kits only logs them.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    private static Fabric instance;

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (instance == null) {
            instance = new Fabric();
        }
        for (Kit kit : kits) {
            Log.i("Fabric", "kit " + kit.getClass().getSimpleName());
        }
        return instance;
    }
}
