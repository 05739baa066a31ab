/*
 * Looks up and releases the views of MoeVideoReceiveViewHolder by resource id. The constructor
 * assigns each annotated field from the item view, and unbind sets them back to null so the holder
 * no longer references them.
 */
package com.elritra.ailove.ui.message.holder.u2.receiver;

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

public class MoeVideoReceiveViewHolder_ViewBinding implements Unbinder {
  private MoeVideoReceiveViewHolder target;

  @UiThread
  public MoeVideoReceiveViewHolder_ViewBinding(MoeVideoReceiveViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has a
    // different type, and the quoted field name goes into that error message.
    target.ivMsgItemReceiverAvatar = Utils.findRequiredViewAsType(source, R.id.iv_msg_item_receiver_avatar, "field 'ivMsgItemReceiverAvatar'", ImageView.class);
    target.tvMsgItemReceiverNickname = Utils.findRequiredViewAsType(source, R.id.tv_msg_item_receiver_nickname, "field 'tvMsgItemReceiverNickname'", TextView.class);
    target.ivMsgItemReceiverVideoPreview = Utils.findRequiredViewAsType(source, R.id.iv_msg_item_receiver_video_preview, "field 'ivMsgItemReceiverVideoPreview'", ImageView.class);
    target.flMsgItemReceiverVideo = Utils.findRequiredViewAsType(source, R.id.fl_msg_item_receiver_video, "field 'flMsgItemReceiverVideo'", FrameLayout.class);
    target.rlMsgItemReceiverContainer = Utils.findRequiredViewAsType(source, R.id.rl_msg_item_receiver_container, "field 'rlMsgItemReceiverContainer'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MoeVideoReceiveViewHolder target = this.target;
    // A second unbind call fails here because the first one cleared target; target is cleared
    // before the fields so that this check holds.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivMsgItemReceiverAvatar = null;
    target.tvMsgItemReceiverNickname = null;
    target.ivMsgItemReceiverVideoPreview = null;
    target.flMsgItemReceiverVideo = null;
    target.rlMsgItemReceiverContainer = null;
  }
}
