/*
 * Connects each view field of MoeImageSendViewHolder to the view with the matching id under the
 * source view, and clears them in unbind. Each lookup throws if its id is missing or the view has
 * another type, so a layout lacking one of the six ids fails as soon as the holder is bound.
 */
package com.elritra.ailove.ui.message.holder.u2;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elritra.ailove.moe.widget.view.IOSStyleLoadingView;
import com.oem.wyl8t8s.R;

public class MoeImageSendViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; set to null by unbind, which marks the binding as released.
   */
  private MoeImageSendViewHolder target;

  @UiThread
  public MoeImageSendViewHolder_ViewBinding(MoeImageSendViewHolder target, View source) {
    this.target = target;

    target.pbMsgItemSendLoading = Utils.findRequiredViewAsType(source, R.id.pb_msg_item_send_loading, "field 'pbMsgItemSendLoading'", IOSStyleLoadingView.class);
    target.ivMsgItemSendError = Utils.findRequiredViewAsType(source, R.id.iv_msg_item_send_error, "field 'ivMsgItemSendError'", ImageView.class);
    target.flMsgItemSendStatus = Utils.findRequiredViewAsType(source, R.id.fl_msg_item_send_status, "field 'flMsgItemSendStatus'", FrameLayout.class);
    target.ivMsgItemSendContent = Utils.findRequiredViewAsType(source, R.id.iv_msg_item_send_content, "field 'ivMsgItemSendContent'", ImageView.class);
    target.ivMsgItemSendAvatar = Utils.findRequiredViewAsType(source, R.id.iv_msg_item_send_avatar, "field 'ivMsgItemSendAvatar'", ImageView.class);
    target.llMsgItemSendContainer = Utils.findRequiredViewAsType(source, R.id.ll_msg_item_send_container, "field 'llMsgItemSendContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MoeImageSendViewHolder target = this.target;
    // Calling unbind twice throws instead of clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every view field is nulled so the holder no longer refers to views of a discarded row.
    target.pbMsgItemSendLoading = null;
    target.ivMsgItemSendError = null;
    target.flMsgItemSendStatus = null;
    target.ivMsgItemSendContent = null;
    target.ivMsgItemSendAvatar = null;
    target.llMsgItemSendContainer = null;
  }
}
