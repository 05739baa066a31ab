/*
 * Decides where the app goes after the launch screen. If the shared client is already in the AUTH
 * state, the main page opens at once. Otherwise a stored user marked for auto login is logged in
 * on a background thread and routed by the response code. Without auto login the screen waits
 * three seconds and then opens login. Every route that leaves this screen finishes the activity,
 * and the delayed routes go through the handler's message codes 0 (login) and 1 (main).
 */
package com.elritra.ailove.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.elritra.ailove.moe.network.client.ClientManager;
import com.elritra.ailove.moe.network.client.NettyClient;
import com.elritra.ailove.moe.network.v1.AuthUser;
import com.elritra.ailove.moe.network.v1.ImClient;
import com.elritra.ailove.moe.network.v1.MoeResponse;
import com.elritra.ailove.utils.ToastUtil;
import com.elritra.ailove.v1.activity.LoginActivity;
import com.elritra.ailove.v1.activity.MainActivity;
import com.mm.video.R;

public class LaunchActivity extends BaseActivity {

    /**
     * Runs the delayed routing on the looper of the thread that builds the activity: `what` 0
     * opens login and 1 opens the main page. Both finish this screen, and any other code is
     * ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                LoginActivity.open(LaunchActivity.this);//打开登录页
                finish();
            } else if (msg.what == 1) {
                MainActivity.open(LaunchActivity.this);        //打开首页
                finish();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarColor(this, getResources().getColor(R.color.transparent));
        BarUtils.setStatusBarLightMode(this, false);

        // An already authenticated connection skips the login call entirely. The return keeps
        // checkAutoLogin from also scheduling a route.
        if(ClientManager.getClient().getState() == NettyClient.ClientState.AUTH){
            MainActivity.open(this);
            finish();
            return;
        }

        checkAutoLogin();
    }

    private void checkAutoLogin() {
        AuthUser authUser = AuthUser.getAuthUser();
        // Taken before the background login starts, so the measured time includes thread
        // scheduling and the network round trip.
        long startTime = System.currentTimeMillis();    //获取开始时间
        if (authUser.isAutoLogin()) {
            ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<MoeResponse>() {

                @Override
                public MoeResponse doInBackground() throws Throwable {
                    return ImClient.login(authUser);
                }

                @Override
                public void onSuccess(MoeResponse result) {
                    // Code 100 is the success branch. The page is held for at least three seconds
                    // in total: a login that took 1200 ms waits 3000 − 1200 = 1800 ms more, and
                    // one that took 3500 ms routes immediately.
                    if (result.getCode() == 100) {          //登录成功
                        long currentTime = System.currentTimeMillis();  //获取结束时间
                        long time = (currentTime - startTime);
                        if (time > 3 * 1000) {                            //跳转耗时大于3s
                            handler.sendEmptyMessage(1);
                        } else {                                        //跳转耗时小于3s
                            handler.sendEmptyMessageDelayed(1, 3 * 1000 - time);
                        }

                    } else if (result.getCode() == -3) {
                        // The connection is started in the background and not awaited; the main
                        // page opens right away.
                        connTcp();
                        MainActivity.open(LaunchActivity.this);
                        finish();
                    } else {                                //登录错误
                        LoginActivity.open(LaunchActivity.this);
                        finish();
                    }
                }

                @Override
                public void onFail(Throwable t) {
                    super.onFail(t);
                    // On failure only the message is toasted; no handler message is sent, so the
                    // screen stays put.
                    ToastUtil.showErrorToast(t.getMessage());
                }

                @Override
                public void onCancel() {
                    super.onCancel();
                }
            });
        } else {
            // 显示启动界面
            handler.sendEmptyMessageDelayed(0, 3 * 1000);
        }
    }

    /**
     * Calls connectAndAuth with the stored user on a cached worker thread. Its callbacks only
     * defer to the defaults, so a failure is not reported here.
     */
    private void connTcp(){
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<Void>() {
            @Override
            public Void doInBackground() throws Throwable {
                ClientManager.getClient()
                        .connectAndAuth(AuthUser.getAuthUser());
                return null;
            }

            @Override
            public void onSuccess(Void result) {

            }

            @Override
            public void onFail(Throwable t) {
                super.onFail(t);
            }

            @Override
            public void onCancel() {
                super.onCancel();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return com.oem.wyl8t8s.R.layout.activity_lauch;
    }

    @Override
    protected void moreClick(View v) {

    }

}
