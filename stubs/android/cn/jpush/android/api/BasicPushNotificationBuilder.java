// Stand-in for the JPush Android SDK's basic notification style (not served). It only holds the
// settings the app fills in; the stand-in push service never shows a notification.
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {

    /** Small icon drawable resource. */
    public int statusBarDrawable;
    /** Notification defaults flags (sound, vibrate, lights). */
    public int notificationDefaults;
    public String developerArg0;

    private final Context context;

    public BasicPushNotificationBuilder(Context context) {
        this.context = context;
    }
}
