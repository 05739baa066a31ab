/*
 * Binds one pickable row for a person who is either a friend or a group member. The model carries
 * one of the two, and the friend is used whenever it is present. A tap goes back to the adapter's
 * ItemCheckListener, which decides what the selection becomes; this holder only shows the state it
 * is given.
 */
package com.elritra.ailove.ui.adapter.holder;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.model.MGroupMember;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.provider.NickNameProvider;
import com.elritra.ailove.ui.adapter.AllMemberListAdapter;
import com.elritra.ailove.ui.fragment.home.model.FriendMoedl4Group;
import com.elritra.ailove.utils.ImageLoad;
import com.oem.wyl8t8s.R;

/**
 * A friend or group member that can be picked (AllMemberListAdapter): check box, avatar, name. A
 * row of someone already in the group shows checked and cannot be tapped.
 */
public class FriendItemHolder extends RecyclerView.ViewHolder {

    private final Activity activity;
    private final CheckBox check;
    private final ImageView avatar;
    private final TextView name;

    public FriendItemHolder(@NonNull View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        check = itemView.findViewById(R.id.cb_item_friend_creat_group);
        avatar = itemView.findViewById(R.id.iv_item_friend_creat_group_avatar);
        name = itemView.findViewById(R.id.tv_item_friend_creat_group_name);
    }

    /**
     * When the friend is null the member must be non-null, since its avatar and name are read with
     * no check.
     */
    public void setData(final FriendMoedl4Group model, final AllMemberListAdapter.ItemCheckListener listener) {
        MFriend friend = model.getmFriend();
        MGroupMember member = model.getmMember();
        String path = friend != null ? friend.getAvatar() : member.getAvatar();
        ImageLoad.loadRoundCornerAvatar(activity, MConstant.getUserHeadUrl(path), avatar);
        name.setText(friend != null ? NickNameProvider.createFriendName(friend) : NickNameProvider.createGroupMemberWithRemarks(member));
        // The box shows checked when the person is picked or already in the group, so isChecked
        // false with isAlreadyMember true still gives a checked row whose box and row are
        // disabled.
        check.setChecked(model.isChecked() || model.isAlreadyMember());
        check.setEnabled(!model.isAlreadyMember());
        itemView.setEnabled(!model.isAlreadyMember());
        // The listener is set again on each bind, replacing the one from the row's previous item,
        // so a recycled row reports the model it shows now.
        itemView.setOnClickListener(v -> listener.selectItem(model));
    }
}
