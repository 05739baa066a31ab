/*
 * Callback for a pull-to-refresh, given the layout so it can call finishRefresh() when done.
 */
package com.elritra.ailove.moe.widget.smart_refresh_util.listener;

import android.support.annotation.NonNull;

import com.elritra.ailove.moe.widget.smart_refresh_util.api.RefreshLayout;

public interface OnRefreshListener {

    void onRefresh(@NonNull RefreshLayout refreshLayout);
}
