package com.elritra.ailove.v1.contract;

import com.elritra.ailove.db.model.MNewFriend;
import com.elritra.ailove.v1.mvp.BasePresenter;
import com.elritra.ailove.v1.mvp.BaseView;

/**
 * Pairs the new-friends screen's callbacks with accepting a request and storing the new friend.
 */
public class NewFriendContract {

    public interface View extends BaseView {

        void acceptFriendSuccess(MNewFriend newFriend);

        void acceptFriendError(String msg);

        void onLoadFriendProfileSuccess();

        void onLoadFriendProfileError(String msg);
    }

    public interface Presenter extends BasePresenter<View> {

        void acceptFriend(MNewFriend newFriend);

        void loadFriendProfile(String fromId);
    }
}
