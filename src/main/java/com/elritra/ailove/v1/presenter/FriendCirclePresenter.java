/*
 * Runs each friend-circle action (loading a page of feeds, commenting, deleting, liking, unliking
 * and replacing the feed cover image) as a task on ThreadUtils' cached pool and reports the
 * outcome to the view contract. Each task calls a ClientService command and treats a missing
 * response as a timeout. It then turns the reply into JSON and parses it with Gson into the
 * matching response type. Success and failure callbacks go through the inherited mView and are
 * skipped when it is null, except for the comment and delete failures, which show a toast instead.
 * The only other state touched is the locally stored MUser, which the cover upload updates.
 */
package com.elritra.ailove.v1.presenter;

import com.blankj.utilcode.util.ThreadUtils;
import com.google.gson.Gson;
import com.elritra.ailove.db.model.MUser;
import com.elritra.ailove.db.service.MUserService;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.HttpHelper;
import com.elritra.ailove.moe.network.bean.FileUploadBean;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.ui.friend.resp.DeleteFeedResp;
import com.elritra.ailove.ui.friend.resp.FeedLikeResp;
import com.elritra.ailove.ui.friend.resp.FeedUnlikeResp;
import com.elritra.ailove.ui.friend.resp.FriendCircleResp;
import com.elritra.ailove.ui.friend.resp.SayCommentsResp;
import com.elritra.ailove.utils.ToastUtil;
import com.elritra.ailove.v1.contract.FriendCircleContract;
import com.elritra.ailove.v1.mvp.BasePresenterImpl;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class FriendCirclePresenter extends
        BasePresenterImpl<FriendCircleContract.View>
        implements FriendCircleContract.Presenter {

    @Override
    public void loadFeedList(String uid, int offset) {

        // Note the argument order: offset is passed first and uid second to
        // ClientService.getFriendCircle, so the server query is paged by offset.
        ThreadUtils.executeByCached(new ThreadUtils.Task<FriendCircleResp>() {
            @Override
            public FriendCircleResp doInBackground()
                    throws Throwable {

                CommandFeature feature = ClientService.getFriendCircle(offset, uid);

                // A command with no response is turned into a thrown Throwable carrying the fixed
                // timeout text, so onFail receives it as the error message.
                if (!feature.hasResponse()) {
                    throw new Throwable("网络连接超时");
                }

                // Unlike sayComments, no "result" flag is checked here, so any reply that parses
                // is handed to the view as a success.
                String json = feature.getResponse().toJSON();

                return new Gson().fromJson(json, FriendCircleResp.class);
            }

            @Override
            public void onSuccess(FriendCircleResp result) {
                if (mView != null) {
                    // Gson returns null for an empty JSON string, and in that case the view hears
                    // neither success nor error.
                    if (result != null) {
                        mView.onLoadFeedListSuccess(result);
                    }
                }
            }

            @Override
            public void onFail(Throwable t) {
                if (mView != null) {
                    // The message goes to the view, but the stack trace is printed whether or not
                    // a view is attached.
                    mView.onLoadFeedListError(t.getMessage());
                }
                t.printStackTrace();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void sayComments(int feedId, String content) {
        ThreadUtils.executeByCached(new ThreadUtils.Task<SayCommentsResp>() {
            @Override
            public SayCommentsResp doInBackground() throws Throwable {
                CommandFeature commandFeature = ClientService.sayComments(feedId, content);
                if (!commandFeature.hasResponse()) {
                    throw new Throwable("网络连接超时");
                }
                // A reply whose boolean "result" is false is turned into a failure whose message
                // is the server's "msg" string, which onFail then shows as a toast.
                if (!commandFeature.getResponse().getBooleanParam("result")) {
                    throw new Throwable(commandFeature.getResponse().getStringParam("msg"));
                }
                String json = commandFeature.getResponse().toJSON();
                return new Gson().fromJson(json, SayCommentsResp.class);
            }

            @Override
            public void onSuccess(SayCommentsResp result) {
                if (mView != null && result != null) {
                    // The original feedId and content are echoed back alongside the parsed
                    // response, so the view gets both the server reply and what was sent.
                    mView.sayCommentsSuccess(result, feedId, content);
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(Throwable t) {
                // Failures are shown as a toast rather than passed to the view, so they appear
                // even when mView is null.
                ToastUtil.showErrorToast(t.getMessage());
            }
        });
    }

    @Override
    public void deleteFeed(int feedId) {
        ThreadUtils.executeByCached(new ThreadUtils.Task<DeleteFeedResp>() {
            @Override
            public DeleteFeedResp doInBackground() throws Throwable {
                CommandFeature commandFeature = ClientService.deleteFeed(feedId);
                if (!commandFeature.hasResponse()) {
                    throw new Throwable("网络连接超时");
                }
                // No "result" flag is checked, so any parsable reply counts as a successful delete
                // and only feedId is reported back.
                String json = commandFeature.getResponse().toJSON();
                return new Gson().fromJson(json, DeleteFeedResp.class);
            }

            @Override
            public void onSuccess(DeleteFeedResp result) {
                if (mView != null && result != null) {
                    mView.deleteFeedSuccess(feedId);
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(Throwable t) {
                ToastUtil.showErrorToast(t.getMessage());
            }
        });
    }

    @Override
    public void feedLike(int feedId) {
        ThreadUtils.executeByCached(new ThreadUtils.Task<FeedLikeResp>() {
            @Override
            public FeedLikeResp doInBackground() throws Throwable {

                CommandFeature commandFeature = ClientService.likeFeed(feedId);
                if (!commandFeature.hasResponse()) {
                    throw new Throwable("网络连接超时");
                }

                String json = commandFeature.getResponse().toJSON();
                return new Gson().fromJson(json, FeedLikeResp.class);
            }

            @Override
            public void onSuccess(FeedLikeResp result) {
                if (mView != null && result != null) {
                    // Both the like success and the like error report only feedId, so the view
                    // never receives a server message for likes.
                    mView.feedLikeSuccess(feedId);
                }
            }

            @Override
            public void onFail(Throwable t) {
                if (mView != null) {
                    mView.feedLikeError(feedId);
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void feedUnLike(int feedId) {
        ThreadUtils.executeByCached(new ThreadUtils.Task<FeedUnlikeResp>() {
            @Override
            public FeedUnlikeResp doInBackground() throws Throwable {

                // Mirrors feedLike: there is no "result" flag check, and success and error both
                // carry only feedId.
                CommandFeature commandFeature = ClientService.unLikeFeed(feedId);
                if (!commandFeature.hasResponse()) {
                    throw new Throwable("网络连接超时");
                }
                String json = commandFeature.getResponse().toJSON();
                return new Gson().fromJson(json, FeedUnlikeResp.class);
            }

            @Override
            public void onSuccess(FeedUnlikeResp result) {
                if (mView != null && result != null) {
                    mView.feedUnLikeSuccess(feedId);
                }
            }

            @Override
            public void onFail(Throwable t) {
                if (mView != null) {
                    mView.feedUnLikeError(feedId);
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void uploadFeedImage(File file) {
        // Three steps must all succeed before true is returned: a multipart upload of the file, a
        // server-side user-info update with the returned path, and saving that path into the local
        // MUser.
        ThreadUtils.executeByCached(new ThreadUtils.Task<Boolean>() {
            @Override
            public Boolean doInBackground()
                    throws Throwable {

                // 上传图片
                OkHttpClient client = new OkHttpClient().newBuilder()
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .writeTimeout(10, TimeUnit.SECONDS)
                        .build();
                // The MIME type is looked up from the file name by HttpHelper, so the extension
                // decides the Content-Type sent with the file part.
                RequestBody fileBody = RequestBody.create(MediaType.parse(HttpHelper.getMimeType(file.getName())), file);

                MultipartBody body = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("file", file.getName(), fileBody)
                        .addFormDataPart("dir", "u")
                        .build();
                // The form sends the file plus a "dir" field of "u", while the post uploads in
                // FriendPostPresenter send "x" to the same endpoint.
                Request request = new Request.Builder()
                        .url("https://api.server.example:5010/api/uploadFileV2")
                        .post(body)
                        .build();
                // execute() blocks until the server replies or a timeout fires, which is
                // acceptable only because this runs on the background pool.
                Response response = client.newCall(request).execute();

                if (response.isSuccessful()) {
                    String content = new String(response.body().string().getBytes("UTF-8"));
                    FileUploadBean uploadBean = new Gson().fromJson(content, FileUploadBean.class);
                    // The path from the upload reply is the value later written both to the server
                    // profile and to the local user.
                    String filePath = uploadBean.getPath();

                    // 更新服务器上的动态封面地址
                    CommandFeature commandFeature = ClientService.updateUserInfo(null, 0, null, filePath, null);
                    // Only filePath is given a value in this update call; the other arguments are
                    // null or 0. Success requires both a response and a true "result" flag.
                    if (commandFeature.hasResponse() && commandFeature.getResponse().getBooleanParam("result")) {
                        // The local MUser is changed only after the server has accepted the new
                        // path, so the cached copy never points at an image the server rejected.
                        MUser mUser = MUserService.getInstance().find();
                        mUser.setFeedimg(filePath);
                        MUserService.getInstance().save(mUser);
                        return true;
                    }
                }
                // Every non-success path ends here with the same timeout message: a non-2xx HTTP
                // status, a missing update response, or a false "result". So onFail cannot tell
                // which step failed.
                response.close();
                throw new Throwable("网络连接超时");
            }

            @Override
            public void onSuccess(Boolean result) {
                // doInBackground either returns true or throws, so the result check passes
                // whenever this callback runs.
                if (mView != null && result) {
                    mView.onUploadFeedImageSuccess();
                }
            }

            @Override
            public void onFail(Throwable t) {
                if (mView != null) {
                    mView.onUploadFeedImageError(t.getMessage());
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }
}
