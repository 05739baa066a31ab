package com.elritra.ailove.dialog;

import android.content.Context;

import com.elritra.ailove.ui.widget.KKComfirmDialog;

/**
 * A confirmation dialog: a title with a confirm and a cancel button (FriendSettingActivity keeps a
 * field of this type).
 */
public class ConfirmDialog extends KKComfirmDialog {

    public ConfirmDialog(Context context, String title) {
        super(context, title, "确定", "取消");
    }
}
