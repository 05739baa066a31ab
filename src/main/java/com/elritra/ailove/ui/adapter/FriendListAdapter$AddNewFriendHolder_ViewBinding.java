/*
 * Connects the view fields of the friend list's action-row holder to the views inside that row's
 * layout, and clears them again on unbind. The constructor looks up each view by id in the given
 * source view and casts it to the field's type. unbind sets the same fields to null and drops the
 * stored holder, so unbinding works only once.
 */
package com.elritra.ailove.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oem.wyl8t8s.R;

public class FriendListAdapter$AddNewFriendHolder_ViewBinding implements Unbinder {
    /**
     * The holder whose fields are set. It becomes null after unbind, which is how a second unbind
     * call is detected.
     */
    private FriendListAdapter.AddNewFriendHolder target;

    @UiThread
    public FriendListAdapter$AddNewFriendHolder_ViewBinding(FriendListAdapter.AddNewFriendHolder target, View source) {
        this.target = target;

        // Each lookup fails at once if the id is missing from the layout or the view has another
        // type. The quoted field name is used in the error message.
        target.llRootSearchFriendItem = Utils.findRequiredViewAsType(source, R.id.ll_root_search_friend_item, "field 'llRootSearchFriendItem'", LinearLayout.class);
        target.llRootMyGroupItem = Utils.findRequiredViewAsType(source, R.id.ll_root_my_group_item, "field 'llRootMyGroupItem'", LinearLayout.class);
        target.llRootCreateGroupItem = Utils.findRequiredViewAsType(source, R.id.ll_root_create_group_item, "field 'llRootCreateGroupItem'", LinearLayout.class);
        target.llRootAddFriendItem = Utils.findRequiredViewAsType(source, R.id.ll_root_add_friend_item, "field 'llRootAddFriendItem'", LinearLayout.class);
        target.llRootNewFriendItem = Utils.findRequiredViewAsType(source, R.id.ll_root_new_friend_item, "field 'llRootNewFriendItem'", LinearLayout.class);
        target.mTvNewFriendCount = Utils.findRequiredViewAsType(source, R.id.tv_new_friend_count, "field 'mTvNewFriendCount'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FriendListAdapter.AddNewFriendHolder target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llRootSearchFriendItem = null;
        target.llRootMyGroupItem = null;
        target.llRootCreateGroupItem = null;
        target.llRootAddFriendItem = null;
        target.llRootNewFriendItem = null;
        target.mTvNewFriendCount = null;
    }
}
