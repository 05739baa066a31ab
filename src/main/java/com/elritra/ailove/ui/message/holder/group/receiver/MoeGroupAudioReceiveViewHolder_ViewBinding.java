/*
 * Attaches and releases the view fields of MoeGroupAudioReceiveViewHolder. The constructor finds
 * each field's view by id under source and casts it to that field's type. unbind sets those fields
 * back to null and may be called only once per binding.
 */
package com.elritra.ailove.ui.message.holder.group.receiver;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oem.wyl8t8s.R;

public class MoeGroupAudioReceiveViewHolder_ViewBinding implements Unbinder {
  private MoeGroupAudioReceiveViewHolder target;

  /**
   * Each lookup is required. An absent id or a view of another type throws at once, and the quoted
   * field name in the message identifies which field failed.
   */
  @UiThread
  public MoeGroupAudioReceiveViewHolder_ViewBinding(MoeGroupAudioReceiveViewHolder target,
      View source) {
    this.target = target;

    target.ivMsgItemReceiverAvatar = Utils.findRequiredViewAsType(source, R.id.iv_msg_item_receiver_avatar, "field 'ivMsgItemReceiverAvatar'", ImageView.class);
    target.tvMsgItemReceiverNickname = Utils.findRequiredViewAsType(source, R.id.tv_msg_item_receiver_nickname, "field 'tvMsgItemReceiverNickname'", TextView.class);
    target.ivMsgItemReceiverAudioAni = Utils.findRequiredViewAsType(source, R.id.iv_msg_item_receiver_audio_ani, "field 'ivMsgItemReceiverAudioAni'", ImageView.class);
    target.tvMsgItemReceiverAudioTime = Utils.findRequiredViewAsType(source, R.id.tv_msg_item_receiver_audio_time, "field 'tvMsgItemReceiverAudioTime'", TextView.class);
    target.rlMsgItemReceiverContainer = Utils.findRequiredViewAsType(source, R.id.rl_msg_item_receiver_container, "field 'rlMsgItemReceiverContainer'", RelativeLayout.class);
    target.llMsgItemReceiverAudioContent = Utils.findRequiredViewAsType(source, R.id.ll_msg_item_receiver_audio_content, "field 'llMsgItemReceiverAudioContent'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MoeGroupAudioReceiveViewHolder target = this.target;
    // Because target is set to null on the first call, a repeated unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivMsgItemReceiverAvatar = null;
    target.tvMsgItemReceiverNickname = null;
    target.ivMsgItemReceiverAudioAni = null;
    target.tvMsgItemReceiverAudioTime = null;
    target.rlMsgItemReceiverContainer = null;
    target.llMsgItemReceiverAudioContent = null;
  }
}
