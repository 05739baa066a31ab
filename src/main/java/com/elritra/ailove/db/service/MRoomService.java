package com.elritra.ailove.db.service;

import com.elritra.ailove.MOEApplication;
import com.elritra.ailove.db.greendao.MRoomDao;
import com.elritra.ailove.db.model.MRoom;
import com.elritra.ailove.livebus.ELiveDataBusKey;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.network.bean.UserInfoBean;

import java.util.List;

/**
 * Chat-list rooms of the current login account. With notify true a change posts
 * M_ROOM_LIST_UPDATE (value: the rid), so the chat list reloads. postValue is used because
 * several callers run on worker threads.
 */
public class MRoomService {

    private static final MRoomService INSTANCE = new MRoomService();

    public static MRoomService getInstance() {
        return INSTANCE;
    }

    private MRoomService() {
    }

    private MRoomDao dao() {
        return MOEApplication.application.getDaoSession().getMRoomDao();
    }

    /**
     * The room with this id, or null.
     */
    public MRoom find(String rid) {
        return dao().queryBuilder()
                .where(MRoomDao.Properties.Rid.eq(rid), MRoomDao.Properties.LoginUserId.eq(UserInfoBean.getId()))
                .unique();
    }

    /**
     * Stores the room for the current account. The unique (rid, loginUserId) index makes the
     * insert replace a stored room with the same rid, so a newly built room never duplicates one.
     */
    public void save(MRoom room, boolean notify) {
        room.setLoginUserId(UserInfoBean.getId());
        dao().insertOrReplace(room);
        if (notify) {
            LiveDataBus.get().with(ELiveDataBusKey.M_ROOM_LIST_UPDATE.name()).postValue(room.getRid());
        }
    }

    /**
     * Inserts the room, or updates the stored room with the same rid.
     */
    public void saveOrUpdate(MRoom room, boolean notify) {
        save(room, notify);
    }

    public void delete(String rid, boolean notify) {
        dao().queryBuilder()
                .where(MRoomDao.Properties.Rid.eq(rid), MRoomDao.Properties.LoginUserId.eq(UserInfoBean.getId()))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
        if (notify) {
            LiveDataBus.get().with(ELiveDataBusKey.M_ROOM_LIST_UPDATE.name()).postValue(rid);
        }
    }

    /**
     * Every room of the current account: pinned first, then the newest first.
     */
    public List<MRoom> findAll() {
        return dao().queryBuilder()
                .where(MRoomDao.Properties.LoginUserId.eq(UserInfoBean.getId()))
                .orderDesc(MRoomDao.Properties.MakeTop, MRoomDao.Properties.Time)
                .list();
    }
}
