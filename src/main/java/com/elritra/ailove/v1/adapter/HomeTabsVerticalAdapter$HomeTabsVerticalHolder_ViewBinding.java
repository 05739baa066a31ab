/*
 * Binds the two views of a vertical home-tab row holder to its fields by resource id, and clears
 * them again in unbind. The constructor looks up both views under the given root view. Unbind can
 * run only once per binding: a second call throws.
 */
package com.elritra.ailove.v1.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oem.wyl8t8s.R;

public class HomeTabsVerticalAdapter$HomeTabsVerticalHolder_ViewBinding implements Unbinder {
  private HomeTabsVerticalAdapter.HomeTabsVerticalHolder target;

  @UiThread
  public HomeTabsVerticalAdapter$HomeTabsVerticalHolder_ViewBinding(HomeTabsVerticalAdapter.HomeTabsVerticalHolder target,
      View source) {
    this.target = target;

    target.adapterHomeTabVerticalItemTvContent = Utils.findRequiredViewAsType(source, R.id.adapter_home_tab_vertical_item_tv_content, "field 'adapterHomeTabVerticalItemTvContent'", TextView.class);
    target.adapterHomeTabVerticalItemCl = Utils.findRequiredViewAsType(source, R.id.adapter_home_tab_vertical_item_cl, "field 'adapterHomeTabVerticalItemCl'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeTabsVerticalAdapter.HomeTabsVerticalHolder target = this.target;
    // The target reference is nulled before the fields are cleared, so a repeated unbind finds
    // null here and fails at once instead of clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adapterHomeTabVerticalItemTvContent = null;
    target.adapterHomeTabVerticalItemCl = null;
  }
}
