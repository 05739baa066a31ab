/*
 * Binds GroupMemberBannerListActivity's four view fields to its layout by id, ButterKnife style,
 * and throws when a view is missing or has the wrong type. There are no click handlers, so unbind
 * only clears the fields and the target, and a second unbind throws.
 */
package com.elritra.ailove.v1.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oem.wyl8t8s.R;

public class GroupMemberBannerListActivity_ViewBinding implements Unbinder {
    private GroupMemberBannerListActivity target;

    @UiThread
    public GroupMemberBannerListActivity_ViewBinding(GroupMemberBannerListActivity target) {
        // Using the decor view as the root means setContentView must run before binding, as
        // onCreate does.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GroupMemberBannerListActivity_ViewBinding(GroupMemberBannerListActivity target, View source) {
        this.target = target;

        target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'", TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.moeNormalAppbar = Utils.findRequiredViewAsType(source, R.id.moe_normal_appbar, "field 'moeNormalAppbar'", AppBarLayout.class);
        // The RecyclerView must be bound here before onCreate configures it.
        target.groupMemberBannerList = Utils.findRequiredViewAsType(source, R.id.group_member_banner_list, "field 'groupMemberBannerList'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GroupMemberBannerListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first makes any later unbind fail at the null check.
        this.target = null;

        target.tvToolbarTitle = null;
        target.toolbar = null;
        target.moeNormalAppbar = null;
        target.groupMemberBannerList = null;
    }
}
