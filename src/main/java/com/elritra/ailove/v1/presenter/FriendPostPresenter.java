/*
 * Handles publishing a post. It uploads chosen images, which are first compressed, or a single
 * video to the file-upload endpoint and returns the resulting FileUploadBeans. It then submits the
 * post text with a list of image strings through ClientService. Each operation runs as a task on
 * ThreadUtils' cached pool, and the results return through the inherited mView when it is
 * non-null. Image and video uploads both report through onUploadImagesSuccess, and all three
 * operations, including the final post, report failures through onUploadImagesError.
 */
package com.elritra.ailove.v1.presenter;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.UriUtils;
import com.google.gson.Gson;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.HttpHelper;
import com.elritra.ailove.moe.network.bean.FileUploadBean;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.ui.friend.bean.UiFriendPostMedia;
import com.elritra.ailove.ui.friend.resp.PostFriendCircleResp;
import com.elritra.ailove.v1.contract.FriendPostContract;
import com.elritra.ailove.v1.mvp.BasePresenterImpl;
import com.mm.image.ImageApp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;

/**
 * 动态发布
 */
public class FriendPostPresenter extends BasePresenterImpl<FriendPostContract.View> implements FriendPostContract.Presenter {

    @Override
    public void uploadImages(List<UiFriendPostMedia> medias) {
        ThreadUtils.executeByCached(new ThreadUtils.Task<List<FileUploadBean>>() {
            @Override
            public List<FileUploadBean> doInBackground() throws Throwable {
                // One bean is added for each compressed file, in upload order, including files
                // whose HTTP upload failed.
                List<FileUploadBean> results = new ArrayList<>();
                String postUrl = "https://api.server.example:5010/api/uploadFileV2";

                List<File> paths = new ArrayList<>();
                // 添加路径
                for (UiFriendPostMedia media : medias) {
                    // Insert-type entries are skipped, as are URIs that don't resolve to an
                    // existing file, so paths can be shorter than medias.
                    if (media.getMediaType() == UiFriendPostMedia.MediaType.Insert) {
                        continue;
                    }
                    File file = UriUtils.uri2File(media.getUri());
                    if (file != null && file.exists()) {
                        paths.add(file);
                    }
                }

                // 压缩
                List<File> compress = Luban.with(mView.getContext())
                        .ignoreBy(200)
                        .filter(new CompressionPredicate() {
                            @Override
                            public boolean apply(String path) {
                                // Returning false for GIF paths tells Luban to leave them
                                // uncompressed. ignoreBy(200) also leaves files under 200 KB as
                                // they are.
                                return !ImageApp.isGif(path);
                            }
                        })
                        .load(paths)
                        .get();

                // 上传
                for (File file : compress) {

                    // A new client is built for each file, with 10-second connect and write
                    // timeouts.
                    OkHttpClient client = new OkHttpClient().newBuilder()
                            .connectTimeout(10, TimeUnit.SECONDS)
                            .writeTimeout(10, TimeUnit.SECONDS)
                            .build();
                    RequestBody fileBody = RequestBody.create(MediaType.parse(HttpHelper.getMimeType(file.getName())), file);

                    MultipartBody body = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("file", file.getName(), fileBody)
                            .addFormDataPart("dir", "x")
                            .build();
                    Request request = new Request.Builder()
                            .url(postUrl)
                            .post(body)
                            .build();
                    // An IOException thrown here aborts the whole loop and goes to onFail, and
                    // beans already collected are dropped.
                    Response response = client.newCall(request).execute();
                    // A non-2xx reply does not stop the loop. It adds a bean holding the HTTP
                    // code, a fixed error text and an empty path. For example, if three files are
                    // uploaded and the second gets a 500, the result is an ok bean, then a 500
                    // bean with an empty path, then an ok bean, so the view must check each entry.
                    if (response.isSuccessful()) {
                        String content = new String(response.body().string().getBytes("UTF-8"));
                        FileUploadBean uploadBean = new Gson().fromJson(content, FileUploadBean.class);
                        results.add(uploadBean);
                    } else {
                        response.close();
                        results.add(new FileUploadBean(response.code(), "网络异常", ""));
                    }
                }
                return results;
            }

            @Override
            public void onSuccess(List<FileUploadBean> result) {
                // Success is reported even if every entry is an error bean; only a thrown
                // exception reaches onFail.
                if (mView != null && result != null) {
                    // 成功
                    mView.onUploadImagesSuccess(result);
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(Throwable t) {
                // 错误
                if (mView != null) {
                    mView.onUploadImagesError(t.getMessage());
                }
            }
        });
    }

    @Override
    public void uploadVideo(UiFriendPostMedia media) {
        ThreadUtils.executeByCached(new ThreadUtils.Task<FileUploadBean>() {
            @Override
            public FileUploadBean doInBackground() throws Throwable {

                // A URI that can't be resolved fails at once with the upload-failed message.
                // Videos skip the exists() check and compression that images get.
                File file = UriUtils.uri2File(media.getUri());
                if (file == null) {
                    throw new Exception("上传失败");
                }

                String postUrl = "https://api.server.example:5010/api/uploadFileV2";
                // The write timeout is 60 seconds here, against 10 for images, which gives larger
                // video bodies more time to send.
                OkHttpClient client = new OkHttpClient().newBuilder()
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .writeTimeout(60, TimeUnit.SECONDS)
                        .build();
                RequestBody fileBody = RequestBody.create(MediaType.parse(HttpHelper.getMimeType(file.getName())), file);

                MultipartBody body = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("file", file.getName(), fileBody)
                        .addFormDataPart("dir", "x")
                        .build();
                Request request = new Request.Builder()
                        .url(postUrl)
                        .post(body)
                        .build();
                Response response = client.newCall(request).execute();
                // Only a 2xx reply is parsed; any other status closes the response and fails with
                // the same upload-failed message.
                if (response.isSuccessful()) {
                    String content = new String(response.body().string().getBytes("UTF-8"));
                    return new Gson().fromJson(content, FileUploadBean.class);
                }
                response.close();
                throw new Exception("上传失败");
            }

            @Override
            public void onSuccess(FileUploadBean result) {
                // The single bean is wrapped in a one-element list so a video result reaches the
                // view through the same callback as image results. There is no null check on
                // result here.
                if (mView != null) {
                    List<FileUploadBean> fileUploadBeans = new ArrayList<>();
                    fileUploadBeans.add(result);
                    mView.onUploadImagesSuccess(fileUploadBeans);
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(Throwable t) {
                if (mView != null) {
                    mView.onUploadImagesError(t.getMessage());
                }
            }
        });
    }

    @Override
    public void uploadFriendCircle(List<String> images, String content) {
        ThreadUtils.executeByCached(new ThreadUtils.Task<PostFriendCircleResp>() {
            @Override
            public PostFriendCircleResp doInBackground() throws Throwable {
                // The images list and content are passed to the server as given; this method does
                // no checking of its own.
                CommandFeature commandFeature = ClientService.postFriendCircle(images, content);
                if (!commandFeature.hasResponse()) {
                    throw new Throwable("网络连接超时");
                }
                // A false "result" flag becomes a failure carrying the server's "msg" text.
                if (!commandFeature.getResponse().getBooleanParam("result")) {
                    throw new Throwable(commandFeature.getResponse().getStringParam("msg"));
                }
                String json = commandFeature.getResponse().toJSON();
                return new Gson().fromJson(json, PostFriendCircleResp.class);
            }

            @Override
            public void onSuccess(PostFriendCircleResp result) {
                if (mView != null && result != null) {
                    mView.onUploadFriendCircleSuccess(result);
                }
            }

            @Override
            public void onFail(Throwable t) {
                if (mView != null) {
                    // Post failures are reported through onUploadImagesError, the same callback
                    // used for upload failures.
                    mView.onUploadImagesError(t.getMessage());
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }
}
