package com.elritra.ailove.v1.event;

/**
 * EventBus event: the home WebView goes back one page.
 */
public class WebViewGoBack {
}
