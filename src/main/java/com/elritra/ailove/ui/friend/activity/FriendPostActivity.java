/*
 * Builds a post from typed text and up to nine picked media items, then hands it to the presenter
 * for upload. mDatas backs the three-column grid and normally ends with an Insert placeholder that
 * opens the Matisse picker; picked Uris are placed before it. The post button is enabled whenever
 * there is text or real media. onViewClicked starts one of three paths: a video upload, an image
 * upload whose success callback then posts the returned paths with the trimmed text, or a
 * text-only post. The progress dialog it opens is reused and closed by the callbacks.
 */
package com.elritra.ailove.ui.friend.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.KeyboardUtils;
import com.elritra.ailove.engine.MoeGlideEngine;
import com.elritra.ailove.moe.network.bean.FileUploadBean;
import com.elritra.ailove.ui.friend.adapter.FriendPostNineImageAdapter;
import com.elritra.ailove.ui.friend.bean.UiFriendPostMedia;
import com.elritra.ailove.ui.friend.resp.PostFriendCircleResp;
import com.elritra.ailove.utils.ToastUtil;
import com.elritra.ailove.v1.contract.FriendPostContract;
import com.elritra.ailove.v1.mvp.MVPActivity;
import com.elritra.ailove.v1.presenter.FriendPostPresenter;
import com.oem.wyl8t8s.R;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as the presenter's view, the text watcher for the content field and the click listener of
 * the grid adapter; all three roles read and change the shared mDatas list.
 */
public class FriendPostActivity extends MVPActivity<FriendPostContract.View, FriendPostPresenter> implements FriendPostContract.View, TextWatcher, FriendPostNineImageAdapter.OnClickListener {

