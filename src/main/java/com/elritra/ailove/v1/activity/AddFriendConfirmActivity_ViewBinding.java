/*
 * Connects AddFriendConfirmActivity's view fields and click handler to its layout in the
 * ButterKnife style. The constructor looks up each view by id and routes clicks on btn_update to
 * onViewClicked. unbind clears the fields and the listener, and it works only once.
 */
package com.elritra.ailove.v1.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oem.wyl8t8s.R;

public class AddFriendConfirmActivity_ViewBinding implements Unbinder {
    private AddFriendConfirmActivity target;

    private View view2131296392;

    @UiThread
    public AddFriendConfirmActivity_ViewBinding(AddFriendConfirmActivity target) {
        // Uses the window's decor view as the root, so setContentView must already have run.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AddFriendConfirmActivity_ViewBinding(final AddFriendConfirmActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws IllegalStateException naming the field when the id is
        // absent or the view has another type.
        target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'", TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.moeNormalAppbar = Utils.findRequiredViewAsType(source, R.id.moe_normal_appbar, "field 'moeNormalAppbar'", AppBarLayout.class);
        target.activityAddfriendConfirmTips = Utils.findRequiredViewAsType(source, R.id.activity_addfriend_confirm_tips, "field 'activityAddfriendConfirmTips'", TextView.class);
        target.activityAddfriendConfirmEt = Utils.findRequiredViewAsType(source, R.id.activity_addfriend_confirm_et, "field 'activityAddfriendConfirmEt'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btn_update, "field 'btnUpdate' and method 'onViewClicked'");
        target.btnUpdate = Utils.castView(view, R.id.btn_update, "field 'btnUpdate'", Button.class);
        // view2131296392 keeps the button so that unbind can still clear its listener after the
        // target field is nulled.
        view2131296392 = view;
        // DebouncingOnClickListener ignores further clicks until the next frame, so a quick double
        // tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AddFriendConfirmActivity target = this.target;
        // A second unbind call throws, because the target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvToolbarTitle = null;
        target.toolbar = null;
        target.moeNormalAppbar = null;
        target.activityAddfriendConfirmTips = null;
        target.activityAddfriendConfirmEt = null;
        target.btnUpdate = null;

        // Clearing the listener drops the anonymous listener's reference to the activity.
        view2131296392.setOnClickListener(null);
        view2131296392 = null;
    }
}
