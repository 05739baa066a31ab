package com.elritra.ailove.db.service;

import com.elritra.ailove.MOEApplication;
import com.elritra.ailove.db.greendao.MNewFriendDao;
import com.elritra.ailove.db.model.MNewFriend;
import com.elritra.ailove.livebus.ELiveDataBusKey;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.network.bean.UserInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Friend requests received by the current login account. With notify true a change posts
 * M_NEW_FRIEND_UPDATE (value: the requester's id).
 */
public class MNewFriendService {

    private static final MNewFriendService INSTANCE = new MNewFriendService();

    public static MNewFriendService getInstance() {
        return INSTANCE;
    }

    private MNewFriendService() {
    }

    private MNewFriendDao dao() {
        return MOEApplication.application.getDaoSession().getMNewFriendDao();
    }

    /**
     * All requests, the most recently stored first. This is what the new-friends screen lists, so
     * the requests returned are marked read from now on and leave the unread count.
     */
    public List<MNewFriend> find() {
        MNewFriendDao dao = dao();
        List<MNewFriend> list = dao.queryBuilder()
                .where(MNewFriendDao.Properties.LoginUserId.eq(UserInfoBean.getId()))
                .orderDesc(MNewFriendDao.Properties.Id)
                .list();
        List<MNewFriend> unread = new ArrayList<>();
        for (MNewFriend newFriend : list) {
            if (!newFriend.getHasRead()) {
                newFriend.setHasRead(true);
                unread.add(newFriend);
            }
        }
        if (!unread.isEmpty()) {
            dao.updateInTx(unread);
        }
        return list;
    }

    /**
     * Stores the request for the current account, replacing the stored one from the same user.
     */
    public void save(MNewFriend newFriend, boolean notify) {
        newFriend.setLoginUserId(UserInfoBean.getId());
        dao().insertOrReplace(newFriend);
        if (notify) {
            LiveDataBus.get().with(ELiveDataBusKey.M_NEW_FRIEND_UPDATE.name()).postValue(newFriend.getFromId());
        }
    }

    /**
     * Deletes the request from this user.
     */
    public void deletById(String fromId, boolean notify) {
        dao().queryBuilder()
                .where(MNewFriendDao.Properties.FromId.eq(fromId), MNewFriendDao.Properties.LoginUserId.eq(UserInfoBean.getId()))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
        if (notify) {
            LiveDataBus.get().with(ELiveDataBusKey.M_NEW_FRIEND_UPDATE.name()).postValue(fromId);
        }
    }

    /**
     * How many requests have not been listed yet.
     */
    public long findUnreadCount() {
        return dao().queryBuilder()
                .where(MNewFriendDao.Properties.LoginUserId.eq(UserInfoBean.getId()), MNewFriendDao.Properties.HasRead.eq(false))
                .count();
    }
}
