/*
 * Adapts the support library's SwipeRefreshLayout to the app's RefreshLayout interface,
 * translating its refresh callback and spinner calls.
 */
package com.elritra.ailove.moe.widget.smart_refresh_util;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.elritra.ailove.moe.widget.smart_refresh_util.api.RefreshLayout;

/**
 * Pull-to-refresh around one list: pulling down (when the list is at its top) calls the
 * OnRefreshListener and shows a spinner until finishRefresh().
 */
public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * An overload taking the app's listener type; it wraps it so the listener receives this layout
     * and can call finishRefresh() on it. SwipeRefreshLayout keeps one listener, so each call
     * replaces the last.
     */
    public void setOnRefreshListener(final com.elritra.ailove.moe.widget.smart_refresh_util.listener.OnRefreshListener listener) {
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh(SmartRefreshLayout.this);
            }
        });
    }

    @Override
    public RefreshLayout finishRefresh() {
        setRefreshing(false);
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        // Disabling the view stops the pull gesture from starting a refresh.
        setEnabled(enabled);
        return this;
    }
}
