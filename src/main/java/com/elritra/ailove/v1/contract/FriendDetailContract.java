package com.elritra.ailove.v1.contract;

import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.v1.mvp.BasePresenter;
import com.elritra.ailove.v1.mvp.BaseView;

/**
 * Pairs the user-profile screen's callbacks with loading the profile from the local store and the server.
 */
public class FriendDetailContract {

    public interface View extends BaseView {

        void onLoadFriendInCacheSuccess(MFriend friend);

        void onLoadFriendInCacheError();

        void onLoadFriendFromInRemoteSuccess(MFriend friend);

        void onLoadFriendFromInRemoteError(String msg);
    }

    public interface Presenter extends BasePresenter<View> {

        void loadFriendFromInCache(String uid);

        void loadFriendFromInRemote(String uid);
    }
}
