/*
 * Renders one received text message in a group chat list. bindData sets the sender name and
 * avatar, shows the content after passing it through MoeInputUtil.getShowText, and wires throttled
 * gestures. Tapping the avatar opens the sender's profile, while long-pressing the text posts a
 * "pop_up" Command on LiveDataBus carrying the row's view type and adapter position for whatever
 * observes that channel.
 */
package com.elritra.ailove.ui.message.holder.group.receiver;

import android.app.Activity;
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
import com.elritra.ailove.utils.MoeInputUtil;
import com.oem.wyl8t8s.R;

import java.util.concurrent.TimeUnit;

public class MoeGroupTextReceiverViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.iv_msg_item_receiver_avatar)
    public ImageView ivMsgItemReceiverAvatar;

    @BindView(R.id.tv_msg_item_receiver_nickname)
    TextView tvMsgItemReceiverNickname;

    @BindView(R.id.tv_msg_item_receiver_content)
    public TextView tvMsgItemReceiverContent;

    @BindView(R.id.rl_msg_item_receiver_container)
    RelativeLayout rlMsgItemReceiverContainer;

    /**
     * Context for avatar loading only.
     */
    private Activity activity;

    public MoeGroupTextReceiverViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.activity = activity;
    }

    public void bindData(MMessage data) {

        String mextFromAvatar = data.getMextFromAvatar();
        String mextFromName = data.getMextFromName();

        tvMsgItemReceiverNickname.setText(mextFromName);

        String avatarURL = MConstant.getUserHeadUrl(mextFromAvatar);

        // Skips reloading when this view already requested the same URL, which avoids flicker when
        // a recycled row shows the same sender; avatarURL must be non-null.
        if (!avatarURL.equals(ivMsgItemReceiverAvatar.getTag(R.id.glideid))) {
            ivMsgItemReceiverAvatar.setTag(R.id.glideid, avatarURL);
            ImageLoad.loadRoundCornerAvatar(activity, avatarURL, ivMsgItemReceiverAvatar);
        }

        // The raw content is converted before display, so the text shown can differ from what is
        // stored.
        String showText = MoeInputUtil.getShowText(data.getContent());
        tvMsgItemReceiverContent.setText(showText);

        // Taps within 1000 ms of the first one are dropped, so a double tap opens the profile
        // once.
        RxView.clicks(ivMsgItemReceiverAvatar)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(unit -> FriendDetailActivity.open(itemView.getContext(),data.getFromId()));

        // Long clicks on the avatar are consumed without any action
        RxView.longClicks(ivMsgItemReceiverAvatar)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(unit -> {
                });

        // getAdapterPosition is read when the long press happens, not at bind time, so the index
        // matches the row's current place in the adapter.
        RxView.longClicks(tvMsgItemReceiverContent)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(unit -> {
                    LiveDataBus.get().with("pop_up").postValue(new Command()
                            .setParam("type", getItemViewType())
                            .setParam("index", getAdapterPosition()));
                });
    }


}
