/*
 * Edits the current user's nickname. The field is prefilled from the locally stored MUser. A text
 * watcher enables the submit button and shows the clear icon only while the field is non-empty.
 * change sends the new name to the server on a background thread. Only after the server confirms
 * does it write the name to the local MUser store and close the page with a success toast.
 */
package com.elritra.ailove.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.elritra.ailove.db.model.MUser;
import com.elritra.ailove.db.service.MUserService;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.utils.ToastUtil;
import com.oem.wyl8t8s.R;

public class UpdateNickNameActivity extends BaseActivity {

    private EditText mEditName;
    private Button mBtn;

    /**
     * The locally cached user found in onCreate. It can be null when nothing is stored, and
     * onSuccess then creates a new MUser to hold the name.
     */
    private MUser me;
    private ImageView mDel;

    public static void open(BaseActivity activity) {
        Intent intent = new Intent(activity, UpdateNickNameActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarColor(this, getResources().getColor(R.color.toolbar_title_color));
        BarUtils.setStatusBarLightMode(this, true);
        initTitleWithNoMoreBtn();
        setTitleText("修改昵称");
        mEditName = findViewById(R.id.edit_update_uname);
        mBtn = findViewById(R.id.btn_update);
        mDel = findViewById(R.id.iv_friend_remark_name_del);
        // The watcher must be attached before the prefill below, so that setText triggers it and
        // enables the button for an existing nickname.
        mEditName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    // INVISIBLE, not GONE, so the clear icon keeps its space and the layout does
                    // not shift as text appears.
                    mDel.setVisibility(View.INVISIBLE);
                    mBtn.setEnabled(false);
                } else {
                    mDel.setVisibility(View.VISIBLE);
                    mBtn.setEnabled(true);

                }
            }
        });
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                change();
            }
        });
        mDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditName.setText("");
            }
        });
        // The soft keyboard opens right away, whether or not a nickname is found below.
        KeyboardUtils.showSoftInput(mEditName);
        me = MUserService.getInstance().find();
        // With no stored user or an empty nickname, the field stays empty and the watcher never
        // runs.
        if (me == null) {
            return;
        }
        String nickname = me.getNickname();
        if (TextUtils.isEmpty(nickname)) {
            return;
        }
        mEditName.setText(nickname);
        // Moves the cursor to the end of the prefilled name, so typing appends to it.
        mEditName.setSelection(mEditName.getText().length());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_nick_name;
    }

    private void change() {
        // Trimming means that text made only of spaces enables the button (the watcher checks the
        // raw text) but makes this method return without a request.
        String name = mEditName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            return;
        }
        ThreadUtils.executeByCached(new ThreadUtils.Task<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                CommandFeature commandFeature = ClientService.updateUserInfo(name, 0, null, null, null);
                // Success needs both a response and a true "result" param. Anything else throws
                // with a timeout message, which onFail shows as a toast.
                if (commandFeature.hasResponse()
                        && commandFeature.getResponse().getBooleanParam("result")) {
                    return true;
                }
                throw new Throwable("网络连接超时");
            }

            @Override
            public void onSuccess(Boolean result) {
                // This is always true when reached, because the false path throws instead of
                // returning.
                if (result) {
                    if (me == null) {
                        me = new MUser();
                    }
                    // The local copy is updated only after the server has accepted the change, so
                    // the local store never gets ahead of the server.
                    me.setNickname(name);
                    MUserService.getInstance().save(me);
                    ToastUtil.showSuccessAndFinishPage(UpdateNickNameActivity.this, "修改成功");
                }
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
