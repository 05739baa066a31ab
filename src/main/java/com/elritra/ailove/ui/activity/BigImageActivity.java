/*
 * Shows one image full screen in a zoomable PhotoView. A tap closes the viewer, and a long press
 * offers a one-item menu to save the image. Saving strips the URL's query, downloads it through
 * HttpHelper, and streams the body into a timestamped .jpg file. Every outcome of the download is
 * posted as a string on the "downloadImageFilePath" LiveDataBus channel. The activity observes
 * that channel for its own lifecycle and shows whatever arrives as a toast.
 */
package com.elritra.ailove.ui.activity;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.github.chrisbanes.photoview.PhotoView;
import com.jakewharton.rxbinding3.view.RxView;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.network.HttpHelper;
import com.elritra.ailove.moe.widget.view.BottomListDialog;
import com.elritra.ailove.utils.ImageLoad;
import com.elritra.ailove.utils.ToastUtil;
import com.oem.wyl8t8s.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class BigImageActivity extends BaseActivity {
    private PhotoView mIvImage;

    /**
     * Full-screen image viewer. The image path or URL comes from the "image" extra; from a list,
     * the viewer shows its first image.
     */
    public static void open(Context context, ArrayList<String> list) {
        Intent intent = new Intent(context, BigImageActivity.class);
        // Only the first element is used, and an empty list makes get(0) throw before the activity
        // starts.
        intent.putExtra("image", list.get(0));
        context.startActivity(intent);
    }

    public static void open(Context context, String imagePath) {
        Intent intent = new Intent(context, BigImageActivity.class);
        intent.putExtra("image", imagePath);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_big_image;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String image = getIntent().getStringExtra("image");
        mIvImage = findViewById(R.id.intensify_image);
        ImageLoad.loadBigImageAuto(this, image, mIvImage);

        // Both taps and long presses are throttled to one per 1000 ms, so one gesture cannot close
        // the viewer twice or stack save menus.
        RxView.clicks(mIvImage)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(unit -> finish());

        RxView.longClicks(mIvImage)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(unit -> popupImageSaveMenu(image));

        // The observer is bound to this activity's lifecycle and toasts each value as is. That
        // includes the literal "failure" and the saved-folder message.
        LiveDataBus.get().with("downloadImageFilePath", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String path) {
                ToastUtil.showToast(BigImageActivity.this, path);
            }
        });
    }

    private void popupImageSaveMenu(String url) {
        ArrayList<String> saveImageList = new ArrayList<>();
        saveImageList.add("保存图片");
        BottomListDialog bottomListDialog = new BottomListDialog(this);
        bottomListDialog.setList(saveImageList);
        bottomListDialog.setOnClickBottomListListener(new BottomListDialog.OnClickBottomListListener() {
            @Override
            public void onClickItem(String s, int position) {
                // The choice is matched by its label text, so this string must stay equal to the
                // one added to saveImageList.
                if (TextUtils.equals(s, "保存图片")) {
                    downLoadImageFile(url);
                }
            }

            @Override
            public void onClickBottom() {
                bottomListDialog.disMiss();
            }
        });
        bottomListDialog.show();
    }

    private void downLoadImageFile(String imageSourceUrl) {
        // Drops everything after the first '?', for example "a.jpg?w=100" → "a.jpg". A string with
        // no '?' is kept whole.
        String[] split = imageSourceUrl.split("\\?");
        String url = split[0];
        // The download result comes back through the callback, possibly off the main thread. That
        // is why each outcome is sent with postValue, which may be called from any thread.
        new Thread(() ->
                HttpHelper.getInstance().downLoadImageFileAsync(url, new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        LiveDataBus.get().with("downloadImageFilePath").postValue("failure");
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        InputStream is = null;
                        // The body is copied in 2048-byte chunks until read returns -1 at the end
                        // of the stream.
                        byte[] buf = new byte[2048];
                        int len = 0;
                        FileOutputStream fos = null;
                        try {
                            is = response.body().byteStream();
                            // An error status is a failure: its body is not an image.
                            if (!response.isSuccessful()) {
                                throw new IOException("HTTP " + response.code());
                            }
                            String downLoadFilePath = HttpHelper.getInstance().getDownLoadImagePath(BigImageActivity.this);
                            // The name comes from getTransferTimeFileName plus ".jpg", whatever
                            // the real format of the downloaded image.
                            File file = new File(downLoadFilePath, HttpHelper.getInstance().getTransferTimeFileName() + ".jpg");
                            fos = new FileOutputStream(file);
                            while ((len = is.read(buf)) != -1) {
                                fos.write(buf, 0, len);
                            }
                            fos.flush();
                            // The success text is posted only after the whole body has been
                            // written and flushed.
                            LiveDataBus.get().with("downloadImageFilePath").postValue("图片已保存至/moemessage/image文件夹");
                        } catch (IOException ex) {
                            LiveDataBus.get().with("downloadImageFilePath").postValue("failure");
                        } finally {
                            try {
                                if (is != null)
                                    is.close();
                                if (fos != null)
                                    fos.close();
                            } catch (IOException e) {
                                LiveDataBus.get().with("downloadImageFilePath").postValue("failure");
                            }
                        }
                    }
                })
        ).start();
    }

}
