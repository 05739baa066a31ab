/*
 * A cash-withdrawal form that collects a platform name, account and amount, then submits the
 * request once the user enters a pay password. On creation it loads the wallet balance (sending
 * the user to set up a pay password if none exists) and the minimum amount and fixed platform
 * title, both in background tasks that run side by side. Amounts are typed in whole units with up
 * to two decimals, but are multiplied by 100 before comparing with moneyLimit or sending. The
 * submit button stays disabled until all three fields hold non-blank text.
 */
package com.elritra.ailove.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.jakewharton.rxbinding3.view.RxView;
import com.elritra.ailove.dialog.PayPasswordDialog;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.utils.MoeInputUtil;
import com.elritra.ailove.utils.ToastUtil;
import com.oem.wyl8t8s.R;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

public class RequestCashActivity extends BaseActivity implements TextWatcher {
    private PayPasswordDialog dialog;
    private Button mBtnGetCash;
    private EditText mEditPlatformName;
    private EditText mEditPlatformAccount;
    private EditText mEditMoney;
    private TextView mTvTotalMoney, mTvBtnGetAllCash;
    /**
     * Wallet balance from the wallet-detail response, in the same hundredths unit that formatMoney
     * turns into display text; it is used for the label and the fill-all shortcut.
     */
    private long balance;
    private String titleName;
    /**
     * Minimum withdrawal in hundredths: typed amounts are multiplied by 100 before being compared
     * with it, and it is divided by 100 for display, so a minMoney of "1000" shows as 10.0. It
     * stays 0 until getCashInfo succeeds.
     */
    private double moneyLimit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_request_cash;
    }

    /**
     * Starts the screen with a plain intent and no extras, so every value it needs is fetched from
     * the server.
     */
    public static void open(Context context) {
        Intent intent = new Intent(context, RequestCashActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initTitleWithNoMoreBtn();
        BarUtils.setStatusBarColor(this, Color.WHITE);
        BarUtils.setStatusBarLightMode(this, true);
        setTitleText("提现");
        mTvTotalMoney = findViewById(R.id.tv_rest_money);
        mBtnGetCash = findViewById(R.id.btn_send_get_cash);
        mTvBtnGetAllCash = findViewById(R.id.tv_get_all_cash);
        mEditPlatformName = findViewById(R.id.edit_platform_name);
        mEditPlatformAccount = findViewById(R.id.edit_platform_account);
        mEditMoney = findViewById(R.id.edit_money_get_cash);
        // Both requests are started here without waiting for each other, so balance and moneyLimit
        // may be filled in any order after the views are bound.
        checkPayPassWord();
        getCashInfo();
        // throttleFirst drops further clicks within one second of an accepted one, so a fast
        // double tap opens at most one password dialog.
        RxView.clicks(mBtnGetCash)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(aVoid -> {
                    String platformName = mEditPlatformName.getText().toString().trim();
                    String platformAccount = mEditPlatformAccount.getText().toString().trim();
                    String money = mEditMoney.getText().toString().trim();

                    // Worked example: "12.5" becomes 1250.0; with moneyLimit 1000 it passes, while
                    // "9.99" gives 999.0 and is stopped with the minimum shown in whole units.
                    if (BigDecimal.valueOf(Double.valueOf(money))
                            .multiply(new BigDecimal("100"))
                            .doubleValue() < moneyLimit) {
                        ToastUtil.showErrorToast("最小提现额度为 " + moneyLimit / 100D);
                        return;
                    }
                    showPwDialog(platformAccount, platformName, money);

                });

        RxView.clicks(mTvBtnGetAllCash)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(aVoid -> {
                    // Commas from the grouped display format are removed so the text can later be
                    // parsed by Double.valueOf.
                    String money = MoeInputUtil.formatMoney(balance, false).replace(",", "");
                    mEditMoney.setText(money);
                });
        mEditPlatformName.addTextChangedListener(this);
        mEditPlatformAccount.addTextChangedListener(this);
        //提现
        mEditMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cuts the text to two decimals: for "3.456", 5 - 1 - 1 = 3 digits follow the dot,
                // which is more than 2, so it is cut to "3.45" and the cursor moves to the end.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        mEditMoney.setText(s);
                        mEditMoney.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." with the cursor after the dot, so the field always
                // starts with a digit.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    mEditMoney.setText(s);
                    mEditMoney.setSelection(2);
                }

                // A leading zero may only be followed by a dot: "05" is cut back to "0", which
                // blocks amounts such as "007".
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        mEditMoney.setText(s.subSequence(0, 1));
                        mEditMoney.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-runs the button check after every edit to the amount, including edits made by
                // the fill-all shortcut.
                checkInput();
            }
        });
    }

    /**
     * Writes the balance label; it is called only after a successful wallet-detail response, so
     * the label keeps its layout text until then.
     */
    private void setData() {
        mTvTotalMoney.setText("余额 ￥" + MoeInputUtil.formatMoney(balance, false) + " ,");
    }


    private void checkPayPassWord() {
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<Command>() {
            @Override
            public Command doInBackground() throws Throwable {
                // Runs on a cached background thread; null is returned when the call has no
                // response, and onSuccess then changes nothing.
                CommandFeature feature = ClientService.getWalletDetail();
                if (feature.hasResponse()) {
                    return feature.getResponse();
                }
                return null;
            }

            @Override
            public void onSuccess(Command result) {
                if (result != null) {
                    if (result.getBooleanParam("result")) {
                        balance = result.getLongParam("balance");
                        setData();
                        boolean payPw = result.getBooleanParam("hasPayPassword");
                        // A user with no pay password is sent to set one up, because the
                        // withdrawal cannot be finished without it.
                        if (!payPw) {
                            FirstTimePayPasswordActivity.open(RequestCashActivity.this, FirstTimePayPasswordActivity.TARGET_TYPE_WALLET);
                        }
                    }
                }
            }
        });
    }

    private void getCashInfo() {
        showLoadingDialog();
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<Command>() {
            @Override
            public Command doInBackground() throws Throwable {
                CommandFeature feature = ClientService.getCashInfo();
                if (feature.hasResponse()) {
                    return feature.getResponse();
                }
                return null;
            }

            @Override
            public void onSuccess(Command result) {
                // The loading dialog is closed before the result is checked, so it also closes
                // when the response is missing or reports failure.
                dismissDialog();
                if (result != null) {
                    if (result.getBooleanParam("result")) {
                        String minMoney = result.getStringParam("minMoney");
                        String title = result.getStringParam("title");
                        moneyLimit = Double.valueOf(minMoney);
                        titleName = title;
                        mEditMoney.setHint(String.valueOf(moneyLimit / 100D));
                        // When the server gives a title, the platform name is filled in and
                        // locked: removing the key listener stops typing and turning off long
                        // press stops pasting.
                        if (!TextUtils.isEmpty(titleName)) {
                            mEditPlatformName.setText(titleName);
                            mEditPlatformName.setKeyListener(null);
                            mEditPlatformName.setLongClickable(false);
                        }
                    }
                }
            }

            @Override
            public void onFail(Throwable t) {
                super.onFail(t);
                dismissDialog();
            }
        });
    }


    /**
     * Turns the amount into hundredths only for the dialog text; a value of 0 opens no dialog, and
     * text Double.valueOf cannot parse is caught and logged.
     */
    private void showPwDialog(String platformAccount, String platformName, String money) {
        try {
            double moneyFormat = BigDecimal.valueOf(Double.valueOf(money))
                    .multiply(new BigDecimal("100"))
                    .longValue();
            if (moneyFormat != 0) {
                String showMoney = MoeInputUtil.formatMoney((long) moneyFormat, false);
                dialog = new PayPasswordDialog(this, "提现", showMoney);
                // The typed amount text, not the converted value, goes to sendGetCash, which
                // converts it again once the password is entered.
                dialog.setListener(pw -> sendGetCash(platformAccount, platformName, money, pw));
                dialog.show();
            }

        } catch (NumberFormatException e) {
            System.out.println("钱数转换 异常 不要超过8位正数");
        }
    }

    private void sendGetCash(String platformAccount, String platformName, String money, String pw) {
        double moneyFormat = BigDecimal.valueOf(Double.valueOf(money))
                .multiply(new BigDecimal("100"))
                .doubleValue();
        // The minimum is checked again here because moneyLimit may have been loaded after the
        // click was first checked.
        if (moneyFormat < moneyLimit) {
            ToastUtil.showErrorToast("最小提现额度为 " + moneyLimit / 100D);
            return;
        }

        showLoadingDialog();
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<Command>() {
            @Override
            public Command doInBackground() throws Throwable {
                // A new trade id is made for each submission, inside the background task.
                String tradeId = MConstant.makeTradeId();
                CommandFeature feature = ClientService
                        .getCash(platformAccount, tradeId, platformName, String.valueOf(moneyFormat), pw);
                if (feature.hasResponse()) {
                    return feature.getResponse();
                }
                return null;
            }

            @Override
            public void onSuccess(Command result) {
                if (result != null) {
                    // On success the page closes through showSuccessAndFinishPage; on failure it
                    // stays open with the server's msg, and a missing response or thrown error
                    // shows a retry message.
                    if (result.getBooleanParam("result")) {
                        dismissDialog();
                        ToastUtil.showSuccessAndFinishPage(RequestCashActivity.this, "申请已提交");
                    } else {
                        String resultMsg = result.getStringParam("msg");
                        dismissDialog();
                        ToastUtil.showErrorToast(resultMsg);
                    }
                } else {
                    dismissDialog();
                    ToastUtil.showErrorToast("请求失败,请稍后重试");
                }
            }

            @Override
            public void onFail(Throwable t) {
                super.onFail(t);
                dismissDialog();
                ToastUtil.showErrorToast("请求失败,请稍后重试");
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
        checkInput();
    }

    /**
     * Shared by the name, account and amount watchers, so the button state always reflects all
     * three fields after any edit.
     */
    private void checkInput() {
        String platformName = mEditPlatformName.getText().toString().trim();
        String platformAccount = mEditPlatformAccount.getText().toString().trim();
        String money = mEditMoney.getText().toString().trim();
        if (TextUtils.isEmpty(platformName) || TextUtils.isEmpty(platformAccount) || TextUtils.isEmpty(money)) {
            mBtnGetCash.setEnabled(false);
        } else {
            mBtnGetCash.setEnabled(true);
        }
    }
}
