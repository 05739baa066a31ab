/*
 * A pay-password change form with an old and a new password field, each of which must be exactly
 * six characters after trimming before the confirm button is enabled. A throttled click sends both
 * values to the server on a background thread from the app's own ThreadUtils. Results come back to
 * the UI thread through runOnUiThread: success shows a toast and closes the page, and any failure
 * shows the server message or a retry message.
 */
package com.elritra.ailove.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import com.blankj.utilcode.util.BarUtils;
import com.jakewharton.rxbinding3.view.RxView;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.utils.ThreadUtils;
import com.elritra.ailove.utils.ToastUtil;
import com.oem.wyl8t8s.R;

import java.util.concurrent.TimeUnit;

public class ResetPayPwActivity extends BaseActivity implements TextWatcher {
    private Button mBtnOK;
    private EditText mEditOldPw, mEditNewPw;

    /**
     * Starts the screen for a result with request code 1015, so the calling Activity can tell this
     * screen's return apart in onActivityResult.
     */
    public static void open(Activity context){
        Intent intent=new Intent(context,ResetPayPwActivity.class);
        context.startActivityForResult(intent, 1015);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reset_pay_pw;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleWithNoMoreBtn();
        setTitleText("修改支付密码");
        BarUtils.setStatusBarColor(this, getResources().getColor(R.color.toolbar_title_color));
        BarUtils.setStatusBarLightMode(this, true);
        mEditOldPw = findViewById(R.id.edit_old_pw);
        mEditNewPw = findViewById(R.id.edit_new_pw);
        mBtnOK = findViewById(R.id.btn_ok_reset_pw);
        mEditOldPw.addTextChangedListener(this);
        mEditNewPw.addTextChangedListener(this);

        // throttleFirst ignores further taps within one second of an accepted one, so one tap
        // sends only one reset request.
        RxView.clicks(mBtnOK)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(aVoid -> {
                    // Both values are trimmed here and passed unchanged to the server; unlike the
                    // login password, nothing is hashed on this path.
                    resetPw(mEditOldPw.getText().toString().trim(),
                            mEditNewPw.getText().toString().trim());
                });
    }

    private void resetPw(String oldPw, String newPw) {
        showLoadingDialog();
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs off the UI thread; every failure is turned into an Exception so the
                    // single catch block handles it.
                    CommandFeature feature = ClientService.resetPayPw(oldPw, newPw);
                    if (feature.hasResponse()) {
                        Command command = feature.getResponse();
                        if (command.getBooleanParam("result")) {
                            // Views and toasts must be touched on the UI thread, so each result
                            // branch goes through runOnUiThread.
                            runOnUiThread(() -> {
                                dismissDialog();
                                ToastUtil.showSuccessAndFinishPage(ResetPayPwActivity.this,"设置成功");
                            });
                        } else {
                            String msg = command.getStringParam("msg");
                            throw new Exception(msg);
                        }
                    } else {
                        throw new Exception("请求失败,请重试");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The caught exception carries either the server's msg or the fixed retry
                    // text, and that message is what the toast shows.
                    runOnUiThread(() -> {
                        dismissDialog();
                        ToastUtil.showErrorToast(e.getMessage());
                    });
                }
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String oldPw=mEditOldPw.getText().toString().trim();
        String newPw=mEditNewPw.getText().toString().trim();
        // Both fields must be exactly six characters after trimming, so five or seven characters
        // keep the button disabled.
        if (oldPw.length()==6&&newPw.length()==6){
            mBtnOK.setEnabled(true);
        }else {
            mBtnOK.setEnabled(false);
        }
    }
}
