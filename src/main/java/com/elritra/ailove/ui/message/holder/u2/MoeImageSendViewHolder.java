/*
 * Binds a sent image-message row: the user's avatar, a send-state marker and the picture itself,
 * plus two throttled gestures. A tap opens MessageImagePageActivity for this message within
 * conversation rid. A long-press posts a pop_up command with the row's view type and adapter
 * position. Avatar and picture loads are skipped when the view's tag already holds the same URL or
 * message id, so a recycled row rebound to the same data does not reload.
 */
package com.elritra.ailove.ui.message.holder.u2;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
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
import com.elritra.ailove.v1.activity.MessageImagePageActivity;
import com.oem.wyl8t8s.R;

import java.util.concurrent.TimeUnit;

public class MoeImageSendViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.pb_msg_item_send_loading)
    IOSStyleLoadingView pbMsgItemSendLoading;
    @BindView(R.id.iv_msg_item_send_error)
    ImageView ivMsgItemSendError;
    @BindView(R.id.fl_msg_item_send_status)
    FrameLayout flMsgItemSendStatus;
    @BindView(R.id.iv_msg_item_send_content)
    ImageView ivMsgItemSendContent;
    @BindView(R.id.iv_msg_item_send_avatar)
    ImageView ivMsgItemSendAvatar;
    @BindView(R.id.ll_msg_item_send_container)
    LinearLayout llMsgItemSendContainer;

    private Activity activity;

    public MoeImageSendViewHolder(@NonNull View itemView,Activity activity) {
        super(itemView);

        ButterKnife.bind(this, itemView);

        this.activity = activity;
    }

    /**
     * rid is passed through unchanged to the image page opened on tap.
     */
    public void bindData(MMessage item, String rid) {
        MUser me = MUserService.getInstance().find();
        if (me != null){
            String avatarUrl = MConstant.getUserHeadUrl(me.getAvatar());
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
        // State 4 shows the error icon, state 1 the spinner, and any other state hides both.
        ivMsgItemSendError.setVisibility(state == 4 ? View.VISIBLE : View.GONE);
        pbMsgItemSendLoading.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        String imgPath = item.getContent();
        // Tagging by message id rather than path means a row rebound to the same message keeps its
        // drawn picture, while a different message always loads again.
        Object tag = ivMsgItemSendContent.getTag(R.id.messageId);
        if(!item.getMid().equals(tag)){
            ivMsgItemSendContent.setTag(R.id.messageId,item.getMid()); // 加载图片
            ImageLoad.loadChatImageAuto(activity,imgPath,ivMsgItemSendContent);
        }
        MoeImageSendViewHolder holder = this;
        RxView.clicks(ivMsgItemSendContent).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(v -> {
            Intent intent = new Intent(holder.itemView.getContext(), MessageImagePageActivity.class);
            // Only the conversation id and the message id are handed to the page; the image path
            // is not.
            intent.putExtra("rid",rid);
            intent.putExtra("msgId",item.getMid());
            holder.itemView.getContext().startActivity(intent);
        });
        // Throttled like the tap: the first long-press in each second posts, later ones are
        // dropped.
        RxView.longClicks(ivMsgItemSendContent).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(v -> {
            LiveDataBus.get().with("pop_up").postValue(new Command()
                    .setParam("type",holder.getItemViewType())
                    .setParam("index",holder.getAdapterPosition()));
        });
    }
}
