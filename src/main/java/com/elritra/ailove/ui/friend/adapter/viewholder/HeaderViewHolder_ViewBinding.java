/*
 * This ButterKnife Unbinder serves the friend-circle list header. The constructor fills five view
 * fields of a HeaderViewHolder from its layout, and unbind sets them back to null. The only state
 * is target, which is set once in the constructor and cleared at the start of unbind.
 */
package com.elritra.ailove.ui.friend.adapter.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oem.wyl8t8s.R;

/**
 * Looks up the header's cover, avatar, name, back and create views and throws if the layout lacks
 * one. unbind clears them and may run only once.
 */
public class HeaderViewHolder_ViewBinding implements Unbinder {
  private HeaderViewHolder target;

  @UiThread
  public HeaderViewHolder_ViewBinding(HeaderViewHolder target, View source) {
    this.target = target;

    // Each lookup checks both the id and the view type. The quoted field name appears only in the
    // error message.
    target.friendCircleAdapterHeaderBgIv = Utils.findRequiredViewAsType(source, R.id.friend_circle_adapter_header_bg_iv, "field 'friendCircleAdapterHeaderBgIv'", ImageView.class);
    target.friendCircleAdapterHeaderAvatarIv = Utils.findRequiredViewAsType(source, R.id.friend_circle_adapter_header_avatar_iv, "field 'friendCircleAdapterHeaderAvatarIv'", ImageView.class);
    target.friendCircleAdapterHeaderNameTv = Utils.findRequiredViewAsType(source, R.id.friend_circle_adapter_header_name_tv, "field 'friendCircleAdapterHeaderNameTv'", TextView.class);
    target.friendCircleAdapterHeaderBack = Utils.findRequiredViewAsType(source, R.id.friend_circle_adapter_header_back, "field 'friendCircleAdapterHeaderBack'", ImageView.class);
    target.friendCircleAdapterHeaderCreate = Utils.findRequiredViewAsType(source, R.id.friend_circle_adapter_header_create, "field 'friendCircleAdapterHeaderCreate'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HeaderViewHolder target = this.target;
    // A second unbind finds target already null at this point and throws, instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields, so the "once only" guard holds even if clearing is cut
    // short.
    this.target = null;

    // Nulling the fields drops the holder's references to the views while the holder object itself
    // can live on.
    target.friendCircleAdapterHeaderBgIv = null;
    target.friendCircleAdapterHeaderAvatarIv = null;
    target.friendCircleAdapterHeaderNameTv = null;
    target.friendCircleAdapterHeaderBack = null;
    target.friendCircleAdapterHeaderCreate = null;
  }
}
