/*
 * A change-password screen with one field: the new password is MD5-hashed, sent to the server, and
 * on success the same hash is stored in the local user record. The confirm button is enabled only
 * while the trimmed field is non-empty, and onClick checks this again before sending. Results are
 * sent back as a Boolean or a thrown Exception, which the task's onSuccess and onFail turn into a
 * toast.
 */
package com.elritra.ailove.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.network.utils.Md5;
import com.elritra.ailove.moe.network.v1.AuthUser;
import com.elritra.ailove.utils.ToastUtil;
import com.oem.wyl8t8s.R;

public class ResetPasswordActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    private Button mButton;
    private EditText mEditNewPw;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reset_password;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleWithNoMoreBtn();
        BarUtils.setStatusBarColor(this, getResources().getColor(R.color.toolbar_title_color));
        BarUtils.setStatusBarLightMode(this, true);
        setTitleText("修改密码");
        mEditNewPw = findViewById(R.id.edit_new_pw);
        mButton = findViewById(R.id.activity_reset_pass_btn_sure);
        mButton.setOnClickListener(this);
        mEditNewPw.addTextChangedListener(this);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Whitespace-only input counts as empty, matching the trimmed value that onClick sends.
        if (TextUtils.isEmpty(s.toString().trim())) {
            mButton.setEnabled(false);
        } else {
            mButton.setEnabled(true);
        }

    }

    @Override
    public void onClick(View v) {
        String newPw = mEditNewPw.getText().toString().trim();
        if (TextUtils.isEmpty(newPw)) {
            ToastUtil.showErrorToast("密码不可以为空");
            return;
        }
        showLoadingDialog();
        // Errors are reported by throwing from doInBackground, so each failure case reaches
        // onFail, which shows the exception's message.
        ThreadUtils.executeByCached(new ThreadUtils.Task<Boolean>() {

            public Boolean doInBackground() throws Throwable {
                // Only the MD5 hash of the trimmed password is sent, and the same hash is saved
                // locally, so the stored value matches what the server accepted.
                CommandFeature feature = ClientService.updatePassword(Md5.md5(newPw));
                if (feature.hasResponse()) {
                    Command res = feature.getResponse();
                    if (res.getBooleanParam("result")) {
                        // The local user is updated and saved only after the server reports
                        // success, so a rejected change leaves the stored password as it was.
                        AuthUser user = AuthUser.getAuthUser();
                        user.setPassword(Md5.md5(newPw));
                        user.save();
                        return true;
                    } else {
                        throw new Exception(res.getStringParam("msg"));
                    }
                } else {
                    throw new Exception("网络连接超时");
                }
            }

            public void onSuccess(Boolean result) {
                dismissDialog();
                ToastUtil.showSuccessToast("设置成功");
                // Closes the screen after a successful change; a failure keeps it open so the user
                // can try again.
                finish();

            }

            @Override
            public void onFail(Throwable t) {
                dismissDialog();
                ToastUtil.showErrorToast(t.getMessage());
            }

            @Override
            public void onCancel() {

            }
        });
    }
}
