/*
 * Drives the join-group screen: a stored and a server copy of the group, each loaded in a
 * ThreadUtils background task, then the join itself. Each server call goes through reply, which
 * turns a missing or refused answer into a Throwable with a message. That lets each onFail hand
 * t.getMessage() straight to the view. reply is public and static and is also called by
 * FriendDetailPresenter and GroupDetailPresenter.
 */
package com.elritra.ailove.v1.presenter;

import com.blankj.utilcode.util.ThreadUtils;
import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.db.service.MGroupService;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.www.utils.GroupTransfrom;
import com.elritra.ailove.provider.GroupMemberProvider;
import com.elritra.ailove.v1.contract.GroupJoinContract;
import com.elritra.ailove.v1.mvp.BasePresenterImpl;

/**
 * Loads an invited group (a non-member sees grade -1) and joins it.
 */
public class GroupJoinPresenter extends BasePresenterImpl<GroupJoinContract.View> implements GroupJoinContract.Presenter {

    @Override
    public void loadGroupFromDB(String gid) {
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<MGroup>() {
            @Override
            public MGroup doInBackground() throws Throwable {
                return MGroupService.getInstance().find(gid);
            }

            @Override
            public void onSuccess(MGroup result) {
                if (mView == null) {
                    return;
                }
                // An unknown gid reports an error message rather than a null group.
                if (result == null) {
                    mView.onLoadGroupFromDBError("群聊不存在");
                } else {
                    mView.onLoadGroupFromDBSuccess(result);
                }
            }
        });
    }

    @Override
    public void loadGroupFromNet(String gid) {
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<MGroup>() {
            @Override
            public MGroup doInBackground() throws Throwable {
                MGroup group = GroupTransfrom.parse(reply(ClientService.getGroupProfileV2(gid, 15000)));
                // The server copy replaces the stored one before the view hears of it, so a later
                // loadGroupFromDB returns it.
                MGroupService.getInstance().save(group, false);
                return group;
            }

            @Override
            public void onSuccess(MGroup result) {
                if (mView != null) {
                    mView.onLoadGroupFromNetSuccess(result);
                }
            }

            @Override
            public void onFail(Throwable t) {
                if (mView != null) {
                    mView.onLoadGroupFromNetError(t.getMessage());
                }
            }
        });
    }

    /**
     * Joins, stores the group with the new grade and loads its members.
     */
    @Override
    public void joinGroup(String gid) {
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<MGroup>() {
            @Override
            public MGroup doInBackground() throws Throwable {
                // The join reply carries the group profile itself, which is parsed and stored at
                // once.
                MGroup group = GroupTransfrom.parse(reply(ClientService.groupJoin(gid)));
                MGroupService.getInstance().save(group, true);
                return group;
            }

            @Override
            public void onSuccess(MGroup result) {
                // Runs before the mView check, so the members are loaded even when the screen has
                // already closed.
                GroupMemberProvider.LoadGroupMember(result);
                if (mView != null) {
                    mView.onJoinGroupSuccess();
                }
            }

            @Override
            public void onFail(Throwable t) {
                if (mView != null) {
                    mView.onJoinGroupErr(t.getMessage());
                }
            }
        });
    }

    /**
     * The reply; throws its msg when refused or when none came. Shared by the presenters of this
     * package.
     */
    public static Command reply(CommandFeature feature) throws Throwable {
        // A feature without a response fails with a timeout message.
        if (!feature.hasResponse()) {
            throw new Throwable("网络连接超时");
        }
        Command command = feature.getResponse();
        // A reply is accepted only when result is true. Otherwise its msg becomes the Throwable's
        // message, so callers show the server's own reason.
        if (!command.getBooleanParam("result")) {
            throw new Throwable(command.getStringParam("msg"));
        }
        return command;
    }
}
