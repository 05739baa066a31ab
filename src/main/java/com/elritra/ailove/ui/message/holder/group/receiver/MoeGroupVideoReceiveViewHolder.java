/*
 * Renders one received video message in a group chat list. bindData sets the sender name and
 * avatar, loads the video's first frame as a preview, and wires gestures. Tapping the avatar opens
 * the sender's profile. Tapping the preview starts the full-screen player with a shared-element
 * animation where the platform supports it and a fade otherwise. Long-pressing the preview posts a
 * "pop_up" Command on LiveDataBus with the row's view type and adapter position.
 */
package com.elritra.ailove.ui.message.holder.group.receiver;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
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
import com.mm.video.VideoPlayScaleActivity;
import com.oem.wyl8t8s.R;

import java.util.concurrent.TimeUnit;

public class MoeGroupVideoReceiveViewHolder extends RecyclerView.ViewHolder {


    @BindView(R.id.iv_msg_item_receiver_avatar)
    public ImageView ivMsgItemReceiverAvatar;

    @BindView(R.id.tv_msg_item_receiver_nickname)
    TextView tvMsgItemReceiverNickname;

    @BindView(R.id.iv_msg_item_receiver_video_preview)
    public ImageView ivMsgItemReceiverVideoPreview;

    @BindView(R.id.fl_msg_item_receiver_video)
    FrameLayout flMsgItemReceiverVideo;

    @BindView(R.id.rl_msg_item_receiver_container)
    RelativeLayout rlMsgItemReceiverContainer;

    /**
     * Used both to load images and to start the player screen with its transition.
     */
    private Activity activity;

    public MoeGroupVideoReceiveViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.activity = activity;
    }

    public void bindData(final MMessage data) {

        String mextFromAvatar = data.getMextFromAvatar();
        String mextFromName = data.getMextFromName();

        tvMsgItemReceiverNickname.setText(mextFromName);

        String avatarURL = MConstant.getUserHeadUrl(mextFromAvatar);

        // The tag holds the last requested avatar URL so rebinding the same sender does not reload
        // it.
        if (!avatarURL.equals(ivMsgItemReceiverAvatar.getTag(R.id.glideid))) {
            ivMsgItemReceiverAvatar.setTag(R.id.glideid, avatarURL);
            ImageLoad.loadRoundCornerAvatar(activity, avatarURL, ivMsgItemReceiverAvatar);
        }

        // The stored content is the video address the preview is built from, and it must be
        // non-null because equals is called on it.
        String url = data.getContent();
        // The messageId tag remembers which content the preview was loaded for, so the first frame
        // is extracted again only when a recycled row shows a different video.
        if (!url.equals(ivMsgItemReceiverVideoPreview.getTag(R.id.messageId))){
            ivMsgItemReceiverVideoPreview.setTag(R.id.messageId,url);
            ImageLoad.loadVideoFirstFrame(activity,url,ivMsgItemReceiverVideoPreview);
        }

        RxView.clicks(ivMsgItemReceiverAvatar)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(unit -> {
                    FriendDetailActivity.open(itemView.getContext(),data.getFromId());;
                });

        // A plain listener with no throttling; each bind replaces the previous one, so clicks
        // always use the latest message.
        ivMsgItemReceiverVideoPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, VideoPlayScaleActivity.class);
                // The player gets the content mapped through getVideoUrl, while the preview above
                // loads the raw content.
                intent.putExtra("video_url", MConstant.getVideoUrl(data.getContent()));
                intent.putExtra("TRANSITION", true);
                // Scene transitions need API 21 or later; the animation runs only if the started
                // screen also has a view named IMG_TRANSITION.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Pair<View, String> pair = new Pair<View, String>(ivMsgItemReceiverVideoPreview,
                            "IMG_TRANSITION");
                    ActivityOptionsCompat compat = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, pair);
                    ActivityCompat.startActivity(activity, intent, compat.toBundle());
                } else {
                    // Older devices fall back to a fade between screens.
                    activity.startActivity(intent);
                    activity.overridePendingTransition(com.kk.state.R.anim.abc_fade_in, com.kk.state.R.anim.abc_fade_out);
                }
            }
        });

        // Long presses are throttled to one per 1000 ms and report the position at press time,
        // like the text rows.
        RxView.longClicks(ivMsgItemReceiverVideoPreview)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(unit -> LiveDataBus.get().with("pop_up").postValue(new Command()
                        .setParam("type", getItemViewType())
                        .setParam("index", getAdapterPosition())));
    }
}
