package com.elritra.ailove.ui.fragment.easylogin;

/**
 * Outcome of a QQ sign-in.
 */
public interface QqLoginListener {

    void onLoginSuccess(String response);

    void onLoginSuccess(String openid, String token);

    void onLoginFail();

    void onCancel();
}
