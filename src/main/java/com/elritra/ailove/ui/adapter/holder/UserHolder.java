/*
 * Binds one picked friend in HorizontalAdapter's strip to a round-cornered avatar. A tap hands
 * that friend to the listener's remove, and the listener decides how the strip changes.
 */
package com.elritra.ailove.ui.adapter.holder;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.ui.adapter.HorizontalAdapter;
import com.elritra.ailove.utils.ImageLoad;
import com.oem.wyl8t8s.R;

/**
 * A picked friend in the strip of HorizontalAdapter: the avatar; a tap takes the friend out.
 */
public class UserHolder extends RecyclerView.ViewHolder {

    private final Activity activity;
    private final ImageView avatar;

    public UserHolder(@NonNull View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        avatar = itemView.findViewById(R.id.iv_item_user_creat_group_avatar);
    }

    /**
     * The click listener is replaced on each bind, so a recycled holder removes the friend it
     * currently shows.
     */
    public void setData(final MFriend friend, final HorizontalAdapter.onMemberChangeLitener listener) {
        ImageLoad.loadRoundCornerAvatar(activity, MConstant.getUserHeadUrl(friend.getAvatar()), avatar);
        itemView.setOnClickListener(v -> listener.remove(friend));
    }
}
