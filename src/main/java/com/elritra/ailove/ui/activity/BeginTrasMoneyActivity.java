/*
 * Sends a money transfer to the friend tied to the current chat room. onCreate looks the friend up
 * by the current room ID and closes the page if there is none. It then fills in the avatar and
 * name, and checks the wallet in the background, opening the first-time pay-password screen when
 * no password exists. A send tap opens a password dialog for the typed amount, and the password it
 * returns drives sendTrans, which posts the transfer. The amount field's text listener trims the
 * input to at most two decimals, and the send button is enabled only while the field holds text.
 */
package com.elritra.ailove.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.jakewharton.rxbinding3.view.RxView;
import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.service.MFriendService;
import com.elritra.ailove.dialog.PayPasswordDialog;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.ui.dao.MoeRoomDao;
import com.elritra.ailove.utils.ImageLoad;
import com.elritra.ailove.utils.MoeInputUtil;
import com.elritra.ailove.utils.ToastUtil;
import com.oem.wyl8t8s.R;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

/**
 * 转账
 */

public class BeginTrasMoneyActivity extends BaseActivity implements TextWatcher {
    private EditText mEditMoney;
    private EditText mEditNote;
    private Button mBtnTransOk;
    private MFriend friend;
    private PayPasswordDialog dialog;


    /**
     * No extras are passed, because the recipient comes from the current room ID, so a room must
     * already be current when this is called.
     */
    public static void open(Context context) {
        Intent intent = new Intent(context, BeginTrasMoneyActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tras_money;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarColor(this, getResources().getColor(R.color.toolbar_title_color));
        BarUtils.setStatusBarLightMode(this, true);
        initTitleWithNoMoreBtn();
        setTitleText("转账");

        // The current room ID doubles as the friend key. A null result ends the page before any
        // view is bound, so everything after this point can rely on friend being set.
        friend = MFriendService.getInstance().find(MoeRoomDao.getCurrentRoomID());
        if (friend == null) {
            //非法操作
            ToastUtil.showErrorAndFinishPage(this, "对方并不是您的好友");
            return;
        }

        ImageView ivAvatar = findViewById(R.id.iv_friend_avatar);
        TextView tvName = findViewById(R.id.tv_user_name);
        mEditMoney = findViewById(R.id.edit_tras_money);
        mEditNote = findViewById(R.id.edit_trans_note);
        mBtnTransOk = findViewById(R.id.btn_send_trans);

        //显示键盘
        KeyboardUtils.showSoftInput(mEditMoney);

        ImageLoad.loadRoundCornerAvatar(this, MConstant.getUserHeadUrl(friend.getAvatar()), ivAvatar);
        tvName.setText(MConstant.getShowName(friend));

        checkPayPassWord();


        // throttleFirst lets the first click through and drops further clicks for 1000 ms, so a
        // quick double tap opens only one password dialog. Amount and note are read and trimmed at
        // click time.
        RxView.clicks(mBtnTransOk)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(unit -> showPwDialog(mEditMoney.getText().toString().trim(), mEditNote.getText().toString().trim()));
        mEditMoney.addTextChangedListener(this);
    }

    /**
     * The wallet detail is fetched off the main thread, and onSuccess handles the result on the
     * main thread. No response finishes the page. A true result without a pay password opens
     * first-time setup. A false result changes nothing.
     */
    private void checkPayPassWord() {
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<Command>() {
            @Override
            public Command doInBackground() throws Throwable {
                CommandFeature feature = ClientService.getWalletDetail();
                if (feature.hasResponse()) {
                    return feature.getResponse();
                }
                return null;
            }

            @Override
            public void onSuccess(Command command) {
                if (command != null) {
                    if (command.getBooleanParam("result") && !command.getBooleanParam("hasPayPassword")) {
                        //进入首次设置密码
                        FirstTimePayPasswordActivity.open(BeginTrasMoneyActivity.this, FirstTimePayPasswordActivity.TARGET_TYPE_GROUP_RED_BAG);
                    }
                } else {
                    ToastUtil.showErrorToast("网络请求失败");
                    finish();
                }
            }
        });
    }

