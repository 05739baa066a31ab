/*
 * Connects a MoeGroupVideoReceiveViewHolder to the five views of its row layout and disconnects
 * them again. The constructor finds each view in source by id and assigns it to the holder's
 * fields, failing at once if any view is missing or has another type. unbind nulls all five fields
 * and the stored target, so a second call throws instead of clearing again.
 */
package com.elritra.ailove.ui.message.holder.group.receiver;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oem.wyl8t8s.R;

public class MoeGroupVideoReceiveViewHolder_ViewBinding implements Unbinder {
    private MoeGroupVideoReceiveViewHolder target;

    @UiThread
    public MoeGroupVideoReceiveViewHolder_ViewBinding(MoeGroupVideoReceiveViewHolder target, View source) {
        this.target = target;

        // The quoted field name only shapes the error raised when the lookup or the cast fails.
        target.ivMsgItemReceiverAvatar = Utils.findRequiredViewAsType(source, R.id.iv_msg_item_receiver_avatar, "field 'ivMsgItemReceiverAvatar'", ImageView.class);
        target.tvMsgItemReceiverNickname = Utils.findRequiredViewAsType(source, R.id.tv_msg_item_receiver_nickname, "field 'tvMsgItemReceiverNickname'", TextView.class);
        target.ivMsgItemReceiverVideoPreview = Utils.findRequiredViewAsType(source, R.id.iv_msg_item_receiver_video_preview, "field 'ivMsgItemReceiverVideoPreview'", ImageView.class);
        // The frame layout is bound the same way as the other views, so the row layout must
        // contain it or binding fails.
        target.flMsgItemReceiverVideo = Utils.findRequiredViewAsType(source, R.id.fl_msg_item_receiver_video, "field 'flMsgItemReceiverVideo'", FrameLayout.class);
        target.rlMsgItemReceiverContainer = Utils.findRequiredViewAsType(source, R.id.rl_msg_item_receiver_container, "field 'rlMsgItemReceiverContainer'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MoeGroupVideoReceiveViewHolder target = this.target;
        // Guards against releasing twice; target is null only after an earlier unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Once the fields are nulled, the holder no longer holds references to the row's views.
        target.ivMsgItemReceiverAvatar = null;
        target.tvMsgItemReceiverNickname = null;
        target.ivMsgItemReceiverVideoPreview = null;
        target.flMsgItemReceiverVideo = null;
        target.rlMsgItemReceiverContainer = null;
    }
}
