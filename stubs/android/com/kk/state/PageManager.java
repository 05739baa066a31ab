// Stand-in for com.kk.state's PageManager (no published artifact), a page-state helper. generate()
// moves the target view into a FrameLayout (same place and layout params in its parent) together
// with a loading, an empty and an error view built in code; the show* methods make one of them
// visible. Tapping the error view calls PageListener.onRetry. The target keeps its id, so
// findViewById still finds it. A null or detached target gives a manager that changes nothing.
package com.kk.state;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class PageManager {

    private static Context appContext;

    private final View content;
    private final View loading;
    private final View empty;
    private final View error;

    private PageManager(View content, View loading, View empty, View error) {
        this.content = content;
        this.loading = loading;
        this.empty = empty;
        this.error = error;
    }

    public static void initInApp(Context context) {
        appContext = context.getApplicationContext();
    }

    /** @param showLoading true to show the loading view at once, false to keep the content shown. */
    public static PageManager generate(View target, boolean showLoading, final PageListener listener) {
        if (target == null || !(target.getParent() instanceof ViewGroup)) {
            return new PageManager(null, null, null, null);
        }
        Context context = target.getContext();
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        parent.removeViewAt(index);

        FrameLayout frame = new FrameLayout(context);
        frame.addView(target, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        parent.addView(frame, index, params);

        ProgressBar loading = new ProgressBar(context);
        frame.addView(loading, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView empty = message(context, "暂无数据");
        frame.addView(empty, empty.getLayoutParams());
        TextView error = message(context, "加载失败，点击重试");
        error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRetry(v);
                }
            }
        });
        frame.addView(error, error.getLayoutParams());

        PageManager manager = new PageManager(target, loading, empty, error);
        if (showLoading) {
            manager.showLoading();
        } else {
            manager.showContent();
        }
        return manager;
    }

    private static TextView message(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return tv;
    }

    public void showLoading() {
        show(loading);
    }

    public void showContent() {
        show(content);
    }

    public void showEmpty() {
        show(empty);
    }

    public void showError() {
        show(error);
    }

    private void show(View visible) {
        if (content == null) {
            return;
        }
        content.setVisibility(visible == content ? View.VISIBLE : View.INVISIBLE);
        loading.setVisibility(visible == loading ? View.VISIBLE : View.GONE);
        empty.setVisibility(visible == empty ? View.VISIBLE : View.GONE);
        error.setVisibility(visible == error ? View.VISIBLE : View.GONE);
    }
}