    private void showPwDialog(String text, String note) {
        try {
            // Converts the typed yuan amount to cents, for example "12.34" → 12.34 × 100 → 1234.
            // longValue drops anything below a cent. Text such as "." makes Double.valueOf throw
            // NumberFormatException, which is caught below, so no dialog appears.
            long money = BigDecimal.valueOf(Double.valueOf(text)).multiply(new BigDecimal("100")).longValue();
            // A zero amount such as "0" or "0.00" gives 0 cents and opens no dialog.
            if (money != 0) {
                String amount = MoeInputUtil.formatMoney(money, false);
                dialog = new PayPasswordDialog(this, "转账给-" + friend.getNickname(), amount);
                // The dialog hands back only the password, so the original text and note are
                // passed along and sendTrans parses the amount again.
                dialog.setListener(pw -> sendTrans(text, note, pw));//收到密码 进行id请求
                dialog.show();
            }
        } catch (NumberFormatException n) {
            //不要超过8位正数
            System.out.println("钱数转换 异常 不要超过8位正数");
        }
    }

    private void sendTrans(String text, String note, String pw) {
        // Uses the same cents conversion as showPwDialog but as a double, so "12.34" becomes
        // 1234.0 and is sent as the string "1234.0".
        double money = BigDecimal.valueOf(Double.valueOf(text)).multiply(new BigDecimal("100")).doubleValue();
        showLoadingDialog();
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<Command>() {
            @Override
            public Command doInBackground() throws Throwable {
                // A new trade ID is generated for every request, including retries after a
                // failure.
                CommandFeature feature = ClientService.requestTransMoney(MoeRoomDao.getCurrentRoomID(), MConstant.makeTradeId(), String.valueOf(money), note, pw);
                if (feature.hasResponse()) {
                    return feature.getResponse();
                }
                return null;
            }

            @Override
            public void onSuccess(Command command) {
                // The loading dialog is dismissed before any outcome is shown. Only a true result
                // closes the page. A server refusal shows the server's "msg", and no response
                // shows a retry toast with the page left open.
                dismissDialog();
                if (command != null) {
                    if (command.getBooleanParam("result")) {
                        //转账成功
                        ToastUtil.showSuccessAndFinishPage(BeginTrasMoneyActivity.this, "转账成功");
                    } else {

                        ToastUtil.showErrorToast(command.getStringParam("msg"));
                        //发送失败
                    }
                } else {
                    ToastUtil.showErrorToast("请求失败,请稍后重试");
                }
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Trims the amount as it is typed, for example "12.345" → "12.34" with the cursor at the
        // end. setText fires this listener again, and on that second pass there is nothing left to
        // trim.
        String text = s.toString();
        System.out.println("money text : " + text);
        //保留两位小数
        if (text.contains(".") && text.length() - 1 - text.indexOf(".") > 2) {
            text = text.subSequence(0, text.indexOf(".") + 3).toString();
            mEditMoney.setText(text);
            mEditMoney.setSelection(text.length());
        }
        //1.第一位是否为.
        if (text.trim().substring(0).equals(".")) {
            text = "0" + text;
            mEditMoney.setText(text);
            mEditMoney.setSelection(2);
        }

        // A leading zero followed by anything other than a dot is cut back to "0", for example
        // "05" → "0". This stops whole amounts from starting with zero.
        if (text.startsWith("0") && text.trim().length() > 1) {
            if (!text.substring(1, 2).equals(".")) {
                mEditMoney.setText(text.subSequence(0, 1));
                mEditMoney.setSelection(1);
                return;
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only emptiness is checked here; whether the text is a valid number is decided later in
        // showPwDialog.
        if (TextUtils.isEmpty(s.toString().trim())) {
            mBtnTransOk.setEnabled(false);
        } else {
            mBtnTransOk.setEnabled(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request 1014 that is not RESULT_OK shows a toast asking the user to set a
        // pay password and closes the page, so no transfer can go ahead without one.
        if (requestCode == 1014) {
            if (resultCode != RESULT_OK) {
                //需要设置支付密码
                ToastUtil.showErrorToast("请设置支付密码");
                finish();
            }
        }
    }
}
