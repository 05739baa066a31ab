/*
 * Runs a two-step entry of a six-character payment password and submits it to the server once both
 * entries match. The password widget calls passwordFull on each full entry. The first
 * six-character entry is kept in passwordFirst, and a matching second entry is sent by requesSetPW
 * on a background task. On success the activity finishes with RESULT_OK and returns the target
 * type it was opened with. A server rejection restarts from the first entry.
 */
package com.elritra.ailove.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.widget.view.PasswordEditText;
import com.elritra.ailove.ui.fragment.BaseFragment;
import com.elritra.ailove.utils.ToastUtil;
import com.oem.wyl8t8s.R;

/**
 * 第一次设置支付密码界面
 */
public class FirstTimePayPasswordActivity extends BaseActivity implements PasswordEditText.PasswordFullListener {

    /**
     * Target type values for callers to pass to open; the activity only stores the chosen one and
     * returns it unchanged in the result intent.
     */
    public static int TARGET_TYPE_PERSONAL_BAG_RECV = 4;

    public static int TARGET_TYPE_WALLET = 5;

    public static int TARGET_TYPE_PERSONAL_RED_BAG = 1;

    public static int TARGET_TYPE_GROUP_RED_BAG = 2;

    public static int TARGET_TYPE_TRANS_RED_BAG = 3;

    private PasswordEditText mPasswordEditText;

    private TextView mTvNote;

    /**
     * First entry awaiting confirmation; while it is empty, the next full entry is treated as a
     * first entry.
     */
    private String passwordFirst;

    /**
     * Read from the launching intent, 0 when the extra is absent, and copied into the success
     * result.
     */
    private int tartgetType;


    /**
     * Started for a result under request code 1014, so the fragment's own onActivityResult
     * receives the outcome rather than its host activity's.
     */
    public static void open(BaseFragment fragment, int tartgetType){
        Intent intent = new Intent(fragment.getActivity(),FirstTimePayPasswordActivity.class);
        intent.putExtra("tartgetType",tartgetType);
        fragment.startActivityForResult(intent,1014);
    }

    /**
     * Same launch from an activity; the outcome comes back to that activity's onActivityResult
     * with request code 1014.
     */
    public static void open(Activity activity, int tartgetType){
        Intent intent = new Intent(activity,FirstTimePayPasswordActivity.class);
        intent.putExtra("tartgetType",tartgetType);
        activity.startActivityForResult(intent,1014);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_first_time_pay_password;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleWithNoMoreBtn();
        setTitleText("设置支付密码");
        BarUtils.setStatusBarColor(this, getResources().getColor(R.color.toolbar_title_color));
        BarUtils.setStatusBarLightMode(this, true);
        tartgetType = getIntent().getIntExtra("tartgetType",0);
        mTvNote = findViewById(R.id.tv_note_set_pw);
        mPasswordEditText = findViewById(R.id.passwordEdt);
        mPasswordEditText.setPasswordFullListener(this);
        // Long press and text selection are turned off on the field.
        mPasswordEditText.setLongClickable(false);
        mPasswordEditText.setTextIsSelectable(false);
        // Tapping the field raises the soft keyboard again, which matters after it was hidden for
        // a submitted entry.
        mPasswordEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mPasswordEditText, InputMethodManager.SHOW_IMPLICIT);
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Raises the keyboard each time the activity returns to the foreground, so entry can start
        // without a tap.
        KeyboardUtils.showSoftInput(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void passwordFull(String password) {
        if(!TextUtils.isEmpty(passwordFirst)){
            if(password.length() == 6){
                if(TextUtils.equals(passwordFirst,password)){
                    //请求接口，设置密码
                    showLoadingDialog();
                    // The field is cleared and the keyboard hidden before the request, while
                    // passwordFirst still holds the value that is sent.
                    mPasswordEditText.clearPassword();
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mPasswordEditText.getWindowToken(),InputMethodManager.HIDE_IMPLICIT_ONLY);
                    requesSetPW(passwordFirst);
                }else{
                    passwordFirst = "";
                    mTvNote.setText("请输入支付密码");
                    mPasswordEditText.clearPassword();
                    ToastUtil.showErrorToast("两次输入不同，请重新输入");
                }
            }
        }else{
            if(password.length() == 6){
                passwordFirst = password;
                mTvNote.setText("请再次输入支付密码");
                mPasswordEditText.clearPassword();
            }
        }
    }

    private void requesSetPW(String pw){
        // The network call runs on a cached thread pool; onSuccess and onFail come back on the
        // main thread, where the dialog and views are touched.
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<Command>() {
            @Override
            public Command doInBackground() throws Throwable {
                CommandFeature feature = ClientService.setPayPassword(pw);
                if(feature.hasResponse()){
                    return feature.getResponse();
                }
                // A missing response reaches onSuccess as null, which shows a failure message.
                return null;
            }

            @Override
            public void onSuccess(Command result) {
                dismissDialog();
                // When result is null, passwordFirst is not reset, so the next six-character entry
                // is compared against the earlier first entry.
                if(result != null){
                    if(result.getBooleanParam("result")){
                        //设置成功
                        System.out.println("设置密码成功");
                        // The result intent carries the same target type the activity was opened
                        // with.
                        Intent intent = new Intent();
                        intent.putExtra("tartgetType",tartgetType);
                        FirstTimePayPasswordActivity.this.setResult(RESULT_OK,intent);
                        finish();
                    }else{
                        //设置失败，清空数据
                        System.out.println("设置密码请求失败");
                        // A server rejection resets to the first step and shows the server's msg
                        // text.
                        passwordFirst = "";
                        mTvNote.setText("请输入支付密码");
                        mPasswordEditText.clearPassword();
                        ToastUtil.showErrorToast(result.getStringParam("msg"));
                    }
                }else{
                    ToastUtil.showErrorToast("请求失败,请稍后重试");
                }
            }

            @Override
            public void onFail(Throwable t) {
                super.onFail(t);
                dismissDialog();
                ToastUtil.showErrorToast("请求失败,请稍后重试");
            }

            @Override
            public void onCancel() {
                super.onCancel();
            }
        });
    }


}
