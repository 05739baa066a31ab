/*
 * Builds the conversation list from local storage only. A background task wraps each stored MRoom
 * in a RoomModel and hands the list to the view on the main thread, unless the view has been
 * detached.
 */
package com.elritra.ailove.v1.presenter;

import com.blankj.utilcode.util.ThreadUtils;
import com.elritra.ailove.db.model.MRoom;
import com.elritra.ailove.db.service.MRoomService;
import com.elritra.ailove.ui.fragment.home.model.RoomModel;
import com.elritra.ailove.v1.contract.ChatFragmentContract;
import com.elritra.ailove.v1.mvp.BasePresenterImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the rooms of the current account from the database: pinned rooms first, then the newest.
 */
public class ChatFragmentPresenter extends BasePresenterImpl<ChatFragmentContract.View> implements ChatFragmentContract.Presenter {

    @Override
    public void loadRoomFromCache() {
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<List<RoomModel>>() {
            @Override
            public List<RoomModel> doInBackground() throws Throwable {
                List<RoomModel> models = new ArrayList<>();
                // Keeps the order that findAll returns. With no stored rooms, the view gets an
                // empty list.
                for (MRoom room : MRoomService.getInstance().findAll()) {
                    models.add(new RoomModel(room));
                }
                return models;
            }

            // There is no onFail override, so a failing read never reaches the view.
            @Override
            public void onSuccess(List<RoomModel> result) {
                if (mView != null) {
                    mView.onLoadRoomFromCacheSuccess(result);
                }
            }
        });
    }
}
