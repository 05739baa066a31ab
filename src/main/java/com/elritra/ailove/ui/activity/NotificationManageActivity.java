/*
 * Settings screen with one mute switch. It starts from the stored MUser's mute flag, or from a new
 * MUser when none is stored. A change sends 1 (on) or -1 (off) through
 * ClientService.updateUserInfo on a worker thread. Only a confirmed result updates and saves `me`,
 * and a failure shows a toast and puts the switch back. Because `me` changes only after
 * confirmation, it always holds the last value the server accepted.
 */
package com.elritra.ailove.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.elritra.ailove.db.model.MUser;
import com.elritra.ailove.db.service.MUserService;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.utils.ToastUtil;
import com.oem.wyl8t8s.R;

public class NotificationManageActivity extends BaseActivity {

    public static void open(Context context) {
        context.startActivity(new Intent(context, NotificationManageActivity.class));
    }

    private Switch mSwitchMute;
    private MUser me;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notification_manage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarColor(this, getResources().getColor(R.color.toolbar_title_color));
        BarUtils.setStatusBarLightMode(this, true);

        initTitleWithNoMoreBtn();
        setTitleText("声音设置");

        mSwitchMute = findViewById(R.id.sw_notification_mute);
        me = MUserService.getInstance().find();
        if (me == null) {
            me = new MUser();
        }
        mSwitchMute.setChecked(me.getMute());

        mSwitchMute.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A change that matches the confirmed value is not sent, which also covers the
                // reset made in onFail.
                if (isChecked != me.getMute()) {
                    setUserMute(isChecked);
                }
            }
        });

    }

    private void setUserMute(boolean isChecked) {
        ThreadUtils.executeByCached(new ThreadUtils.Task<Boolean>() {

            @Override
            public Boolean doInBackground() throws Throwable {
                CommandFeature feature;
                if (isChecked) {
                    feature = ClientService.updateUserInfo(null,
                            1, null, null,null);
                } else {
                    feature = ClientService.updateUserInfo(null,
                            -1, null, null,null);
                }

                // A missing response and a negative `result` both become the same thrown message,
                // which onFail then shows.
                if (feature.hasResponse() &&
                        feature.getResponse().getBooleanParam("result")) {
                    return true;
                } else {
                    throw new Throwable("网络连接超时");
                }
            }

            @Override
            public void onSuccess(Boolean result) {
                if (result) {
                    me.setMute(isChecked);
                    MUserService.getInstance().save(me);
                    // A tap back made while this change was on its way matched the saved value then
                    // and was not sent; send it now.
                    if (mSwitchMute.isChecked() != isChecked) {
                        setUserMute(mSwitchMute.isChecked());
                    }
                }
            }

            @Override
            public void onFail(Throwable t) {
                ToastUtil.showErrorToast(t.getMessage());
                // Resetting the switch fires the listener again, but the value now equals `me`'s,
                // so no request goes out.
                mSwitchMute.setChecked(me.getMute());
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
