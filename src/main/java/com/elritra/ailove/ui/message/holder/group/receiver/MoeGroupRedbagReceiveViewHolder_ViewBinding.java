/*
 * Connects a MoeGroupRedbagReceiveViewHolder to the four views of its row layout and disconnects
 * them again. The constructor finds each view in source by resource id and assigns it to the
 * matching holder field, failing at once if a view is missing or has another type. unbind nulls
 * those fields and the stored target, so bindings can be cleared only once.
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

public class MoeGroupRedbagReceiveViewHolder_ViewBinding implements Unbinder {
    private MoeGroupRedbagReceiveViewHolder target;

    @UiThread
    public MoeGroupRedbagReceiveViewHolder_ViewBinding(MoeGroupRedbagReceiveViewHolder target, View source) {
        this.target = target;

        // The quoted field name appears only in the error raised when the id is absent or the view
        // type does not match.
        target.ivMsgItemReceiverAvatar = Utils.findRequiredViewAsType(source, R.id.iv_msg_item_receiver_avatar, "field 'ivMsgItemReceiverAvatar'", ImageView.class);
        target.tvMsgItemReceiverNickname = Utils.findRequiredViewAsType(source, R.id.tv_msg_item_receiver_nickname, "field 'tvMsgItemReceiverNickname'", TextView.class);
        target.ivMsgItemReceiverRedbag = Utils.findRequiredViewAsType(source, R.id.iv_msg_item_receiver_redbag, "field 'ivMsgItemReceiverRedbag'", ImageView.class);
        target.rlMsgItemReceiverContainer = Utils.findRequiredViewAsType(source, R.id.rl_msg_item_receiver_container, "field 'rlMsgItemReceiverContainer'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MoeGroupRedbagReceiveViewHolder target = this.target;
        // A second unbind finds target already null and throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first marks these bindings as released even though the field nulling
        // below is still to come.
        this.target = null;

        target.ivMsgItemReceiverAvatar = null;
        target.tvMsgItemReceiverNickname = null;
        target.ivMsgItemReceiverRedbag = null;
        target.rlMsgItemReceiverContainer = null;
    }
}
