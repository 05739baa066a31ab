// Stand-in for the QQ connect SDK's result callback (com.tencent.tauth is not served). The app's
// sign-in listener implements it; the stand-in SDK only ever calls onCancel().
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
