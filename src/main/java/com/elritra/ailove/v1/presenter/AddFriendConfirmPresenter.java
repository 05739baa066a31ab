/*
 * Sends a friend request in a ThreadUtils background task and reports the outcome on the main
 * thread. The reply check follows GroupJoinPresenter.reply but uses its own timeout text. Both
 * outcomes reach the view only while it is still attached.
 */
package com.elritra.ailove.v1.presenter;

import com.blankj.utilcode.util.ThreadUtils;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.v1.contract.AddFriendConfirmContract;
import com.elritra.ailove.v1.mvp.BasePresenterImpl;

/**
 * Sends a friend request with its verification text.
 */
public class AddFriendConfirmPresenter extends BasePresenterImpl<AddFriendConfirmContract.View> implements AddFriendConfirmContract.Presenter {

    @Override
    public void addFriend(String uid, String verifyMsg) {
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                CommandFeature feature = ClientService.friendAdd(uid, verifyMsg);
                // A feature with no reply fails with a timeout message, which onFail then shows.
                if (!feature.hasResponse()) {
                    throw new Throwable("请求超时");
                }
                Command command = feature.getResponse();
                // A reply whose result is false fails with the server's msg, which
                // onAddFriendError receives unchanged.
                if (!command.getBooleanParam("result")) {
                    throw new Throwable(command.getStringParam("msg"));
                }
                return true;
            }

            @Override
            public void onSuccess(Boolean result) {
                if (mView != null) {
                    mView.onAddFriendSuccess();
                }
            }

            @Override
            public void onFail(Throwable t) {
                if (mView != null) {
                    mView.onAddFriendError(t.getMessage());
                }
            }
        });
    }
}
