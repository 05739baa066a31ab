/*
 * Binds the three views of a FriendPostNineImageAdapter.NineImageHolder by resource id when
 * constructed, and clears them again in unbind, which may run only once.
 */
package com.elritra.ailove.ui.friend.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oem.wyl8t8s.R;

public class FriendPostNineImageAdapter$NineImageHolder_ViewBinding implements Unbinder {
  private FriendPostNineImageAdapter.NineImageHolder target;

  @UiThread
  public FriendPostNineImageAdapter$NineImageHolder_ViewBinding(FriendPostNineImageAdapter.NineImageHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the row layout or has a different view type,
    // and the exception message names the field.
    target.friendPostIvShow = Utils.findRequiredViewAsType(source, R.id.friend_post_iv_show, "field 'friendPostIvShow'", ImageView.class);
    target.friendPostLlItemContent = Utils.findRequiredViewAsType(source, R.id.friend_post_ll_item_content, "field 'friendPostLlItemContent'", FrameLayout.class);
    target.friendPostIvDelete = Utils.findRequiredViewAsType(source, R.id.friend_post_iv_delete, "field 'friendPostIvDelete'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendPostNineImageAdapter.NineImageHolder target = this.target;
    // A second unbind fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.friendPostIvShow = null;
    target.friendPostLlItemContent = null;
    target.friendPostIvDelete = null;
  }
}
