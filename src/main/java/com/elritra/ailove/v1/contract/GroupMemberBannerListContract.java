/*
 * getGroupMemberBannedList delivers a group's muted members. remove takes the member object
 * itself, and onRemoveSuccess hands that same member back so the view can drop it from its list.
 */
package com.elritra.ailove.v1.contract;

import com.elritra.ailove.db.model.MGroupMember;
import com.elritra.ailove.v1.mvp.BasePresenter;
import com.elritra.ailove.v1.mvp.BaseView;

import java.util.List;

/**
 * Pairs the muted-member list's callbacks with loading it and lifting a member's mute.
 */
public class GroupMemberBannerListContract {

    public interface View extends BaseView {

        void onGetGroupMemberBannedList(List<MGroupMember> members);

        void onRemoveSuccess(MGroupMember member);

        void onRemoveError(String msg);
    }

    public interface Presenter extends BasePresenter<View> {

        void getGroupMemberBannedList(String gid);

        void remove(String gid, MGroupMember member);
    }
}
