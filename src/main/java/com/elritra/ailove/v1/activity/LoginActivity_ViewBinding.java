/*
 * Binds LoginActivity's views and click handlers by resource id and clears them again. The
 * constructor looks up each required view under a root view (the window's decor view by default)
 * and casts it into the matching field of the activity. For the four clickable views it installs
 * DebouncingOnClickListener instances that forward to onViewClicked or getPhoneCode. unbind nulls
 * those fields, detaches the four listeners, and throws if it is called a second time.
 */
package com.elritra.ailove.v1.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oem.wyl8t8s.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind, where a null value marks the bindings as already released.
   */
  private LoginActivity target;

  /**
   * Keeps the clicked view so that unbind can remove its listener; the other three View fields
   * serve the same purpose.
   */
  private View view2131296327;

  private View view2131296326;

  private View view2131296319;

  private View view2131297175;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the activity's decor view as the root that the ids are searched under.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // field description is used in that error message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.moeNormalAppbar = Utils.findRequiredViewAsType(source, R.id.moe_normal_appbar, "field 'moeNormalAppbar'", AppBarLayout.class);
    target.activityLoginIvLogo = Utils.findRequiredViewAsType(source, R.id.activity_login_iv_logo, "field 'activityLoginIvLogo'", ImageView.class);
    target.activityLoginEtLoginName = Utils.findRequiredViewAsType(source, R.id.activity_login_et_login_name, "field 'activityLoginEtLoginName'", AppCompatEditText.class);
    target.activityLoginEtLoginPass = Utils.findRequiredViewAsType(source, R.id.activity_login_et_login_pass, "field 'activityLoginEtLoginPass'", AppCompatEditText.class);
    target.activityLoginTvVersion = Utils.findRequiredViewAsType(source, R.id.activity_login_tv_version, "field 'activityLoginTvVersion'", TextView.class);
    // Clickable views are fetched as a plain View first, so that one reference is cast into the
    // field and also kept for unbind.
    view = Utils.findRequiredView(source, R.id.activity_login_iv_wechat, "field 'activityLoginIvWechat' and method 'onViewClicked'");
    target.activityLoginIvWechat = Utils.castView(view, R.id.activity_login_iv_wechat, "field 'activityLoginIvWechat'", ImageView.class);
    view2131296327 = view;
    // The WeChat and QQ buttons both call onViewClicked(View), which switches on the clicked id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_login_iv_qq, "field 'activityLoginIvQq' and method 'onViewClicked'");
    target.activityLoginIvQq = Utils.castView(view, R.id.activity_login_iv_qq, "field 'activityLoginIvQq'", ImageView.class);
    view2131296326 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_login_btn_enter, "field 'activityLoginBtnEnter' and method 'onViewClicked'");
    target.activityLoginBtnEnter = Utils.castView(view, R.id.activity_login_btn_enter, "field 'activityLoginBtnEnter'", AppCompatButton.class);
    view2131296319 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The enter button calls the no-argument onViewClicked overload instead.
        target.onViewClicked();
      }
    });
    target.activityLoginTvAnotherLoginTips = Utils.findRequiredViewAsType(source, R.id.activity_login_tv_another_login_tips, "field 'activityLoginTvAnotherLoginTips'", TextView.class);
    target.activityLoginLlThridContent = Utils.findRequiredViewAsType(source, R.id.activity_login_ll_thrid_content, "field 'activityLoginLlThridContent'", LinearLayout.class);
    target.activityLoginEtLoginPhone = Utils.findRequiredViewAsType(source, R.id.activity_login_et_login_phone, "field 'activityLoginEtLoginPhone'", AppCompatEditText.class);
    target.activityLoginEtLoginCode = Utils.findRequiredViewAsType(source, R.id.activity_login_et_login_code, "field 'activityLoginEtLoginCode'", AppCompatEditText.class);
    view = Utils.findRequiredView(source, R.id.tv_btn_send_code_easy_regist, "field 'tvBtnSendCodeEasyRegist' and method 'getPhoneCode'");
    target.tvBtnSendCodeEasyRegist = Utils.castView(view, R.id.tv_btn_send_code_easy_regist, "field 'tvBtnSendCodeEasyRegist'", Button.class);
    view2131297175 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The send-code button forwards to getPhoneCode, which checks the phone field before
        // asking the presenter.
        target.getPhoneCode();
      }
    });
    target.activityLoginEtInviteCode = Utils.findRequiredViewAsType(source, R.id.activity_login_et_invite_code, "field 'activityLoginEtInviteCode'", AppCompatEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.moeNormalAppbar = null;
    target.activityLoginIvLogo = null;
    target.activityLoginEtLoginName = null;
    target.activityLoginEtLoginPass = null;
    target.activityLoginTvVersion = null;
    target.activityLoginIvWechat = null;
    target.activityLoginIvQq = null;
    target.activityLoginBtnEnter = null;
    target.activityLoginTvAnotherLoginTips = null;
    target.activityLoginLlThridContent = null;
    target.activityLoginEtLoginPhone = null;
    target.activityLoginEtLoginCode = null;
    target.tvBtnSendCodeEasyRegist = null;
    target.activityLoginEtInviteCode = null;

    // Removing the listeners drops the anonymous classes that capture target, so the views no
    // longer refer to the activity.
    view2131296327.setOnClickListener(null);
    view2131296327 = null;
    view2131296326.setOnClickListener(null);
    view2131296326 = null;
    view2131296319.setOnClickListener(null);
    view2131296319 = null;
    view2131297175.setOnClickListener(null);
    view2131297175 = null;
  }
}
