/*
 * Wires FriendDetailActivity's annotated fields and click handlers to the views with matching ids,
 * and undoes that wiring in unbind. The binding constructor finds each view, casts it to the
 * field's type and assigns it to the activity. Views that receive click listeners are also kept in
 * this object's fields so unbind can detach them. The activity's content view must be set before
 * binding, because every lookup is required and fails when the id is absent.
 */
package com.elritra.ailove.ui.friend.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oem.wyl8t8s.R;

public class FriendDetailActivity_ViewBinding implements Unbinder {

    /**
     * The activity being bound; unbind clears it, which is how a second unbind is detected.
     */
    private FriendDetailActivity target;

    /**
     * Views that carry click listeners, kept only so unbind can remove those listeners; each is
     * assigned in the binding constructor.
     */
    private View view2131296595;

    private View view2131296592;

    private View view2131296591;

    private View view2131296593;

    private View view2131296596;

    /**
     * Binds against the window's decor view, so any id in the activity's layout can be found.
     */
    @UiThread
    public FriendDetailActivity_ViewBinding(FriendDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FriendDetailActivity_ViewBinding(final FriendDetailActivity target, View source) {
        this.target = target;
        // findRequiredViewAsType throws when the id is missing or the view is not of the given
        // class; the quoted text names the field in that error.
        target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'", TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.friendDetailIvAvatar = Utils.findRequiredViewAsType(source, R.id.friend_detail_iv_avatar, "field 'friendDetailIvAvatar'", ImageView.class);
        target.friendDetailTvNickname = Utils.findRequiredViewAsType(source, R.id.friend_detail_tv_nickname, "field 'friendDetailTvNickname'", TextView.class);
        target.friendDetailTvUserid = Utils.findRequiredViewAsType(source, R.id.friend_detail_tv_userid, "field 'friendDetailTvUserid'", TextView.class);
        // A local reused for each clickable view: it is found, cast into the activity field, saved
        // for unbind, then given a listener.
        View view;
        view = Utils.findRequiredView(source, R.id.friend_detail_rl_friend_circle, "field 'friendDetailRlFriendCircle' and method 'onViewClicked'");
        target.friendDetailRlFriendCircle = Utils.castView(view, R.id.friend_detail_rl_friend_circle, "field 'friendDetailRlFriendCircle'", RelativeLayout.class);
        view2131296595 = view;
        // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap reaches
        // onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.friend_detail_btn_chat, "field 'friendDetailBtnChat' and method 'onViewClicked'");
        target.friendDetailBtnChat = Utils.castView(view, R.id.friend_detail_btn_chat, "field 'friendDetailBtnChat'", Button.class);
        view2131296592 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.friend_detail_btn_add_friend, "field 'friendDetailBtnAddFriend' and method 'onViewClicked'");
        target.friendDetailBtnAddFriend = Utils.castView(view, R.id.friend_detail_btn_add_friend, "field 'friendDetailBtnAddFriend'", Button.class);
        view2131296591 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.friend_detail_fl_set_alies, "field 'friendDetailFlSetAlies' and method 'onViewClicked'");
        target.friendDetailFlSetAlies = Utils.castView(view, R.id.friend_detail_fl_set_alies, "field 'friendDetailFlSetAlies'", RelativeLayout.class);
        view2131296593 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // No activity field holds this view; it is looked up only so its click reaches the
        // no-argument onViewClicked, which copies the id.
        view = Utils.findRequiredView(source, R.id.friend_detail_rl_user_content, "method 'onViewClicked'");
        view2131296596 = view;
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
        // target is read and then nulled before anything else, so a repeated call fails the check
        // and throws instead of touching cleared fields.
        FriendDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        // Nulling the activity's view fields drops its references to the views.
        target.tvToolbarTitle = null;
        target.toolbar = null;
        target.friendDetailIvAvatar = null;
        target.friendDetailTvNickname = null;
        target.friendDetailTvUserid = null;
        target.friendDetailRlFriendCircle = null;
        target.friendDetailBtnChat = null;
        target.friendDetailBtnAddFriend = null;
        target.friendDetailFlSetAlies = null;

        // Listeners are removed before the references are dropped, so these views no longer call
        // back into the activity.
        view2131296595.setOnClickListener(null);
        view2131296595 = null;
        view2131296592.setOnClickListener(null);
        view2131296592 = null;
        view2131296591.setOnClickListener(null);
        view2131296591 = null;
        view2131296593.setOnClickListener(null);
        view2131296593 = null;
        view2131296596.setOnClickListener(null);
        view2131296596 = null;
    }
}
