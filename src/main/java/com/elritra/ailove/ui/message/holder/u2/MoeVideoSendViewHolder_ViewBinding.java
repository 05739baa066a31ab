/*
 * Links MoeVideoSendViewHolder's seven view fields to a row's views. The constructor looks each
 * view up by id in source and assigns it. unbind sets the fields back to null and can succeed only
 * once per instance.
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

public class MoeVideoSendViewHolder_ViewBinding implements Unbinder {
  private MoeVideoSendViewHolder target;

  /**
   * Must run on the main thread; it assigns the holder's fields directly, which works because
   * those fields are not private.
   */
  @UiThread
  public MoeVideoSendViewHolder_ViewBinding(MoeVideoSendViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException when the id is absent from source or the
    // view has another class; the quoted field name goes into that message.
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
    MoeVideoSendViewHolder target = this.target;
    // A null target marks a binding already cleared, so a second unbind throws instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field stops the holder from keeping the row's views reachable after unbind.
    target.pbMsgItemSendLoading = null;
    target.ivMsgItemSendError = null;
    target.flMsgItemSendStatus = null;
    target.ivMsgItemSendVideoPreview = null;
    target.flMsgItemSendVideo = null;
    target.ivMsgItemSendAvatar = null;
    target.llMsgItemSendContainer = null;
  }
}
