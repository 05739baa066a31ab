/*
 * Phone login runs in order. getPhoneCode delivers a msgId through onGetPhoneCodeSuccess, and
 * verifyCode needs that msgId together with the phone number and the code the user entered.
 */
package com.elritra.ailove.v1.contract;
import com.elritra.ailove.moe.network.v1.AuthUser;
import com.elritra.ailove.v1.mvp.BasePresenter;
import com.elritra.ailove.v1.mvp.BaseView;

/**
 * Pairs the login screen's callbacks with the presenter actions for logging in and phone codes.
 */
public class LoginContract {

    public interface View extends BaseView {

        void onLoginSuccess();

        void onLoginError(String msg);

        void onGetPhoneCodeSuccess(String msgId);

        void onGetPhoneCodeError();

        void onVerfyCodeSuccess();

        void onVerfyCodeError(String msg);
    }

    public interface Presenter extends BasePresenter<View> {

        /**
         * Receives only an AuthUser.AuthType and no credentials.
         */
        void login(AuthUser.AuthType authType);

        void getPhoneCode(String phone);

        void verifyCode(String msgId, String phone, String code);
    }
}
