package com.elritra.ailove.db.service;

import com.elritra.ailove.MOEApplication;
import com.elritra.ailove.db.greendao.MUserDao;
import com.elritra.ailove.db.model.MUser;
import com.elritra.ailove.moe.network.bean.UserInfoBean;

/**
 * The current login account's own profile: one row per account, keyed by the account id.
 */
public class MUserService {

    private static final MUserService INSTANCE = new MUserService();

    public static MUserService getInstance() {
        return INSTANCE;
    }

    private MUserService() {
    }

    private MUserDao dao() {
        return MOEApplication.application.getDaoSession().getMUserDao();
    }

    /**
     * The current account's profile, or null before it has been stored.
     */
    public MUser find() {
        return dao().queryBuilder()
                .where(MUserDao.Properties.LoginUserId.eq(UserInfoBean.getId()))
                .unique();
    }

    /**
     * Stores the profile as the current account's, replacing the stored one.
     */
    public void save(MUser user) {
        user.setLoginUserId(UserInfoBean.getId());
        dao().insertOrReplace(user);
    }
}
