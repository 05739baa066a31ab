/*
 * Builds the whole dialog in the constructor: a row with a rounded avatar and the name goes into
 * an AlertDialog.Builder with 确定 and 取消 buttons. The listener is looked up only when 确定 is
 * clicked, so setOnOkListener may be called after construction. Each call to show builds and shows
 * a new dialog from the same builder.
 */
package com.elritra.ailove.dialog;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elritra.ailove.utils.ImageLoad;

/**
 * Confirmation with a person's (or group's) avatar and name, e.g. "发送给：" before forwarding.
 * OK calls the OnOkListener; 取消 just closes.
 */
public class ConfirmAvatarDialog {

    public interface OnOkListener {
        void onOk();
    }

    private final AlertDialog.Builder builder;
    private OnOkListener onOkListener;

    public ConfirmAvatarDialog(Activity activity, String title, String avatarUrl, String name) {
        LinearLayout content = new LinearLayout(activity);
        content.setGravity(Gravity.CENTER_VERTICAL);
        // Sixteen dp in pixels, used as the padding step: at a density of 2 this is 32 px, so the
        // avatar square is 96 px (48 dp).
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, 0);
        ImageView avatar = new ImageView(activity);
        content.addView(avatar, new LinearLayout.LayoutParams(pad * 3, pad * 3));
        ImageLoad.loadRoundCornerAvatar(activity, avatarUrl, avatar);
        TextView nameView = new TextView(activity);
        nameView.setText(name);
        nameView.setPadding(pad, 0, 0, 0);
        content.addView(nameView);
        builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(content)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    // With no listener set, 确定 only closes the dialog, like 取消.
                    if (onOkListener != null) {
                        onOkListener.onOk();
                    }
                });
    }

    public void setOnOkListener(OnOkListener onOkListener) {
        this.onOkListener = onOkListener;
    }

    public void show() {
        builder.show();
    }
}
