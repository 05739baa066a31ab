/*
 * Two independent background loads, each returning on the main thread and dropped once mView is
 * null. The cache load tells a missing user apart from a found one. The remote load goes through
 * GroupJoinPresenter.reply, so a timeout or a refusal arrives at onLoadFriendFromInRemoteError
 * with its message.
 */
package com.elritra.ailove.v1.presenter;

import com.blankj.utilcode.util.ThreadUtils;
import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.parser.ModelParser;
import com.elritra.ailove.db.service.MFriendService;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.v1.contract.FriendDetailContract;
import com.elritra.ailove.v1.mvp.BasePresenterImpl;

/**
 * Loads a user's profile: the stored copy first, then the server's, which replaces the stored
 * one. The remote copy is stored without posting M_FRIEND_UPDATE, since the screen reloads on it.
 */
public class FriendDetailPresenter extends BasePresenterImpl<FriendDetailContract.View> implements FriendDetailContract.Presenter {

    @Override
    public void loadFriendFromInCache(String uid) {
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<MFriend>() {
            @Override
            public MFriend doInBackground() throws Throwable {
                return MFriendService.getInstance().find(uid);
            }

            @Override
            public void onSuccess(MFriend result) {
                if (mView == null) {
                    return;
                }
                // find gives null for a user not stored yet, and that case gets its own callback
                // rather than a null profile.
                if (result == null) {
                    mView.onLoadFriendInCacheError();
                } else {
                    mView.onLoadFriendInCacheSuccess(result);
                }
            }
        });
    }

    @Override
    public void loadFriendFromInRemote(String uid) {
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<MFriend>() {
            @Override
            public MFriend doInBackground() throws Throwable {
                MFriend friend = ModelParser.parse(GroupJoinPresenter.reply(ClientService.getUserProfile(uid)));
                // Stored before returning, so a later cache load finds this copy even if the
                // screen closed in the meantime.
                MFriendService.getInstance().save(friend, false);
                return friend;
            }

            @Override
            public void onSuccess(MFriend result) {
                if (mView != null) {
                    mView.onLoadFriendFromInRemoteSuccess(result);
                }
            }

            @Override
            public void onFail(Throwable t) {
                if (mView != null) {
                    mView.onLoadFriendFromInRemoteError(t.getMessage());
                }
            }
        });
    }
}
