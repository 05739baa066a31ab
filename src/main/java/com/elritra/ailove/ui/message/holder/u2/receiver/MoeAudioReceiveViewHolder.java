/*
 * Shows one received voice message: the sender's avatar, a bubble whose width grows with the clip
 * length, and that length as text. bindData records the clip in boundContent. If the clip is
 * already at its local path, bindData measures it through showAudio; otherwise it starts
 * loadFromNet, whose success callback calls showAudio only while the row still holds that clip. An
 * avatar tap opens the sender's detail screen, and a long press on the bubble posts a pop-up
 * command on the event bus.
 */
package com.elritra.ailove.ui.message.holder.u2.receiver;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ThreadUtils;
import com.jakewharton.rxbinding3.view.RxView;
import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.media.audio.AudioDialogPlugin;
import com.elritra.ailove.moe.network.HttpHelper;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.ui.friend.activity.FriendDetailActivity;
import com.elritra.ailove.utils.ImageLoad;
import com.oem.wyl8t8s.R;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class MoeAudioReceiveViewHolder extends RecyclerView.ViewHolder {


    @BindView(R.id.iv_msg_item_receiver_avatar)
    ImageView ivMsgItemReceiverAvatar;
    @BindView(R.id.tv_msg_item_receiver_nickname)
    TextView tvMsgItemReceiverNickname;
    @BindView(R.id.iv_msg_item_receiver_audio_ani)
    public ImageView ivMsgItemReceiverAudioAni;
    @BindView(R.id.tv_msg_item_receiver_audio_time)
    TextView tvMsgItemReceiverAudioTime;
    @BindView(R.id.rl_msg_item_receiver_container)
    RelativeLayout rlMsgItemReceiverContainer;
    @BindView(R.id.ll_msg_item_receiver_audio_content)
    public ConstraintLayout llMsgItemReceiverAudioContent;
    private Activity activity;
    private String boundContent; // the clip this row shows now

    public MoeAudioReceiveViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.activity = activity;
    }

    public void bindData(MMessage data) {
        String mextFromAvatar = data.getMextFromAvatar();
        String mextFromName = data.getMextFromName();
        tvMsgItemReceiverNickname.setText(mextFromName);
        // The sender's name is written but hidden on each bind, so it never shows in this row.
        tvMsgItemReceiverNickname.setVisibility(View.GONE);

        String userHeadUrl = MConstant.getUserHeadUrl(mextFromAvatar);

        // The avatar reloads only when the computed URL differs from the one stored under
        // R.id.glideid.
        if (!userHeadUrl.equals(ivMsgItemReceiverAvatar.getTag(R.id.glideid))) {
            ivMsgItemReceiverAvatar.setTag(R.id.glideid, userHeadUrl);
            ImageLoad.loadRoundCornerAvatar(activity, userHeadUrl, ivMsgItemReceiverAvatar);
        }

        String content = data.getContent();
        // Set before the download starts, so a download started for an earlier message finds a
        // different value and leaves this row alone.
        boundContent = content;

        // A clip already at its local path is measured at once. Otherwise the width and time are
        // set only after the download completes; until then the bubble shows no length.
        boolean exists = new File(MConstant.getAudioLocalPath(content)).exists();
        if (!exists) {
            // A recycled row may still carry the width and time of its previous clip; this branch
            // resets it to wrap content and empty text first.
            ViewGroup.LayoutParams layoutParams = llMsgItemReceiverAudioContent.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            llMsgItemReceiverAudioContent.setLayoutParams(layoutParams);
            tvMsgItemReceiverAudioTime.setText("");
            loadFromNet(content);
        } else {
            showAudio(content);
        }

        // Opens FriendDetailActivity for data.getFromId(); at most one tap per 1000 ms gets
        // through.
        RxView.clicks(ivMsgItemReceiverAvatar)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(unit -> {
                    FriendDetailActivity.open(itemView.getContext(), data.getFromId());
                });
        // Posts the row's view type and adapter position under "pop_up", throttled to one long
        // press per 1000 ms.
        RxView.longClicks(llMsgItemReceiverAudioContent)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(unit -> {
                    LiveDataBus.get().with("pop_up").postValue(
                            new Command()
                                    .setParam("type", getItemViewType())
                                    .setParam("index", getAdapterPosition())
                    );
                });
    }

    /**
     * Downloads on ThreadUtils' cached pool into the same local path that bindData checks, so a
     * later bind of this message takes the showAudio branch.
     */
    private void loadFromNet(String content) {

        ThreadUtils.executeByCached(new ThreadUtils.Task<File>() {
            @Override
            public File doInBackground() throws Throwable {
                File dest = new File(MConstant.getAudioLocalPath(content));
                // The File returned here is what onSuccess tests; a null return counts as not
                // downloaded.
                return HttpHelper.getInstance().downLoadVoiceFile(content, dest);
            }

            @Override
            public void onSuccess(File result) {
                // A null or missing file leaves the bubble width and the time text unchanged, and so
                // does a row bound to another message meanwhile.
                if (result != null && result.exists() && content.equals(boundContent)) {
                    showAudio(content);
                }
            }

            @Override
            public void onFail(Throwable t) {
                // A failed download is only logged; the bubble stays at wrap content with no time
                // text.
                t.printStackTrace();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Reads the clip length from the local file and sizes the bubble from it. The width is
     * duration * 2 + 80 dp, converted to pixels for the screen density and truncated to int. For a
     * duration of 10 the width is 100 dp and the text reads 10''.
     */
    private void showAudio(String content) {
        int duration = AudioDialogPlugin.getDuration(MConstant.getAudioLocalPath(content));
        Log.i("messageItem", "audio item:" + duration);
        ViewGroup.LayoutParams layoutParams = llMsgItemReceiverAudioContent.getLayoutParams();

        layoutParams.width = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (duration * 2 + 80)
                , activity.getResources().getDisplayMetrics()));
        llMsgItemReceiverAudioContent.setLayoutParams(layoutParams);

        tvMsgItemReceiverAudioTime.setText(duration + "''");
    }
}
