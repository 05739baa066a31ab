/*
 * Connects each view field of MoeAudioSendViewHolder to the view with the matching id under the
 * given source view, and releases them again in unbind. The constructor must run on the UI thread.
 * Each lookup throws if its id is missing or the view has another type. A layout lacking any of
 * the eight ids therefore fails when the holder is bound, not when the field is first used.
 */
package com.elritra.ailove.ui.message.holder.u2;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elritra.ailove.moe.widget.view.IOSStyleLoadingView;
import com.oem.wyl8t8s.R;

public class MoeAudioSendViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the bound holder until unbind; null afterwards marks the binding as cleared.
   */
  private MoeAudioSendViewHolder target;

  @UiThread
  public MoeAudioSendViewHolder_ViewBinding(MoeAudioSendViewHolder target, View source) {
    this.target = target;

    target.pbMsgItemSendLoading = Utils.findRequiredViewAsType(source, R.id.pb_msg_item_send_loading, "field 'pbMsgItemSendLoading'", IOSStyleLoadingView.class);
    target.ivMsgItemSendError = Utils.findRequiredViewAsType(source, R.id.iv_msg_item_send_error, "field 'ivMsgItemSendError'", ImageView.class);
    target.flMsgItemSendStatus = Utils.findRequiredViewAsType(source, R.id.fl_msg_item_send_status, "field 'flMsgItemSendStatus'", FrameLayout.class);
    target.tvMsgItemSendAudioTime = Utils.findRequiredViewAsType(source, R.id.tv_msg_item_send_audio_time, "field 'tvMsgItemSendAudioTime'", TextView.class);
    target.ivMsgItemSendAudioAni = Utils.findRequiredViewAsType(source, R.id.iv_msg_item_send_audio_ani, "field 'ivMsgItemSendAudioAni'", ImageView.class);
    target.ivMsgItemSendAvatar = Utils.findRequiredViewAsType(source, R.id.iv_msg_item_send_avatar, "field 'ivMsgItemSendAvatar'", ImageView.class);
    target.llMsgItemSendContainer = Utils.findRequiredViewAsType(source, R.id.ll_msg_item_send_container, "field 'llMsgItemSendContainer'", LinearLayout.class);
    target.llMsgItemSendContent = Utils.findRequiredViewAsType(source, R.id.ll_msg_item_send_audio_content, "field 'llMsgItemSendContent'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MoeAudioSendViewHolder target = this.target;
    // A second unbind throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this every view field of the holder is null, so any later use of them fails instead of
    // touching views of a discarded row.
    target.pbMsgItemSendLoading = null;
    target.ivMsgItemSendError = null;
    target.flMsgItemSendStatus = null;
    target.tvMsgItemSendAudioTime = null;
    target.ivMsgItemSendAudioAni = null;
    target.ivMsgItemSendAvatar = null;
    target.llMsgItemSendContainer = null;
    target.llMsgItemSendContent = null;
  }
}
