// Stand-in for the QQ connect SDK's entry point (com.tencent.tauth is not served). There is no QQ
// sign-in here: a login attempt and its activity result are both reported to the listener as
// cancelled. It never reports success. createInstance/login are for the app's QqLogin helper.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.connect.common.Constants;

public class Tencent {

    private static final String TAG = "TencentStandIn";

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** Starts nothing; tells the listener the user cancelled. Returns -1 (sign-in not started). */
    public int login(Activity activity, String scope, IUiListener listener) {
        Log.i(TAG, "QQ sign-in is not available: reported as cancelled");
        if (listener != null) {
            listener.onCancel();
        }
        return -1;
    }

    /** Handles the sign-in result: reported as cancelled. Returns whether the request code was the sign-in one. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != Constants.REQUEST_LOGIN) {
            return false;
        }
        if (listener != null) {
            listener.onCancel();
        }
        return true;
    }
}
