package com.elritra.ailove.ui.fragment.easylogin;

import android.app.Activity;

import com.elritra.ailove.moe.network.v1.AuthUser;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * Receives the QQ sign-in result: on success the openid and token go to the listener and the
 * openid is checked against the server, which logs in or registers the QQ user.
 */
public class BaseUiListener implements IUiListener {

    private final Activity activity;
    private final QqLoginListener listener;
    private Tencent tencent;

    public BaseUiListener(Activity activity, QqLoginListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setTencent(Tencent tencent) {
        this.tencent = tencent;
    }

    @Override
    public void onComplete(Object response) {
        JSONObject json = (JSONObject) response;
        String openid = json.optString("openid");
        if (openid.isEmpty()) {
            listener.onLoginFail();
            return;
        }
        listener.onLoginSuccess(json.toString());
        listener.onLoginSuccess(openid, json.optString("access_token"));
        ThirdPartLoginUtil.checkOpenID(activity, openid, json.optString("figureurl_qq_2"),
                json.optString("nickname"), json.optInt("sex"), AuthUser.AuthType.QQ);
    }

    @Override
    public void onError(UiError uiError) {
        listener.onLoginFail();
    }

    @Override
    public void onCancel() {
        listener.onCancel();
    }
}
