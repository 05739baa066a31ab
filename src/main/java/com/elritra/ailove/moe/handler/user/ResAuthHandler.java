/*
 * Handles the server's reply to a TCP login. Any code other than 100 tears the session down: it
 * stops pinging and disconnects, clears the message dedupe cache and the pending check queue,
 * drops the saved token and push state, and sends the user back to LoginActivity. loadUserInfo is
 * the separate step that starts work after a login succeeds.
 */
package com.elritra.ailove.moe.handler.user;

import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.ActivityUtils;
import com.elritra.ailove.MOEApplication;
import com.elritra.ailove.moe.handler.BaseHandler;
import com.elritra.ailove.moe.handler.message.ResSyncHandler;
import com.elritra.ailove.moe.handler.message.msg.CheckMsgRunnable;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.client.ClientManager;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.network.v1.AuthUser;
import com.elritra.ailove.moe.network.v1.ImClient;
import com.elritra.ailove.v1.activity.LoginActivity;

public class ResAuthHandler extends BaseHandler {

    @Override
    public boolean process(Command cmd) {
        int ret = cmd.getIntParam("code");

        ImClient.log("Tcp-login", "登录返回 - >" + ret);
        // 100 is the only code accepted as a successful login.
        if (ret != 100) {
            // Pinging is paused before disconnecting, so the client does not keep pinging a closed
            // connection.
            ClientManager.getClient().pausePing();
            ClientManager.getClient().disconnect();

            //清空消息去重缓存和待检查消息队列
            ResSyncHandler.msgIdFilter.evictAll();
            CheckMsgRunnable.queue.clear();

            //删除以前的登录用户cookie信息
            AuthUser.clearUserToken();

            JPushInterface.clearAllNotifications(MOEApplication.application);
            // Removes the JPush alias, passing 0 as the sequence number, so pushes aimed at this
            // user stop reaching the device.
            JPushInterface.deleteAlias(MOEApplication.application, 0);
            // Finishes the activities stacked above LoginActivity, and LoginActivity itself as
            // well because of true, before a fresh one is started.
            ActivityUtils.finishToActivity(LoginActivity.class, true);
            Intent intent = new Intent(MOEApplication.application, LoginActivity.class);
            // The application context is not an Activity, so starting an activity from it needs
            // NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MOEApplication.application.startActivity(intent);
            return true;
        }

        // Both branches return true.
        return true;
    }

    // 登录成功后，获取用户信息并开始同步消息
    public static void loadUserInfo() {
        // Fetches the user profile, queues the sync task, then starts a CheckMsgRunnable thread;
        // each call starts another such thread.
        ClientService.getUserInfo();
        ClientService.addSyncTask();
        new Thread(new CheckMsgRunnable()).start();
    }
}
