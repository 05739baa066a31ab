/*
 * Builds a bottom-anchored Dialog whose rows are plain TextViews: one per string from setList,
 * then a 取消 row. show() rebuilds the whole content each time it is called, and the listener must
 * be set before any row is tapped.
 */
package com.elritra.ailove.moe.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of choices at the bottom of the screen, with 取消 under them. A choice closes the dialog
 * and calls onClickItem(text, position); 取消 calls onClickBottom().
 */
public class BottomListDialog {

    public interface OnClickBottomListListener {
        void onClickItem(String s, int position);

        void onClickBottom();
    }

    private final Context context;
    private final Dialog dialog;
    private List<String> list = new ArrayList<>();
    private OnClickBottomListListener listener;

    public BottomListDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context);
    }

    public void setList(List<String> list) {
        // Kept by reference: taps read list.get(position) at click time, so later changes to the
        // list show up in callbacks but not in rows already built.
        this.list = list;
    }

    public void setOnClickBottomListListener(OnClickBottomListListener listener) {
        this.listener = listener;
    }

    public void show() {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < list.size(); i++) {
            final int position = i;
            content.addView(row(list.get(i), v -> {
                // Dismissed before the callback; the 取消 row below does not dismiss, leaving that
                // to its listener through disMiss().
                dialog.dismiss();
                listener.onClickItem(list.get(position), position);
            }));
        }
        content.addView(row("取消", v -> listener.onClickBottom()));
        dialog.setContentView(content);
        // Bottom gravity plus full width and wrapped height make the window sit as a strip along
        // the bottom edge.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    public void disMiss() {
        dialog.dismiss();
    }

    private TextView row(String text, android.view.View.OnClickListener click) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setTextSize(16);
        row.setGravity(Gravity.CENTER);
        // 14 dp in pixels; at density 2.0 that is 28 px of padding on each side.
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.setOnClickListener(click);
        return row;
    }
}
