/*
 * A settings screen that shows the app version and a rounded app icon, and offers logout, password
 * reset, log upload and a debug action. Log upload runs in three steps: onPostLog shows a loading
 * dialog, a cached background thread passes each log file to uploadFile, and the count of uploaded
 * files comes back to the main thread as a toast. Logout goes through a confirmation dialog. It
 * disconnects the socket client and then rebuilds the activity stack around a new login screen.
 */
package com.elritra.ailove.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.elritra.ailove.MOEApplication;
import com.elritra.ailove.moe.network.client.NettyClient;
import com.elritra.ailove.moe.network.v1.AuthUser;
import com.elritra.ailove.ui.widget.KKComfirmDialog;
import com.elritra.ailove.utils.ToastUtil;
import com.elritra.ailove.v1.activity.LoginActivity;
import com.oem.wyl8t8s.R;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SettingActivity extends BaseActivity {

    private TextView mVersion;
    /**
     * Filled with the bundled app icon in onCreate, cut to rounded corners by Glide.
     */
    private ImageView mLogo;

    public static void open(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.setStatusBarColor(this, getResources().getColor(R.color.toolbar_title_color));
        BarUtils.setStatusBarLightMode(this, true);
        mVersion = findViewById(R.id.version);
        mLogo = findViewById(R.id.setting_logo);
        // Glide does the load and the corner transform off the UI thread, and ties the request to
        // this activity's lifecycle.
        Glide.with(this).load(R.drawable.app_icon)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(30)))
                .into(mLogo);
        mVersion.setText("v " + AppUtils.getAppVersionName());
        initTitleWithNoMoreBtn();
        setTitleText("设置");

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    /**
     * Public with a single View parameter, which is the shape android:onClick handlers need, so
     * the layout can bind it directly.
     */
    public void onLogout(View view) {
        final KKComfirmDialog dialog = new KKComfirmDialog(this, "退出后不会清除任何历史数据", "退出登录", "取消");
        dialog.setOnDialogButtonClickListenre(new KKComfirmDialog.onDialogButtonClickListenre() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onPositive() {
                dialog.dismiss();
                NettyClient.instance().disConnectWithQuit();
                // Passing true also finishes LoginActivity itself if it is in the stack, so the
                // next line always opens a fresh login screen.
                ActivityUtils.finishToActivity(LoginActivity.class, true);
                LoginActivity.open(SettingActivity.this);
            }
        });
        dialog.show();
    }

    public void onResetPW(View view) {
        startActivity(new Intent(this, ResetPasswordActivity.class));
    }

    public void onPostLog(View view) {
        showLoadingDialog();
        ThreadUtils.executeByCached(new ThreadUtils.Task<Integer>() {
            // Runs on a cached pool thread, which matters because uploadFile blocks on the
            // network.
            @Override
            public Integer doInBackground() throws Throwable {
                List<File> files = LogUtils.getLogFiles();
                int cnt = 0;

                // A file is deleted only after its own upload succeeds, so any file that fails
                // stays on disk for a later attempt. For example, with 3 files where the second
                // fails, cnt is 2 and that one file remains.
                for (int i = 0; i < files.size(); i++) {
                    if (uploadFile(files.get(i), i)) {
                        cnt++;
                        FileUtils.delete(files.get(i));
                    }
                }
                return cnt;
            }

            @Override
            public void onSuccess(Integer result) {
                dismissDialog();
                // A result of 0 covers both "no log files" and "every upload failed", and both
                // show the same error toast.
                if (result > 0) {
                    ToastUtil.showSuccessToast("上传成功，本次上传日志" + result + "个");
                } else {
                    ToastUtil.showErrorToast("上传失败");
                }
            }

            @Override
            public void onFail(Throwable t) {
                dismissDialog();
                ToastUtil.showErrorToast("上传失败");
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Sends one file synchronously as the multipart form part "logFile". The part's file name is
     * the app name, the current millisecond timestamp and the account, joined by dashes. It
     * returns true only for an HTTP success status whose body text contains "success". It needs
     * the logged-in AuthUser, because it reads the account from it.
     */
    private boolean uploadFile(File f, int index) throws IOException {
        MediaType mediaType = MediaType.parse("multipart/form-data; boundary=----WebKitFormBoundaryzuzN4C0rs3kEs7dI");
        OkHttpClient client = new OkHttpClient();
        AuthUser authUser = AuthUser.getAuthUser();
        RequestBody fileBody = RequestBody.create(mediaType, f);

        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("logFile", getString(com.mm.image.R.string.app_name) + "-" + System.currentTimeMillis() + "-" + authUser.getAccount() + ".txt", fileBody)
                .build();
        Request request = new Request.Builder()
                .url("https://logs.example:39001/jenkinsLogAction/uploadJenkinsLog")
                .post(requestBody)
                .build();
        // execute() blocks the calling thread until the response arrives, and throws IOException
        // on connection failure.
        Response response = client.newCall(request).execute();
        if (response.isSuccessful() && response.body().string().contains("success")) {
            return true;
        }
        response.close();
        return false;
    }


    /**
     * Calls the application's showPop and closes this screen, so the popup is left over the
     * previous activity.
     */
    public void debug(View view) {
        MOEApplication.application.showPop();
        finish();
    }

    @Override
    protected void moreClick(View view) {

    }


}
