/*
 * Connects the two view fields of MoeRedbagNoticeViewHolder to the views with the matching ids
 * under the source view, throwing if either is missing or of another type, and clears both in
 * unbind.
 */
package com.elritra.ailove.ui.message.holder.u2;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oem.wyl8t8s.R;

public class MoeRedbagNoticeViewHolder_ViewBinding implements Unbinder {
  private MoeRedbagNoticeViewHolder target;

  @UiThread
  public MoeRedbagNoticeViewHolder_ViewBinding(MoeRedbagNoticeViewHolder target, View source) {
    this.target = target;

    target.tvMsgItemNoteCommon = Utils.findRequiredViewAsType(source, R.id.tv_msg_item_tips, "field 'tvMsgItemNoteCommon'", TextView.class);
    target.llMsgItemContainer = Utils.findRequiredViewAsType(source, R.id.ll_msg_item_container, "field 'llMsgItemContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MoeRedbagNoticeViewHolder target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMsgItemNoteCommon = null;
    target.llMsgItemContainer = null;
  }
}
