/*
 * The group is read from the database and from the server, each with its own success and error
 * callback. joinGroup reports through onJoinGroupSuccess or onJoinGroupErr.
 */
package com.elritra.ailove.v1.contract;

import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.v1.mvp.BasePresenter;
import com.elritra.ailove.v1.mvp.BaseView;

/**
 * Pairs the group invitation screen's callbacks with loading the group and joining it.
 */
public class GroupJoinContract {

    public interface View extends BaseView {

        /**
         * Takes no arguments, so the view learns only that loading the members finished.
         */
        void onGetGroupMembersSuccess();

        void onLoadGroupFromDBSuccess(MGroup group);

        void onLoadGroupFromNetSuccess(MGroup group);

        void onLoadGroupFromDBError(String msg);

        void onLoadGroupFromNetError(String msg);

        void onJoinGroupSuccess();

        void onJoinGroupErr(String msg);
    }

    public interface Presenter extends BasePresenter<View> {

        void loadGroupFromDB(String gid);

        void loadGroupFromNet(String gid);

        void joinGroup(String gid);
    }
}
