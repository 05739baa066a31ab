/*
 * Fills the header row of a friend-circle page for a given user id. bind picks the local user
 * record for the signed-in user or id "0", and the friend record otherwise. It shows the name,
 * avatar and background, and the create button only for the user's own page. Taps on the
 * background, avatar, back button and create button go to the adapter's listener. Image loads are
 * skipped when the view's tag shows the same URL already loaded.
 */
package com.elritra.ailove.ui.friend.adapter.viewholder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.model.MUser;
import com.elritra.ailove.db.service.MFriendService;
import com.elritra.ailove.db.service.MUserService;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.ui.friend.adapter.CircleAdapter;
import com.elritra.ailove.utils.ImageLoad;
import com.oem.wyl8t8s.R;

public class HeaderViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.friend_circle_adapter_header_bg_iv)
    ImageView friendCircleAdapterHeaderBgIv;
    @BindView(R.id.friend_circle_adapter_header_avatar_iv)
    ImageView friendCircleAdapterHeaderAvatarIv;
    @BindView(R.id.friend_circle_adapter_header_name_tv)
    TextView friendCircleAdapterHeaderNameTv;
    @BindView(R.id.friend_circle_adapter_header_back)
    ImageView friendCircleAdapterHeaderBack;
    @BindView(R.id.friend_circle_adapter_header_create)
    ImageView friendCircleAdapterHeaderCreate;

    private CircleAdapter.onItemViewClickListener mOnItemViewClickListener;

    private Activity activity;

    /**
     * ButterKnife.bind must run before bind uses any header view.
     */
    public HeaderViewHolder(View itemView,Activity activity,CircleAdapter.onItemViewClickListener mOnItemViewClickListener) {
        super(itemView);
        ButterKnife.bind(this,itemView);
        this.activity = activity;
        this.mOnItemViewClickListener = mOnItemViewClickListener;
    }

    /**
     * name, avatar and bg start empty, so a missing record still leads to an empty name and loads
     * built from empty strings.
     */
    public void bind(final String uid) {

        String name = "";
        String avatar = "";

        String bg = "";

        // An id of "0" is treated like the signed-in user's own id.
        if(UserInfoBean.getId().equals(uid) || uid.equals("0"))
        {
            MUser user = MUserService.getInstance().find();

            if(user != null)
            {
                name = user.getNickname();
                avatar = user.getAvatar();
                bg = user.getFeedimg();
            }

            // CREATE is not tied to a post, so 0 is passed as the id. This listener is called
            // without a null check.
            friendCircleAdapterHeaderCreate.setOnClickListener(view -> mOnItemViewClickListener.onItemViewClick(view, CircleAdapter.CircleViewType.CREATE, 0));

            friendCircleAdapterHeaderCreate.setVisibility(View.VISIBLE);
        }
        else
        {
            MFriend friend = MFriendService.getInstance().find(uid);

            if(friend != null)
            {
                // A non-null alias wins over the nickname, even when the alias is empty.
                name = friend.getAlias() == null ? friend.getNickname() : friend.getAlias();
                avatar = friend.getAvatar();

                bg = friend.getFeedimage();
            }

            // Hidden for other users; both branches set visibility because the header row can be
            // reused.
            friendCircleAdapterHeaderCreate.setVisibility(View.GONE);
        }


        friendCircleAdapterHeaderNameTv.setText(name);

        // The avatar and background both go through getUserHeadUrl, and the glideid tag on each
        // ImageView keeps the last URL so repeated binds do not reload.
        String url = MConstant.getUserHeadUrl(avatar);

        if(!url.equals(friendCircleAdapterHeaderAvatarIv.getTag(R.id.glideid)))
        {
            friendCircleAdapterHeaderAvatarIv.setTag(R.id.glideid, url);

            ImageLoad.loadRoundCornerAvatar(activity,url, friendCircleAdapterHeaderAvatarIv);
        }

        //设置背景
        String bgUrl = MConstant.getUserHeadUrl(bg);

        if(!bgUrl.equals(friendCircleAdapterHeaderBgIv.getTag(R.id.glideid)))
        {
            friendCircleAdapterHeaderBgIv.setTag(R.id.glideid, bgUrl);

            ImageLoad.loadFeedBg(activity, bgUrl, friendCircleAdapterHeaderBgIv);
        }


        // The listeners are reattached on every bind, so the avatar tap always reports the uid of
        // the latest bind.
        friendCircleAdapterHeaderBgIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnItemViewClickListener != null)
                {
                    mOnItemViewClickListener.onHeadImageClick();
                }
            }
        });

        friendCircleAdapterHeaderAvatarIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnItemViewClickListener != null)
                {
                    mOnItemViewClickListener.onUserClick(uid);
                }
            }
        });

        friendCircleAdapterHeaderBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnItemViewClickListener != null)
                {
                    mOnItemViewClickListener.onFinishActivity();
                }
            }
        });
    }
}
