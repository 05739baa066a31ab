/*
 * Feeds the cells of the chat "+" panel: each cell is built in code as a centered TextView with
 * the icon above its label. A tap hands the cell's ChatInputBean to the registered listener, which
 * can tell the cells apart by getId().
 */
package com.elritra.ailove.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * The cells of the chat "+" panel (icon over label); a tap reports the cell's ChatInputBean.
 */
public class ChatInputPluginAdapter extends RecyclerView.Adapter<ChatInputPluginAdapter.PluginHolder> {

    public interface OnChatPluginClickListener {
        void openPlugin(ChatInputBean item);
    }

    public static class ChatInputBean {
        private final String name;
        private final int iconRes;
        /**
         * The only field exposed outside the adapter; listeners use it to tell which cell was
         * tapped.
         */
        private final int id;

        public ChatInputBean(String name, int iconRes, int id) {
            this.name = name;
            this.iconRes = iconRes;
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * The caller's list is kept as given, so changes made to it later need a notify call on this
     * adapter.
     */
    private final List<ChatInputBean> datas;
    private OnChatPluginClickListener mOnChatPluginClickListener;

    public ChatInputPluginAdapter(List<ChatInputBean> datas) {
        this.datas = datas;
    }

    public void setmOnChatPluginClickListener(OnChatPluginClickListener listener) {
        this.mOnChatPluginClickListener = listener;
    }

    @NonNull
    @Override
    public PluginHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView cell = new TextView(parent.getContext());
        cell.setGravity(Gravity.CENTER);
        // The values are pixels, as setPadding takes them.
        cell.setPadding(0, 16, 0, 16);
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new PluginHolder(cell);
    }

    @Override
    public void onBindViewHolder(@NonNull PluginHolder holder, int position) {
        final ChatInputBean item = datas.get(position);
        TextView cell = (TextView) holder.itemView;
        cell.setText(item.name);
        // Places the icon resource above the text; the other three sides get no drawable.
        cell.setCompoundDrawablesWithIntrinsicBounds(0, item.iconRes, 0, 0);
        cell.setOnClickListener(v -> {
            // With no listener set, a tap does nothing.
            if (mOnChatPluginClickListener != null) {
                mOnChatPluginClickListener.openPlugin(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    static class PluginHolder extends RecyclerView.ViewHolder {
        PluginHolder(TextView itemView) {
            super(itemView);
        }
    }
}
