/*
 * Attaches and releases the view fields of MoeGroupVideoSendViewHolder. The constructor looks up
 * each field's view by id under source and casts it to the field's type, and unbind sets every one
 * of those fields back to null. A binding can be released only once, because unbind clears its own
 * target and a second call then throws.
 */
package com.elritra.ailove.ui.message.holder.group;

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

public class MoeGroupVideoSendViewHolder_ViewBinding implements Unbinder {
  private MoeGroupVideoSendViewHolder target;

  /**
   * Every lookup is required. A missing id or a view of a different type throws at once, and the
   * quoted field name in the message shows which field failed.
   */
  @UiThread
  public MoeGroupVideoSendViewHolder_ViewBinding(MoeGroupVideoSendViewHolder target, View source) {
    this.target = target;

    target.pbMsgItemSendLoading = Utils.findRequiredViewAsType(source, R.id.pb_msg_item_send_loading, "field 'pbMsgItemSendLoading'", IOSStyleLoadingView.class);
    target.ivMsgItemSendError = Utils.findRequiredViewAsType(source, R.id.iv_msg_item_send_error, "field 'ivMsgItemSendError'", ImageView.class);
    target.flMsgItemSendStatus = Utils.findRequiredViewAsType(source, R.id.fl_msg_item_send_status, "field 'flMsgItemSendStatus'", FrameLayout.class);
    target.ivMsgItemSendVideoPreview = Utils.findRequiredViewAsType(source, R.id.iv_msg_item_send_video_preview, "field 'ivMsgItemSendVideoPreview'", ImageView.class);
    target.flMsgItemSendVideo = Utils.findRequiredViewAsType(source, R.id.fl_msg_item_send_video, "field 'flMsgItemSendVideo'", FrameLayout.class);
    target.ivMsgItemSendAvatar = Utils.findRequiredViewAsType(source, R.id.iv_msg_item_send_avatar, "field 'ivMsgItemSendAvatar'", ImageView.class);
    target.llMsgItemSendContainer = Utils.findRequiredViewAsType(source, R.id.ll_msg_item_send_container, "field 'llMsgItemSendContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MoeGroupVideoSendViewHolder target = this.target;
    // target is cleared just below, so a second unbind lands here and throws instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pbMsgItemSendLoading = null;
    target.ivMsgItemSendError = null;
    target.flMsgItemSendStatus = null;
    target.ivMsgItemSendVideoPreview = null;
    target.flMsgItemSendVideo = null;
    target.ivMsgItemSendAvatar = null;
    target.llMsgItemSendContainer = null;
  }
}
