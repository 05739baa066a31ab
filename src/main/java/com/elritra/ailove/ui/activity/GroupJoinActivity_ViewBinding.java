/*
 * Binds GroupJoinActivity's annotated view fields by id from a root view and routes clicks on the
 * join button to onViewClicked. unbind releases all of these references and may be called only
 * once.
 */
package com.elritra.ailove.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oem.wyl8t8s.R;

/**
 * Provides unbinding from butter knife.
 */
public class GroupJoinActivity_ViewBinding implements Unbinder {
  private GroupJoinActivity target;

  private View groupJoinBtnView;

  /**
   * Uses the window's decor view as the root, so the layout must already be set, as
   * GroupJoinActivity does by calling setContentView before ButterKnife.bind.
   */
  @UiThread
  public GroupJoinActivity_ViewBinding(GroupJoinActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupJoinActivity_ViewBinding(final GroupJoinActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or has the wrong type; the quoted text names the
    // field in that error.
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.moeNormalAppbar = Utils.findRequiredViewAsType(source, R.id.moe_normal_appbar, "field 'moeNormalAppbar'", AppBarLayout.class);
    target.groupJoinIvGroupAvatar = Utils.findRequiredViewAsType(source, R.id.group_join_iv_group_avatar, "field 'groupJoinIvGroupAvatar'", ImageView.class);
    target.groupJoinTvGroupName = Utils.findRequiredViewAsType(source, R.id.group_join_tv_group_name, "field 'groupJoinTvGroupName'", TextView.class);
    target.groupJoinTvGroupDesc = Utils.findRequiredViewAsType(source, R.id.group_join_tv_group_desc, "field 'groupJoinTvGroupDesc'", TextView.class);
    target.cardQrCodeContent = Utils.findRequiredViewAsType(source, R.id.card_qr_code_content, "field 'cardQrCodeContent'", CardView.class);
    // The button view is kept in its own field so unbind can remove its listener.
    groupJoinBtnView = Utils.findRequiredView(source, R.id.group_join_btn, "field 'groupJoinBtn' and method 'onViewClicked'");
    target.groupJoinBtn = Utils.castView(groupJoinBtnView, R.id.group_join_btn, "field 'groupJoinBtn'", AppCompatButton.class);
    // The debouncing listener drops a repeat click that arrives before it re-enables itself on the
    // main thread, so a quick double tap calls onViewClicked once.
    groupJoinBtnView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupJoinActivity target = this.target;
    // A second call throws, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvToolbarTitle = null;
    target.toolbar = null;
    target.moeNormalAppbar = null;
    target.groupJoinIvGroupAvatar = null;
    target.groupJoinTvGroupName = null;
    target.groupJoinTvGroupDesc = null;
    target.cardQrCodeContent = null;
    target.groupJoinBtn = null;

    // Removing the listener drops the activity reference that the anonymous listener holds.
    groupJoinBtnView.setOnClickListener(null);
    groupJoinBtnView = null;
  }
}
