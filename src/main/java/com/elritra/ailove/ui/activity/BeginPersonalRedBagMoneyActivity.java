/*
 * Collects an amount, an optional note and, in group rooms, a share count, then asks for the pay
 * password and sends the red packet on a background thread. On open it queries the wallet in
 * parallel with the rest of setup: a failed query closes the page, and a wallet with no pay
 * password opens FirstTimePayPasswordActivity. roomType(), overridden by the group subclass,
 * decides whether the count row shows, the count and red packet type sent, the target passed to
 * the password page and the room type given to the server.
 */
package com.elritra.ailove.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.blankj.utilcode.util.ThreadUtils;
import com.jakewharton.rxbinding3.view.RxView;
import com.elritra.ailove.dialog.PayPasswordDialog;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.ui.dao.MoeRoomDao;
import com.elritra.ailove.utils.MoeInputUtil;
import com.elritra.ailove.utils.ToastUtil;
import com.oem.wyl8t8s.R;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

/**
 * 发红包 to the friend of a one-to-one chat. The amount is typed in yuan and sent in fen, after
 * the pay password. BeginGroupRedBagMoneyActivity adds the count and the lucky choice for groups.
 */
public class BeginPersonalRedBagMoneyActivity extends BaseActivity {

    /**
     * Room id of the chat from the "rid" extra: a friend id or a group id, depending on
     * roomType().
     */
    private String rid;
    private EditText mEditMoney;
    private EditText mEditNote;
    private EditText mEditCount;
    private CheckBox mLucky;

    public static void open(Context context, String fid) {
        Intent intent = new Intent(context, BeginPersonalRedBagMoneyActivity.class);
        intent.putExtra("rid", fid);
        context.startActivity(intent);
    }

    /**
     * 1 for a friend, 2 for a group.
     */
    protected int roomType() {
        return MoeRoomDao.ROOM_TYPE_PERSONAL;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_red_bag_money;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleWithNoMoreBtn();
        setTitleText("发红包");
        rid = getIntent().getStringExtra("rid");
        mEditMoney = findViewById(R.id.edit_red_bag_money);
        mEditNote = findViewById(R.id.edit_red_bag_note);
        mEditCount = findViewById(R.id.edit_red_bag_count);
        mLucky = findViewById(R.id.cb_red_bag_lucky);
        // The count row shows only in group rooms; for a friend, showPwDialog uses a count of 1
        // whatever the field holds.
        findViewById(R.id.ll_red_bag_count).setVisibility(roomType() == MoeRoomDao.ROOM_TYPE_GROUP ? View.VISIBLE : View.GONE);
        // The wallet answer arrives later, so the page is already usable while it is pending.
        checkPayPassWord();
        // throttleFirst keeps only the first click in each 1000 ms window, so a double tap opens
        // one password dialog.
        RxView.clicks(findViewById(R.id.btn_send_red_bag))
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(unit -> showPwDialog());
    }

    private void checkPayPassWord() {
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<Command>() {
            @Override
            public Command doInBackground() throws Throwable {
                CommandFeature feature = ClientService.getWalletDetail();
                return feature.hasResponse() ? feature.getResponse() : null;
            }

            @Override
            public void onSuccess(Command command) {
                // A null command means there was no response; without the wallet state nothing can
                // be sent, so the page closes.
                if (command == null) {
                    ToastUtil.showErrorAndFinishPage(BeginPersonalRedBagMoneyActivity.this, "网络请求失败");
                } else if (command.getBooleanParam("result") && !command.getBooleanParam("hasPayPassword")) {
                    // Only a successful query that reports no pay password redirects; a result of
                    // false leaves the page as it is.
                    FirstTimePayPasswordActivity.open(BeginPersonalRedBagMoneyActivity.this, roomType() == MoeRoomDao.ROOM_TYPE_GROUP
                            ? FirstTimePayPasswordActivity.TARGET_TYPE_GROUP_RED_BAG : FirstTimePayPasswordActivity.TARGET_TYPE_PERSONAL_RED_BAG);
                }
            }
        });
    }

    private void showPwDialog() {
        String text = mEditMoney.getText().toString().trim();
        String countText = mEditCount.getText().toString().trim();
        // In a group an empty count field becomes 0 and is rejected below.
        int count = roomType() == MoeRoomDao.ROOM_TYPE_GROUP ? (TextUtils.isEmpty(countText) ? 0 : Integer.parseInt(countText)) : 1;
        long money;
        try {
            // Yuan to fen: "12.345" gives 1234.5 and longValue truncates it to 1234; empty or
            // non-numeric text throws NumberFormatException and becomes 0.
            money = BigDecimal.valueOf(Double.valueOf(text)).multiply(new BigDecimal("100")).longValue();
        } catch (NumberFormatException e) {
            money = 0;
        }
        // Amounts under one fen, such as "0.004", truncate to 0 and are rejected here too.
        if (money <= 0) {
            ToastUtil.showErrorToast("请输入金额");
            return;
        }
        if (count < 1) {
            ToastUtil.showErrorToast("请输入红包个数");
            return;
        }
        String note = mEditNote.getText().toString().trim();
        // money is assigned inside the try/catch, so the lambda needs a final copy.
        final long total = money;
        PayPasswordDialog dialog = new PayPasswordDialog(this, "红包", MoeInputUtil.formatMoney(money, false));
        // The lambda runs once the dialog reports the entered password; an empty note is replaced
        // by the field's hint text.
        dialog.setListener(pw -> send(total, count, TextUtils.isEmpty(note) ? mEditNote.getHint().toString() : note, pw));
        dialog.show();
    }

    private void send(long money, int count, String note, String pw) {
        // Type 2 only for a group with lucky checked; every other case, including all friend
        // packets, is type 1.
        int redType = roomType() == MoeRoomDao.ROOM_TYPE_GROUP && mLucky.isChecked() ? 2 : 1;
        showLoadingDialog();
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<Command>() {
            @Override
            public Command doInBackground() throws Throwable {
                // A new trade id is made on each call, so each send carries its own id.
                CommandFeature feature = ClientService.sendRedBag(rid, roomType(), MConstant.makeTradeId(), money, count, redType, note, pw);
                return feature.hasResponse() ? feature.getResponse() : null;
            }

            @Override
            public void onSuccess(Command command) {
                // The loading dialog is closed before any outcome is shown.
                dismissDialog();
                if (command == null) {
                    ToastUtil.showErrorToast("请求失败,请稍后重试");
                } else if (command.getBooleanParam("result")) {
                    ToastUtil.showSuccessAndFinishPage(BeginPersonalRedBagMoneyActivity.this, "红包已发出");
                } else {
                    // On a refusal the server's "msg" text is shown and the page stays open, so
                    // the user can try again.
                    ToastUtil.showErrorToast(command.getStringParam("msg"));
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without a pay password no red packet can be sent.
        if (requestCode == 1014 && resultCode != RESULT_OK) {
            ToastUtil.showErrorToast("请设置支付密码");
            finish();
        }
    }
}
