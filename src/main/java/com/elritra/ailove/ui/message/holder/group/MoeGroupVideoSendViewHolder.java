/*
 * Fills one group-chat row for a video the current user sent: their own avatar, the sending and
 * failed markers, and a first-frame preview of the clip. The constructor binds the view fields
 * first, so bindData can only run after it. bindData is called on every bind, and tags on the
 * views skip image reloads when a recycled row shows the same avatar or message again. A tap on
 * the preview opens VideoPlayScaleActivity, and a long press posts a "pop_up" command that carries
 * the row's view type and adapter position.
 */
package com.elritra.ailove.ui.message.holder.group;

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

import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.Utils;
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

public class MoeGroupVideoSendViewHolder extends RecyclerView.ViewHolder {


    @BindView(R.id.iv_msg_item_send_error)
    ImageView ivMsgItemSendError;

    @BindView(R.id.fl_msg_item_send_status)
    FrameLayout flMsgItemSendStatus;

    @BindView(R.id.iv_msg_item_send_video_preview)
    public ImageView ivMsgItemSendVideoPreview;

    @BindView(R.id.fl_msg_item_send_video)
    FrameLayout flMsgItemSendVideo;

    @BindView(R.id.iv_msg_item_send_avatar)
    ImageView ivMsgItemSendAvatar;

    @BindView(R.id.pb_msg_item_send_loading)
    IOSStyleLoadingView pbMsgItemSendLoading;

    @BindView(R.id.ll_msg_item_send_container)
    LinearLayout llMsgItemSendContainer;

    /**
     * Context used for loading images and for starting the player and its transition.
     */
    private Activity activity;

    public MoeGroupVideoSendViewHolder(@NonNull View view, Activity activity) {
        super(view);
        ButterKnife.bind(this, view);
        this.activity = activity;
    }

    public void bindData(MMessage data) {
        // When no user is stored, the avatar is not touched and keeps whatever an earlier bind
        // loaded into this row.
        MUser me = MUserService.getInstance().find();
        if (me != null) {
            String url = MConstant.getUserHeadUrl(me.getAvatar());
            // The url last loaded is kept under the glideid tag, so rebinding a recycled row to
            // the same avatar skips a second load.
            if (!url.equals(ivMsgItemSendAvatar.getTag(R.id.glideid))) {
                ivMsgItemSendAvatar.setTag(R.id.glideid, url);
                ImageLoad.loadRoundCornerAvatar(activity, url, ivMsgItemSendAvatar);
            }
        }

        // state 4: send failed, state 1: sending
        ivMsgItemSendError.setVisibility(data.getState() == 4 ? View.VISIBLE : View.GONE);
        pbMsgItemSendLoading.setVisibility(data.getState() == 1 ? View.VISIBLE : View.GONE);

        String thumbPath = data.getContent();

        // getMid() must not be null, because equals is called on it. A matching messageId tag
        // means the preview in the view already belongs to this message.
        if (!data.getMid().equals(ivMsgItemSendVideoPreview.getTag(R.id.messageId))) {
            ivMsgItemSendVideoPreview.setTag(R.id.messageId, data.getMid());
            ImageLoad.loadVideoFirstFrame(activity, thumbPath, ivMsgItemSendVideoPreview);
        }

        // The listener is replaced on each bind so that it reads the message bound now, not the
        // one from the row's last use.
        ivMsgItemSendVideoPreview.setOnClickListener(view -> {
            Intent intent = new Intent(activity, VideoPlayScaleActivity.class);
            String url = data.getContent();
            // A path under external storage or the app cache dir is passed to the player
            // unchanged, for example a just-recorded file under the external storage root; any
            // other content goes through MConstant.getVideoUrl first.
            if (url.contains(PathUtils.getExternalStoragePath()) || url.contains(Utils.getApp().getCacheDir().getAbsolutePath())) {
                intent.putExtra("video_url", url);
            } else {
                intent.putExtra("video_url", MConstant.getVideoUrl(url));
            }
            intent.putExtra("TRANSITION", true);

            // From API 21 on, the preview view is paired with the transition name "IMG_TRANSITION"
            // for a shared-element animation into the player.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Pair
                        pair = new Pair<>(ivMsgItemSendVideoPreview, "IMG_TRANSITION");
                ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, pair);
                ActivityCompat.startActivity(activity, intent, optionsCompat.toBundle());
            } else {
                // Older releases get a plain start with a fade-in and fade-out pair instead.
                activity.startActivity(intent);
                activity.overridePendingTransition(com.kk.state.R.anim.abc_fade_in, com.kk.state.R.anim.abc_fade_out);
            }
        });
        // Only the first long press in each 1000 ms window gets through. The adapter position is
        // read when the press happens, so it follows moves made after binding.
        RxView.longClicks(ivMsgItemSendVideoPreview)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(unit -> {

                    LiveDataBus.get().with("pop_up").postValue(new Command()
                            .setParam("type", getItemViewType())
                            .setParam("index", getAdapterPosition()));

                });
    }

}