    @BindView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @BindView(R.id.btn_friend_circle_post)
    Button btnFriendCirclePost;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.friend_post_rv_imgs)
    RecyclerView friendPostRvImgs;
    @BindView(R.id.friend_post_et_content)
    EditText friendPostEtContent;

    private FriendPostNineImageAdapter mFriendPostNineImageAdapter;

    /**
     * Request code for the storage permission; a RESULT_OK arriving with it in onActivityResult
     * reopens the picker.
     */
    public static final int IMAGE_REQUEST = 124;
    /**
     * Request code of the Matisse picker, matched in onActivityResult to receive the picked Uris.
     */
    public static final int IMAGE_CHOOSE_REQUEST = 342;

    /**
     * Grid items in display order: picked media first, then the Insert placeholder while more can
     * be added. Removal re-adds the placeholder when the list would be left empty.
     */
    private List<UiFriendPostMedia> mDatas;

    /**
     * Progress dialog opened by onViewClicked; the success callbacks use it without a null check,
     * so they rely on the upload having been started from there.
     */
    MaterialDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_post);
        this.setStatusBarWhite();
        // Binding must follow setContentView so the views exist, and come before any use of the
        // bound fields below.
        ButterKnife.bind(this);
        KeyboardUtils.fixAndroidBug5497(this);
        setToolBar(toolbar, true);

        friendPostEtContent.addTextChangedListener(this);

        tvToolbarTitle.setText("发布动态");

        initImageSelect();
    }

    private void initImageSelect() {
        // Three columns lay out the at most nine cells as a 3 by 3 grid.
        friendPostRvImgs.setLayoutManager(new GridLayoutManager(this, 3));

        friendPostRvImgs.setHasFixedSize(false);

        mDatas = new ArrayList<>();
        // Later code edits mDatas directly and then calls notifyDataSetChanged on this adapter.
        mFriendPostNineImageAdapter = new FriendPostNineImageAdapter(mDatas, this);
        mFriendPostNineImageAdapter.setOnClickListener(this);
        mFriendPostNineImageAdapter.setHasStableIds(false);
        friendPostRvImgs.setAdapter(mFriendPostNineImageAdapter);

        // Placeholder cell that opens the media picker
        UiFriendPostMedia insertCell = new UiFriendPostMedia();
        insertCell.setMediaType(UiFriendPostMedia.MediaType.Insert);
        mDatas.add(insertCell);

        mFriendPostNineImageAdapter.notifyDataSetChanged();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Whitespace-only text enables the button; onViewClicked trims before its own check. Held
        // media keep it enabled when the text is emptied.
        if (TextUtils.isEmpty(s.toString()) && mDatas.size() == 1 && mDatas.get(0).getMediaType() == UiFriendPostMedia.MediaType.Insert) {
            btnFriendCirclePost.setBackground(getResources().getDrawable(R.drawable.friend_post_corner_btn_shape_unnormal));
            btnFriendCirclePost.setEnabled(false);
        } else {
            btnFriendCirclePost.setBackground(getResources().getDrawable(R.drawable.friend_post_corner_btn_shape_normal));
            btnFriendCirclePost.setEnabled(true);
        }
    }

    @Override
    public void onImageClick() {

    }

    @Override
    public void onInsertClick() {
        // Without read access the picker is not opened; the permission request uses IMAGE_REQUEST.
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            EasyPermissions.requestPermissions(this, "请允许读取文件权限", IMAGE_REQUEST, Manifest.permission.READ_EXTERNAL_STORAGE);
            return;
        }
        // No more media can be added once a video is in the list.
        if (checkHasVideo())
            return;
        openImageSelect();
    }

    private boolean checkHasVideo() {
        for (UiFriendPostMedia item : mDatas) {
            if (item.getMediaType() == UiFriendPostMedia.MediaType.Video) {
                return true;
            }
        }
        return false;
    }

    private boolean checkHasImage() {
        for (UiFriendPostMedia item : mDatas) {
            if (item.getMediaType() == UiFriendPostMedia.MediaType.Image) {
                return true;
            }
        }
        return false;
    }

    /**
     * mediaCount counts real media, leaving out the trailing Insert cell. For example, 4 images plus
     * Insert gives size 5, mediaCount 4 and 5 more selectable. Expects mDatas to be non-empty.
     */
    private void openImageSelect() {
        int mediaCount = mDatas.size();
        if (mDatas.get(mDatas.size() - 1).getMediaType() == UiFriendPostMedia.MediaType.Insert) {
            mediaCount = mediaCount - 1;
        }
        if (mediaCount >= 9) {
            ToastUtil.showErrorToast("选择的图片超过9张");
            return;
        }
        // showSingleMediaType limits the gallery to the kind chosen by selectableTypes, and the
        // picked Uris come back to onActivityResult under IMAGE_CHOOSE_REQUEST.
        Matisse.from(this)
                .choose(selectableTypes())
                .countable(true)
                .showSingleMediaType(true)
                .capture(true)
                .theme(R.style.MatisseDuck)
                .captureStrategy(new CaptureStrategy(true, getString(R.string.file_provide)))
                .maxSelectable(9 - mediaCount)
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new MoeGlideEngine())
                .forResult(IMAGE_CHOOSE_REQUEST);
    }

    /**
     * With only the placeholder any type may be picked; once an image is held, only images are
     * offered, so pictures and video are not mixed.
     */
    private Set<MimeType> selectableTypes() {
        if (mDatas.size() == 1) {
            return MimeType.ofAll();
        }

        if (checkHasImage()) {
            return MimeType.ofImage();
        } else {
            return MimeType.ofAll();
        }
    }

    @Override
    public void onImageRemove(int position) {
        // A full grid of nine media has no placeholder, so after one is removed a placeholder is
        // appended and adding becomes possible again.
        if (mDatas.size() == 9 && (mDatas.get(mDatas.size() - 1).getMediaType() != UiFriendPostMedia.MediaType.Insert)) {
            mDatas.remove(position);
            UiFriendPostMedia insertCell = new UiFriendPostMedia();
            insertCell.setMediaType(UiFriendPostMedia.MediaType.Insert);
            mDatas.add(insertCell);
            mFriendPostNineImageAdapter.notifyDataSetChanged();
            return;
        }

        mDatas.remove(position);
        // The list can become empty when the removed item was a video shown without the
        // placeholder, so the placeholder is restored.
        if (mDatas.size() == 0) {
            UiFriendPostMedia insertCell = new UiFriendPostMedia();
            insertCell.setMediaType(UiFriendPostMedia.MediaType.Insert);
            mDatas.add(insertCell);
        }

        mFriendPostNineImageAdapter.notifyDataSetChanged();
        // Once only the placeholder remains and no text is typed, posting is disabled.
        if (mDatas.size() == 1 && mDatas.get(0).getMediaType() == UiFriendPostMedia.MediaType.Insert && TextUtils.isEmpty(friendPostEtContent.getText().toString())) {
            btnFriendCirclePost.setBackground(getResources().getDrawable(R.drawable.friend_post_corner_btn_shape_unnormal));
            btnFriendCirclePost.setEnabled(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if ((requestCode == IMAGE_CHOOSE_REQUEST) && (resultCode == RESULT_OK)) {
            List<Uri> pickedUris = Matisse.obtainResult(data);

            // Uris are sorted by their natural order before insertion, so the grid order does not
            // follow the order they were picked in.
            Collections.sort(pickedUris);
            // If the new total would pass nine, the trailing placeholder is dropped. Example: 4
            // images plus Insert is 5; picking 5 gives 10, so Insert goes and 9 media remain;
            // picking 4 gives 9 and Insert stays behind 8 media.
            if (mDatas.size() + pickedUris.size() > 9) {
                mDatas.remove(mDatas.size() - 1);
            }

            List<UiFriendPostMedia> datas = new ArrayList<>();
            for (Uri uri : pickedUris) {
                // Only the Uri is set here; the item's media type is not assigned in this method.
                UiFriendPostMedia item = new UiFriendPostMedia();
                item.setUri(uri);
                datas.add(item);
            }
            // Inserting at index 0 keeps the placeholder, when present, at the end of the list.
            mDatas.addAll(0, datas);
            // A video post holds only the video, so the insert cell goes away
            if (checkHasVideo())
                mDatas.remove(mDatas.size() - 1);

            mFriendPostNineImageAdapter.notifyDataSetChanged();
            // After an empty pick the list is still only the placeholder, and the button is left
            // as it was.
            if (mDatas.size() == 1 && mDatas.get(0).getMediaType() == UiFriendPostMedia.MediaType.Insert) {
                return;
            }
            btnFriendCirclePost.setBackground(getResources().getDrawable(R.drawable.friend_post_corner_btn_shape_normal));
            btnFriendCirclePost.setEnabled(true);
            return;
        }

        // A RESULT_OK under the permission code opens the picker straight away.
        if ((requestCode == IMAGE_REQUEST) && resultCode == RESULT_OK) {
            openImageSelect();
            return;
        }

    }

    @OnClick(R.id.btn_friend_circle_post)
    public void onViewClicked() {
        // The trimmed text serves both for the empty check and as the posted content.
        String content = friendPostEtContent.getText().toString().trim();
        if (TextUtils.isEmpty(content) && mDatas.size() == 1 && mDatas.get(0).getMediaType() == UiFriendPostMedia.MediaType.Insert) {
            return;
        }

        // A video is uploaded only when it is the first item; otherwise the click does nothing.
        if (checkHasVideo()) {
            if (mDatas.get(0).getMediaType() == UiFriendPostMedia.MediaType.Video) {
                dialog = showProgressDialog("朋友圈", "上传视频中...");
                mPresenter.uploadVideo(mDatas.get(0));
            }
            return;
        }

        // More than one item means at least one picked image is held. The whole list is passed,
        // including the placeholder when present.
        if (mDatas.size() > 1) {
            dialog = showProgressDialog("朋友圈", "上传图片中...");
            mPresenter.uploadImages(mDatas);
            return;
        }

        // Text-only post: an empty path list goes with the content.
        List<String> datas = new ArrayList<>();
        dialog = showProgressDialog("朋友圈", "发表中...");
        mPresenter.uploadFriendCircle(datas, content);
    }

    @Override
    public void onUploadImagesSuccess(List<FileUploadBean> beans) {
        List<String> imgs = new ArrayList<>();
        // Paths are kept in the order the upload returned them. A failed upload (code other than
        // 1) stops the post instead of sending it without that file.
        for (FileUploadBean item : beans) {
            if (item.getCode() != 1) {
                onUploadImagesError("上传失败");
                return;
            }
            imgs.add(item.getPath());
        }
        String content = friendPostEtContent.getText().toString().trim();
        // The same dialog now shows the posting step while the second request runs.
        dialog.setContent("发表中...");
        mPresenter.uploadFriendCircle(imgs, content);
    }

    @Override
    public void onUploadFriendCircleSuccess(PostFriendCircleResp resp) {
        dialog.dismiss();
        ToastUtil.showSuccessToast("发表成功");
        // RESULT_OK lets the caller know a post was published.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onUploadImagesError(String message) {
        // Guarded because dialog stays null until onViewClicked first opens one.
        if (null != dialog) {
            dialog.dismiss();
        }
        ToastUtil.showErrorToast(message);
    }

    @Override
    public void onUploadFriendCircleError(String message) {
        if (null != dialog) {
            dialog.dismiss();
        }

        ToastUtil.showErrorToast(message);
    }
}
