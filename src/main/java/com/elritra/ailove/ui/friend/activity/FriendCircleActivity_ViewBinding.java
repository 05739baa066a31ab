/*
 * Binds the recyclerview field of FriendCircleActivity to the view with id recyclerview, searching
 * the window's decor view unless a source view is given, and sets the field back to null on
 * unbind.
 */
package com.elritra.ailove.ui.friend.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.oem.wyl8t8s.R;

public class FriendCircleActivity_ViewBinding implements Unbinder {

    private FriendCircleActivity target;

    @UiThread
    public FriendCircleActivity_ViewBinding(FriendCircleActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FriendCircleActivity_ViewBinding(FriendCircleActivity target, View source) {
        this.target = target;

        target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", XRecyclerView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        FriendCircleActivity target = this.target;
        // A second unbind finds target null and throws, so each binding can be cleared only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerview = null;
    }
}
