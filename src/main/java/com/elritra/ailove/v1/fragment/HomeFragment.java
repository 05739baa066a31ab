/*
 * Hosts a WebView whose pages are picked from a row of tabs passed in the fragment arguments under
 * "url", with the same tabs also offered in a dropdown popup. The horizontal adapter and the popup
 * share the tabs list and the position-to-selected map, so calling setSelect and then notifying
 * both keeps their highlights in step. Picking a tab in either place loads its URL and sets
 * clearHistory, and the WebViewClient clears back history once that page finishes, so going back
 * starts from the newly chosen tab. EventBus events make the page go back or load a given URL.
 * File chooser results with request code 1230 reach the chrome client's pending upload callbacks.
 */
package com.elritra.ailove.v1.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.elritra.ailove.bean.ExtraTab;
import com.elritra.ailove.moe.network.utils.NetWorkUtils;
import com.elritra.ailove.ui.web.DuckWebChromeClient;
import com.elritra.ailove.ui.web.DuckWebViewClient;
import com.elritra.ailove.v1.adapter.HomeTabsAdapter;
import com.elritra.ailove.v1.adapter.HomeTabsVerticalAdapter;
import com.elritra.ailove.v1.contract.WebContract;
import com.elritra.ailove.v1.event.WebViewGo2;
import com.elritra.ailove.v1.event.WebViewGoBack;
import com.elritra.ailove.v1.mvp.MVPFragment;
import com.elritra.ailove.v1.presenter.WebPresenter;
import com.elritra.ailove.v1.widget.HomeTabPopWindow;
import com.oem.wyl8t8s.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页Fragment
 */
public class HomeFragment extends MVPFragment<WebContract.View, WebPresenter> implements WebContract.View, HomeTabsAdapter.onTabSeletctListener, PopupWindow.OnDismissListener, HomeTabsVerticalAdapter.onItemClickListener {
    @BindView(R.id.fragment_home_rv_tabs)
    RecyclerView fragmentHomeRvTabs;
    @BindView(R.id.fragment_home_top_line)
    View fragmentHomeTopLine;
    @BindView(R.id.web_view)
    WebView webView;

