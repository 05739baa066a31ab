/*
 * Each action runs as a ThreadUtils background task and reports on the main thread. Profile and
 * manager loads come in a database variant and a network variant, and the network ones store what
 * they fetch. The switches, dissolve and quit share run, which sends the command, checks the reply
 * through GroupJoinPresenter.reply and stores any group profile in it before calling a Result.
 * Only setGroupTop stays local and synchronous.
 */
package com.elritra.ailove.v1.presenter;

import com.blankj.utilcode.util.ThreadUtils;
import com.elritra.ailove.MOEApplication;
import com.elritra.ailove.db.greendao.MGroupMemberDao;
import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.db.model.MGroupMember;
import com.elritra.ailove.db.model.MRoom;
import com.elritra.ailove.db.service.MGroupMemberService;
import com.elritra.ailove.db.service.MGroupService;
import com.elritra.ailove.db.service.MRoomService;
import com.elritra.ailove.moe.handler.group.GroupNoticeHandler;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.network.utils.MapUtils;
import com.elritra.ailove.moe.www.utils.GroupTransfrom;
import com.elritra.ailove.ui.dao.MoeRoomDao;
import com.elritra.ailove.utils.ToastUtil;
import com.elritra.ailove.v1.contract.GroupDetailContract;
import com.elritra.ailove.v1.mvp.BasePresenterImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The group detail screen's data: the profile, the managers shown in the grid (owner, then admins)
 * and the group switches. Loading the members from the server replaces the stored members.
 */
public class GroupDetailPresenter extends BasePresenterImpl<GroupDetailContract.View> implements GroupDetailContract.Presenter {

