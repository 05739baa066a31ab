package com.elritra.ailove.moe.widget.smart_refresh_util.api;

/**
 * A layout that can be pulled to refresh.
 */
public interface RefreshLayout {

    RefreshLayout finishRefresh();

    RefreshLayout setEnableRefresh(boolean enabled);
}
