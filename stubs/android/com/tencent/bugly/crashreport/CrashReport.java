// Stand-in for the Bugly crash-report SDK, whose native part cannot load on a JVM. Nothing is
// collected or uploaded: the calls are only logged.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

    private static final String TAG = "CrashReportStandIn";

    private CrashReport() {
    }

    public static void initCrashReport(Context context, String appId, boolean debug) {
        Log.i(TAG, "crash-report stand-in: nothing is collected or uploaded (app id " + appId + ")");
    }

    public static void setAppChannel(Context context, String channel) {
        Log.i(TAG, "app channel " + channel);
    }
}
