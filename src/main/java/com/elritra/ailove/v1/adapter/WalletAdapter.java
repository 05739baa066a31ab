/*
 * Lists wallet money records in a RecyclerView, one row per record. Each row shows the
 * description, remark, formatted amount and time, plus an icon and an amount color chosen from the
 * order type and the amount's sign. The list is held by reference, so changes to it appear only
 * after the adapter is notified. Each bind sets every displayed value from the record again, so a
 * recycled row keeps nothing from its previous record.
 */
package com.elritra.ailove.v1.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elritra.ailove.utils.MoeInputUtil;
import com.elritra.ailove.v1.bean.WalletMoenyDetail;
import com.oem.wyl8t8s.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class WalletAdapter extends RecyclerView.Adapter<WalletAdapter.WalletHolder> {

    private List<WalletMoenyDetail> mDatas;

    public WalletAdapter(List<WalletMoenyDetail> mDatas) {
        this.mDatas = mDatas;
    }

    @NonNull
    @Override
    public WalletHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_wallet_detail_item, parent, false);
        return new WalletHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull WalletHolder holder, int position) {

        WalletMoenyDetail detail = mDatas.get(position);
        holder.adapterWalletDetailItemTvTag.setText(detail.getDesc());
        holder.adapterWalletDetailItemTvContent.setText(detail.getRemark());
        // The amount text comes from MoeInputUtil.formatMoney with the flag true.
        holder.adapterWalletDetailItemTvNum.setText(MoeInputUtil.formatMoney(detail.getMoney(), true));
        // A new formatter is made on each bind. The pattern leaves out the year, so records from
        // different years with the same month, day and time look the same. The Date constructor
        // treats getOrderTime as epoch milliseconds.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss");
        holder.adapterWalletDetailItemTvTime.setText(format.format(new Date(detail.getOrderTime())));
        // Icon by order type: 1 and 2 show the withdraw icon, 5 the recharge icon, and 3, 4, 6 and
        // any other value the redbag icon.
        if (detail.getOrderType() == 3) {
            holder.adapterWalletDetailItemIvTag.setImageResource(R.mipmap.ic_wallet_tag_redbag);
        } else if (detail.getOrderType() == 4) {
            holder.adapterWalletDetailItemIvTag.setImageResource(R.mipmap.ic_wallet_tag_redbag);
        } else if (detail.getOrderType() == 1) {
            holder.adapterWalletDetailItemIvTag.setImageResource(R.mipmap.ic_wallet_tag_withdraw);
        } else if (detail.getOrderType() == 5) {
            holder.adapterWalletDetailItemIvTag.setImageResource(R.mipmap.ic_wallet_tag_recharge);
        } else if (detail.getOrderType() == 6) {
            holder.adapterWalletDetailItemIvTag.setImageResource(R.mipmap.ic_wallet_tag_redbag);
        } else if (detail.getOrderType() == 2) {
            holder.adapterWalletDetailItemIvTag.setImageResource(R.mipmap.ic_wallet_tag_withdraw);
        } else {
            holder.adapterWalletDetailItemIvTag.setImageResource(R.mipmap.ic_wallet_tag_redbag);
        }
        // Type 5 always gets its own color whatever the sign. For other types a positive amount
        // gets one color, and zero or negative gets the other; money 0, for example, falls to the
        // else branch.
        if (detail.getOrderType() == 5) {
            holder.adapterWalletDetailItemTvNum.setTextColor(Color.parseColor("#13C946"));
        } else {
            if (detail.getMoney() > 0) {     //收入
                holder.adapterWalletDetailItemTvNum.setTextColor(Color.parseColor("#F92D2D"));
            } else {        //支出
                holder.adapterWalletDetailItemTvNum.setTextColor(Color.parseColor("#B0B0B0"));
            }
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list, so an adapter built before its data arrives draws nothing.
        return mDatas != null ? mDatas.size() : 0;
    }

    class WalletHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.adapter_wallet_detail_item_iv_tag)
        ImageView adapterWalletDetailItemIvTag;
        @BindView(R.id.adapter_wallet_detail_item_tv_tag)
        TextView adapterWalletDetailItemTvTag;
        @BindView(R.id.adapter_wallet_detail_item_tv_content)
        TextView adapterWalletDetailItemTvContent;
        @BindView(R.id.adapter_wallet_detail_item_tv_num)
        TextView adapterWalletDetailItemTvNum;
        @BindView(R.id.adapter_wallet_detail_item_tv_time)
        TextView adapterWalletDetailItemTvTime;

        public WalletHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
