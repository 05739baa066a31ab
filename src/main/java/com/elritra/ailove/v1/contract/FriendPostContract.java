/*
 * Pairs the view and presenter interfaces for posting to the friend circle. The presenter takes
 * media to upload (a list of images or a single video) and a post made of image strings plus text.
 * The view declares success and error callbacks for the uploads and for the post. View extends
 * BaseView, and Presenter is typed on this View through BasePresenter.
 */
package com.elritra.ailove.v1.contract;

import com.elritra.ailove.moe.network.bean.FileUploadBean;
import com.elritra.ailove.ui.friend.bean.UiFriendPostMedia;
import com.elritra.ailove.ui.friend.resp.PostFriendCircleResp;
import com.elritra.ailove.v1.mvp.BasePresenter;
import com.elritra.ailove.v1.mvp.BaseView;

import java.util.List;

public class FriendPostContract {

    public interface View extends BaseView {
        /**
         * 文件上传成功
         *
         * @param beans
         */
        void onUploadImagesSuccess(List<FileUploadBean> beans);

        /**
         * 上传文件失败
         *
         * @param message
         */
        void onUploadImagesError(String message);

        /**
         * 发送好友圈成功
         *
         * @param responseBean
         */
        void onUploadFriendCircleSuccess(PostFriendCircleResp responseBean);

        /**
         * 发送好友圈失败
         *
         * @param message
         */
        void onUploadFriendCircleError(String message);
    }

    /**
     * Presenter is parameterized by this contract's View, so an implementation pairs only with
     * views of this contract.
     */
    public interface Presenter extends BasePresenter<View> {

        /**
         * 上传文件
         *
         * @param list
         */
        void uploadImages(List<UiFriendPostMedia> list);

        /**
         * 上传视频
         *
         * @param video
         */
        void uploadVideo(UiFriendPostMedia video);

        /**
         * 发送好友圈
         *
         * @param images
         * @param content
         */
        void uploadFriendCircle(List<String> images, String content);
    }
}
