/*
 * Shows a numbered vertical list of tab titles in a RecyclerView, and highlights each row whose
 * position maps to true in the supplied map. The list and map are kept as given, so the caller
 * changes them and then notifies the adapter. Each bind rebuilds the row's styled text and its
 * click handler from the current data. Clicks go to a single optional listener set through
 * setOnItemClickListener.
 */
package com.elritra.ailove.v1.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elritra.ailove.bean.ExtraTab;
import com.oem.wyl8t8s.R;

import java.util.List;
import java.util.Map;

public class HomeTabsVerticalAdapter extends RecyclerView.Adapter<HomeTabsVerticalAdapter.HomeTabsVerticalHolder> {
    private List<ExtraTab.ExtraTabUrl> tabs;
    /**
     * Keys are list positions. A true value colors that row's title like its number; a missing key
     * or false makes it grey.
     */
    private Map<Integer, Boolean> map;
    private Context mContext;

    public HomeTabsVerticalAdapter(List<ExtraTab.ExtraTabUrl> tabs, Map<Integer, Boolean> map) {
        this.tabs = tabs;
        this.map = map;
    }

    @NonNull
    @Override
    public HomeTabsVerticalHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_home_tab_vertical_item, parent, false);
        return new HomeTabsVerticalHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HomeTabsVerticalHolder holder, final int position) {
        final ExtraTab.ExtraTabUrl tab = tabs.get(position);
        // The listener field is read when the click happens, not at bind time, so a listener set
        // after rows are shown still works. The position passed is the one captured at this bind.
        holder.adapterHomeTabVerticalItemCl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position, tab);
                }
            }
        });
        // The text is the 1-based number, two spaces, then the title: for position 9 and title
        // "Music" it is "10  Music", which is 9 characters.
        SpannableString spannableString = new SpannableString(position + 1 + "  " + tab.getTitle());
        // The number spans cover only the digits. In the example the length is 2, so characters 0
        // and 1 get the accent color and italic, and the spaces stay plain.
        int length = String.valueOf(position + 1).length();
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#3B94F9")), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.ITALIC), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The title span runs from the total length minus the title length to the end: 9 − 5 = 4
        // up to 9 in the example. It skips the number and spaces whatever the digit count.
        if (map.containsKey(position) && map.get(position)){
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#3B94F9")), spannableString.length()- tab.getTitle().length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else{
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#737373")), spannableString.length()- tab.getTitle().length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.adapterHomeTabVerticalItemTvContent.setText(spannableString);
    }

    private onItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface onItemClickListener {
        void onItemClick(int position, ExtraTab.ExtraTabUrl tab);
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty rather than failing.
        return tabs != null ? tabs.size() : 0;
    }

    class HomeTabsVerticalHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.adapter_home_tab_vertical_item_tv_content)
        TextView adapterHomeTabVerticalItemTvContent;
        @BindView(R.id.adapter_home_tab_vertical_item_cl)
        ConstraintLayout adapterHomeTabVerticalItemCl;

        public HomeTabsVerticalHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
