/*
 * Loads the members of a group who are banned from speaking, and lifts a ban, each on a cached
 * background thread from ThreadUtils. The work in doInBackground runs off the main thread, and its
 * return value reaches onSuccess, which calls the view. Every callback checks mView for null,
 * because the view may detach while a request is still running. The list is built from the
 * server's "list" maps through GroupDetailPresenter.toMember. Lifting a ban goes through
 * GroupJoinPresenter.reply, and anything thrown there reaches onFail as an error message.
 */
package com.elritra.ailove.v1.presenter;

import com.blankj.utilcode.util.ThreadUtils;
import com.elritra.ailove.db.model.MGroupMember;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.v1.contract.GroupMemberBannerListContract;
import com.elritra.ailove.v1.mvp.BasePresenterImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The group's members banned from speaking, and lifting a ban.
 */
public class GroupMemberBannerListPresenter extends BasePresenterImpl<GroupMemberBannerListContract.View> implements GroupMemberBannerListContract.Presenter {

    /**
     * Always calls back; the list is empty when the server could not be asked.
     */
    @Override
    public void getGroupMemberBannedList(String gid) {
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<List<MGroupMember>>() {
            @Override
            public List<MGroupMember> doInBackground() throws Throwable {
                List<MGroupMember> members = new ArrayList<>();
                CommandFeature feature = ClientService.getGroupBannedList(gid);
                Command command = feature.getResponse();
                // Short-circuit order matters: the result flag is read only when a response
                // exists. Without a response, or with result false, the empty list made above is
                // returned, so the view is called back with no members rather than with an error.
                if (feature.hasResponse() && command.getBooleanParam("result")) {
                    // Each list entry is read as a raw Map and converted with the group id, so
                    // every returned member carries the gid it was listed for.
                    for (Object map : command.getParam("list", List.class)) {
                        members.add(GroupDetailPresenter.toMember(gid, (Map) map));
                    }
                }
                return members;
            }

            @Override
            public void onSuccess(List<MGroupMember> result) {
                if (mView != null) {
                    mView.onGetGroupMemberBannedList(result);
                }
            }
        });
    }

    /**
     * Calls back onRemoveSuccess with the same member.
     */
    @Override
    public void remove(String gid, MGroupMember member) {
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<MGroupMember>() {
            @Override
            public MGroupMember doInBackground() throws Throwable {
                // The false argument to groupBanMember turns the ban off for this member id; the
                // reply itself is not used, only whether the call throws.
                GroupJoinPresenter.reply(ClientService.groupBanMember(gid, member.getMid(), false));
                // The caller's own instance is returned, so the view can find and drop that exact
                // object from its list.
                return member;
            }

            @Override
            public void onSuccess(MGroupMember result) {
                if (mView != null) {
                    mView.onRemoveSuccess(result);
                }
            }

            @Override
            public void onFail(Throwable t) {
                if (mView != null) {
                    mView.onRemoveError(t.getMessage());
                }
            }
        });
    }
}
