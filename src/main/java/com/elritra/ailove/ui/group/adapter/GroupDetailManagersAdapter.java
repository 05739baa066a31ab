/*
 * Binds a list of group members that the caller owns to grid tiles and sends each tile tap to one
 * listener. The adapter keeps the list reference it was given, so the caller edits that list and
 * then notifies the adapter, and getItemCount reads its size on every call. Each bind checks the
 * member's mid to decide whether the tile is a real member or one of the two pseudo-tiles, and the
 * drawing and the click handler use that same test.
 */
package com.elritra.ailove.ui.group.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elritra.ailove.db.model.MGroupMember;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.provider.NickNameProvider;
import com.elritra.ailove.utils.ImageLoad;
import com.oem.wyl8t8s.R;

import java.util.List;

/**
 * The grid of the group detail screen: one tile per member (avatar and name), plus the "add" and
 * "delete" tiles, which are members built with the mid "add" / "delete".
 */
public class GroupDetailManagersAdapter extends RecyclerView.Adapter<GroupDetailManagersAdapter.Holder> {

    /**
     * Callbacks for the three tile kinds. A tap on a tile calls one of them, chosen by that tile's
     * mid.
     */
    public interface onManagersClickListener {
        void onMembersAdd();

        void onMembersDelete();

        void onMemberClick(MGroupMember member);
    }

    private final Activity activity;
    private final List<MGroupMember> list;
    /**
     * May be null, and then taps do nothing. It is read when the tap happens, not when the tile is
     * bound, so a listener set later also covers tiles already on screen.
     */
    private onManagersClickListener listener;

    public GroupDetailManagersAdapter(Activity activity, List<MGroupMember> list) {
        this.activity = activity;
        this.list = list;
    }

    public void setOnManagersClickListener(onManagersClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_detail_manager, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        MGroupMember member = list.get(position);
        String mid = member.getMid();
        if ("add".equals(mid) || "delete".equals(mid)) {
            // Holders are recycled, so the avatar must be cleared here. Otherwise an add or delete
            // tile could keep the picture of the member last bound to the same holder.
            holder.avatar.setImageDrawable(null);
            holder.name.setText("add".equals(mid) ? "+ 添加" : "- 删除");
        } else {
            ImageLoad.loadRoundCornerAvatar(activity, MConstant.getUserHeadUrl(member.getAvatar()), holder.avatar);
            holder.name.setText(NickNameProvider.createGroupMemberWithRemarks(member));
        }
        // The lambda captures this position's member and mid. Each bind replaces the click
        // listener, so a recycled holder never reports its previous member.
        holder.itemView.setOnClickListener(v -> {
            if (listener == null) {
                return;
            }
            if ("add".equals(mid)) {
                listener.onMembersAdd();
            } else if ("delete".equals(mid)) {
                listener.onMembersDelete();
            } else {
                listener.onMemberClick(member);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;

        Holder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_group_detail_manager_avatar);
            name = itemView.findViewById(R.id.tv_group_detail_manager_name);
        }
    }
}
