/*
 * Shows an image received in a group chat: the sender's nickname and avatar, and the picture
 * itself. View tags hold the last avatar url and message id, so a recycled row showing the same
 * ones skips the image loads. A tap on the picture opens MessageImagePageActivity for this room
 * and message, a tap on the avatar opens the sender's detail page, and a long press on the picture
 * posts a "pop_up" command.
 */
package com.elritra.ailove.ui.message.holder.group.receiver;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding3.view.RxView;
import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.ui.friend.activity.FriendDetailActivity;
import com.elritra.ailove.utils.ImageLoad;
import com.elritra.ailove.v1.activity.MessageImagePageActivity;
import com.oem.wyl8t8s.R;

import java.util.concurrent.TimeUnit;

public class MoeGroupImageReceiverViewHolder extends RecyclerView.ViewHolder {


    @BindView(R.id.iv_msg_item_receiver_avatar)
    public ImageView ivMsgItemReceiverAvatar;

    @BindView(R.id.tv_msg_item_receiver_nickname)
    TextView tvMsgItemReceiverNickname;

    @BindView(R.id.iv_msg_item_receiver_content)
    public ImageView ivMsgItemReceiverContent;

    @BindView(R.id.rl_msg_item_receiver_container)
    RelativeLayout rlMsgItemReceiverContainer;

    public Activity activity;

    public MoeGroupImageReceiverViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.activity = activity;
    }

    /**
     * rid is only forwarded to the image page as its "rid" extra.
     */
    public void bindData(MMessage message, String rid) {

        String avatar = message.getMextFromAvatar();
        String nick = message.getMextFromName();
        tvMsgItemReceiverNickname.setText(nick);

        //用户头像
        String headUrl = MConstant.getUserHeadUrl(avatar);

        // A matching glideid tag means this avatar url is already loaded into the view.
        if (!headUrl.equals(ivMsgItemReceiverAvatar.getTag(R.id.glideid))) {
            ivMsgItemReceiverAvatar.setTag(R.id.glideid, headUrl);
            ImageLoad.loadRoundCornerAvatar(activity, headUrl, ivMsgItemReceiverAvatar);
        }

        // getMid() must not be null, since equals is called on it. The messageId tag prevents
        // reloading the same picture when a row is rebound to its own message.
        if (!message.getMid().equals(ivMsgItemReceiverContent.getTag(R.id.messageId))) {
            ivMsgItemReceiverContent.setTag(R.id.messageId, message.getMid());
            ImageLoad.loadChatImageAuto(activity, message.getContent(), ivMsgItemReceiverContent);
        }

        RxView.clicks(ivMsgItemReceiverAvatar)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(unit -> {

                    FriendDetailActivity.open(itemView.getContext(), message.getFromId());
                });

        // Only the first tap in each 1000 ms window starts the image page.
        RxView.clicks(ivMsgItemReceiverContent)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(unit -> {
                    // The page gets the room id and the message id, and it is started from the
                    // item view's context rather than the stored activity.
                    Intent intent = new Intent(itemView.getContext(), MessageImagePageActivity.class);
                    intent.putExtra("rid", rid);
                    intent.putExtra("msgId", message.getMid());
                    itemView.getContext().startActivity(intent);
                });

        // A long press posts the row's view type and its adapter position at press time.
        RxView.longClicks(ivMsgItemReceiverContent)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(unit -> {
                    LiveDataBus.get().with("pop_up").postValue(new Command()
                            .setParam("type", getItemViewType())
                            .setParam("index", getAdapterPosition()));
                });

    }
}
