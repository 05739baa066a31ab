/*
 * Lists banned group members in a RecyclerView, each row showing a round avatar and a name with
 * remarks. A tap on a row's delete label and a long press on the row go to an optional listener as
 * onRemove and onRemoveConfirm with that row's member. The adapter reads the list it was given
 * directly, so the caller changes that list and notifies the adapter to update rows.
 */
package com.elritra.ailove.v1.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elritra.ailove.db.model.MGroupMember;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.provider.NickNameProvider;
import com.elritra.ailove.utils.ImageLoad;
import com.oem.wyl8t8s.R;

import java.util.List;

public class GroupMembersBannedAdapter extends RecyclerView.Adapter<GroupMembersBannedAdapter.ViewHolder> {
    private List<MGroupMember> mDatas;
    /**
     * May stay null, in which case taps and long presses do nothing.
     */
    private onGroupMemersBannedListener mOnGroupMemersBannedListener;
    private Activity activity;

    public void setOnGroupMemersBannedListener(onGroupMemersBannedListener onGroupMemersBannedListener) {
        this.mOnGroupMemersBannedListener = onGroupMemersBannedListener;
    }

    public GroupMembersBannedAdapter(List<MGroupMember> datas, Activity activity) {
        mDatas = datas;
        this.activity = activity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_group_members_banned_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int i) {
        final MGroupMember member = mDatas.get(i);

        String url = MConstant.getUserHeadUrl(member.getAvatar());
        // The url is kept as a tag on the avatar view so a recycled holder that already shows this
        // url is not sent to the loader again.
        if (!url.equals(holder.ivAvatarContactItem.getTag(R.id.glideid))) {
            holder.ivAvatarContactItem.setTag(R.id.glideid, url);
            ImageLoad.loadRoundCornerAvatar(activity, url, holder.ivAvatarContactItem);
        }

        holder.tvUnameContactItem.setText(NickNameProvider.createGroupMemberWithRemarks(member));

        // Listeners are set on every bind so they capture the member now shown in this holder,
        // replacing those of its previous item.
        holder.tvDelRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mOnGroupMemersBannedListener != null) {
                    mOnGroupMemersBannedListener.onRemove(member);

                }
            }
        });

        holder.rlRoomRoot.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnGroupMemersBannedListener != null) {
                    mOnGroupMemersBannedListener.onRemoveConfirm(member);
                }
                // Returning true consumes the long press, so no click is delivered after it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return mDatas != null ? mDatas.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_avatar_contact_item)
        ImageView ivAvatarContactItem;
        @BindView(R.id.tv_uname_contact_item)
        TextView tvUnameContactItem;
        @BindView(R.id.rl_room_root)
        RelativeLayout rlRoomRoot;
        @BindView(R.id.tv_del_room)
        TextView tvDelRoom;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Callbacks for a tap on a row's delete label and a long press on the row; both receive the
     * member bound to that row.
     */
    public interface onGroupMemersBannedListener {
        void onRemove(MGroupMember member);

        void onRemoveConfirm(MGroupMember member);
    }
}
