package com.elritra.ailove.moe.handler.group;

import com.elritra.ailove.MOEApplication;
import com.elritra.ailove.db.greendao.MGroupMemberDao;
import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.db.service.MGroupService;
import com.elritra.ailove.db.service.MMessageService;
import com.elritra.ailove.db.service.MRoomService;
import com.elritra.ailove.livebus.ELiveDataBusKey;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.handler.BaseHandler;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.www.utils.GroupTransfrom;
import com.elritra.ailove.provider.GroupMemberProvider;

import java.util.List;

/**
 * 群相关的推送:
 * "groupUpdate" {群资料..., removed: [uids]}: the group changed (profile, members); stored, the
 * members reloaded, GROUP_DETAIL posted, and M_GROUP_MEMBER_DELETE+gid when members left;
 * "groupOut" {gid}: we were removed or the group was dissolved; see leaveGroup.
 */
public class GroupNoticeHandler extends BaseHandler {

    @Override
    public boolean process(Command cmd) {
        String gid = cmd.getStringParam("gid");
        if ("groupOut".equals(cmd.getAction())) {
            leaveGroup(gid);
            return true;
        }
        MGroup group = GroupTransfrom.parse(cmd);
        MGroupService.getInstance().save(group, true);
        List<?> removed = cmd.getParam("removed", List.class);
        for (int i = 0; removed != null && i < removed.size(); i++) {
            String uid = String.valueOf(removed.get(i));
            MOEApplication.application.getDaoSession().getMGroupMemberDao().queryBuilder()
                    .where(MGroupMemberDao.Properties.Gid.eq(gid), MGroupMemberDao.Properties.Mid.eq(uid),
                            MGroupMemberDao.Properties.LoginUserId.eq(UserInfoBean.getId()))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
        }
        GroupMemberProvider.LoadGroupMember(group);
        LiveDataBus.get().with(ELiveDataBusKey.GROUP_DETAIL.name()).postValue(gid);
        if (removed != null && !removed.isEmpty()) {
            LiveDataBus.get().with(ELiveDataBusKey.M_GROUP_MEMBER_DELETE.name() + gid).postValue(gid);
        }
        return false;
    }

    /**
     * Drops a group we are no longer in: kept only as a non-member (grade -1, so the lists leave it
     * out), its room and messages deleted; posts OUT_GROUP with the gid.
     */
    public static void leaveGroup(String gid) {
        MGroup group = MGroupService.getInstance().find(gid);
        if (group != null) {
            group.setGrade(-1);
            MGroupService.getInstance().save(group, true);
        }
        MRoomService.getInstance().delete(gid, true);
        MMessageService.getInstance().deleteMessageListById(gid);
        LiveDataBus.get().with(ELiveDataBusKey.OUT_GROUP.name()).postValue(gid);
    }
}
