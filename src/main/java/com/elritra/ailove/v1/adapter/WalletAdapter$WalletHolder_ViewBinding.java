/*
 * Connects the five views of a wallet detail row holder to its fields by resource id, and
 * disconnects them in unbind. The constructor expects the inflated row as its source. Unbind
 * clears the holder reference first, then each field. A second unbind throws because the reference
 * is already null.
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

public class WalletAdapter$WalletHolder_ViewBinding implements Unbinder {
  private WalletAdapter.WalletHolder target;

  @UiThread
  public WalletAdapter$WalletHolder_ViewBinding(WalletAdapter.WalletHolder target, View source) {
    this.target = target;

    // Each lookup fails during construction if the id is absent or the view has a different type.
    // A mismatched layout therefore shows up as soon as the row is inflated, not when a field is
    // first used.
    target.adapterWalletDetailItemIvTag = Utils.findRequiredViewAsType(source, R.id.adapter_wallet_detail_item_iv_tag, "field 'adapterWalletDetailItemIvTag'", ImageView.class);
    target.adapterWalletDetailItemTvTag = Utils.findRequiredViewAsType(source, R.id.adapter_wallet_detail_item_tv_tag, "field 'adapterWalletDetailItemTvTag'", TextView.class);
    target.adapterWalletDetailItemTvContent = Utils.findRequiredViewAsType(source, R.id.adapter_wallet_detail_item_tv_content, "field 'adapterWalletDetailItemTvContent'", TextView.class);
    target.adapterWalletDetailItemTvNum = Utils.findRequiredViewAsType(source, R.id.adapter_wallet_detail_item_tv_num, "field 'adapterWalletDetailItemTvNum'", TextView.class);
    target.adapterWalletDetailItemTvTime = Utils.findRequiredViewAsType(source, R.id.adapter_wallet_detail_item_tv_time, "field 'adapterWalletDetailItemTvTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WalletAdapter.WalletHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adapterWalletDetailItemIvTag = null;
    target.adapterWalletDetailItemTvTag = null;
    target.adapterWalletDetailItemTvContent = null;
    target.adapterWalletDetailItemTvNum = null;
    target.adapterWalletDetailItemTvTime = null;
  }
}
