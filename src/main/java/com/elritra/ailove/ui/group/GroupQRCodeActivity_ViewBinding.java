/*
 * Binds the QR code screen's views into GroupQRCodeActivity's fields and sends taps on the save
 * button to onViewClicked. The constructor looks up each view by id and fails with an
 * IllegalStateException if one is missing or of the wrong type. unbind then clears the fields and
 * detaches the button's listener, and may run only once.
 */
package com.elritra.ailove.ui.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oem.wyl8t8s.R;

public class GroupQRCodeActivity_ViewBinding implements Unbinder {
  private GroupQRCodeActivity target;

  /**
   * Kept separately so unbind can detach the listener after the activity's field is nulled.
   */
  private View groupQrcodeBtnSaveView;

  @UiThread
  public GroupQRCodeActivity_ViewBinding(GroupQRCodeActivity target) {
    // Searches from the window's decor view, which covers the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupQRCodeActivity_ViewBinding(final GroupQRCodeActivity target, View source) {
    this.target = target;

    View view;
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.moeNormalAppbar = Utils.findRequiredViewAsType(source, R.id.moe_normal_appbar, "field 'moeNormalAppbar'", AppBarLayout.class);
    target.groupQrcodeIvContent = Utils.findRequiredViewAsType(source, R.id.group_qrcode_iv_content, "field 'groupQrcodeIvContent'", ImageView.class);
    target.cardQrCodeContent = Utils.findRequiredViewAsType(source, R.id.card_qr_code_content, "field 'cardQrCodeContent'", CardView.class);
    // Found as a plain View first because the same object fills the typed field and receives the
    // listener.
    view = Utils.findRequiredView(source, R.id.group_qrcode_btn_save, "field 'groupQrcodeBtnSave' and method 'onViewClicked'");
    target.groupQrcodeBtnSave = Utils.castView(view, R.id.group_qrcode_btn_save, "field 'groupQrcodeBtnSave'", AppCompatButton.class);
    groupQrcodeBtnSaveView = view;
    // The debouncing listener lets a fast double tap run onViewClicked only once; it captures
    // target, and unbind releases it by removing the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.groupQrcodeTvId = Utils.findRequiredViewAsType(source, R.id.group_qrcode_tv_id, "field 'groupQrcodeTvId'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupQRCodeActivity target = this.target;
    // A second unbind finds target null and throws, so each binding is released exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvToolbarTitle = null;
    target.toolbar = null;
    target.moeNormalAppbar = null;
    target.groupQrcodeIvContent = null;
    target.cardQrCodeContent = null;
    target.groupQrcodeBtnSave = null;
    target.groupQrcodeTvId = null;

    groupQrcodeBtnSaveView.setOnClickListener(null);
    groupQrcodeBtnSaveView = null;
  }
}
