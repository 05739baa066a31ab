// Stand-in for the QQ connect SDK's constants (com.tencent.tauth is not served). Only the request
// code the app checks in onActivityResult.
package com.tencent.connect.common;

public final class Constants {

    /** Request code of the QQ sign-in activity result. */
    public static final int REQUEST_LOGIN = 11101;

    private Constants() {
    }
}
