/*
 * Accepts a friend request and stores the requester's profile as a friend, each on a cached
 * ThreadUtils background thread. doInBackground makes the server call and returns a value, which
 * onSuccess reports to the view on the main thread, while onFail passes the Throwable's message.
 * Both steps go through GroupJoinPresenter.reply, so a failing reply ends in the error callback.
 * mView is checked before every callback because the screen may be gone by then.
 */
package com.elritra.ailove.v1.presenter;

import com.blankj.utilcode.util.ThreadUtils;
import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.model.MNewFriend;
import com.elritra.ailove.db.parser.ModelParser;
import com.elritra.ailove.db.service.MFriendService;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.v1.contract.NewFriendContract;
import com.elritra.ailove.v1.mvp.BasePresenterImpl;

/**
 * Accepts friend requests and stores the new friend's profile.
 */
public class NewFriendPresenter extends BasePresenterImpl<NewFriendContract.View> implements NewFriendContract.Presenter {

    /**
     * Calls back acceptFriendSuccess with the same instance, which the screen looks up in its list.
     */
    @Override
    public void acceptFriend(MNewFriend newFriend) {
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<MNewFriend>() {
            @Override
            public MNewFriend doInBackground() throws Throwable {
                // The request is identified by the sender's id from the MNewFriend record; the
                // reply's content is not needed, only that it did not throw.
                GroupJoinPresenter.reply(ClientService.friendAccept(newFriend.getFromId()));
                // Returns the caller's object unchanged, so the success callback hands back the
                // very row that was tapped.
                return newFriend;
            }

            @Override
            public void onSuccess(MNewFriend result) {
                if (mView != null) {
                    mView.acceptFriendSuccess(result);
                }
            }

            @Override
            public void onFail(Throwable t) {
                if (mView != null) {
                    mView.acceptFriendError(t.getMessage());
                }
            }
        });
    }

    /**
     * Stores the profile as a friend and posts M_FRIEND_UPDATE so the contact list shows it.
     */
    @Override
    public void loadFriendProfile(String fromId) {
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                // The profile reply is parsed into an MFriend and saved with the true flag; if
                // parsing or saving throws, onFail runs and nothing reaches the success callback.
                MFriend friend = ModelParser.parse(GroupJoinPresenter.reply(ClientService.getUserProfile(fromId)));
                MFriendService.getInstance().save(friend, true);
                return true;
            }

            @Override
            public void onSuccess(Boolean result) {
                if (mView != null) {
                    mView.onLoadFriendProfileSuccess();
                }
            }

            @Override
            public void onFail(Throwable t) {
                if (mView != null) {
                    mView.onLoadFriendProfileError(t.getMessage());
                }
            }
        });
    }
}
