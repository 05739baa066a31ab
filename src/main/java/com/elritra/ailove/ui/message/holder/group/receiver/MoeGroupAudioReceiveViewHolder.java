/*
 * Shows a voice message received in a group chat: the sender's nickname and avatar, and a bubble
 * whose width and label come from the clip's duration. bindData uses the local copy of the clip
 * when it exists; otherwise it empties the bubble and has loadFromNet download the file on a
 * background thread. boundContent records which clip the row shows now, so a download that
 * finishes late only fills the row if it still shows that clip. Tapping the avatar opens the
 * sender's detail page, and a long press on the bubble posts a "pop_up" command.
 */
package com.elritra.ailove.ui.message.holder.group.receiver;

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

public class MoeGroupAudioReceiveViewHolder extends RecyclerView.ViewHolder {


    @BindView(R.id.iv_msg_item_receiver_avatar)
    public ImageView ivMsgItemReceiverAvatar;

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
    /**
     * Compared in onSuccess against the downloaded clip, so a row recycled during a download is
     * not filled with the wrong length.
     */
    private String boundContent; // the clip this row shows now

    public MoeGroupAudioReceiveViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.activity = activity;
    }


    public void bindData(MMessage message) {
        String avatar = message.getMextFromAvatar();
        String nick = message.getMextFromName();
        tvMsgItemReceiverNickname.setText(nick);

        //用户头像
        String headUrl = MConstant.getUserHeadUrl(avatar);

        // The last avatar url is kept under the glideid tag, so a recycled row showing the same
        // sender skips the reload.
        if (!headUrl.equals(ivMsgItemReceiverAvatar.getTag(R.id.glideid))) {
            ivMsgItemReceiverAvatar.setTag(R.id.glideid, headUrl);
            ImageLoad.loadRoundCornerAvatar(activity, headUrl, ivMsgItemReceiverAvatar);
        }

        String content = message.getContent();
        // Set before any download starts, so the check in onSuccess always compares with the
        // latest bind.
        boundContent = content;

        // A file already at the local audio path is used directly; a download starts only when it
        // is missing, and until it ends the bubble shows no length (not the last clip's).
        File file = new File(MConstant.getAudioLocalPath(content));

        if (file.exists()) {
            showAudio(content);
        } else {
            // The width is reset because a recycled row may still carry the width showAudio
            // computed for a different clip.
            ViewGroup.LayoutParams params = llMsgItemReceiverAudioContent.getLayoutParams();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            llMsgItemReceiverAudioContent.setLayoutParams(params);
            tvMsgItemReceiverAudioTime.setText("");
            loadFromNet(content);
        }

        // Only the first tap in each 1000 ms window opens the sender's detail page, which gets the
        // sender's id.
        RxView.clicks(ivMsgItemReceiverAvatar)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(unit -> {

                    FriendDetailActivity.open(itemView.getContext(), message.getFromId());
                });

        // A long press on the bubble posts the row's view type and its current adapter position,
        // not the position at bind time.
        RxView.longClicks(llMsgItemReceiverAudioContent)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(unit -> {

                    LiveDataBus.get().with("pop_up").postValue(new Command()
                            .setParam("type", getItemViewType())
                            .setParam("index", getAdapterPosition()));

                });

    }


    //语音在本地没有时从服务器加载
    private void loadFromNet(String voicePath) {
        // The work runs on ThreadUtils' cached pool. The file is saved to the same local path
        // bindData checks, so a later bind finds it and skips the download.
        ThreadUtils.executeByCached(new ThreadUtils.Task<File>() {

            @Override
            public File doInBackground() throws Throwable {
                File file = new File(MConstant.getAudioLocalPath(voicePath));
                // Whatever the helper returns is handed unchanged to onSuccess, which checks it.
                return HttpHelper.getInstance().downLoadVoiceFile(voicePath, file);
            }

            @Override
            public void onSuccess(File result) {
                // The helper may return null or a missing file, in which case nothing is shown; nor
                // is it when the row was bound to another message meanwhile.
                if (result != null && result.exists() && voicePath.equals(boundContent)) {
                    showAudio(voicePath);
                }
            }

            @Override
            public void onFail(Throwable t) {
                // A failed download is only printed, so the bubble keeps its wrap-content width
                // and empty label.
                t.printStackTrace();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Reads the clip's duration from the local file and sizes the bubble to 80 + 2 × duration dp,
     * converted to pixels with the activity's display metrics. For example, a duration of 10 gives
     * 100 dp, which is 300 px at density 3.0, with the label "10''".
     */
    private void showAudio(String voicePath) {
        int duration = AudioDialogPlugin.getDuration(MConstant.getAudioLocalPath(voicePath));
        Log.i("messageItem", "audio item:" + duration);

        ViewGroup.LayoutParams params = llMsgItemReceiverAudioContent.getLayoutParams();
        params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80 + 2 * duration,
                activity.getResources().getDisplayMetrics());
        llMsgItemReceiverAudioContent.setLayoutParams(params);
        tvMsgItemReceiverAudioTime.setText(duration + "''");
    }
}
