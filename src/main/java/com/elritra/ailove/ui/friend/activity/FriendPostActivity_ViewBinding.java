/*
 * Connects the views of FriendPostActivity's layout to its annotated fields and routes clicks on
 * the post button to onViewClicked. The constructor looks up each view by id and fails if one is
 * absent or of the wrong type. unbind clears the fields and the click listener, and may run only
 * once per binding.
 */
package com.elritra.ailove.ui.friend.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oem.wyl8t8s.R;

public class FriendPostActivity_ViewBinding implements Unbinder {
  private FriendPostActivity target;

  /**
   * Keeps the post button so unbind can detach its listener.
   */
  private View view2131296383;

  @UiThread
  public FriendPostActivity_ViewBinding(FriendPostActivity target) {
    // The one-argument form searches the activity's whole window decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FriendPostActivity_ViewBinding(final FriendPostActivity target, View source) {
    this.target = target;

    View view;
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_friend_circle_post, "field 'btnFriendCirclePost' and method 'onViewClicked'");
    target.btnFriendCirclePost = Utils.castView(view, R.id.btn_friend_circle_post, "field 'btnFriendCirclePost'", Button.class);
    view2131296383 = view;
    // DebouncingOnClickListener filters out rapid repeat clicks before calling onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.friendPostRvImgs = Utils.findRequiredViewAsType(source, R.id.friend_post_rv_imgs, "field 'friendPostRvImgs'", RecyclerView.class);
    target.friendPostEtContent = Utils.findRequiredViewAsType(source, R.id.friend_post_et_content, "field 'friendPostEtContent'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendPostActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvToolbarTitle = null;
    target.btnFriendCirclePost = null;
    target.toolbar = null;
    target.friendPostRvImgs = null;
    target.friendPostEtContent = null;

    view2131296383.setOnClickListener(null);
    view2131296383 = null;
  }
}
