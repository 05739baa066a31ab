/*
 * Builds a new Dialog on each showMenu() call, with one TextView row per ContextMenuItem and its
 * icon on the left; a tap dismisses that dialog and passes the row's index to the listener if one
 * is set.
 */
package com.elritra.ailove.moe.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A small menu dialog of ContextMenuItems; choosing a row closes it and reports the row's position.
 */
public class SHContextMenu {

    public interface OnItemSelectListener {
        void onItemSelect(int position);
    }

    private final Context context;
    private List<ContextMenuItem> items = new ArrayList<>();
    private OnItemSelectListener listener;
    private Dialog dialog;

    public SHContextMenu(Context context) {
        this.context = context;
    }

    /**
     * Kept by reference; only its contents at showMenu() time become rows.
     */
    public void setItemList(List<ContextMenuItem> items) {
        this.items = items;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public void showMenu() {
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        // 12 dp in pixels; rows get twice that to the sides, so at density 3.0 it is 36 px
        // vertically and 72 px horizontally.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            TextView row = new TextView(context);
            row.setText(items.get(i).getText());
            row.setTextSize(16);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad * 2, pad, pad * 2, pad);
            row.setCompoundDrawablePadding(pad);
            // A null icon leaves the row with text only.
            row.setCompoundDrawablesWithIntrinsicBounds(items.get(i).getIcon(), null, null, null);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the field when tapped, which by then holds the dialog created below;
                    // if showMenu() has run again, it is the newer dialog.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onItemSelect(position);
                    }
                }
            });
            list.addView(row);
        }
        dialog = new Dialog(context);
        dialog.setContentView(list);
        dialog.show();
    }
}
