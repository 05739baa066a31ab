/*
 * Builds its view in code in onCreate: a title line, the amount with a ￥ prefix, then a
 * PasswordEditText. When the field reports it is full, the dialog dismisses itself and hands the
 * typed text to the listener. The listener can be set at any time before the input is complete.
 */
package com.elritra.ailove.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.elritra.ailove.moe.widget.view.PasswordEditText;
import com.oem.wyl8t8s.R;

/**
 * 输入支付密码: shows what is paid for and the amount; once six digits are typed the listener gets
 * them and the dialog closes.
 */
public class PayPasswordDialog extends Dialog {

    public interface Listener {
        void onPassword(String password);
    }

    private final String title;
    private final String amount;
    private Listener listener;

    public PayPasswordDialog(Context context, String title, String amount) {
        super(context);
        this.title = title;
        this.amount = amount;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = ConvertUtils.dp2px(20);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);
        root.addView(text(title, 16));
        root.addView(text("￥" + amount, 28));
        PasswordEditText password = new PasswordEditText(getContext());
        password.setId(R.id.passwordEdt);
        password.setPasswordFullListener(pw -> {
            // Dismissed before the listener runs, so the dialog closes even when no listener is
            // set or the listener throws.
            dismiss();
            if (listener != null) {
                listener.onPassword(pw);
            }
        });
        root.addView(password, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConvertUtils.dp2px(44)));
        // Fixed 300 dp width; the height follows the three rows.
        setContentView(root, new ViewGroup.LayoutParams(ConvertUtils.dp2px(300), ViewGroup.LayoutParams.WRAP_CONTENT));
        // The keyboard is asked for in the show callback, after the field is attached to the
        // dialog's showing window; onCreate runs before the dialog is shown.
        setOnShowListener(d -> KeyboardUtils.showSoftInput(password));
    }

    /**
     * A centered black line whose size is in sp (title 16, amount 28), with 12 dp of space below
     * it to separate the rows.
     */
    private TextView text(String s, int sp) {
        TextView view = new TextView(getContext());
        view.setText(s);
        view.setTextSize(sp);
        view.setTextColor(Color.BLACK);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 0, 0, ConvertUtils.dp2px(12));
        return view;
    }
}
