// Stand-in for the FloatWindow library (com.yhao.floatwindow is not served), which floats a view
// above other apps. Here build() only keeps the settings: no view is added to any window, no
// permission is requested and no listener is called.
package com.yhao.floatwindow;

import android.content.Context;
import android.view.View;

public class FloatWindow {

    private FloatWindow() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private View view;
        private int width;
        private int height;
        private int x;
        private int y;
        private boolean desktopShow;
        private ViewStateListener viewStateListener;
        private PermissionListener permissionListener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setX(int x) {
            this.x = x;
            return this;
        }

        public Builder setY(int y) {
            this.y = y;
            return this;
        }

        public Builder setDesktopShow(boolean show) {
            this.desktopShow = show;
            return this;
        }

        public Builder setViewStateListener(ViewStateListener listener) {
            this.viewStateListener = listener;
            return this;
        }

        public Builder setPermissionListener(PermissionListener listener) {
            this.permissionListener = listener;
            return this;
        }

        /** Shows nothing: the stand-in has no floating window. */
        public void build() {
        }
    }
}
