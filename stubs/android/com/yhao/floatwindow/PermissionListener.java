// Stand-in for the FloatWindow library's overlay-permission callback (com.yhao.floatwindow is not
// served). The stand-in FloatWindow never asks for the permission, so it never calls this.
package com.yhao.floatwindow;

public interface PermissionListener {

    void onSuccess();

    void onFail();
}
