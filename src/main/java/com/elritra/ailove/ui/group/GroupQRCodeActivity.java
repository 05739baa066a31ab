/*
 * Shows a group's QR code and lets the user save it as an image, working through
 * GroupBarCodePresenter in an MVP pattern. onCreate reads the group id from the launching intent
 * and asks the presenter to load the group. The load callback shows the id and requests a QR
 * bitmap, and the bitmap callback puts that image on screen. Once storage permission is granted,
 * the save button hands the card holding the code to the presenter.
 */
package com.elritra.ailove.ui.group;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.utils.ToastUtil;
import com.elritra.ailove.v1.contract.GroupBarCodeContract;
import com.elritra.ailove.v1.mvp.MVPActivity;
import com.elritra.ailove.v1.presenter.GroupBarCodePresenter;
import com.oem.wyl8t8s.R;

import java.io.File;

import pub.devrel.easypermissions.EasyPermissions;

public class GroupQRCodeActivity extends MVPActivity<GroupBarCodeContract.View, GroupBarCodePresenter> implements GroupBarCodeContract.View {


    @BindView(R.id.moe_normal_appbar)
    AppBarLayout moeNormalAppbar;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @BindView(R.id.group_qrcode_iv_content)
    ImageView groupQrcodeIvContent;
    @BindView(R.id.card_qr_code_content)
    CardView cardQrCodeContent;
    @BindView(R.id.group_qrcode_btn_save)
    AppCompatButton groupQrcodeBtnSave;
    @BindView(R.id.group_qrcode_tv_id)
    TextView groupQrcodeTvId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_qrcode);
        ButterKnife.bind(this);


        setStatusBarTransparent();
        setToolBar(toolbar, true);
        tvToolbarTitle.setText("群二维码");

        // The id arrives as the "gid" extra; everything shown after this point comes from the
        // presenter's callbacks.
        final String gid = getIntent().getStringExtra("gid");
        mPresenter.loadGroupFromDB(gid);

    }

    @Override
    public void onCreateBitmapSuccess(Bitmap bitmap) {
        groupQrcodeIvContent.setImageBitmap(bitmap);
    }

    @Override
    public void onLoadGroupFromDBSuccess(MGroup group) {
        showGroup(group);
        // Both the QR content and the head image URL are derived from the group id; getDimension
        // gives pixels as a float and the cast drops the fraction, so 240.6 px gives a 240 px
        // bitmap.
        mPresenter.createBitmap(MConstant.getGroupQrCode(group.getGid()), (int) getResources().getDimension(R.dimen.activity_group_qrcode_content_size),
                MConstant.getGroupHeadUrlById(group.getGid()));
    }

    private void showGroup(MGroup group) {
        groupQrcodeTvId.setText(group.getGid());
    }

    @Override
    public void onSaveImageSuccess(File file) {
        // The file's absolute path fills the placeholder in the success string.
        ToastUtil.showSuccessToast(String.format(getString(R.string.duck_activity_show_qr_code_image_save_success_in), file.getAbsoluteFile()));
    }

    @Override
    public void onSaveImageError(String errMsg) {

    }

    @OnClick(R.id.group_qrcode_btn_save)
    public void onViewClicked() {
        // Without write permission the method only requests it, with request code 101, and
        // returns, so the save happens on a later tap.
        if (!EasyPermissions.hasPermissions(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            EasyPermissions.requestPermissions(this, "请允许应用获取权限", 101, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return;
        }
        // Passes the card view rather than the bitmap, so the saved image is whatever the
        // presenter captures from that view.
        mPresenter.saveImage(cardQrCodeContent);
    }
}
