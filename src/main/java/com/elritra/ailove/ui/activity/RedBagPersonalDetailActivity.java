/*
 * Shows a received one-to-one red packet and leads the user toward cashing it out. onCreate parses
 * the command from the launching intent, fills in the sender avatar, title, remark and amount, and
 * wires the open button to a wallet check. That check runs ClientService.getWalletDetail in the
 * background and then opens either RequestCashActivity or the first-time pay password screen,
 * depending on whether a pay password exists. onActivityResult handles request code 1014 by
 * opening the cash screen on success or by asking again for a pay password.
 */
package com.elritra.ailove.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ThreadUtils;
import com.jakewharton.rxbinding3.view.RxView;
import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.service.MFriendService;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.network.utils.MapUtils;
import com.elritra.ailove.utils.ImageLoad;
import com.elritra.ailove.utils.MoeInputUtil;
import com.elritra.ailove.utils.ToastUtil;
import com.oem.wyl8t8s.R;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class RedBagPersonalDetailActivity extends BaseActivity {

    private ImageView avatar;
    private TextView title;
    private TextView note;
    private TextView money;

    /**
     * The extra must hold the serialized command whose redSend map parseModel reads.
     */
    public static void open(Context context, String redBagJson) {
        Intent intent = new Intent(context, RedBagPersonalDetailActivity.class);
        intent.putExtra("redBagJson", redBagJson);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Command command = Command.parse(getIntent().getStringExtra("redBagJson"));
        avatar = findViewById(R.id.iv_red_bag_owner_avator);
        title = findViewById(R.id.tv_red_bag_name_text);
        note = findViewById(R.id.tv_red_bag_note);

        money = findViewById(R.id.tv_money);
        parseModel(command);
        // throttleFirst drops taps for one second after each accepted tap, so a quick double tap
        // sends only one wallet request.
        RxView.clicks(findViewById(R.id.tv_open_trans))
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    checkPayPassWord();
                });
    }
    private void checkPayPassWord() {
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<Command>() {
            @Override
            public Command doInBackground() throws Throwable {
                // A feature without a response yields null, which onSuccess reports as a failed
                // network request.
                final CommandFeature feature = ClientService.getWalletDetail();
                if (feature.hasResponse()) {
                    return feature.<Command>getResponse();
                } else {
                    return null;
                }
            }

            @Override
            public void onSuccess(Command result) {
                if (result != null) {
                    // A response whose result flag is false does nothing: no screen opens and no
                    // toast is shown.
                    if (result.getBooleanParam("result")) {
                        boolean hasPayPassword = result.getBooleanParam("hasPayPassword");
                        if (hasPayPassword) {
                            RequestCashActivity.open(RedBagPersonalDetailActivity.this);
                        } else {
                            FirstTimePayPasswordActivity
                                    .open(RedBagPersonalDetailActivity.this, FirstTimePayPasswordActivity.TARGET_TYPE_PERSONAL_BAG_RECV);
                        }
                    }
                } else {
                    ToastUtil.showErrorToast("网络请求失败");
                }
            }
        });
    }
    private void parseModel(Command command) {
        String ownerAvatar = "";
        String ownerTitle = "";
        Map<String, Object> redSend = command.getParam("redSend", Map.class);
        String fromid = MapUtils.getString(redSend, "fromid");
        Long totalMoney = MapUtils.getLong(redSend, "money");
        String remark = MapUtils.getString(redSend, "remark");
        // Only friends are looked up here; for any other sender the title and avatar stay empty,
        // while the remark and amount still show.
        MFriend friend = MFriendService.getInstance().find(fromid);
        if (friend != null) {
            ownerAvatar = MConstant.getUserHeadUrl(friend.getAvatar());
            ownerTitle = friend.getNickname() + "的红包";
        }
        note.setText(remark);
        money.setText(MoeInputUtil.formatMoney(totalMoney, false));
        title.setText(ownerTitle);
        ImageLoad.loadRoundCornerAvatar(this, ownerAvatar, avatar);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_red_bag_recv_detail;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For this request code, any result other than RESULT_OK shows a toast and reopens the pay
        // password setup, this time with the group red bag target; RESULT_OK goes straight to
        // cashing out.
        if (requestCode == 1014) {
            if (resultCode != RESULT_OK) {
                ToastUtil.showErrorToast("请设置支付密码");
                FirstTimePayPasswordActivity.open(this, FirstTimePayPasswordActivity.TARGET_TYPE_GROUP_RED_BAG);
            }else{
                RequestCashActivity.open(this);
            }

        }
    }
}
