/*
 * Assigns ErrorHolder's single text view from the row by id, and unbind clears it.
 */
package com.elritra.ailove.ui.friend.adapter.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oem.wyl8t8s.R;

public class ErrorHolder_ViewBinding implements Unbinder {
  private ErrorHolder target;

  @UiThread
  public ErrorHolder_ViewBinding(ErrorHolder target, View source) {
    this.target = target;

    // Throws if the row has no view with this id or the view is not a TextView.
    target.tvFriendCircleError = Utils.findRequiredViewAsType(source, R.id.tv_friend_circle_error, "field 'tvFriendCircleError'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ErrorHolder target = this.target;
    // Only one unbind is allowed; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFriendCircleError = null;
  }
}
