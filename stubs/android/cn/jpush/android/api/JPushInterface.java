// Stand-in for the JPush Android SDK entry point (not served). There is no push connection: init
// only records the context, the notification styles are kept by id, and since no push notification
// or alias ever exists, clearing them has nothing to do.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

public class JPushInterface {

    private static final String TAG = "JPushStandIn";
    private static Context appContext;
    private static final SparseArray<BasicPushNotificationBuilder> builders = new SparseArray<>();

    private JPushInterface() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        Log.i(TAG, "push service stand-in: no push connection is made");
    }

    /** Registers a notification style under an id; the same id replaces the earlier one. */
    public static synchronized void setPushNotificationBuilder(Integer id, BasicPushNotificationBuilder builder) {
        builders.put(id, builder);
    }

    public static void clearAllNotifications(Context context) {
        // The stand-in never posts push notifications, so there are none to clear.
    }

    public static void deleteAlias(Context context, int sequence) {
        // No alias is ever set on the stand-in.
    }
}
