/*
 * A bottom-anchored confirmation dialog with an optional title and two text buttons, each
 * forwarding its click to one listener. The constructor stores the three strings and inflates the
 * views at once, so the texts are fixed from then on. The listener and the ensure color may be set
 * any time after that. show() re-applies full width, wrap-content height, bottom gravity and the
 * animation style to the window right before displaying.
 */
package com.elritra.ailove.ui.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.oem.wyl8t8s.R;

public class KKComfirmDialog extends Dialog {

    private TextView mTitle;
    private TextView mCancel;
    private TextView mEnsure;
    private onDialogButtonClickListenre mOnDialogButtonClickListenre;
    private String ensure, cancel, title;

    public KKComfirmDialog(@NonNull Context context, String title, String ensure, String cancel) {
        super(context, R.style.dialog);
        this.title = title;
        this.ensure = ensure;
        this.cancel = cancel;
        // Must follow the three assignments, since initView reads title, ensure and cancel to fill
        // the views.
        initView();
    }

    public void setOnDialogButtonClickListenre(onDialogButtonClickListenre listener) {
        this.mOnDialogButtonClickListenre = listener;
    }

    public void setEnsureColor(int color) {
        // mEnsure is bound during construction, so this works before or after show().
        mEnsure.setTextColor(color);
    }

    @SuppressLint("CheckResult")
    private void initView() {
        setContentView(R.layout.dialog_conform_bottom);
        mTitle = findViewById(R.id.dialog_conform_title);
        mCancel = findViewById(R.id.dialog_conform_cancel);
        mEnsure = findViewById(R.id.dialog_conform_sure);
        setCancelable(true);
        // A null or empty title hides the title view with GONE, so it takes no layout space.
        if (TextUtils.isEmpty(title)) {
            mTitle.setVisibility(View.GONE);
        } else {
            mTitle.setText(title);
        }
        mEnsure.setText(ensure);
        mCancel.setText(cancel);
        mEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks do not dismiss the dialog here; with no listener set a tap does nothing,
                // so the listener must call dismiss() itself if the dialog should close.
                if (mOnDialogButtonClickListenre != null) {
                    mOnDialogButtonClickListenre.onPositive();
                }
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnDialogButtonClickListenre != null) {
                    mOnDialogButtonClickListenre.onCancel();
                }
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public interface onDialogButtonClickListenre {
        void onPositive();

        void onCancel();
    }

    @Override
    public void show() {
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.dialogWindowAnim);
        super.show();
    }
}
