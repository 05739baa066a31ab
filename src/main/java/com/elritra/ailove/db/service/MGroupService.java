package com.elritra.ailove.db.service;

import com.elritra.ailove.MOEApplication;
import com.elritra.ailove.db.greendao.MGroupDao;
import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.livebus.ELiveDataBusKey;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.network.bean.UserInfoBean;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups seen by the current login account. A group cached from a profile lookup may be one the
 * account is not in (grade null or -1): find returns it, the lists leave it out. With notify true
 * a save posts M_GROUP_UPDATE (value: the gid).
 */
public class MGroupService {

    private static final MGroupService INSTANCE = new MGroupService();

    public static MGroupService getInstance() {
        return INSTANCE;
    }

    private MGroupService() {
    }

    private MGroupDao dao() {
        return MOEApplication.application.getDaoSession().getMGroupDao();
    }

    /**
     * The stored group with this id, member or not, or null.
     */
    public MGroup find(String gid) {
        return dao().queryBuilder()
                .where(MGroupDao.Properties.Gid.eq(gid), MGroupDao.Properties.LoginUserId.eq(UserInfoBean.getId()))
                .unique();
    }

    /**
     * Stores the group for the current account, replacing the stored one with the same gid.
     */
    public void save(MGroup group, boolean notify) {
        group.setLoginUserId(UserInfoBean.getId());
        dao().insertOrReplace(group);
        if (notify) {
            LiveDataBus.get().with(ELiveDataBusKey.M_GROUP_UPDATE.name()).postValue(group.getGid());
        }
    }

    /**
     * Makes the stored groups equal the given full list of the account's groups: each one is
     * inserted or replaces the stored one with its gid, and every stored group not in the list is
     * deleted. Runs in one transaction.
     */
    public void saveOrUpdateOrDelete(List<MGroup> groups) {
        MGroupDao dao = dao();
        String id = UserInfoBean.getId();
        dao.getSession().runInTx(() -> {
            List<String> gids = new ArrayList<>();
            for (MGroup group : groups) {
                group.setLoginUserId(id);
                gids.add(group.getGid());
            }
            dao.insertOrReplaceInTx(groups);
            QueryBuilder<MGroup> stale = dao.queryBuilder().where(MGroupDao.Properties.LoginUserId.eq(id));
            if (!gids.isEmpty()) {
                stale.where(MGroupDao.Properties.Gid.notIn(gids));
            }
            stale.buildDelete().executeDeleteWithoutDetachingEntities();
        });
    }

    /**
     * The groups the account is in, as a mutable ArrayList.
     */
    public List<MGroup> findAll() {
        return memberGroups().list();
    }

    /**
     * The groups the account is in whose name contains the text.
     */
    public List<MGroup> findByName(String name) {
        return memberGroups().where(MGroupDao.Properties.Name.like("%" + name + "%")).list();
    }

    private QueryBuilder<MGroup> memberGroups() {
        return dao().queryBuilder()
                .where(MGroupDao.Properties.LoginUserId.eq(UserInfoBean.getId()),
                        MGroupDao.Properties.Grade.isNotNull(), MGroupDao.Properties.Grade.notEq(-1));
    }
}
