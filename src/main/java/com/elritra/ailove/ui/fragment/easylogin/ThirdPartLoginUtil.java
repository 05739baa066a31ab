/*
 * Handles third-party login for QQ and another auth type by asking the server whether an openid is
 * known, and registering it if not. A known openid is saved into AuthUser, which is then posted on
 * EventBus. An unknown one is registered at once when there is no avatar URL. Otherwise the avatar
 * is downloaded to a cache file, uploaded, passed through sendRegist and only then registered.
 * Each failure along the avatar path falls back to goRegistThirdPartUser with an empty headimg, so
 * registration is still attempted. Failures of the check or register calls are posted to QQ_FAIL
 * or WX_FAIL on LiveDataBus depending on authType.
 */
package com.elritra.ailove.ui.fragment.easylogin;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.elritra.ailove.livebus.ELiveDataBusKey;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.network.HttpHelper;
import com.elritra.ailove.moe.network.bean.FileUploadBean;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.network.v1.AuthUser;
import com.elritra.ailove.utils.FileManager;
import com.elritra.ailove.utils.HLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class ThirdPartLoginUtil {
    /**
     * Entry point of the chain; the avatar URL, nickname and sex are carried along only for the
     * unregistered branch.
     */
    public static void checkOpenID(Activity activity, String openid, String headimgurl, String nickname, int sex, AuthUser.AuthType authType) {
        Command command = new Command();
        command.setParam("openid", openid);
        HttpHelper.with().setAction("checkOpenid").setUrl("https://app.example:5010/api/checkOpenid").setPostRequestListener(new HttpHelper.PostRequestListener() {

            @Override
            public void onSuccess(Command result) {
                HLog.i("checkOpenid-recv", "  on http success" + result.toString());

                // The server's "exist" flag decides between saving the login and registering.
                boolean exist = result.getBooleanParam("exist");
                System.out.println("checkOpenid exit ==== " + exist);

                if (exist) {
                    /**
                     确保openid 注册成功 标示为用户注册过 之后只需要openid登录即可
                     */
                    AuthUser authUser = AuthUser.getAuthUser();
                    // Account, password and last user id are blanked, so the saved state holds
                    // only the openid and auth type for automatic login.
                    authUser.setLastUserid("");
                    authUser.setAccount("");
                    authUser.setPassword("");
                    authUser.setAutoLogin(true);
                    authUser.setAuthType(authType);
                    authUser.setOpenId(openid);
                    authUser.save();
                    EventBus.getDefault().post(authUser);

                } else {


                    // An empty avatar URL skips the download and upload steps entirely.
                    if (TextUtils.isEmpty(headimgurl)) {
                        goRegistThirdPartUser(activity, nickname, openid, headimgurl, sex, authType);
                    } else {

                        downloadFile(activity, nickname, openid, sex, headimgurl, authType);
                    }

                }
            }

            @Override
            public void onFailer(String errorMessage) {
                HLog.i("checkOpenid-recv", "  on http onFailer");
                // QQ failures go to QQ_FAIL, and every other auth type goes to WX_FAIL.
                if (authType == AuthUser.AuthType.QQ) {
                    LiveDataBus.get().with(ELiveDataBusKey.QQ_FAIL.name()).postValue(errorMessage);
                } else {
                    LiveDataBus.get().with(ELiveDataBusKey.WX_FAIL.name()).postValue(errorMessage);
                }
            }

            @Override
            public void onCompleate() {
            }
        }).request(command);

    }

    /**
     * headimg is either the caller's URL, the uploaded path or an empty string after an avatar
     * failure. On success this method, unlike the known-openid branch, does not set autoLogin or
     * clear the account and password.
     */
    public static void goRegistThirdPartUser(Activity activity, String nickname, String openid, String headimg, int sex, AuthUser.AuthType authType) {
        Command command = new Command();
        command.setParam("nickname", nickname);
        command.setParam("openid", openid);
        command.setParam("headimg", headimg);
        command.setParam("sex", sex);

        System.out.println("nimabi: " + headimg);
        HttpHelper.with().setAction("register").setDefaultHttpUrl().setPostRequestListener(new HttpHelper.PostRequestListener() {

            @Override
            public void onSuccess(Command result) {
                HLog.i("checkOpenid-recv", " 注册成功  goRegistThirdPartUser on http success" + result.toString());
                String id = result.getStringParam("id");
                // The new server id is stored in UserInfoBean before AuthUser is saved and posted.
                UserInfoBean.setId(id);
                HLog.i("checkOpenid-recv", " id" + id);
                AuthUser authUser = AuthUser.getAuthUser();
                authUser.setOpenId(openid);
                authUser.setLastUserid("");
                authUser.setAuthType(authType);
                authUser.save();
                EventBus.getDefault().post(authUser);

            }

            @Override
            public void onFailer(String errorMessage) {
                HLog.i("checkOpenid-recv", " goRegistThirdPartUser  onFailer");
                if (authType == AuthUser.AuthType.QQ) {
                    LiveDataBus.get().with(ELiveDataBusKey.QQ_FAIL.name()).postValue(errorMessage);
                } else {
                    LiveDataBus.get().with(ELiveDataBusKey.WX_FAIL.name()).postValue(errorMessage);
                }
            }

            @Override
            public void onCompleate() {
            }
        }).request(command);

    }

    /**
     * Builds a fresh client for each call with 10-second connect and write timeouts; the read
     * timeout stays at OkHttp's default.
     */
    public static void downloadFile(Activity context, String name, String openid, int sex, String url, AuthUser.AuthType authType) {
        OkHttpClient mOkHttpClient = new OkHttpClient().newBuilder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();

        // If createNewFile fails, the failure is only logged; FileOutputStream creates the file
        // later anyway.
        File file = new File(FileManager.getImageCacheDirs(), System.currentTimeMillis() + ".jpeg");
        try {

            Log.i("checkOpenid-recv", "file-down createNewFile  ---  url  - > " + url);

            file.createNewFile();

        } catch (IOException e) {
            e.printStackTrace();
            Log.i("checkOpenid-recv", "creat exception ---- > " + file.getAbsoluteFile());

        }
        Log.i("checkOpenid-recv", "file-down file creat over ---- > " + file.getAbsoluteFile());
        //创建一个Request
        final Request request = new Request.Builder()
                .url(url)
                .build();
        Log.i("checkOpenid-recv", "file-down   url  - > " + url);
        //new call
        Call call = mOkHttpClient.newCall(request);
        //请求加入调度
        call.enqueue(new Callback() {


            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                // A network failure skips the avatar and registers with an empty headimg.
                goRegistThirdPartUser(context, name, openid, "", sex, authType);
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                //下载文件
                InputStream is = null;
                byte[] buff = new byte[1024];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    Log.i("checkOpenid-recv", "file-down  open  file :  ");
                    // A non-2xx status is turned into an IOException so the catch block takes the
                    // same fallback as a read error.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }

                    is = response.body().byteStream();
                    //指定输出流
                    fos = new FileOutputStream(file, true);


                    //开始接收--往指定文件写内容
                    while ((len = is.read(buff)) != -1) {
                        Log.i("file-down", "len - > " + len);
                        fos.write(buff, 0, len);
                    }
                    fos.flush();
                    fos.close();
                    // The upload starts only after the whole image is flushed and closed.
                    uploade(context, name, openid, sex, file, authType);
                    Log.i("checkOpenid-recv", "file-down    ----- " + file.getAbsoluteFile());

                } catch (IOException e) {
                    Log.i("checkOpenid-recv", "file-down erroe ", e);

                    e.printStackTrace();
                    // Any I/O error while reading or writing falls back to registration without an
                    // avatar.
                    goRegistThirdPartUser(context, name, openid, "", sex, authType);
                } finally {
                    // Closing the response releases the connection whether the copy succeeded or
                    // failed.
                    response.close();
                    if (fos != null) {
                        fos.close();
                    }
                }
            }
        });
    }


    /**
     * Calls downLoadVoiceFileAsync on the uploaded avatar path. On success it registers with that
     * path; on failure it registers with an empty headimg.
     */
    public static void sendRegist(Activity context, String headimgurl, String nickname, String openid, int sex, AuthUser.AuthType authType) {
        HttpHelper.with().downLoadVoiceFileAsync(headimgurl, new HttpHelper.PostRequestListener() {


            @Override
            public void onSuccess(Command result) {
                HLog.i("checkOpenid-recv", " 注册   on http success" + result.toString());
                goRegistThirdPartUser(context, nickname, openid, headimgurl, sex, authType);

            }

            @Override
            public void onFailer(String errorMessage) {
                HLog.i("checkOpenid-recv", "  on http onFailer" + errorMessage);
                goRegistThirdPartUser(context, nickname, openid, "", sex, authType);

            }

            @Override
            public void onCompleate() {
            }
        });
    }

    /**
     * 构造一个上传文件的请求
     */
    public static void uploade(Activity context, String name, String openid, int sex, File file, AuthUser.AuthType authType) {
        //包含上传的媒体类型、表单数据、文件上传路径等
        System.out.println("checkOpenid-recvinputStream   upload open---- " + file.length());
        OkHttpClient mOkHttpClient = new OkHttpClient().newBuilder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
        // Multipart form with the image as part "file", typed by its file name, plus a "dir" field
        // set to "u".
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file",
                        file.getName(),
                        RequestBody.create(MediaType.parse(HttpHelper.getMimeType(file.getName())), file))
                .addFormDataPart("dir", "u")
                .build();

        //发送已创建的请求
        Call call = mOkHttpClient.newCall(new Request.Builder().url(HttpHelper.UPLOAD_URL_V2).post(requestBody).build());
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                System.out.println("checkOpenid-recv上传失败");
                goRegistThirdPartUser(context, name, openid, "", sex, authType);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                /**
                 * 获取这次文件上传的服务端返回的文件url地址。 在网络请求框架库中使用json框架解析的这次请求的文件url地址
                 */
                String body;
                try {
                    // A failed body read becomes an empty string. Gson returns null for an empty
                    // string, so that case ends in the fallback below.
                    body = new String(response.body().string().getBytes("UTF-8"));
                } catch (IOException e) {
                    body = "";
                }
                System.out.println("checkOpenid-recvupload - response   - >  " + body);

                FileUploadBean bean;
                try {
                    bean = new Gson().fromJson(body, FileUploadBean.class);
                } catch (JsonSyntaxException e) {
                    bean = null;
                }
                // Only code 1 counts as success; a null or unparsable response yields 0.
                int code = bean == null ? 0 : bean.getCode();
                if (code == 1) {
                    //upload success
                    String url = bean.getPath();
                    System.out.println("checkOpenid-recv  path   - >  " + body);


                    System.out.println("checkOpenid-recv  upload - response   - >  " + body);
                    sendRegist(context, url, name, openid, sex, authType);


                } else {
                    System.out.println("checkOpenid-recvupload - response   - >  " + body);
                    // Any non-success code falls back to registering without an avatar.
                    goRegistThirdPartUser(context, name, openid, "", sex, authType);
                }

            }
        });
    }

}
