/*
 * Groups the view and presenter interfaces for sending a friend request. addFriend takes the
 * target uid and the verification message, and the outcome comes back through onAddFriendSuccess
 * or onAddFriendError.
 */
package com.elritra.ailove.v1.contract;

import com.elritra.ailove.v1.mvp.BasePresenter;
import com.elritra.ailove.v1.mvp.BaseView;

/**
 * Pairs the friend-request screen's callbacks with sending the request.
 */
public class AddFriendConfirmContract {

    public interface View extends BaseView {

        void onAddFriendSuccess();

        void onAddFriendError(String msg);
    }

    public interface Presenter extends BasePresenter<View> {

        void addFriend(String uid, String verifyMsg);
    }
}
