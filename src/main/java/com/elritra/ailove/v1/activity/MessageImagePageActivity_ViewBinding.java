/*
 * Looks up the image pager, the index label and the content layout of a MessageImagePageActivity
 * in a view tree and stores them in the activity's fields, and unbind later nulls those fields
 * again. Each lookup is required, so a layout that lacks one of these ids, or holds a view of
 * another type there, fails when the binding is built.
 */
package com.elritra.ailove.v1.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elritra.ailove.v1.widget.DuckPhotoViewPager;
import com.oem.wyl8t8s.R;

public class MessageImagePageActivity_ViewBinding implements Unbinder {
  private MessageImagePageActivity target;

  @UiThread
  public MessageImagePageActivity_ViewBinding(MessageImagePageActivity target) {
    // Uses the window's decor view as the root, so the activity's content must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageImagePageActivity_ViewBinding(MessageImagePageActivity target, View source) {
    this.target = target;

    target.duckImagePageVp = Utils.findRequiredViewAsType(source, R.id.duck_image_page_vp, "field 'duckImagePageVp'", DuckPhotoViewPager.class);
    target.duckImagePageTvIndex = Utils.findRequiredViewAsType(source, R.id.duck_image_page_tv_index, "field 'duckImagePageTvIndex'", TextView.class);
    target.duckImagePageContent = Utils.findRequiredViewAsType(source, R.id.duck_image_page_content, "field 'duckImagePageContent'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageImagePageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.duckImagePageVp = null;
    target.duckImagePageTvIndex = null;
    target.duckImagePageContent = null;
  }
}
