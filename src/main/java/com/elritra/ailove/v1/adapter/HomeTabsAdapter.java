/*
 * Shows a row of tabs from a list of ExtraTabUrl entries, styling each one as selected or not from
 * a map of position to flag held by the caller. Selected tabs get the tag icon, bold text and the
 * primary color, the others a hidden icon and grey normal text. Taps on a tab title go to an
 * optional listener with the position and its entry, and since the map is read only at bind time a
 * selection change shows after the adapter is notified.
 */
package com.elritra.ailove.v1.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elritra.ailove.bean.ExtraTab;
import com.oem.wyl8t8s.R;

import java.util.List;
import java.util.Map;

public class HomeTabsAdapter extends RecyclerView.Adapter<HomeTabsAdapter.TabsHolder> {

    private List<ExtraTab.ExtraTabUrl> tabs;
    /**
     * Position to selected flag; a position with no key counts as not selected.
     */
    Map<Integer, Boolean> map;
    private Context mContext;
    private onTabSeletctListener mOnTabSeletctListener;

    public void setOnTabSeletctListener(onTabSeletctListener onTabSeletctListener) {
        this.mOnTabSeletctListener = onTabSeletctListener;
    }

    public HomeTabsAdapter(List<ExtraTab.ExtraTabUrl> datas, Map<Integer, Boolean> map, Context context) {
        tabs = datas;
        mContext = context;
        this.map = map;
    }

    @NonNull
    @Override
    public TabsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_home_tab_item, parent, false);
        return new TabsHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TabsHolder holder, final int position) {
        holder.adapterTabItemTv.setText(tabs.get(position).getTitle());
        // For example, with the map {1=true}, position 1 is drawn selected while positions 0 and 2
        // are drawn plain.
        if (map.containsKey(position) && map.get(position) == true) {
            holder.adapterTabItemIvTag.setVisibility(View.VISIBLE);
            holder.adapterTabItemTv.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
            holder.adapterTabItemTv.setTextColor(mContext.getResources().getColor(com.mm.video.R.color.colorPrimary));
        } else {
            holder.adapterTabItemIvTag.setVisibility(View.GONE);
            holder.adapterTabItemTv.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            holder.adapterTabItemTv.setTextColor(Color.parseColor("#737373"));
        }
        // The lambda captures the position given at bind time, so after items shift the holder
        // must be rebound for taps to report the new position.
        holder.adapterTabItemTv.setOnClickListener(v -> {
            if (mOnTabSeletctListener != null) {
                mOnTabSeletctListener.onTabSelect(position, tabs.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null tab list shows no tabs.
        return tabs != null ? tabs.size() : 0;
    }

    class TabsHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.adapter_tab_item_tv)
        TextView adapterTabItemTv;
        @BindView(R.id.adapter_tab_item_iv_tag)
        ImageView adapterTabItemIvTag;

        public TabsHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface onTabSeletctListener {
        void onTabSelect(int position, ExtraTab.ExtraTabUrl data);
    }
}
