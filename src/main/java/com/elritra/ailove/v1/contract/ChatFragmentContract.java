/*
 * Pairs one presenter call, which reads the conversation rooms from the local cache, with the view
 * callback that receives them as a list of RoomModel items.
 */
package com.elritra.ailove.v1.contract;

import com.elritra.ailove.ui.fragment.home.model.RoomModel;
import com.elritra.ailove.v1.mvp.BasePresenter;
import com.elritra.ailove.v1.mvp.BaseView;

import java.util.List;

/**
 * The conversation list.
 */
public class ChatFragmentContract {

    public interface View extends BaseView {

        void onLoadRoomFromCacheSuccess(List<RoomModel> roomModels);
    }

    public interface Presenter extends BasePresenter<View> {

        void loadRoomFromCache();
    }
}
