package com.elritra.ailove.db.dao;

import com.elritra.ailove.MOEApplication;
import com.elritra.ailove.db.greendao.DaoSession;
import com.elritra.ailove.db.greendao.MMessageDao;

/**
 * Base of the hand-written DAOs: hands them the session of the running application. The session
 * is read when the DAO is constructed, so a DAO must not be constructed before
 * MOEApplication.onCreate.
 */
public abstract class MBaseDao {

    protected DaoSession daoSession;

    protected MMessageDao mMessageDao;

    public MBaseDao() {
        daoSession = MOEApplication.application.getDaoSession();
        mMessageDao = daoSession.getMMessageDao();
    }
}
