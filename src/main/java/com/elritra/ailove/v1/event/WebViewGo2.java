package com.elritra.ailove.v1.event;

/**
 * EventBus event: the home WebView loads this url.
 */
public class WebViewGo2 {

    private final String url;

    public WebViewGo2(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
