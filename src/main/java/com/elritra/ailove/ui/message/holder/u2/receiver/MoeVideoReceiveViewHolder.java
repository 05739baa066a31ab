/*
 * Binds one received video message row in a chat list. It shows the sender's avatar and the
 * video's first frame, and wires three gestures. The avatar and preview images reload only when
 * the value stored in a view tag differs from the new one, so rebinding a recycled holder to the
 * same message skips the load. A tap on the avatar opens the sender's detail screen, and a tap on
 * the preview opens a full-screen player. A long press posts a pop-up command with this row's view
 * type and adapter position on an app-wide event bus.
 */
package com.elritra.ailove.ui.message.holder.u2.receiver;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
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

import io.reactivex.functions.Consumer;
import kotlin.Unit;

public class MoeVideoReceiveViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.iv_msg_item_receiver_avatar)
    ImageView ivMsgItemReceiverAvatar;
    @BindView(R.id.tv_msg_item_receiver_nickname)
    TextView tvMsgItemReceiverNickname;
    @BindView(R.id.iv_msg_item_receiver_video_preview)
    ImageView ivMsgItemReceiverVideoPreview;
    @BindView(R.id.fl_msg_item_receiver_video)
    FrameLayout flMsgItemReceiverVideo;
    @BindView(R.id.rl_msg_item_receiver_container)
    RelativeLayout rlMsgItemReceiverContainer;
    /**
     * Host activity used as the image-loading context and as the origin when starting the player,
     * so the transition animations run from it.
     */
    private Activity activity;

    public MoeVideoReceiveViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView);
        // ButterKnife fills the @BindView fields here; they stay null until this runs, so bindData
        // works only after construction.
        ButterKnife.bind(this, itemView);
        this.activity = activity;
    }


    @SuppressLint("CheckResult")
    public void bindData(MMessage data) {
        String mextFromAvatar = data.getMextFromAvatar();
        String mextFromName = data.getMextFromName();
        tvMsgItemReceiverNickname.setText(mextFromName);
        // The nickname text is set but the view is hidden on every bind, so it is not shown in
        // this row.
        tvMsgItemReceiverNickname.setVisibility(View.GONE);
        String userHeadUrl = MConstant.getUserHeadUrl(mextFromAvatar);
        // The tag under R.id.glideid holds the URL last loaded into this reused view; a fresh view
        // has a null tag, equals returns false, and the avatar loads.
        if (!userHeadUrl.equals(ivMsgItemReceiverAvatar.getTag(R.id.glideid))) {
            ivMsgItemReceiverAvatar.setTag(R.id.glideid, userHeadUrl);
            ImageLoad.loadRoundCornerAvatar(activity,
                    userHeadUrl, ivMsgItemReceiverAvatar);
        }

        String content = data.getContent();
        // Same check for the preview, keyed on the raw message content under R.id.messageId, so
        // the first frame is fetched once per distinct video.
        if (!content.equals(ivMsgItemReceiverVideoPreview.getTag(R.id.messageId))) {
            ivMsgItemReceiverVideoPreview.setTag(R.id.messageId, content);
            ImageLoad.loadVideoFirstFrame(activity,
                    content, ivMsgItemReceiverVideoPreview);
        }

        // throttleFirst keeps only the first click in each one-second window, so a quick double
        // tap opens a single detail screen.
        RxView.clicks(ivMsgItemReceiverAvatar).throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Unit>() {
                    @Override
                    public void accept(Unit o) throws Exception {
                        FriendDetailActivity.open(itemView.getContext(), data.getFromId());
                    }
                });

        ivMsgItemReceiverVideoPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, VideoPlayScaleActivity.class);
                // The player gets a full video URL built by MConstant from the stored content, not
                // the raw content itself.
                intent.putExtra("video_url", MConstant.getVideoUrl(data.getContent()));
                intent.putExtra("TRANSITION", true);
                // Scene transitions need API 21; there the preview is shared under the name
                // IMG_TRANSITION, which the player's layout must also use for the image to animate
                // across, and older systems get a plain start with a fade.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    Pair pair = new Pair(ivMsgItemReceiverVideoPreview, "IMG_TRANSITION");
                    ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, pair);
                    ActivityCompat.startActivity(activity, intent, optionsCompat.toBundle());
                } else {
                    activity.startActivity(intent);
                    activity.overridePendingTransition(com.kk.state.R.anim.abc_fade_in, com.kk.state.R.anim.abc_fade_out);
                }
            }
        });

        RxView.longClicks(ivMsgItemReceiverVideoPreview).throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Unit>() {
                    @Override
                    public void accept(Unit o) throws Exception {
                        // Type and position are read when the press happens, so the command
                        // carries the row's current adapter position rather than the one at bind
                        // time.
                        LiveDataBus.get().with("pop_up").postValue(new Command()
                                .setParam("type", getItemViewType())
                                .setParam("index", getAdapterPosition()));
                    }
                });
    }
}
