/*
 * Drives a WebView's loading and navigation. Network and HTTP errors on the main frame replace the
 * page body with a short error text through a javascript: URL, and any SSL error cancels the load.
 * String-based URL overrides keep http links in the WebView and send other schemes and .apk links
 * to an external ACTION_VIEW intent, with three known patterns gated on an installed package.
 * Image requests guessed as jpeg, png or webp are fetched through Glide, recompressed at quality
 * 100 and returned as the response body.
 */
package com.elritra.ailove.ui.web;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.RequiresApi;

import com.bumptech.glide.Glide;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URLConnection;

/**
 * 基础的WebViewClient
 *
 */
public class DuckWebViewClient extends WebViewClient {


    WebView webView;
    Context mContext;

    /**
     * The context is used for the Glide requests and for starting external intents.
     */
    public DuckWebViewClient(WebView webView, Context context) {
        this.webView = webView;
        this.mContext = context;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        //在页面加载开始时调用
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        //在页面加载结束时调用
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Only main-frame failures rewrite the page; a failing subresource such as an image leaves
        // it as it is.
        if (request.isForMainFrame()) {
            String summary = "Page NO FOUND！" + "errorCode :" + error.getErrorCode() + "-----errorData:" + error.getDescription().toString();
            view.loadUrl("javascript:document.body.innerHTML=\"" + summary + "\"");
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        if (request.isForMainFrame()) {
            String summary = "Page NO FOUND！" + "errorCode :" + errorResponse.getStatusCode();
            view.loadUrl("javascript:document.body.innerHTML=\"" + summary + "\"");
        }
    }


    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancelling stops the load and shows no error text; proceed is never called.
        handler.cancel();
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest url) {
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        WebView.HitTestResult hitTestResult = view.getHitTestResult();
        // A nonempty URL with a null hit-test result is loaded into this same view and reported as
        // handled.
        if (!TextUtils.isEmpty(url) && hitTestResult == null) {
            view.loadUrl(url);
            return true;
        }

        // Returning false lets the WebView load http and https pages itself; a URL containing .apk
        // skips this and goes to the external handler.
        if (url.startsWith("http") && !url.contains(".apk")) {
            return false;
        }

        handleThirdApp(mContext, url);

        return true;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        try {
            // The MIME type is guessed only from the URL's file name, so image URLs without a
            // known extension are not intercepted.
            String mime = URLConnection.guessContentTypeFromName(request.getUrl().toString());
            if (mime != null && mime.startsWith("image")) {
                if (mime.contains("jpeg") || mime.contains("png") || mime.contains("webp")) {
                    //交给 glide 加载图片
                    Bitmap bitmap = Glide.with(mContext).asBitmap().load(request.getUrl().toString()).submit().get();
                    ByteArrayOutputStream os = new ByteArrayOutputStream();
                    // Example: image/jpeg ends in jpeg and is recompressed as JPEG; a type that
                    // contains png but does not end in it reaches the else branch and is loaded
                    // normally.
                    if (mime.endsWith("jpeg")) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                    } else if (mime.endsWith("png")) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                    } else if (mime.endsWith("webp")) {
                        bitmap.compress(Bitmap.CompressFormat.WEBP, 100, os);
                    } else {
                        return super.shouldInterceptRequest(view, request);
                    }
                    ByteArrayInputStream bytes = new ByteArrayInputStream(os.toByteArray());
                    // The response wraps the recompressed bytes under the guessed MIME type.
                    return new WebResourceResponse(mime, "UTF-8", bytes);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.shouldInterceptRequest(view, request);
    }

    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return super.shouldInterceptRequest(view, url);
    }



    /**
     * True when the lower-cased URL contains platformapi/startapp, or, above API level M, when it
     * contains platformapi and startapp anywhere.
     */
    public boolean parseScheme(String url) {
        if (url.toLowerCase().contains("platformapi/startapp")) {
            return true;
        } else if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.M && url.toLowerCase().contains("platformapi") && url.toLowerCase().contains("startapp")) {
            return true;
        }
        return false;
    }

    public static boolean hasPackage(Context context, String pkgName) {

        // A null context or an empty name returns false; handleThirdApp relies on this when pkg
        // stays empty.
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return false;
        }
        try {
            // Only whether the package exists matters here; getPackageInfo throws
            // NameNotFoundException when it is not installed.
            context.getPackageManager().getPackageInfo(pkgName,
                    PackageManager.GET_GIDS);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 处理需要打开第三方 app 的 url
     */
    public static void handleThirdApp(Context context, String url) {
        // pkg stays empty for URLs that match none of the three patterns. Those open at once in
        // the else branch, and hasPackage then returns false for the empty name, so the URL is
        // started only once.
        String pkg = "";
        if (url.contains("alipays")) {
            pkg = "com.eg.android.AlipayGphone";
        } else if (url.contains("weixin://wap/pay")) {
            pkg = "com.tencent.mm";
        } else if (url.contains("openapp.jdmobile")) {
            pkg = "com.jingdong.app.mall";
        } else {
            startActivity(context, url);
        }
        // A URL that matches a known pattern opens only when its package is installed; otherwise
        // nothing happens.
        if (hasPackage(context, pkg)) {
            startActivity(context, url);
        }
    }

    private static void startActivity(Context context, String url) {
        try {
            if (url.startsWith("will://")) {
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                String host = uri.getHost();
                String id = uri.getPathSegments().isEmpty() ? null : uri.getPathSegments().get(0);
                Log.e("---------scheme", scheme + "；host: " + host + "；Id: " + id);
            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // NEW_TASK lets this start from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
