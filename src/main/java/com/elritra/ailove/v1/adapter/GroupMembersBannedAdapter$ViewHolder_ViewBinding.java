/*
 * Fills a GroupMembersBannedAdapter row holder with its avatar, name label, row container and
 * delete label, found by id in the row view, and unbind nulls them so the holder drops its view
 * references. Each lookup is required, so the row layout must contain all four ids with matching
 * view types.
 */
package com.elritra.ailove.v1.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oem.wyl8t8s.R;

public class GroupMembersBannedAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GroupMembersBannedAdapter.ViewHolder target;

  @UiThread
  public GroupMembersBannedAdapter$ViewHolder_ViewBinding(GroupMembersBannedAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.ivAvatarContactItem = Utils.findRequiredViewAsType(source, R.id.iv_avatar_contact_item, "field 'ivAvatarContactItem'", ImageView.class);
    target.tvUnameContactItem = Utils.findRequiredViewAsType(source, R.id.tv_uname_contact_item, "field 'tvUnameContactItem'", TextView.class);
    target.rlRoomRoot = Utils.findRequiredViewAsType(source, R.id.rl_room_root, "field 'rlRoomRoot'", RelativeLayout.class);
    target.tvDelRoom = Utils.findRequiredViewAsType(source, R.id.tv_del_room, "field 'tvDelRoom'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupMembersBannedAdapter.ViewHolder target = this.target;
    // Guards against a second unbind: target is cleared on the first call, so any repeat throws
    // instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatarContactItem = null;
    target.tvUnameContactItem = null;
    target.rlRoomRoot = null;
    target.tvDelRoom = null;
  }
}
