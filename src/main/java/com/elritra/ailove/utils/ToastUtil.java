/*
 * Shows short messages as toasts. The error and success methods reuse one shared toast built from
 * toast_layout, with an icon and a text view, while the other methods use plain system toasts. The
 * static block runs on first use of the class and reads MOEApplication.application, so that must
 * be set by then. Because the custom toast is shared, each call overwrites its icon and text. The
 * page helpers show a message and then finish the given activity, either at once or after a delay.
 */
package com.elritra.ailove.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elritra.ailove.MOEApplication;
import com.oem.wyl8t8s.R;

/**
 * 文件名： ToastUtil.java.
 * 描述：  替换Tost 显示，区分情况
 */

public class ToastUtil {


    private static Toast mToast;
    private static RelativeLayout layout;  //自定义提示框布局
    private static ImageView mIvIcon;
    private static TextView mTvText;

    static {
        // Built on the application context, so the shared toast holds no activity.
        mToast = new Toast(MOEApplication.application);
        LayoutInflater inflater = (LayoutInflater) MOEApplication.application
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = (RelativeLayout) inflater.inflate(R.layout.toast_layout, null);
        mToast.setView(layout);

        // Looked up once here; each show call then rewrites the icon and text.
        mIvIcon = layout.findViewById(R.id.iv_icon_toast);
        mTvText = layout.findViewById(R.id.tv_text_toast);
    }

    /**
     * 显示自定义错误图标的toast
     */
    public static void showErrorToast(String msg) {
        // Unlike showSuccessToast, this method has no thread check.
        mToast.setDuration(Toast.LENGTH_SHORT);
        mIvIcon.setImageResource(R.drawable.icon_error_toast);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mTvText.setText(msg);
        mToast.show();
    }

    /**
     * 显示自定义正确图标的toast
     */
    public static void showSuccessToast(String msg) {

        //非主线程时不显示
        if (Looper.getMainLooper().getThread().getId() != Thread.currentThread().getId()) {
            // Off the main thread the message is dropped silently, with no log or error.
            return;
        }

        mToast.setDuration(Toast.LENGTH_SHORT);
        mIvIcon.setImageResource(R.drawable.icon_success_toast);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mTvText.setText(msg);
        mToast.show();

    }

    /**
     * 显示系统自带的toast
     */
    public static void showToast(Context context, String msg) {

        // Uses the caller's context and LENGTH_LONG, and leaves the shared custom toast alone.
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * 显示自定义正确图标的toast并关闭页面
     */
    public static void showSuccessAndFinishPage(Activity activity, String msg) {
        // Off the main thread the toast is skipped, but the activity still finishes.
        showSuccessToast(msg);
        activity.finish();
    }

    public static void showErrorAndFinishPage(Activity activity, String msg) {
        showErrorToast(msg);
        activity.finish();
    }

    public static void showAndFinishPage(Activity activity, String msg) {
        // Uses a default delay of 1000 ms.
        showAndFinishPage(activity, msg, 1000);
    }

    public static void showAndFinishPage(final Activity activity, String msg, long time) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        // new Handler() binds to the calling thread's Looper, so the caller's thread needs one;
        // the activity finishes after time ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        }, time);
    }

}