    @Override
    public void loadGroupProfileFromDB(String gid) {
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
                // A gid with no stored group reports an error message instead of passing null on.
                if (result == null) {
                    mView.onLoadGroupProfileFromDBError("群聊不存在");
                } else {
                    mView.onLoadGroupProfileFromDBSuccess(result);
                }
            }
        });
    }

    @Override
    public void loadGroupProfileFromNet(String gid) {
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<MGroup>() {
            @Override
            public MGroup doInBackground() throws Throwable {
                // Both failures from reply, no answer or a refusal, reach onFail with their
                // message.
                MGroup group = GroupTransfrom.parse(GroupJoinPresenter.reply(ClientService.getGroupProfileV2(gid, 15000)));
                MGroupService.getInstance().save(group, false);
                return group;
            }

            @Override
            public void onSuccess(MGroup result) {
                if (mView != null) {
                    mView.onLoadGroupProfileFromNetSuccess(result);
                }
            }

            @Override
            public void onFail(Throwable t) {
                if (mView != null) {
                    mView.onLoadGroupProfileFromNetError(t.getMessage());
                }
            }
        });
    }

    @Override
    public void loadGroupManagerFromDB(String gid) {
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<List<MGroupMember>>() {
            @Override
            public List<MGroupMember> doInBackground() throws Throwable {
                // Reads every stored member of the group and keeps only grades 1 and 2 for the
                // grid.
                return managers(MGroupMemberService.getInstance().findAll(gid));
            }

            @Override
            public void onSuccess(List<MGroupMember> result) {
                if (mView != null) {
                    mView.onLoadGroupManagerFromDBSuccess(result);
                }
            }
        });
    }

    /**
     * Fetches all total members, stores them in place of the stored ones and shows the managers.
     */
    @Override
    public void loadGroupManagerFromNet(String gid, int total) {
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<List<MGroupMember>>() {
            @Override
            public List<MGroupMember> doInBackground() throws Throwable {
                // Fetched before anything is deleted, so a timeout or refusal throws here and
                // leaves the stored members untouched.
                List<Map> list = GroupJoinPresenter.reply(ClientService.getGroupMembers(gid)).getParam("list", List.class);
                // Deletes only this group's rows for the logged-in account; rows stored for the
                // same group under another login stay.
                MOEApplication.application.getDaoSession().getMGroupMemberDao().queryBuilder()
                        .where(MGroupMemberDao.Properties.Gid.eq(gid), MGroupMemberDao.Properties.LoginUserId.eq(UserInfoBean.getId()))
                        .buildDelete().executeDeleteWithoutDetachingEntities();
                // total only sizes the list; the loop stores however many items the server
                // returned.
                List<MGroupMember> members = new ArrayList<>(total);
                for (Map map : list) {
                    // Each member is saved and also kept in memory, so the managers come from the
                    // fresh list without a second database read.
                    MGroupMember member = toMember(gid, map);
                    MGroupMemberService.getInstance().save(member, false);
                    members.add(member);
                }
                return managers(members);
            }

            @Override
            public void onSuccess(List<MGroupMember> result) {
                if (mView != null) {
                    mView.onLoadGroupManagerFromNetSuccess(result);
                }
            }
        });
    }

    /** A member from a getGroupMembers / getGroupBannedList item. */
    static MGroupMember toMember(String gid, Map map) {
        // Copies only uid, name, avatar, grade and mute onto a member of gid; nothing else from
        // the item is kept.
        MGroupMember member = new MGroupMember();
        member.setGid(gid);
        member.setMid(MapUtils.getString(map, "uid"));
        member.setName(MapUtils.getString(map, "name"));
        member.setAvatar(MapUtils.getString(map, "avatar"));
        member.setGrade(MapUtils.getIntValue(map, "grade"));
        member.setMute(MapUtils.getIntValue(map, "mute"));
        return member;
    }

    /** The owner, then the admins. */
    private static List<MGroupMember> managers(List<MGroupMember> members) {
        List<MGroupMember> result = new ArrayList<>();
        // One pass per grade keeps grade 1 ahead of grade 2 whatever the input order. Grades 2, 1,
        // 3, 2 give the grade 1 member, then both grade 2 members in input order, and drop the
        // grade 3 one.
        for (int grade = 1; grade <= 2; grade++) {
            for (MGroupMember member : members) {
                if (member.getGrade() == grade) {
                    result.add(member);
                }
            }
        }
        return result;
    }

    /**
     * Pinning the chat is local: the room (created if there is none yet) is marked and saved.
     */
    @Override
    public void setGroupTop(String gid, boolean top) {
        // Runs on the calling thread, not in a task: the lookup, the save and the callback all
        // happen before the method returns.
        MRoom room = MRoomService.getInstance().find(gid);
        if (room == null) {
            room = new MRoom();
            room.setRid(gid);
            room.setType(MoeRoomDao.ROOM_TYPE_GROUP);
        }
        room.setMakeTop(top);
        MRoomService.getInstance().saveOrUpdate(room, true);
        if (mView != null) {
            mView.onSetGroupTopSuccess(top);
        }
    }

    @Override
    public void setGroupMute(String gid, boolean mute) {
        // Sends 1 when muting and -1 otherwise.
        run(() -> ClientService.groupSetMute(gid, mute ? 1 : -1), new Result() {
            @Override
            public void success() {
                mView.onSetGroupMuteSuccess(mute);
            }

            @Override
            public void error(String msg) {
                // On failure the view gets !mute, the value before this request, together with the
                // server message.
                mView.onSetGroupMuteError(!mute, msg);
            }
        });
    }

    @Override
    public void setCanAddFriend(String gid, boolean ban) {
        // ban goes in the last argument with null in the four before it; setGroupBannedSpeak uses
        // the fifth position instead.
        run(() -> ClientService.groupUpdateProfile(gid, null, null, null, null, ban), new Result() {
            @Override
            public void success() {
                mView.onSetCanAddFriendSuccess(ban);
            }

            @Override
            public void error(String msg) {
                mView.onSetCanAddFriendError(!ban, msg);
            }
        });
    }

    @Override
    public void setGroupBannedSpeak(String gid, boolean ban) {
        run(() -> ClientService.groupUpdateProfile(gid, null, null, null, ban, null), new Result() {
            @Override
            public void success() {
                mView.onSetGroupBannedSpeakSuccess(ban);
            }

            @Override
            public void error(String msg) {
                mView.onSetGroupBannedSpeakError(!ban, msg);
            }
        });
    }

    /**
     * Dissolves the group (owner only); the group is then dropped locally.
     */
    @Override
    public void onDeleteGroup(String gid) {
        run(() -> ClientService.groupDissolve(gid), new Result() {
            @Override
            public void success() {
                // Local removal happens only after the server accepted the dissolve. On refusal
                // the group stays and only a toast shows.
                GroupNoticeHandler.leaveGroup(gid);
                mView.onDelteGroupSuccess();
            }

            @Override
            public void error(String msg) {
                // Errors go to a toast rather than the view, and run still calls this only while
                // the view is attached.
                ToastUtil.showErrorToast(msg);
            }
        });
    }

    /**
     * Leaves the group; dropping it locally posts OUT_GROUP, which closes the group screens.
     */
    @Override
    public void onQuitGroup(String gid) {
        run(() -> ClientService.groupQuit(gid), new Result() {
            @Override
            public void success() {
                // Unlike dissolve, success calls nothing on the view.
                GroupNoticeHandler.leaveGroup(gid);
            }

            @Override
            public void error(String msg) {
                ToastUtil.showErrorToast(msg);
            }
        });
    }

    /** What a switch does with the reply, on the main thread while the screen is attached. */
    private interface Result {
        void success();

        void error(String msg);
    }

    /**
     * The network command an action sends; run calls send on the background thread.
     */
    private interface Call {
        CommandFeature send();
    }

    /**
     * Sends the call in the background; a reply that carries a group profile is stored.
     */
    private void run(Call call, Result result) {
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                Command reply = GroupJoinPresenter.reply(call.send());
                // A reply that carries a gid is parsed into a group and stored, so the stored
                // profile follows the change without a separate reload. Replies without one are
                // only checked.
                if (reply.getStringParam("gid") != null) {
                    MGroupService.getInstance().save(GroupTransfrom.parse(reply), false);
                }
                return true;
            }

            @Override
            public void onSuccess(Boolean ok) {
                // The mView test sits here, which is why the Result implementations call mView
                // without checking it.
                if (mView != null) {
                    result.success();
                }
            }

            @Override
            public void onFail(Throwable t) {
                // The message is the text thrown by reply: either the timeout text or the server's
                // msg.
                if (mView != null) {
                    result.error(t.getMessage());
                }
            }
        });
    }
}
