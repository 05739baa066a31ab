package com.elritra.ailove.db.service;

import com.elritra.ailove.MOEApplication;
import com.elritra.ailove.db.greendao.MExpDao;
import com.elritra.ailove.db.model.MExp;
import com.elritra.ailove.moe.network.bean.UserInfoBean;

import java.util.List;

/**
 * Collected stickers of the current login account.
 */
public class MExpService {

    private static final MExpService INSTANCE = new MExpService();

    public static MExpService getInstance() {
        return INSTANCE;
    }

    private MExpService() {
    }

    private MExpDao dao() {
        return MOEApplication.application.getDaoSession().getMExpDao();
    }

    /**
     * Stores the stickers for the current account in one transaction; a sticker whose eid is
     * already stored replaces the stored one.
     */
    public void saveOrUpdate(List<MExp> exps) {
        String id = UserInfoBean.getId();
        for (MExp exp : exps) {
            exp.setLoginUserId(id);
        }
        dao().insertOrReplaceInTx(exps);
    }
}
