/*
 * Each presenter action has matching view callbacks. Like, unlike and delete report back the feed
 * id, so the view can update just that post. Uploading the cover image has its own success and
 * error pair, and loading a page of posts takes an offset for paging.
 */
package com.elritra.ailove.v1.contract;

import com.elritra.ailove.ui.friend.resp.FriendCircleResp;
import com.elritra.ailove.ui.friend.resp.SayCommentsResp;
import com.elritra.ailove.v1.mvp.BasePresenter;
import com.elritra.ailove.v1.mvp.BaseView;

import java.io.File;

/**
 * The friend circle: pages of posts, comments, likes, deleting a post and the cover image.
 */
public class FriendCircleContract {

    public interface View extends BaseView {

        void onLoadFeedListSuccess(FriendCircleResp resp);

        void onLoadFeedListError(String msg);

        /**
         * Carries the server response plus the feed id and text that were passed to sayComments.
         * The view can therefore show the new comment without keeping those values itself.
         */
        void sayCommentsSuccess(SayCommentsResp resp, int feedId, String content);

        void deleteFeedSuccess(int id);

        void feedLikeSuccess(int id);

        void feedLikeError(int id);

        void feedUnLikeSuccess(int id);

        void feedUnLikeError(int id);

        void onUploadFeedImageSuccess();

        void onUploadFeedImageError(String msg);
    }

    public interface Presenter extends BasePresenter<View> {

        /**
         * uid "0" is the user's own timeline.
         */
        void loadFeedList(String uid, int offset);

        void sayComments(int feedId, String content);

        void deleteFeed(int feedId);

        void feedLike(int feedId);

        void feedUnLike(int feedId);

        /**
         * 上传朋友圈背景图
         */
        void uploadFeedImage(File file);
    }
}
