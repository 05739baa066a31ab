/*
 * Builds a comment box in code as a PopupWindow: an EditText that grows to four lines, next to a
 * send button. showPopWindow places the box at the bottom of the anchor's window and raises the
 * keyboard. A send hands the trimmed text to the listener but leaves the field as it is, so clear
 * must be called to empty it.
 */
package com.elritra.ailove.ui.friend.pop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.oem.wyl8t8s.R;

/**
 * 评论输入框: a text field with a send button at the bottom of the screen, above the keyboard.
 */
public class CommentPopWindow extends PopupWindow {

    public interface OnSendLinstener {
        void send(String text);
    }

    private final EditText input;
    private OnSendLinstener mOnSendLinstener;

    public CommentPopWindow(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        int pad = ConvertUtils.dp2px(8);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);
        input = new EditText(context);
        input.setHint("评论");
        input.setMaxLines(4);
        // Width 0 with weight 1 lets the field take all the room the button leaves.
        root.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setId(R.id.btn_comment_send);
        send.setText("发送");
        send.setOnClickListener(v -> {
            // Trimming means input of only spaces becomes empty and is dropped. For example, "  hi
            // " sends "hi". Nothing is sent while no listener is set.
            String text = input.getText().toString().trim();
            if (!TextUtils.isEmpty(text) && mOnSendLinstener != null) {
                mOnSendLinstener.send(text);
            }
        });
        root.addView(send);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the EditText take keyboard input. The transparent background is needed
        // for an outside touch to dismiss the popup on older platforms.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // ADJUST_RESIZE lets the window resize for the keyboard, so the box stays above it.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public void setmOnSendLinstener(OnSendLinstener listener) {
        this.mOnSendLinstener = listener;
    }

    /**
     * Shows the box at the bottom of anchor's window and opens the keyboard.
     */
    public void showPopWindow(View anchor) {
        // The root view is used so the box sits at the bottom of the whole window, not at the
        // bottom of the anchor.
        showAtLocation(anchor.getRootView(), Gravity.BOTTOM, 0, 0);
        // The field must have focus first, because the soft keyboard opens for the focused view.
        input.requestFocus();
        KeyboardUtils.showSoftInput(input);
    }

    /**
     * Empties the text field.
     */
    public void clear() {
        input.setText("");
    }
}
