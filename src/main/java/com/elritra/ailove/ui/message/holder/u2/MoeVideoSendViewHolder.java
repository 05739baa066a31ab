/*
 * Binds one outgoing video message into a chat row: the logged-in user's avatar, a send-state
 * indicator and a first-frame preview of the video. bindData runs on every bind. It reloads an
 * image only when the view's tag shows a change. It then wires a tap that opens the player and a
 * long press that posts a pop-up command on the event bus. The Activity given to the constructor
 * is the image-loading context and the launcher for the player screen.
 */
package com.elritra.ailove.ui.message.holder.u2;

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
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding3.view.RxView;
import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.model.MUser;
import com.elritra.ailove.db.service.MUserService;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.widget.view.IOSStyleLoadingView;
import com.elritra.ailove.utils.ImageLoad;
import com.mm.video.VideoPlayScaleActivity;
import com.oem.wyl8t8s.R;

import java.util.concurrent.TimeUnit;

public class MoeVideoSendViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.fl_msg_item_send_status)
    FrameLayout flMsgItemSendStatus;
    private Activity activity;
    @BindView(R.id.iv_msg_item_send_video_preview)
    ImageView ivMsgItemSendVideoPreview;
    @BindView(R.id.iv_msg_item_send_avatar)
    ImageView ivMsgItemSendAvatar;
    @BindView(R.id.iv_msg_item_send_error)
    ImageView ivMsgItemSendError;
    @BindView(R.id.pb_msg_item_send_loading)
    IOSStyleLoadingView pbMsgItemSendLoading;
    @BindView(R.id.fl_msg_item_send_video)
    FrameLayout flMsgItemSendVideo;
    @BindView(R.id.ll_msg_item_send_container)
    LinearLayout llMsgItemSendContainer;

    public MoeVideoSendViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.activity = activity;
    }

    public void bindData(MMessage data) {

        // The avatar comes from the logged-in user, not from the message; when find() returns null
        // the view keeps whatever it last showed.
        MUser loginUser = MUserService.getInstance().find();
        if (loginUser != null) {
            String userHeadUrl = MConstant.getUserHeadUrl(loginUser.getAvatar());
            // The URL is stored as a tag under R.id.glideid, so a row rebound with the same URL
            // skips the load; an untagged view returns null, equals is false and the image loads.
            if (!userHeadUrl.equals(ivMsgItemSendAvatar.getTag(R.id.glideid))) {
                ivMsgItemSendAvatar.setTag(R.id.glideid, userHeadUrl);
                ImageLoad.loadRoundCornerAvatar(activity, userHeadUrl, ivMsgItemSendAvatar);
            }
        }
        // Only state 4 shows the error image and only state 1 shows the loading view; any other
        // state hides both.
        ivMsgItemSendError.setVisibility(data.getState() == 4 ? View.VISIBLE : View.GONE);
        pbMsgItemSendLoading.setVisibility(data.getState() == 1 ? View.VISIBLE : View.GONE);

        String content = data.getContent();
        // Keyed by message id, so the preview reloads only when the row holds a different message;
        // getMid() is dereferenced here and must be non-null.
        if (!data.getMid().equals(ivMsgItemSendVideoPreview.getTag(R.id.messageId))) {
            ivMsgItemSendVideoPreview.setTag(R.id.messageId, data.getMid());
            ImageLoad.loadVideoFirstFrame(activity, content, ivMsgItemSendVideoPreview);
        }
        // Each bind replaces the previous listener, so a tap uses the message from the latest
        // bind.
        ivMsgItemSendVideoPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, VideoPlayScaleActivity.class);
                intent.putExtra("video_url", MConstant.getVideoUrl(data.getContent()));
                intent.putExtra("TRANSITION", true);
                // From Lollipop on, the preview is handed to the player as a shared element named
                // IMG_TRANSITION; older releases get a plain start with a fade in and out.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Pair<View, String> pair = new Pair<>(ivMsgItemSendVideoPreview, "IMG_TRANSITION");
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, pair);
                    ActivityCompat.startActivity(activity, intent, options.toBundle());
                } else {
                    activity.startActivity(intent);
                    activity.overridePendingTransition(com.kk.state.R.anim.abc_fade_in, com.kk.state.R.anim.abc_fade_out);
                }
            }
        });
        // throttleFirst lets through only the first long press in each 1000 ms window.
        RxView.longClicks(ivMsgItemSendVideoPreview)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(unit -> {
                    // Type and position are read at press time; getAdapterPosition gives
                    // RecyclerView.NO_POSITION (-1) when the row has no valid position.
                    LiveDataBus.get().with("pop_up").postValue(
                            new Command()
                                    .setParam("type", getItemViewType())
                                    .setParam("index", getAdapterPosition())
                    );
                });
    }
}
