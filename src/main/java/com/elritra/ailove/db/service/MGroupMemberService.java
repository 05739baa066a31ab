package com.elritra.ailove.db.service;

import android.text.TextUtils;

import com.elritra.ailove.MOEApplication;
import com.elritra.ailove.db.greendao.MGroupMemberDao;
import com.elritra.ailove.db.model.MGroupMember;
import com.elritra.ailove.livebus.ELiveDataBusKey;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.github.promeg.pinyinhelper.Pinyin;

import java.util.Collections;
import java.util.List;

/**
 * Group members as seen by the current login account. With notify true a save posts
 * M_GROUP_MEMBER_UPDATE (value: the gid).
 */
public class MGroupMemberService {

    private static final MGroupMemberService INSTANCE = new MGroupMemberService();

    public static MGroupMemberService getInstance() {
        return INSTANCE;
    }

    private MGroupMemberService() {
    }

    private MGroupMemberDao dao() {
        return MOEApplication.application.getDaoSession().getMGroupMemberDao();
    }

    /**
     * The member uid of group gid, or null.
     */
    public MGroupMember find(String gid, String uid) {
        return dao().queryBuilder()
                .where(MGroupMemberDao.Properties.Gid.eq(gid), MGroupMemberDao.Properties.Mid.eq(uid),
                        MGroupMemberDao.Properties.LoginUserId.eq(UserInfoBean.getId()))
                .unique();
    }

    /**
     * All members of the group, sorted by the first letter of the pinyin of their name, so that
     * the members of each letter come together.
     */
    public List<MGroupMember> findAll(String gid) {
        List<MGroupMember> members = dao().queryBuilder()
                .where(MGroupMemberDao.Properties.Gid.eq(gid), MGroupMemberDao.Properties.LoginUserId.eq(UserInfoBean.getId()))
                .list();
        Collections.sort(members, (a, b) -> letter(a.getName()).compareTo(letter(b.getName())));
        return members;
    }

    /**
     * At most n members of the group.
     */
    public List<MGroupMember> showListForDetail(String gid, int n) {
        return dao().queryBuilder()
                .where(MGroupMemberDao.Properties.Gid.eq(gid), MGroupMemberDao.Properties.LoginUserId.eq(UserInfoBean.getId()))
                .limit(n)
                .list();
    }

    /**
     * The members of the group whose name contains the keyword.
     */
    public List<MGroupMember> findLikeNameWord(String gid, String keyword) {
        return dao().queryBuilder()
                .where(MGroupMemberDao.Properties.Gid.eq(gid), MGroupMemberDao.Properties.LoginUserId.eq(UserInfoBean.getId()),
                        MGroupMemberDao.Properties.Name.like("%" + keyword + "%"))
                .list();
    }

    /**
     * Stores the member for the current account, replacing the stored one with the same gid and
     * mid.
     */
    public void save(MGroupMember member, boolean notify) {
        member.setLoginUserId(UserInfoBean.getId());
        dao().insertOrReplace(member);
        if (notify) {
            LiveDataBus.get().with(ELiveDataBusKey.M_GROUP_MEMBER_UPDATE.name()).postValue(member.getGid());
        }
    }

    /**
     * The letter AllMemberListAdapter files a member under: the upper-cased first character of
     * the pinyin of the name's first character.
     */
    private static String letter(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        return Pinyin.toPinyin(name.charAt(0)).substring(0, 1).toUpperCase();
    }
}
