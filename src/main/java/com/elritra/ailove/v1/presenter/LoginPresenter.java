/*
 * Signs the user in and handles the phone verification-code exchange, each as a task on
 * ThreadUtils' cached pool with results sent to the inherited mView. Login goes through ImClient
 * using the stored AuthUser. The code requests use plain HTTP form posts: a Command is serialised
 * to JSON, hex-encoded into the "req" field, and the hex reply is decoded back into a Command.
 * getPhoneCode delivers a msgid to the view, and verifyCode takes a msgId that it sends as "msgid"
 * together with the code.
 */
package com.elritra.ailove.v1.presenter;

import android.util.Log;

import com.blankj.utilcode.util.ThreadUtils;
import com.elritra.ailove.moe.network.utils.ByteUtils;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.network.v1.AuthUser;
import com.elritra.ailove.moe.network.v1.ImClient;
import com.elritra.ailove.moe.network.v1.MoeResponse;
import com.elritra.ailove.v1.contract.LoginContract;
import com.elritra.ailove.v1.mvp.BasePresenterImpl;

import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class LoginPresenter extends BasePresenterImpl<LoginContract.View> implements LoginContract.Presenter {

    @Override
    public void login(AuthUser.AuthType authType) {
        ThreadUtils.executeByCached(new ThreadUtils.Task<MoeResponse>() {
            @Override
            public MoeResponse doInBackground() throws Throwable {
                // The stored AuthUser is sent as it is; the authType argument is not used for the
                // request and is only saved after success.
                return ImClient.login(AuthUser.getAuthUser());
            }

            @Override
            public void onSuccess(MoeResponse response) {
                if (mView == null) {
                    return;
                }
                // Only response code 100 counts as success; any other code passes the server's
                // message to the view.
                if (response.getCode() == 100) {
                    // 登陆成功
                    AuthUser authUser = AuthUser.getAuthUser();
                    // Auto-login and the auth type are saved only after a successful login, so a
                    // failed attempt leaves the stored settings unchanged.
                    authUser.setAutoLogin(true);
                    authUser.setAuthType(authType);
                    authUser.save();
                    mView.onLoginSuccess();
                } else {
                    mView.onLoginError(response.getMsg());
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onFail(Throwable t) {
                if (mView != null) {
                    // Exceptions thrown by ImClient.login, as opposed to non-100 replies, arrive
                    // here with their own message.
                    mView.onLoginError(t.getMessage());
                }
            }
        });
    }

    /**
     * 获取验证码
     */
    @Override
    public void getPhoneCode(String phone) {
        ThreadUtils.executeByCached(new ThreadUtils.Task<String>() {
            @Override
            public String doInBackground() throws Throwable {
                // The request is a "getCode" Command with the phone number as its only parameter.
                Command command = new Command("getCode");
                command.setParam("phone", phone);
                String json = command.toJSON();

                // 十六进制编码
                FormBody formBody = new FormBody.Builder()
                        .add("req", ByteUtils.byte2hex(json.getBytes()))
                        .build();
                Request request = new Request.Builder()
                        .url("https://api.server.example:5010/api/getCode")
                        .post(formBody)
                        .build();
                // This client uses a 6-second connect and a 10-second read timeout; verifyCode
                // uses a client with the library's default timeouts.
                Response response = new OkHttpClient.Builder()
                        .connectTimeout(6, TimeUnit.SECONDS)
                        .readTimeout(10, TimeUnit.SECONDS)
                        .build().newCall(request).execute();
                if (response.isSuccessful()) {
                    // 成功
                    String content = response.body().string();
                    // The body is hex text, so it is decoded to bytes and then to the JSON that
                    // Command.parse expects.
                    String replyJson = new String(ByteUtils.hex2byte(content));
                    Log.i("Login", replyJson);
                    Command reply = Command.parse(replyJson);
                    // Only a reply with "result" true returns its "msgid"; every other outcome
                    // falls through to the generic failure below.
                    if (reply.getBooleanParam("result")) {
                        return reply.getStringParam("msgid");
                    }
                }
                response.close();
                throw new Exception("请求失败");
            }

            @Override
            public void onSuccess(String result) {
                if (mView != null) {
                    mView.onGetPhoneCodeSuccess(result);
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(Throwable t) {
                if (mView != null) {
                    // The view is told only that the request failed; no message is passed along.
                    mView.onGetPhoneCodeError();
                }
            }
        });
    }

    @Override
    public void verifyCode(final String msgId, final String phone, final String code) {
        ThreadUtils.executeByCached(new ThreadUtils.Task<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                Command command = new Command();
                command.setParam("code", code);
                command.setParam("msgId", msgId);

                // 创建命令
                Command checkCommand = new Command("checkCode");
                // The request key is lowercase "msgid", paired with the user-entered code.
                checkCommand.setParam("msgid", msgId);
                checkCommand.setParam("code", code);

                // 创建http请求
                String json = checkCommand.toJSON();
                FormBody formBody = new FormBody.Builder().add("req", ByteUtils.byte2hex(json.getBytes())).build();
                Request request = new Request.Builder().url("https://api.server.example:5010/api/checkCode").post(formBody).build();
                Response response = new OkHttpClient().newCall(request).execute();
                if (response.isSuccessful()) {
                    String content = response.body().string();
                    String replyJson = new String(ByteUtils.hex2byte(content));
                    Command reply = Command.parse(replyJson);

                    // A false "result" becomes a failure carrying the server's "msg", while a
                    // non-2xx HTTP status falls through to the timeout message.
                    if (reply.getBooleanParam("result") == false) {
                        throw new Exception(reply.getStringParam("msg"));
                    }
                    return true;
                }
                response.close();
                throw new Exception("网络连接超时");
            }

            @Override
            public void onSuccess(Boolean result) {
                if (mView != null) {
                    // doInBackground either returns true or throws, so reaching this callback
                    // always means the code was accepted.
                    mView.onVerfyCodeSuccess();
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onFail(Throwable t) {
                if (mView != null) {
                    mView.onVerfyCodeError(t.getMessage());
                }
            }
        });
    }
}
