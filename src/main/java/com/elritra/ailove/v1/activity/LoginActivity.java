/*
 * Screen that signs a user in with account and password, through QQ or WeChat, or registers a new
 * account, switching between login and register modes from a toolbar menu item. Typed credentials
 * are saved into an AuthUser record, and then LoginPresenter is asked to log in with only an auth
 * type. The presenter answers through the LoginContract.View callbacks, which close the progress
 * dialog and either open MainActivity or show an error. Registration posts straight through
 * HttpHelper and, on success, saves the new account and posts the AuthUser on EventBus, which this
 * activity receives in login(AuthUser) to sign in at once. The isRegister flag decides what
 * initData, the enter button and the menu title do.
 */
package com.elritra.ailove.v1.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.elritra.ailove.MOEApplication;
import com.elritra.ailove.moe.network.HttpHelper;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.network.utils.Md5;
import com.elritra.ailove.moe.network.v1.AuthUser;
import com.elritra.ailove.moe.www.QqLogin;
import com.elritra.ailove.moe.www.utils.SpanStringUtils;
import com.elritra.ailove.ui.fragment.easylogin.BaseUiListener;
import com.elritra.ailove.ui.fragment.easylogin.QqLoginListener;
import com.elritra.ailove.utils.HLog;
import com.elritra.ailove.utils.ToastUtil;
import com.elritra.ailove.v1.contract.LoginContract;
import com.elritra.ailove.v1.mvp.MVPActivity;
import com.elritra.ailove.v1.presenter.LoginPresenter;
import com.oem.wyl8t8s.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements TextWatcher itself so that a single afterTextChanged handles both the name and the
 * password fields.
 */
public class LoginActivity extends MVPActivity<LoginContract.View, LoginPresenter> implements LoginContract.View, TextWatcher {

