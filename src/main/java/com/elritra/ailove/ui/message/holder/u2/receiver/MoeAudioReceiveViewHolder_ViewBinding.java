/*
 * Links MoeAudioReceiveViewHolder's six view fields to a row's views by id in the constructor and
 * sets them back to null in unbind. Each instance serves one holder, and its unbind can succeed
 * only once.
 */
package com.elritra.ailove.ui.message.holder.u2.receiver;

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

public class MoeAudioReceiveViewHolder_ViewBinding implements Unbinder {
  private MoeAudioReceiveViewHolder target;

  /**
   * Must run on the main thread; the assignments below need the holder's fields to be non-private.
   */
  @UiThread
  public MoeAudioReceiveViewHolder_ViewBinding(MoeAudioReceiveViewHolder target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException if the id is missing from source or the view is of
    // another class; the field name goes into the message.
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
    MoeAudioReceiveViewHolder target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the holder holds no references to the row's views.
    target.ivMsgItemReceiverAvatar = null;
    target.tvMsgItemReceiverNickname = null;
    target.ivMsgItemReceiverAudioAni = null;
    target.tvMsgItemReceiverAudioTime = null;
    target.rlMsgItemReceiverContainer = null;
    target.llMsgItemReceiverAudioContent = null;
  }
}
