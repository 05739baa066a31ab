// Stand-in for PhotoView 2.x (com.github.chrisbanes.photoview is not served): the app only
// inflates it from a layout and uses it as an ImageView, so it is a plain ImageView without zoom.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
