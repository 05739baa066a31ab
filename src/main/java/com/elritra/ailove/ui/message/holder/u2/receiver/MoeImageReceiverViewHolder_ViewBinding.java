/*
 * Links MoeImageReceiverViewHolder's four view fields to a row's views by id in the constructor.
 * unbind sets them back to null and throws if it is called a second time.
 */
package com.elritra.ailove.ui.message.holder.u2.receiver;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oem.wyl8t8s.R;

public class MoeImageReceiverViewHolder_ViewBinding implements Unbinder {
  private MoeImageReceiverViewHolder target;

  /**
   * Must run on the main thread and assigns the holder's non-private fields directly.
   */
  @UiThread
  public MoeImageReceiverViewHolder_ViewBinding(MoeImageReceiverViewHolder target, View source) {
    this.target = target;

    // A missing id or a view of another class makes the lookup throw IllegalStateException naming
    // the field.
    target.ivMsgItemReceiverAvatar = Utils.findRequiredViewAsType(source, R.id.iv_msg_item_receiver_avatar, "field 'ivMsgItemReceiverAvatar'", ImageView.class);
    target.tvMsgItemReceiverNickname = Utils.findRequiredViewAsType(source, R.id.tv_msg_item_receiver_nickname, "field 'tvMsgItemReceiverNickname'", TextView.class);
    target.ivMsgItemReceiverContent = Utils.findRequiredViewAsType(source, R.id.iv_msg_item_receiver_content, "field 'ivMsgItemReceiverContent'", ImageView.class);
    target.rlMsgItemReceiverContainer = Utils.findRequiredViewAsType(source, R.id.rl_msg_item_receiver_container, "field 'rlMsgItemReceiverContainer'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MoeImageReceiverViewHolder target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields leaves the holder with no references to the row's views.
    target.ivMsgItemReceiverAvatar = null;
    target.tvMsgItemReceiverNickname = null;
    target.ivMsgItemReceiverContent = null;
    target.rlMsgItemReceiverContainer = null;
  }
}
