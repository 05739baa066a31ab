/*
 * Shows one received image message: the sender's avatar, a hidden nickname and the image itself.
 * bindData takes the message and a rid string. It reloads the avatar and the image only when their
 * view tags show a change. It wires three throttled gestures: an avatar tap opens the sender's
 * detail screen, an image tap opens MessageImagePageActivity, and an image long press posts a
 * pop-up command on the event bus.
 */
package com.elritra.ailove.ui.message.holder.u2.receiver;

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

public class MoeImageReceiverViewHolder extends RecyclerView.ViewHolder {


    @BindView(R.id.iv_msg_item_receiver_avatar)
    ImageView ivMsgItemReceiverAvatar;
    @BindView(R.id.tv_msg_item_receiver_nickname)
    TextView tvMsgItemReceiverNickname;
    @BindView(R.id.iv_msg_item_receiver_content)
    ImageView ivMsgItemReceiverContent;
    @BindView(R.id.rl_msg_item_receiver_container)
    RelativeLayout rlMsgItemReceiverContainer;
    /**
     * Serves as the image-loading context; screens here are started from itemView's context
     * instead.
     */
    public Activity activity;

    public MoeImageReceiverViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.activity = activity;
    }

    /**
     * rid is not read during binding; the image tap handler captures it and sends it as the "rid"
     * extra.
     */
    public void bindData(MMessage data, String rid) {
        String mextFromAvatar = data.getMextFromAvatar();
        String mextFromName = data.getMextFromName();
        tvMsgItemReceiverNickname.setText(mextFromName);
        tvMsgItemReceiverNickname.setVisibility(View.GONE);

        String userHeadUrl = MConstant.getUserHeadUrl(mextFromAvatar);

        // The avatar reloads only when the URL differs from the tag stored under R.id.glideid.
        if (!userHeadUrl.equals(ivMsgItemReceiverAvatar.getTag(R.id.glideid))) {
            ivMsgItemReceiverAvatar.setTag(R.id.glideid, userHeadUrl);

            ImageLoad.loadRoundCornerAvatar(activity, userHeadUrl, ivMsgItemReceiverAvatar);
        }

        // Keyed by message id, so rebinding the same message keeps the loaded image; getMid() is
        // dereferenced and must be non-null.
        if (!data.getMid().equals(ivMsgItemReceiverContent.getTag(R.id.messageId))) {
            ivMsgItemReceiverContent.setTag(R.id.messageId, data.getMid());
            ImageLoad.loadChatImageAuto(activity, data.getContent(), ivMsgItemReceiverContent);
        }
        RxView.clicks(ivMsgItemReceiverAvatar)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(unit -> {
                    FriendDetailActivity.open(itemView.getContext(), data.getFromId());
                });
        // The tap and the long press on the image are separate streams, each passing at most one
        // event per 1000 ms.
        RxView.clicks(ivMsgItemReceiverContent)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(unit -> {
                    // The image page gets rid and the message id, and is started with no
                    // transition options.
                    Intent intent = new Intent(itemView.getContext(), MessageImagePageActivity.class);
                    intent.putExtra("rid", rid);
                    intent.putExtra("msgId", data.getMid());
                    itemView.getContext().startActivity(intent);
                });
        RxView.longClicks(ivMsgItemReceiverContent)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(unit -> {
                    LiveDataBus.get().with("pop_up").postValue(
                            new Command()
                                    .setParam("type", getItemViewType())
                                    .setParam("index", getAdapterPosition())
                    );
                });
    }

}
