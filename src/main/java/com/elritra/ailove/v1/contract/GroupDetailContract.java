/*
 * Group profile and member list each have a database load and a network load, each with its own
 * callbacks. The switches for top, mute, friend adding and banned speech each take the gid and the
 * requested boolean. Most switch error callbacks return that boolean with the message, so the view
 * learns which requested state failed.
 */
package com.elritra.ailove.v1.contract;

import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.db.model.MGroupMember;
import com.elritra.ailove.v1.mvp.BasePresenter;
import com.elritra.ailove.v1.mvp.BaseView;

import java.util.List;

/**
 * Pairs the group detail screen's callbacks with loading the group and its members and with the group switches, dissolving and quitting.
 */
public class GroupDetailContract {

    public interface View extends BaseView {

        void onLoadGroupProfileFromDBSuccess(MGroup group);

        void onLoadGroupProfileFromDBError(String error);

        void onLoadGroupProfileFromNetSuccess(MGroup group);

        void onLoadGroupProfileFromNetError(String error);

        /**
         * The top switch has only a success callback.
         */
        void onSetGroupTopSuccess(boolean top);

        void onSetGroupMuteSuccess(boolean mute);

        void onSetGroupMuteError(boolean mute, String error);

        void onSetCanAddFriendSuccess(boolean ban);

        void onSetCanAddFriendError(boolean ban, String error);

        void onSetGroupBannedSpeakSuccess(boolean ban);

        void onSetGroupBannedSpeakError(boolean ban, String error);

        void onDelteGroupSuccess();

        void onLoadGroupManagerFromDBSuccess(List<MGroupMember> members);

        void onLoadGroupManagerFromNetSuccess(List<MGroupMember> members);
    }

    public interface Presenter extends BasePresenter<View> {

        void loadGroupProfileFromDB(String gid);

        void loadGroupProfileFromNet(String gid);

        void loadGroupManagerFromDB(String gid);

        /**
         * Unlike the database variant, the network member load takes a total along with the gid.
         */
        void loadGroupManagerFromNet(String gid, int total);

        void setGroupTop(String gid, boolean top);

        void setGroupMute(String gid, boolean mute);

        void setCanAddFriend(String gid, boolean ban);

        void setGroupBannedSpeak(String gid, boolean ban);

        void onDeleteGroup(String gid);

        void onQuitGroup(String gid);
    }
}