    /**
     * False means login mode; switchMod flips it, and the enter button then calls register()
     * instead of logging in.
     */
    boolean isRegister = false;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.moe_normal_appbar)
    AppBarLayout moeNormalAppbar;
    @BindView(R.id.activity_login_iv_logo)
    ImageView activityLoginIvLogo;
    @BindView(R.id.activity_login_et_login_name)
    AppCompatEditText activityLoginEtLoginName;
    @BindView(R.id.activity_login_et_login_pass)
    AppCompatEditText activityLoginEtLoginPass;
    @BindView(R.id.activity_login_tv_version)
    TextView activityLoginTvVersion;
    @BindView(R.id.activity_login_iv_wechat)
    ImageView activityLoginIvWechat;
    @BindView(R.id.activity_login_iv_qq)
    ImageView activityLoginIvQq;
    @BindView(R.id.activity_login_btn_enter)
    AppCompatButton activityLoginBtnEnter;
    @BindView(R.id.activity_login_tv_another_login_tips)
    TextView activityLoginTvAnotherLoginTips;
    @BindView(R.id.activity_login_ll_thrid_content)
    LinearLayout activityLoginLlThridContent;
    @BindView(R.id.activity_login_et_login_phone)
    AppCompatEditText activityLoginEtLoginPhone;
    @BindView(R.id.activity_login_et_login_code)
    AppCompatEditText activityLoginEtLoginCode;
    @BindView(R.id.tv_btn_send_code_easy_regist)
    Button tvBtnSendCodeEasyRegist;
    @BindView(R.id.activity_login_et_invite_code)
    AppCompatEditText activityLoginEtInviteCode;


    /**
     * Created in sendLoginByTencent and reused in onActivityResult, which hands the QQ result to
     * it; it is null until the QQ button has been tapped.
     */
    private BaseUiListener loginListener;
    /**
     * Progress dialog shared by login and registration; every callback checks that it is non-null
     * and showing before dismissing it, since it may never have been shown.
     */
    MaterialDialog dialog;


    /**
     * Message id from the last successful phone-code request, stored by onGetPhoneCodeSuccess.
     */
    String msgId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Views must be bound before initWatch, initData and checkJenkins touch them, because
        // those calls read the bound fields.
        ButterKnife.bind(this);
        // Registering here lets login(AuthUser) receive the AuthUser posted after a successful
        // register; onDestroy undoes it.
        EventBus.getDefault().register(this);
        setStatusBarWhite();
        setToolBar(toolbar, false);
        // Loads the app icon into the logo with its corners rounded to a 30-pixel radius.
        Glide.with(this).load(R.drawable.app_icon).apply(RequestOptions.bitmapTransform(new RoundedCorners(30))).into(activityLoginIvLogo);

        initWatch();
        initData();
        checkJenkins();
        checkPermiss();
    }

    private void checkPermiss() {
        // Asks for MConstant.permissions with request code 101 only while at least one of them is
        // still missing.
        if (!EasyPermissions.hasPermissions(this, MConstant.permissions)) {
            EasyPermissions.requestPermissions(this, "请允许应用获取权限", 101, MConstant.permissions);
        }
    }

    /**
     * Resets the name field for the current mode: register mode clears it and shows a username
     * hint, while login mode shows an account-or-username hint and prefills the account stored in
     * AuthUser when one exists.
     */
    private void initData() {
        String name = AuthUser.getAuthUser().getAccount();

        if (isRegister) {
            activityLoginEtLoginName.setText("");
            activityLoginEtLoginName.setHint("请输入您的用户名");
            return;
        }

        activityLoginEtLoginName.setHint("请输入您的账号或用户名");
        if (!TextUtils.isEmpty(name)) {
            activityLoginEtLoginName.setText(name);
        }

    }

    private void initWatch() {
        activityLoginEtLoginName.addTextChangedListener(this);
        activityLoginEtLoginPass.addTextChangedListener(this);
    }

    /**
     * Set in onCreateOptionsMenu and retitled by switchMod, so switchMod needs the menu to exist
     * first, which holds while it is only reached from onOptionsItemSelected.
     */
    MenuItem switchItem;

    public static void open(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }





    /**
     * Each third-party button becomes visible when its app id literal is longer than five
     * characters, and the whole third-party block is hidden when both are shorter than five; the
     * phone, code, send-code and invite views are hidden on every call.
     */
    private void checkJenkins() {

        if ("YOUR_QQ_APP_ID".length() > 5) {
            activityLoginIvQq.setVisibility(View.VISIBLE);
        }

        if ("YOUR_WECHAT_APP_ID".length() > 5) {
            activityLoginIvWechat.setVisibility(View.VISIBLE);
        }

        if ("YOUR_QQ_APP_ID".length() < 5 && "YOUR_WECHAT_APP_ID".length() < 5) {
            activityLoginTvAnotherLoginTips.setVisibility(View.GONE);
            activityLoginLlThridContent.setVisibility(View.GONE);
        }

        activityLoginEtLoginPhone.setVisibility(View.GONE);
        activityLoginEtLoginCode.setVisibility(View.GONE);
        tvBtnSendCodeEasyRegist.setVisibility(View.GONE);
        activityLoginEtInviteCode.setVisibility(View.GONE);

    }


    @OnClick({R.id.activity_login_iv_wechat, R.id.activity_login_iv_qq})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.activity_login_iv_wechat:
                // Stops with a toast when the WeChat client is not installed, because the auth
                // request is sent through it.
                if (!MOEApplication.mWxApi.isWXAppInstalled()) {
                    ToastUtil.showErrorToast("您还未安装微信客户端");
                    return;
                }

                AuthUser authUser = AuthUser.getAuthUser();
                // Clears the stored last user id before a third-party login; the QQ path does the
                // same in onActivityResult.
                authUser.setLastUserid("");
                authUser.save();

                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                // A fresh time-based value per request serves as the auth state, so two taps send
                // different states.
                req.state = String.valueOf(System.currentTimeMillis());
                MOEApplication.mWxApi.sendReq(req);
                break;
            case R.id.activity_login_iv_qq:
                sendLoginByTencent();
                break;
        }
    }

    private void sendLoginByTencent() {
        final QqLogin qqLogin = QqLogin.getInstance();
        // These callbacks only print to stdout; the Tencent SDK result is delivered to
        // BaseUiListener.
        loginListener = new BaseUiListener(this, new QqLoginListener() {
            @Override
            public void onLoginSuccess(String response) {
                System.out.println("qq login  listener onLoginSuccess openid : " + response);

            }

            @Override
            public void onLoginSuccess(String openid, String token) {
                System.out.println("qq login listener onLoginSuccess");
            }

            @Override
            public void onLoginFail() {
                System.out.println("qq login listener onLoginFail");
            }

            @Override
            public void onCancel() {
                System.out.println("qq login listener onCancel");
            }
        });

        qqLogin.login(this, loginListener);
        // The Tencent instance held by QqLogin is passed to the listener after login() has been
        // started.
        loginListener.setTencent(qqLogin.tencent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //TENCENT 授权成功回调

        if (requestCode == com.tencent.connect.common.Constants.REQUEST_LOGIN) {
            // A null intent means no authorization data came back, so the QQ login is reported as
            // failed.
            if (data == null) {
                ToastUtil.showErrorToast("QQ 登录授权失败");
                return;
            }

            AuthUser authUser = AuthUser.getAuthUser();
            authUser.setLastUserid("");
            authUser.save();
            // Lets the Tencent SDK parse the result and call back into loginListener.
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        }
    }


    @OnClick(R.id.activity_login_btn_enter)
    public void onViewClicked() {

        if (isRegister) {
            register();
            return;
        }

        // Account login: the trimmed name becomes both the account and the last user id, and the
        // password is stored only as its MD5 hash; the record is saved before presenter.login is
        // called, because the presenter receives just the auth type.
        String name = activityLoginEtLoginName.getText().toString().trim();
        String pass = activityLoginEtLoginPass.getText().toString().trim();
        AuthUser authUser = new AuthUser();
        authUser.setAccount(name);
        authUser.setLastUserid(name);
        authUser.setPassword(Md5.md5(pass));
        authUser.save();
        dialog = showProgressDialog(getString(com.mm.image.R.string.app_name), "登录中....");
        mPresenter.login(AuthUser.AuthType.ACCOUNT);
        // Hides the keyboard after the request is started so that the progress dialog is
        // unobstructed.
        KeyboardUtils.hideSoftInput(this);
    }

    /**
     * Logs in with the user posted on the event bus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void login(AuthUser user) {
        // ThreadMode.MAIN delivers this on the main thread, so showing the dialog is allowed even
        // when the post comes from a background HTTP callback; only the auth type of the already
        // saved user is passed on.
        dialog = showProgressDialog(getString(com.mm.image.R.string.app_name), "登录中....");
        mPresenter.login(user.getAuthType());
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.login_menu, menu);
        // Keeps the first menu entry, which switchMod retitles between the register and
        // have-account labels.
        switchItem = menu.getItem(0);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.moe_aciton_login_switch) {
            switchMod();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Flips the mode and reapplies initData; register mode reruns checkJenkins, which hides the
     * phone, code, send-code and invite views, and login mode hides the same views directly, so
     * both branches leave them gone.
     */
    public void switchMod() {
        isRegister = !isRegister;
        initData();
        if (isRegister) {
            switchItem.setTitle("已有账号");
            checkJenkins();
            activityLoginBtnEnter.setText("注册");
        } else {
            switchItem.setTitle("立即注册");
            activityLoginEtLoginPhone.setVisibility(View.GONE);
            activityLoginEtLoginCode.setVisibility(View.GONE);
            tvBtnSendCodeEasyRegist.setVisibility(View.GONE);
            activityLoginEtInviteCode.setVisibility(View.GONE);
            activityLoginBtnEnter.setText("登录");
        }
    }


    @Override
    public void onLoginSuccess() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Opens the main screen and finishes this one, so Back does not return to login.
        MainActivity.open(this);
        this.finish();
    }

    @Override
    public void onLoginError(String msg) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        ToastUtil.showErrorToast(msg);
    }

    @Override
    public void onGetPhoneCodeSuccess(String msgId) {
        // Starts the 60-second countdown and disables the send button until the timer's onFinish
        // re-enables it.
        mTimer.start();
        tvBtnSendCodeEasyRegist.setEnabled(false);
        this.msgId = msgId;

    }

    @Override
    public void onGetPhoneCodeError() {
        ToastUtil.showErrorToast("获取验证码失败");
    }


    /**
     * Counts down 60 seconds in one-second ticks; onTick shows whole seconds left by integer
     * division, for example 59400 / 1000 = 59, which gives "59s".
     */
    CountDownTimer mTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            tvBtnSendCodeEasyRegist.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            tvBtnSendCodeEasyRegist.setEnabled(true);
            tvBtnSendCodeEasyRegist.setText("重新获取");
        }
    };

    /**
     * Validates in order (password present, name present, name not a phone number, name only
     * letters and digits) and stops with a toast at the first failure; the request carries only
     * the nickname and the MD5 of the password.
     */
    public void register() {
        String phone = activityLoginEtLoginPhone.getText().toString().trim();
        String name = activityLoginEtLoginName.getText().toString().trim();
        String pass = activityLoginEtLoginPass.getText().toString().trim();
        String code = activityLoginEtInviteCode.getText().toString().trim();
        if (TextUtils.isEmpty(pass)) {
            ToastUtil.showErrorToast("请填写密码");
            return;
        }

        if (TextUtils.isEmpty(name)) {
            ToastUtil.showErrorToast("请填写昵称");
            return;
        }

        if (RegexUtils.isMobileExact(name)) {
            ToastUtil.showErrorToast("用户名不允许为手机号");
            return;
        }

        if (!SpanStringUtils.isLettersAndDigits(name)) {
            ToastUtil.showErrorToast("用户名只能包含中文英文数字");
            return;
        }
        dialog = showProgressDialog(getString(com.mm.image.R.string.app_name), "注册中....");
        Command command = new Command();
        command.setParam("nickname", name);
        command.setParam("password", Md5.md5(pass));
        HttpHelper.with().setAction("register")
                .setDefaultHttpUrl()
                .setPostRequestListener(new HttpHelper.PostRequestListener() {
                    @Override
                    public void onSuccess(Command data) {
                        HLog.i("msg-recv", "  on http success");
                        String id = data.getStringParam("id");
                        // Only the dialog and toast go through runOnUiThread; the AuthUser save
                        // and EventBus post below run on the callback's own thread without waiting
                        // for them.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                ToastUtil.showSuccessToast("注册成功");
                            }
                        });
                        // Saves the new account with type ACCOUNT and the hashed password, then
                        // posts it, so this activity's login(AuthUser) subscriber signs in right
                        // away.
                        AuthUser authUser = AuthUser.getAuthUser();
                        authUser.setAuthType(AuthUser.AuthType.ACCOUNT);
                        authUser.setAccount(name);
                        authUser.setPassword(Md5.md5(pass));
                        authUser.save();
                        EventBus.getDefault().post(authUser);
                    }

                    @Override
                    public void onFailer(String error) {
                        // The failure message from the server is shown as-is after the dialog
                        // closes.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                ToastUtil.showErrorToast(error);
                            }
                        });
                    }

                    @Override
                    public void onCompleate() {
                    }
                }).request(command);
    }

    /**
     * A verified code leads into the same register() path used by the enter button.
     */
    @Override
    public void onVerfyCodeSuccess() {
        register();
    }

    @Override
    public void onVerfyCodeError(String msg) {
        ToastUtil.showErrorToast(msg);
    }

    @OnClick(R.id.tv_btn_send_code_easy_regist)
    public void getPhoneCode() {
        // An empty phone number is rejected before the presenter is asked for a code.
        String phone = activityLoginEtLoginPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showErrorToast("请输入手机号");
            return;
        }
        mPresenter.getPhoneCode(phone);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so that EventBus no longer holds a reference to the destroyed activity.
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Enter is enabled only while both name and password are non-empty after trimming, so
     * whitespace-only input counts as empty in both modes.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String name = activityLoginEtLoginName.getText().toString().trim();
        String pass = activityLoginEtLoginPass.getText().toString().trim();
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(pass)) {
            activityLoginBtnEnter.setEnabled(true);
        } else {
            activityLoginBtnEnter.setEnabled(false);
        }
    }
}
