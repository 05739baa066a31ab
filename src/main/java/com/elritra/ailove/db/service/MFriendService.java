package com.elritra.ailove.db.service;

import android.text.TextUtils;

import com.elritra.ailove.MOEApplication;
import com.elritra.ailove.db.greendao.MFriendDao;
import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.livebus.ELiveDataBusKey;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.github.promeg.pinyinhelper.Pinyin;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

/**
 * User profiles seen by the current login account. The table also holds strangers whose profile
 * was looked up: find returns any stored profile, while the lists return friends only. With
 * notify true a change posts M_FRIEND_UPDATE (value: the fid).
 */
public class MFriendService {

    private static final MFriendService INSTANCE = new MFriendService();

    public static MFriendService getInstance() {
        return INSTANCE;
    }

    private MFriendService() {
    }

    private MFriendDao dao() {
        return MOEApplication.application.getDaoSession().getMFriendDao();
    }

    /**
     * The stored profile of this user, friend or not, or null.
     */
    public MFriend find(String fid) {
        return dao().queryBuilder()
                .where(MFriendDao.Properties.Fid.eq(fid), MFriendDao.Properties.LoginUserId.eq(UserInfoBean.getId()))
                .unique();
    }

    /**
     * All friends, sorted by section letter so that each letter's friends come together. The
     * result is a mutable ArrayList.
     */
    public List<MFriend> findAll() {
        return friends().list();
    }

    /**
     * Friends whose nickname or remark contains the text, in the order of findAll.
     */
    public List<MFriend> findListByName(String name) {
        QueryBuilder<MFriend> queryBuilder = friends();
        String like = "%" + name + "%";
        return queryBuilder
                .where(queryBuilder.or(MFriendDao.Properties.Nickname.like(like), MFriendDao.Properties.Alias.like(like)))
                .list();
    }

    private QueryBuilder<MFriend> friends() {
        return dao().queryBuilder()
                .where(MFriendDao.Properties.LoginUserId.eq(UserInfoBean.getId()), MFriendDao.Properties.IsFriend.eq(true))
                .orderAsc(MFriendDao.Properties.FirstLetter, MFriendDao.Properties.Nickname);
    }

    /**
     * Stores the profile for the current account, replacing the stored one with the same fid. The
     * section letter is taken again from the shown name, so it follows a changed remark.
     */
    public void save(MFriend friend, boolean notify) {
        friend.setLoginUserId(UserInfoBean.getId());
        friend.setFirstLetter(firstLetter(friend.getAlias() == null ? friend.getNickname() : friend.getAlias()));
        dao().insertOrReplace(friend);
        if (notify) {
            LiveDataBus.get().with(ELiveDataBusKey.M_FRIEND_UPDATE.name()).postValue(friend.getFid());
        }
    }

    /**
     * Inserts the profile, or updates the stored one with the same fid. Posts nothing.
     */
    public void saveOrUpdate(MFriend friend) {
        save(friend, false);
    }

    public void delete(String fid, boolean notify) {
        dao().queryBuilder()
                .where(MFriendDao.Properties.Fid.eq(fid), MFriendDao.Properties.LoginUserId.eq(UserInfoBean.getId()))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
        if (notify) {
            LiveDataBus.get().with(ELiveDataBusKey.M_FRIEND_UPDATE.name()).postValue(fid);
        }
    }

    /**
     * Upper-case first letter of the pinyin of the name's first character ("张三" gives "Z",
     * "amy" gives "A"), or "#" when that is not a letter A to Z.
     */
    private static String firstLetter(String name) {
        if (TextUtils.isEmpty(name)) {
            return "#";
        }
        String pinyin = Pinyin.toPinyin(name.charAt(0));
        char letter = pinyin.isEmpty() ? '#' : Character.toUpperCase(pinyin.charAt(0));
        return letter >= 'A' && letter <= 'Z' ? String.valueOf(letter) : "#";
    }
}