    Unbinder unbinder;
    private DuckWebChromeClient duckWebChromeClient;
    HomeTabsAdapter adapter;
    /**
     * Shared by reference with the tab adapter and the popup, so it is refilled in place rather
     * than replaced.
     */
    List<ExtraTab.ExtraTabUrl> tabs = new ArrayList<>();
    /**
     * Keys are tab positions; only positions that were ever selected appear in it, and at most one
     * is true.
     */
    Map<Integer, Boolean> map = new HashMap<>();
    HomeTabPopWindow popWindow;
    /**
     * Set by tab selection and consumed by onPageFinished, which clears history once and resets
     * it.
     */
    boolean clearHistory = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        unbinder = ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);
        // The order matters: initData needs the adapter and popup from initTabsView and the
        // WebView set up by initWebView.
        initTabsView();
        initWebView();
        initData();
        return view;
    }

    private void initData() {
        Bundle bundle = getArguments();
        tabs.clear();
        // The arguments must hold a non-empty list under "url": a null bundle or an empty list
        // makes the next lines throw.
        tabs.addAll(bundle.<ExtraTab.ExtraTabUrl>getParcelableArrayList("url"));
        // This first load does not set clearHistory, so nothing is cleared after it.
        webView.loadUrl(tabs.get(0).getUrl());
        setSelect(0);
        adapter.notifyDataSetChanged();
        popWindow.notifyDataSetChanged();
    }

    private void initWebView() {
        duckWebChromeClient = new DuckWebChromeClient(this) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        };
        webView.setWebChromeClient(duckWebChromeClient);

        webView.setWebViewClient(new DuckWebViewClient(webView, getActivity()) {


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }
        });
        // A WebView holds one client of each kind, so the clients set in initSetting replace the
        // two set above and are the ones in effect.
        initSetting();
    }

    /**
     * 初始化tab
     */
    private void initTabsView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        fragmentHomeRvTabs.setLayoutManager(layoutManager);
        adapter = new HomeTabsAdapter(tabs, map, getActivity());
        fragmentHomeRvTabs.setAdapter(adapter);
        adapter.setOnTabSeletctListener(this);
        popWindow = new HomeTabPopWindow(getActivity(), webView, tabs, map);
        popWindow.setOnDismissListener(this);
        popWindow.setOnItemClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    /**
     * 清除上次的回调，避免重复调用
     */
    public void clearUploadCallBack() {
        // Each pending callback gets null, which ends the WebView's pending file chooser request,
        // and is then dropped so it cannot be answered twice.
        if (duckWebChromeClient != null) {
            if (duckWebChromeClient.getmUploadMessage() != null) {
                duckWebChromeClient.getmUploadMessage().onReceiveValue(null);
                duckWebChromeClient.setmUploadMessage(null);
            }
            if (duckWebChromeClient.getmUploadCallbackAboveL() != null) {
                duckWebChromeClient.getmUploadCallbackAboveL().onReceiveValue(null);
                duckWebChromeClient.setmUploadCallbackAboveL(null);
            }
        }
    }

    /**
     * 获取选择文件回调
     */
    public void getUploadCallback(Intent data) {
        if (duckWebChromeClient != null) {
            // Lollipop and later use the Uri-array callback, older versions the single-Uri one;
            // the picked Uri is wrapped in a one-element array for the former.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Uri result[] = {data.getData()};
                duckWebChromeClient.getmUploadCallbackAboveL().onReceiveValue(result);
            } else {
                Uri result = data.getData();
                duckWebChromeClient.getmUploadMessage().onReceiveValue(result);
            }
        }
    }

    /**
     * 设置webview
     */
    private void initSetting() {
        webView.setHorizontalScrollBarEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(false);
        }
        WebSettings webSettings = webView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        webView.setWebViewClient(new DuckWebViewClient(webView, getActivity()) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (clearHistory) {
                    webView.clearHistory();
                    clearHistory = false;
                }
            }
        });
        duckWebChromeClient = new DuckWebChromeClient(this);
        webView.setWebChromeClient(duckWebChromeClient);

        // 根据缓存模式设置
        webSettings.setCacheMode(NetWorkUtils.isNetworkConnected(getContext()) ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true); // 适配手机大小
        // 渲染优先级
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 适配手机
        webSettings.setPluginState(WebSettings.PluginState.ON); // 起用Flash
        webSettings.setAllowFileAccess(true); // 允许File访问
        webSettings.setJavaScriptEnabled(true); // 支持JS运行
        webSettings.setDomStorageEnabled(true); // 开启本地存储

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 1230 are handled here; any result other than RESULT_OK
        // cancels the pending upload callbacks.
        if (requestCode == 1230) {
            if (duckWebChromeClient != null) {
                if (Activity.RESULT_OK == resultCode) {
                    getUploadCallback(data);
                } else {
                    clearUploadCallBack();
                }
            }
        }
    }

    //tab点击事件
    @Override
    public void onTabSelect(int position, ExtraTab.ExtraTabUrl model) {
        // Same steps as onItemClick, so a tab picked in the row or in the popup leaves both in the
        // same state.
        if (popWindow.isShowing()) {
            popWindow.dismiss();
        }
        fragmentHomeRvTabs.scrollToPosition(position);
        setSelect(position);
        popWindow.notifyDataSetChanged();
        adapter.notifyDataSetChanged();
        webView.loadUrl(model.getUrl());
        // Setting the flag after loadUrl still works because onPageFinished fires later, when the
        // new page has loaded.
        clearHistory = true;

    }

    public void setSelect(int position) {
        // Example: with {0: true, 3: false}, setSelect(3) first sets every key to false, then
        // gives {0: false, 3: true}.
        for (Integer key : map.keySet()) {
            map.put(key, false);
        }
        map.put(position, true);
    }


    @Override
    public void onDismiss() {

    }

    @OnClick(R.id.fragment_home_tabs_more)
    public void onViewClicked(View view) {
        // Calls moveToFrist before showing the popup anchored to the top line view.
        popWindow.moveToFrist();
        popWindow.showAsDrop(fragmentHomeTopLine);
    }

    //popWindowTabClick
    @Override
    public void onItemClick(int position, ExtraTab.ExtraTabUrl model) {
        if (popWindow.isShowing()) {
            popWindow.dismiss();
        }
        fragmentHomeRvTabs.scrollToPosition(position);
        setSelect(position);
        popWindow.notifyDataSetChanged();
        adapter.notifyDataSetChanged();
        webView.loadUrl(model.getUrl());
        clearHistory = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void webGoBack(WebViewGoBack back) {
        // unbind sets webView to null, so any event that arrives after the view is gone is
        // ignored.
        if (webView == null) {
            return;
        }
        // With no back history this does nothing.
        if (webView.canGoBack()) {
            webView.goBack();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadUrlFromEvent(WebViewGo2 go) {
        if (webView == null) {
            return;
        }
        webView.loadUrl(go.getUrl());
    }

}
