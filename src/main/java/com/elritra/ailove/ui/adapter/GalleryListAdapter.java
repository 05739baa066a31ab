/*
 * Shows a gallery list in which position 0 uses the head layout and every other position uses the
 * normal layout. setList replaces the items and addList appends to them; both refresh the whole
 * list. Binding only casts the holder to its class, and no item data is placed into the views.
 */
package com.elritra.ailove.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oem.wyl8t8s.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册适配器
 */

public class GalleryListAdapter extends RecyclerView.Adapter {
    private Context mContext;
    /**
     * Backing items. Only their number matters, because binding never reads them.
     */
    private List list;

    public GalleryListAdapter(Context context) {

        mContext = context;
        list = new ArrayList();
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list do
     * not show here.
     */
    public void setList(List data) {
        if (this.list == null) {
            this.list = new ArrayList();
        }

        this.list.clear();
        this.list.addAll(data);

        notifyDataSetChanged();
    }

    /**
     * Appends the items and then refreshes the whole list, not just the new range.
     */
    public void addList(List data) {
        if (this.list == null) {
            this.list = new ArrayList();
        }

        this.list.addAll(data);

        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int view_type) {
        RecyclerView.ViewHolder holder = null;
        // The view type comes from getItemViewType: 0 for the head layout, 1 for the normal
        // layout.
        if (view_type == 0) {
            //头布局
            holder = new GalleryHeadHolder(LayoutInflater.from(mContext).inflate(R.layout.item_head_gallery_list, null));
        } else if (view_type == 1) {
            //正常布局
            holder = new GalleryNormalHolder(LayoutInflater.from(mContext).inflate(R.layout.item_normal_gallery_list, null));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder recyclerViewHolder, int position) {
        if (recyclerViewHolder == null) {
            return;
        }
        if (recyclerViewHolder instanceof GalleryHeadHolder) {
            //头布局
            GalleryHeadHolder headHolder = (GalleryHeadHolder) recyclerViewHolder;
        } else {
            //正常布局
            GalleryNormalHolder normalHolder = (GalleryNormalHolder) recyclerViewHolder;
        }
    }

    @Override
    public int getItemCount() {
        // The row count equals the item count, so the head row takes the first item's place. Three
        // items give one head row and two normal rows.
        return list.size() == 0 ? 0 : list.size();
    }

    public int getItemViewType(int position) {
        // The type depends only on position, never on the item.
        return position == 0 ? 0 : 1;
    }

    class GalleryHeadHolder extends RecyclerView.ViewHolder {

        public GalleryHeadHolder(@NonNull View itemView) {
            super(itemView);

        }
    }

    class GalleryNormalHolder extends RecyclerView.ViewHolder {

        public GalleryNormalHolder(@NonNull View itemView) {
            super(itemView);


        }
    }
}
