/*
 * Keeps one shared holder whose Tencent instance is created on the first login and reused after
 * that; each login asks for the "all" scope and reports to the caller's listener.
 */
package com.elritra.ailove.moe.www;

import android.app.Activity;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/**
 * Holds the QQ connect instance and starts a QQ sign-in.
 */
public class QqLogin {

    private static QqLogin instance;

    public Tencent tencent;

    /**
     * Synchronized, so concurrent first calls still create only one holder.
     */
    public static synchronized QqLogin getInstance() {
        if (instance == null) {
            instance = new QqLogin();
        }
        return instance;
    }

    public void login(Activity activity, IUiListener listener) {
        if (tencent == null) {
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity.getApplicationContext());
        }
        tencent.login(activity, "all", listener);
    }
}
