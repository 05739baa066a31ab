/*
 * Connects HomeFragment's annotated fields to views in the inflated layout and sends clicks on the
 * "more tabs" view to onViewClicked. ButterKnife.bind creates it and returns it as the fragment's
 * Unbinder; unbind clears every field and listener it set.
 */
package com.elritra.ailove.v1.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oem.wyl8t8s.R;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  /**
   * Keeps the clicked view so unbind can remove its listener.
   */
  private View view2131296583;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing, naming the field or method from the
    // description string.
    target.fragmentHomeRvTabs = Utils.findRequiredViewAsType(source, R.id.fragment_home_rv_tabs, "field 'fragmentHomeRvTabs'", RecyclerView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
    target.fragmentHomeTopLine = Utils.findRequiredView(source, R.id.fragment_home_top_line, "field 'fragmentHomeTopLine'");
    view = Utils.findRequiredView(source, R.id.fragment_home_tabs_more, "method 'onViewClicked'");
    view2131296583 = view;
    // DebouncingOnClickListener drops repeat clicks that come in a rapid burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // A second unbind throws because the target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fragmentHomeRvTabs = null;
    target.webView = null;
    target.fragmentHomeTopLine = null;

    view2131296583.setOnClickListener(null);
    view2131296583 = null;
  }
}
