/*
 * Gives each of the eight entity types a DAO, all sharing one database and one cache policy. For
 * each entity, the constructor copies its table config from the map DaoMaster built and sets up
 * the copy's identity scope. It then builds the DAO on that copy and registers the DAO under its
 * entity class, so the generic session methods can route any entity to its table. clear empties
 * all eight caches, and the getters hand out the DAOs; MBaseDao uses this to get the message DAO.
 */
package com.elritra.ailove.db.greendao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.db.model.MGroupMember;
import com.elritra.ailove.db.model.MNewFriend;
import com.elritra.ailove.db.model.MRoom;
import com.elritra.ailove.db.model.MUser;
import com.elritra.ailove.db.model.MExp;

import com.elritra.ailove.db.greendao.MMessageDao;
import com.elritra.ailove.db.greendao.MFriendDao;
import com.elritra.ailove.db.greendao.MGroupDao;
import com.elritra.ailove.db.greendao.MGroupMemberDao;
import com.elritra.ailove.db.greendao.MNewFriendDao;
import com.elritra.ailove.db.greendao.MRoomDao;
import com.elritra.ailove.db.greendao.MUserDao;
import com.elritra.ailove.db.greendao.MExpDao;

// Written by hand in the form the greenDAO 3.2.2 generator emits; one config and DAO per entity.

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * These are per-session copies of the table configs, and each one holds this session's entity
     * cache for its table.
     */
    private final DaoConfig mMessageDaoConfig;
    private final DaoConfig mFriendDaoConfig;
    private final DaoConfig mGroupDaoConfig;
    private final DaoConfig mGroupMemberDaoConfig;
    private final DaoConfig mNewFriendDaoConfig;
    private final DaoConfig mRoomDaoConfig;
    private final DaoConfig mUserDaoConfig;
    private final DaoConfig mExpDaoConfig;

    /**
     * Each DAO is built once in the constructor, and every caller of the matching getter shares
     * that same instance.
     */
    private final MMessageDao mMessageDao;
    private final MFriendDao mFriendDao;
    private final MGroupDao mGroupDao;
    private final MGroupMemberDao mGroupMemberDao;
    private final MNewFriendDao mNewFriendDao;
    private final MRoomDao mRoomDao;
    private final MUserDao mUserDao;
    private final MExpDao mExpDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's cache apart from DaoMaster's map and from any other
        // session. If DaoMaster did not register MMessageDao, get returns null and clone throws
        // NullPointerException.
        mMessageDaoConfig = daoConfigMap.get(MMessageDao.class).clone();
        // IdentityScopeType.Session creates a key-to-entity cache. With None, no cache is kept and
        // every load builds new objects.
        mMessageDaoConfig.initIdentityScope(type);

        mFriendDaoConfig = daoConfigMap.get(MFriendDao.class).clone();
        mFriendDaoConfig.initIdentityScope(type);

        mGroupDaoConfig = daoConfigMap.get(MGroupDao.class).clone();
        mGroupDaoConfig.initIdentityScope(type);

        mGroupMemberDaoConfig = daoConfigMap.get(MGroupMemberDao.class).clone();
        mGroupMemberDaoConfig.initIdentityScope(type);

        mNewFriendDaoConfig = daoConfigMap.get(MNewFriendDao.class).clone();
        mNewFriendDaoConfig.initIdentityScope(type);

        mRoomDaoConfig = daoConfigMap.get(MRoomDao.class).clone();
        mRoomDaoConfig.initIdentityScope(type);

        mUserDaoConfig = daoConfigMap.get(MUserDao.class).clone();
        mUserDaoConfig.initIdentityScope(type);

        mExpDaoConfig = daoConfigMap.get(MExpDao.class).clone();
        mExpDaoConfig.initIdentityScope(type);

        // Each DAO receives its prepared config, which carries the table layout and cache, and
        // this session, through which it reaches the database.
        mMessageDao = new MMessageDao(mMessageDaoConfig, this);
        mFriendDao = new MFriendDao(mFriendDaoConfig, this);
        mGroupDao = new MGroupDao(mGroupDaoConfig, this);
        mGroupMemberDao = new MGroupMemberDao(mGroupMemberDaoConfig, this);
        mNewFriendDao = new MNewFriendDao(mNewFriendDaoConfig, this);
        mRoomDao = new MRoomDao(mRoomDaoConfig, this);
        mUserDao = new MUserDao(mUserDaoConfig, this);
        mExpDao = new MExpDao(mExpDaoConfig, this);

        // This maps the entity class to its DAO, so session-level insert, update, delete and
        // refresh calls that take only an entity find the right table.
        registerDao(MMessage.class, mMessageDao);
        registerDao(MFriend.class, mFriendDao);
        registerDao(MGroup.class, mGroupDao);
        registerDao(MGroupMember.class, mGroupMemberDao);
        registerDao(MNewFriend.class, mNewFriendDao);
        registerDao(MRoom.class, mRoomDao);
        registerDao(MUser.class, mUserDao);
        registerDao(MExp.class, mExpDao);
    }
    
    public void clear() {
        // Empties every cache, so later loads read rows again instead of returning objects held
        // from before. Rows in the database are not touched.
        mMessageDaoConfig.clearIdentityScope();
        mFriendDaoConfig.clearIdentityScope();
        mGroupDaoConfig.clearIdentityScope();
        mGroupMemberDaoConfig.clearIdentityScope();
        mNewFriendDaoConfig.clearIdentityScope();
        mRoomDaoConfig.clearIdentityScope();
        mUserDaoConfig.clearIdentityScope();
        mExpDaoConfig.clearIdentityScope();
    }

    /**
     * MBaseDao reads this once, at construction, to get the message table.
     */
    public MMessageDao getMMessageDao() {
        return mMessageDao;
    }

    public MFriendDao getMFriendDao() {
        return mFriendDao;
    }

    public MGroupDao getMGroupDao() {
        return mGroupDao;
    }

    public MGroupMemberDao getMGroupMemberDao() {
        return mGroupMemberDao;
    }

    public MNewFriendDao getMNewFriendDao() {
        return mNewFriendDao;
    }

    public MRoomDao getMRoomDao() {
        return mRoomDao;
    }

    public MUserDao getMUserDao() {
        return mUserDao;
    }

    public MExpDao getMExpDao() {
        return mExpDao;
    }

}
