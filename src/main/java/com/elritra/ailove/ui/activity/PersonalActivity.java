/*
 * Profile screen for the signed-in user. It shows the stored user's nickname and rounded avatar
 * and reloads them on every onResume. A throttled avatar tap checks read-storage permission and
 * opens a single-image picker. The chosen image then goes to a square crop, an HTTP upload, and a
 * server update of the avatar path. Only after the server confirms is the path saved into the
 * stored MUser, which the screen then reloads. onActivityResult drives these steps in order, keyed
 * by request code.
 */
package com.elritra.ailove.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.UriUtils;
import com.jakewharton.rxbinding3.view.RxView;
import com.elritra.ailove.db.model.MUser;
import com.elritra.ailove.db.service.MUserService;
import com.elritra.ailove.engine.MoeGlideEngine;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.HttpHelper;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.bean.FileUploadBean;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.utils.FileManager;
import com.elritra.ailove.utils.ImageLoad;
import com.elritra.ailove.utils.ToastUtil;
import com.oem.wyl8t8s.R;
import com.yalantis.ucrop.UCrop;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 个人信息页面
 */
public class PersonalActivity extends BaseActivity {

    /**
     * Request code used when asking for the read-storage permission.
     */
    public static final int IMAGE_REQUEST = 124;
    /**
     * Request code for the picker; onActivityResult uses it to route the chosen image to the
     * cropper.
     */
    public static final int IMAGE_CHOOSE_REQUEST = 342;

    private TextView mTvName;
    private ImageView mIvHeadImg;
    private RelativeLayout rlAvatarContent;

    public static void open(Activity context) {
        final Intent intent = new Intent(context, PersonalActivity.class);
        // Opened for a result under request code 1002, so the caller's onActivityResult receives
        // it.
        context.startActivityForResult(intent, 1002);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final PersonalActivity activity = this;
        BarUtils.setStatusBarColor(this, getResources().getColor(R.color.toolbar_title_color));
        BarUtils.setStatusBarLightMode(this, true);

        initTitleWithNoMoreBtn();
        setTitleText("个人资料");

        mTvName = findViewById(R.id.tv_name_personal);

        mIvHeadImg = findViewById(R.id.iv_head_img);

        rlAvatarContent = findViewById(R.id.person_avatar_content);
        RxView.clicks(rlAvatarContent)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    // Without the permission this tap only requests it with IMAGE_REQUEST and does
                    // not open the picker.
                    if (!EasyPermissions.hasPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        EasyPermissions.requestPermissions(activity, "请允许读取文件权限", IMAGE_REQUEST, Manifest.permission.READ_EXTERNAL_STORAGE);
                    } else {
                        openImageSelect();
                    }
                });

        RxView.clicks(findViewById(R.id.rl_barcode))
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(o -> BarCodeActivity.openForUser(activity));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here shows changes made on screens opened from this one, such as a new
        // nickname.
        this.initData();
    }

    private void openImageSelect() {
        Matisse.from(this)
                .choose(EnumSet.of(MimeType.JPEG, MimeType.PNG, MimeType.BMP, MimeType.WEBP))
                .countable(true)
                .capture(true)
                .theme(R.style.MatisseDuck)
                .captureStrategy(new CaptureStrategy(true, getString(R.string.file_provide)))
                .maxSelectable(1)
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new MoeGlideEngine())
                .forResult(IMAGE_CHOOSE_REQUEST);
    }

    private void initData() {
        MUser user = MUserService.getInstance().find();
        mTvName.setText(user.getNickname());

        ImageLoad.loadRoundCornerAvatar(this, MConstant.getUserHeadUrl(user.getAvatar()), mIvHeadImg);
    }

    public void updateNickName(View view) {
        UpdateNickNameActivity.open(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // A result with request code 1003 only reloads the stored user's details.
            if (requestCode == 1003) {
                initData();
            } else if (requestCode == IMAGE_CHOOSE_REQUEST) {
                List<Uri> uris = Matisse.obtainResult(data);
                // The millisecond timestamp in the name, e.g. "User-" plus the current time, gives
                // every crop its own file in the crop directory.
                Uri destinationUri = Uri.fromFile(new File(FileManager.getCropImageDir(), "User" + "-" + System.currentTimeMillis()));
                UCrop.Options options = new UCrop.Options();
                options.setHideBottomControls(true);
                options.setShowCropGrid(false);
                options.setShowCropFrame(false);
                options.setStatusBarColor(getResources().getColor(com.mm.video.R.color.colorPrimary));
                options.setToolbarColor(getResources().getColor(com.mm.video.R.color.colorPrimary));
                options.setCircleDimmedLayer(false);
                options.setCompressionFormat(Bitmap.CompressFormat.PNG);
                // The crop is fixed at a 1:1 aspect ratio and at most 200×200 pixels in PNG, and
                // its output is handled under UCrop.REQUEST_CROP.
                startActivityForResult(UCrop.of(uris.get(0), destinationUri)
                        .withAspectRatio(1, 1)
                        .withMaxResultSize(200, 200)
                        .withOptions(options)
                        .getIntent(this), UCrop.REQUEST_CROP);
            } else if (requestCode == UCrop.REQUEST_CROP) {
                uploadImageFile(UCrop.getOutput(data));
            }
            // Posted after every RESULT_OK, whatever the request code, so for an avatar change it
            // fires at the picker and crop stages, before the upload finishes.
            LiveDataBus.get()
                    .with("userInfo")//发布消息时，key字符串与本对象的key相同
                    .postValue("");
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (requestCode == UCrop.REQUEST_CROP) {
                dismissDialog();
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            final Throwable cropError = UCrop.getError(data);
            ToastUtil.showErrorToast(cropError.getMessage());
            Log.e("TAG", "err", cropError);
        }
    }

    /**
     * Runs the whole avatar change on a cached worker thread in three steps: upload the file, send
     * the returned path with updateUserInfo, then save it locally. Each step runs only if the
     * previous one succeeded, and any other outcome ends in the same thrown message.
     */
    private void uploadImageFile(Uri uri) {
        ThreadUtils.executeByCached(new ThreadUtils.Task<String>() {

            @Override
            public String doInBackground() throws Throwable {
                File file = UriUtils.uri2File(uri);
                FileUploadBean upload = HttpHelper.getInstance()
                        .uploadAvatar(PersonalActivity.this, file);
                // Upload code 1 is the only one that continues to the profile update; any other
                // code falls through to the throw.
                if (upload.getCode() == 1) {
                    final String path = upload.getPath();
                    CommandFeature update = ClientService.updateUserInfo(null,
                            0, path, null, null);
                    if (update.hasResponse() &&
                            update.getResponse().getBooleanParam("result")) {
                        // The stored user is updated on the worker thread before onSuccess runs,
                        // so the initData call there already reads the new avatar path.
                        MUser me = MUserService.getInstance().find();
                        me.setAvatar(path);
                        MUserService.getInstance().save(me);
                        return path;
                    }
                }
                throw new Throwable("网络连接超时");
            }

            @Override
            public void onSuccess(String result) {
                dismissDialog();
                initData();
            }

            @Override
            public void onFail(Throwable t) {
                dismissDialog();
                ToastUtil.showErrorToast(t.getMessage());
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal;
    }
}
