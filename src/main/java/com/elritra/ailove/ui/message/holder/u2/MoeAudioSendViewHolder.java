/*
 * Binds a sent voice-message row in a chat list: the user's avatar, a send-state marker, and a
 * bubble whose width and label come from the clip's duration. bindData records in boundContent
 * which clip the row now shows, then either sizes the bubble at once from the local file or starts
 * loadFromNet. loadFromNet's background download calls showAudio on success only if the row still
 * holds that clip. A throttled long-press posts a pop_up command naming this row's view type and
 * adapter position.
 */
package com.elritra.ailove.ui.message.holder.u2;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ThreadUtils;
import com.jakewharton.rxbinding3.view.RxView;
import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.model.MUser;
import com.elritra.ailove.db.service.MUserService;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.media.audio.AudioDialogPlugin;
import com.elritra.ailove.moe.network.HttpHelper;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.widget.view.IOSStyleLoadingView;
import com.elritra.ailove.utils.ImageLoad;
import com.oem.wyl8t8s.R;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class MoeAudioSendViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.pb_msg_item_send_loading)
    IOSStyleLoadingView pbMsgItemSendLoading;
    @BindView(R.id.iv_msg_item_send_error)
    ImageView ivMsgItemSendError;
    @BindView(R.id.fl_msg_item_send_status)
    FrameLayout flMsgItemSendStatus;
    @BindView(R.id.tv_msg_item_send_audio_time)
    TextView tvMsgItemSendAudioTime;
    @BindView(R.id.iv_msg_item_send_audio_ani)
    public ImageView ivMsgItemSendAudioAni;
    @BindView(R.id.iv_msg_item_send_avatar)
    ImageView ivMsgItemSendAvatar;
    @BindView(R.id.ll_msg_item_send_container)
    LinearLayout llMsgItemSendContainer;
    @BindView(R.id.ll_msg_item_send_audio_content)
    public ConstraintLayout llMsgItemSendContent;

    /**
     * Used as the context for avatar loading and for converting dp to pixels in showAudio; set
     * once in the constructor.
     */
    private Activity activity;
    private String boundContent; // the clip this row shows now

    public MoeAudioSendViewHolder(@NonNull View itemView,Activity activity) {
        super(itemView);

        // Fills the @BindView fields from itemView, so none of them may be read before this call.
        ButterKnife.bind(this, itemView);

        this.activity = activity;
    }

    public void bindData(MMessage item) {
        MUser me = MUserService.getInstance().find();
        if (me != null){
            String avatarUrl = MConstant.getUserHeadUrl(me.getAvatar());
            // The avatar URL is kept as a view tag so that rebinding a recycled row with the same
            // URL skips a reload, while a changed avatar loads afresh.
            Object tag = ivMsgItemSendAvatar.getTag(R.id.glideid);
            if (!avatarUrl.equals(tag)){
                ivMsgItemSendAvatar.setTag(R.id.glideid,avatarUrl);
                ImageLoad.loadRoundCornerAvatar(activity,avatarUrl,ivMsgItemSendAvatar);
            }
        }
        /**
         *@description 发送状态处理
         */
        int state = item.getState();
        // Only state 4 shows the error icon and only state 1 shows the spinner; any other state
        // hides both.
        ivMsgItemSendError.setVisibility(state == 4 ? View.VISIBLE : View.GONE);
        pbMsgItemSendLoading.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        String content = item.getContent();
        // Set before any download starts, so a late result for the message this view showed
        // earlier can be told apart in onSuccess.
        boundContent = content;
        String localPath = MConstant.getAudioLocalPath(content);
        File localFile = new File(localPath);
        // Duration is read from the local file, so a clip not yet on disk is downloaded first and
        // shown only once it arrives; until then the bubble shows no length (not the last clip's).
        if(localFile.exists()){
            showAudio(content);
        }else{
            // Resets the width a previous, possibly longer clip left on this recycled view.
            ViewGroup.LayoutParams layoutParams = llMsgItemSendContent.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            llMsgItemSendContent.setLayoutParams(layoutParams);
            tvMsgItemSendAudioTime.setText("");
            loadFromNet(content);
        }

        MoeAudioSendViewHolder holder = this;
        // throttleFirst passes the first long-press and drops others within one second, so one
        // gesture posts one pop_up command; the position is read at press time, not at bind time.
        RxView.longClicks(llMsgItemSendContent).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(v -> {
            LiveDataBus.get().with("pop_up").postValue(new Command()
                    .setParam("type",holder.getItemViewType())
                    .setParam("index",holder.getAdapterPosition()));
        });
    }

    private void loadFromNet(String audioPath){
        // The download runs on ThreadUtils' cached pool, and the callbacks below run on the main
        // thread, where showAudio may touch views.
        ThreadUtils.executeByCached(new ThreadUtils.Task<File>() {
            @Override
            public File doInBackground() throws Throwable {
                // Saves to the same path bindData checks, so the next bind of this clip finds the
                // file and skips the network.
                File dst = new File(MConstant.getAudioLocalPath(audioPath));
                return HttpHelper.getInstance().downLoadVoiceFile(audioPath,dst);
            }

            @Override
            public void onSuccess(File result) {
                // If the download fails or yields no file, or the row was bound to another message
                // meanwhile, the width and time text stay as they are.
                if(result != null && result.exists() && audioPath.equals(boundContent)){
                    showAudio(audioPath);
                }
            }

            @Override
            public void onFail(Throwable t) {
                // A failed download only logs; the bubble keeps wrap-content width and an empty
                // time label.
                t.printStackTrace();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void showAudio(String audioPath){
        int duration = AudioDialogPlugin.getDuration(MConstant.getAudioLocalPath(audioPath));
        Log.i("messageItem", "audio item:"+(duration));
        ViewGroup.LayoutParams layoutParams = llMsgItemSendContent.getLayoutParams();
        // Width is duration*2+80 dp, converted to pixels with the screen density: a duration of 10
        // gives 100 dp, and 0 still gives 80 dp.
        float widthPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,duration*2+80,activity.getResources().getDisplayMetrics());
        layoutParams.width = (int) widthPx;
        llMsgItemSendContent.setLayoutParams(layoutParams);
        /**
         *@description 音频时间长度
         */
        tvMsgItemSendAudioTime.setText(duration+"''");
    }
}
