/*
 * Puts a HomeTabsAdapter tab holder's title label and tag icon into its fields from the row view,
 * and nulls them on unbind. Both lookups are required, so the tab layout must hold both ids with
 * these view types.
 */
package com.elritra.ailove.v1.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oem.wyl8t8s.R;

public class HomeTabsAdapter$TabsHolder_ViewBinding implements Unbinder {
  private HomeTabsAdapter.TabsHolder target;

  @UiThread
  public HomeTabsAdapter$TabsHolder_ViewBinding(HomeTabsAdapter.TabsHolder target, View source) {
    this.target = target;

    target.adapterTabItemTv = Utils.findRequiredViewAsType(source, R.id.adapter_tab_item_tv, "field 'adapterTabItemTv'", TextView.class);
    target.adapterTabItemIvTag = Utils.findRequiredViewAsType(source, R.id.adapter_tab_item_iv_tag, "field 'adapterTabItemIvTag'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeTabsAdapter.TabsHolder target = this.target;
    // The cleared target makes a repeated unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adapterTabItemTv = null;
    target.adapterTabItemIvTag = null;
  }
}
