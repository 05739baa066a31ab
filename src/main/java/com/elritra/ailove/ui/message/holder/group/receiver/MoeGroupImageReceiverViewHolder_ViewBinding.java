/*
 * Attaches and releases the view fields of MoeGroupImageReceiverViewHolder. The constructor finds
 * each field's view by id and type under source, and unbind sets those fields back to null once.
 */
package com.elritra.ailove.ui.message.holder.group.receiver;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oem.wyl8t8s.R;

public class MoeGroupImageReceiverViewHolder_ViewBinding implements Unbinder {
  private MoeGroupImageReceiverViewHolder target;

  /**
   * Each lookup is required and throws if the id is absent or the view type does not match, naming
   * the field in quotes.
   */
  @UiThread
  public MoeGroupImageReceiverViewHolder_ViewBinding(MoeGroupImageReceiverViewHolder target,
      View source) {
    this.target = target;

    target.ivMsgItemReceiverAvatar = Utils.findRequiredViewAsType(source, R.id.iv_msg_item_receiver_avatar, "field 'ivMsgItemReceiverAvatar'", ImageView.class);
    target.tvMsgItemReceiverNickname = Utils.findRequiredViewAsType(source, R.id.tv_msg_item_receiver_nickname, "field 'tvMsgItemReceiverNickname'", TextView.class);
    target.ivMsgItemReceiverContent = Utils.findRequiredViewAsType(source, R.id.iv_msg_item_receiver_content, "field 'ivMsgItemReceiverContent'", ImageView.class);
    target.rlMsgItemReceiverContainer = Utils.findRequiredViewAsType(source, R.id.rl_msg_item_receiver_container, "field 'rlMsgItemReceiverContainer'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MoeGroupImageReceiverViewHolder target = this.target;
    // A second unbind throws here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivMsgItemReceiverAvatar = null;
    target.tvMsgItemReceiverNickname = null;
    target.ivMsgItemReceiverContent = null;
    target.rlMsgItemReceiverContainer = null;
  }
}
