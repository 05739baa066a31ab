/*
 * Lists incoming friend requests. Each row shows avatar, name, request text and a view that
 * depends on the request's state. The adapter works on the list it is given, not a copy, so rows
 * removed here also leave the caller's list. Accepting is passed to OnNewFriendListener. Ignoring
 * deletes the request through the new-friend store and removes its row here.
 */
package com.elritra.ailove.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding3.view.RxView;
import com.elritra.ailove.db.model.MNewFriend;
import com.elritra.ailove.db.service.MNewFriendService;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.utils.ImageLoad;
import com.oem.wyl8t8s.R;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class NewFriendListAdapter extends RecyclerView.Adapter {

    private Activity activity;
    /**
     * The caller's list object. Removals in setData change it directly.
     */
    private List<MNewFriend> list;
    private OnNewFriendListener mOnNewFriendListener;

    public NewFriendListAdapter(Activity activity, List<MNewFriend> list, OnNewFriendListener onNewFriendListener) {

        this.activity = activity;
        this.list = list;
        this.mOnNewFriendListener = onNewFriendListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        return new NewFriendHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_new_friend, null));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder recyclerViewHolder, int i) {

        ((NewFriendHolder) recyclerViewHolder).setData();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class NewFriendHolder extends RecyclerView.ViewHolder {

        ImageView mIvatar;
        TextView mTvName, mTvContentAdd, mTvAgree, mTvAlreadyAgree,mTvDelAddFriendMsg;
        RelativeLayout mRoot;

        public NewFriendHolder(@NonNull View itemView) {
            super(itemView);

            mRoot = itemView.findViewById(R.id.rl_new_friend_root);
            mIvatar = itemView.findViewById(R.id.iv_avatar_new_friend);
            mTvName = itemView.findViewById(R.id.tv_name_new_friend);
            mTvContentAdd = itemView.findViewById(R.id.tv_content_new_friend);
            mTvAgree = itemView.findViewById(R.id.tv_agree_btn);
            mTvAlreadyAgree = itemView.findViewById(R.id.tv_already_friend);
            mTvDelAddFriendMsg = itemView.findViewById(R.id.tv_del_new_friend);
        }

        @SuppressLint("CheckResult")
        public void setData() {

            // The request is read through getAdapterPosition, which tracks the row's current
            // position in the list.
            MNewFriend mNewFriend = list.get(getAdapterPosition());

            mTvName.setText(mNewFriend.getName());
            String url = MConstant.getUserHeadUrl(mNewFriend.getAvatar());
            // The tag holds the last avatar URL requested, so rebinding with the same URL does not
            // reload the image.
            if (!url.equals(mIvatar.getTag(R.id.glideid))) {
                mIvatar.setTag(R.id.glideid, url);
                ImageLoad.loadRoundCornerAvatar(activity, url, mIvatar);
            }
            mTvContentAdd.setText(mNewFriend.getContent());

            // The state picks what is shown. State 1 shows the accept button. States 0 and 2 show
            // a status label with "已拒绝" or "已同意" and hide the button. Any other value hides both.
            switch (mNewFriend.getState()) {
                /**
                 * 状态: 已拒绝
                 */
                case 0:

                    mTvAlreadyAgree.setVisibility(View.VISIBLE);
                    mTvAlreadyAgree.setText("已拒绝");
                    mTvAgree.setVisibility(View.GONE);
                    break;

                /**
                 * 状态: 同意
                 */
                case 1:

                    mTvAlreadyAgree.setVisibility(View.GONE);
                    mTvAgree.setVisibility(View.VISIBLE);
                    break;

                /**
                 * 状态: 已同意
                 */
                case 2:

                    mTvAlreadyAgree.setVisibility(View.VISIBLE);
                    mTvAlreadyAgree.setText("已同意");
                    mTvAgree.setVisibility(View.GONE);
                    break;
                default:

                    mTvAgree.setVisibility(View.GONE);
                    mTvAlreadyAgree.setVisibility(View.GONE);
                    break;
            }

            // Set again on every bind, so the click uses the request shown now. With no listener
            // the click does nothing.
            mTvAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnNewFriendListener != null) {
                        mOnNewFriendListener.onAccept(mNewFriend);
                    }
                }
            });

            //点击忽略该添加好友
            RxView.clicks(mTvDelAddFriendMsg)
                    .throttleFirst(1000, TimeUnit.MILLISECONDS)
                    .subscribe(unit -> {
                        // Deletes the stored request by sender id, then removes the same object
                        // from the list. getAdapterPosition is read before notifyItemRemoved
                        // records the removal, so it still gives this row's index.
                        MNewFriendService.getInstance().deletById(mNewFriend.getFromId(), true);
                        list.remove(mNewFriend);
                        notifyItemRemoved(getAdapterPosition());
                    });

        }
    }

    /**
     * Implemented by the screen that owns the list. The adapter hands it the accepted request and
     * leaves the accept handling to it.
     */
    public interface OnNewFriendListener {
        /**
         * 当接受申请
         */
        void onAccept(MNewFriend mNewFriend);
    }
}
