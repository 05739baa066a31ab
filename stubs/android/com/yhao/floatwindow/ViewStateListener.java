// Stand-in for the FloatWindow library's window-state callback (com.yhao.floatwindow is not
// served). The stand-in FloatWindow shows no window, so it never calls this.
package com.yhao.floatwindow;

public interface ViewStateListener {

    void onPositionUpdate(int x, int y);

    void onShow();

    void onHide();

    void onDismiss();

    void onMoveAnimStart();

    void onMoveAnimEnd();

    void onBackToDesktop();
}
