/*
 * Fills the new-friend screen's five `@BindView` fields from a view tree and clears them on
 * unbind. The one-argument constructor searches the activity's decor view, and the two-argument
 * one searches the given view.
 */
package com.elritra.ailove.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oem.wyl8t8s.R;

public class NewFriendListActivity_ViewBinding implements Unbinder {
  private NewFriendListActivity target;

  @UiThread
  public NewFriendListActivity_ViewBinding(NewFriendListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewFriendListActivity_ViewBinding(NewFriendListActivity target, View source) {
    this.target = target;

    // Each lookup requires the view to exist in the source tree with the stated type, and the
    // quoted field name labels the error if it does not.
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.lvNewFriend = Utils.findRequiredViewAsType(source, R.id.lv_new_friend, "field 'lvNewFriend'", RecyclerView.class);
    target.moeNormalAppbar = Utils.findRequiredViewAsType(source, R.id.moe_normal_appbar, "field 'moeNormalAppbar'", AppBarLayout.class);
    target.activityNewFriendParent = Utils.findRequiredViewAsType(source, R.id.activity_new_friend_parent, "field 'activityNewFriendParent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewFriendListActivity target = this.target;
    // Clearing target before nulling the fields makes a second unbind call fail with this
    // exception instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvToolbarTitle = null;
    target.toolbar = null;
    target.lvNewFriend = null;
    target.moeNormalAppbar = null;
    target.activityNewFriendParent = null;
  }
}
