/*
 * Shows the current user's QR code on the group QR card layout. onCreate fills in the title and
 * the user id, then asks the presenter for a bitmap of getUserQrCode at the card's content size,
 * with the avatar URL of the stored user. The presenter answers through the View callbacks, which
 * set the image or show a toast. The save button checks write-storage permission first and only
 * then saves the card view.
 */
package com.elritra.ailove.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.db.model.MUser;
import com.elritra.ailove.db.service.MUserService;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.utils.ToastUtil;
import com.elritra.ailove.v1.contract.GroupBarCodeContract;
import com.elritra.ailove.v1.mvp.MVPActivity;
import com.elritra.ailove.v1.presenter.GroupBarCodePresenter;
import com.oem.wyl8t8s.R;

import java.io.File;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * My QR code, the user counterpart of GroupQRCodeActivity (same card layout). Scanned with
 * CaptureActivity it opens my profile.
 */
public class BarCodeActivity extends MVPActivity<GroupBarCodeContract.View, GroupBarCodePresenter> implements GroupBarCodeContract.View {

    public static void openForUser(Activity activity) {
        activity.startActivity(new Intent(activity, BarCodeActivity.class));
    }

    /** Text of a user's QR code. */
    public static String getUserQrCode(String uid) {
        // The QR text is APP_URL followed by "/user?uid=" and the id; uid 42 gives APP_URL +
        // "/user?uid=42".
        return MConstant.APP_URL + "/user?uid=" + uid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_qrcode);
        setStatusBarTransparent();
        setToolBar(findViewById(R.id.toolbar), true);
        ((TextView) findViewById(R.id.tv_toolbar_title)).setText("我的二维码");
        ((TextView) findViewById(R.id.group_qrcode_tv_id)).setText(UserInfoBean.getId());
        findViewById(R.id.group_qrcode_btn_save).setOnClickListener(v -> {
            // Without the permission, the request is made with code 101 and nothing is saved on
            // this tap.
            if (!EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                EasyPermissions.requestPermissions(this, "请允许应用获取权限", 101, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                return;
            }
            mPresenter.saveImage(findViewById(R.id.card_qr_code_content));
        });
        // When no user is stored, an empty string is passed as the avatar URL.
        MUser me = MUserService.getInstance().find();
        mPresenter.createBitmap(getUserQrCode(UserInfoBean.getId()), (int) getResources().getDimension(R.dimen.activity_group_qrcode_content_size),
                me == null ? "" : MConstant.getUserHeadUrl(me.getAvatar()));
    }

    @Override
    public void onCreateBitmapSuccess(Bitmap bitmap) {
        ((ImageView) findViewById(R.id.group_qrcode_iv_content)).setImageBitmap(bitmap);
    }

    @Override
    public void onLoadGroupFromDBSuccess(MGroup group) {
    }

    @Override
    public void onSaveImageSuccess(File file) {
        // The saved file's absolute path fills the placeholder in the success text.
        ToastUtil.showSuccessToast(String.format(getString(R.string.duck_activity_show_qr_code_image_save_success_in), file.getAbsoluteFile()));
    }

    @Override
    public void onSaveImageError(String msg) {
        ToastUtil.showErrorToast(msg);
    }
}
