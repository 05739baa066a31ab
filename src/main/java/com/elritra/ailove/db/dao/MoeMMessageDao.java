/*
 * Reads and writes chat messages in the greenDAO MMessage table through the session and DAO
 * inherited from MBaseDao. Every query and delete filters on LoginUserId equal to
 * UserInfoBean.getId(), and save stamps that id on each row, so several accounts can share one
 * database without seeing each other's messages. A conversation is addressed by indexKey and a
 * single message by mid.
 */
package com.elritra.ailove.db.dao;

import com.elritra.ailove.db.greendao.MMessageDao;
import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.moe.network.bean.UserInfoBean;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

public class MoeMMessageDao extends MBaseDao {
    /**
     * Public and not final, so changing it shifts the offsets that findList computes for every
     * page.
     */
    public static int PAGE_SIZE = 30;

    public void save(MMessage msg) {
        // Stamping the current user id here lets the LoginUserId filters below find the row;
        // insertOrReplace overwrites any row with the same primary key.
        msg.setLoginUserId(UserInfoBean.getId());
        mMessageDao.insertOrReplace(msg);
    }

    public MMessage find(String mid) {
        String id = UserInfoBean.getId();
        QueryBuilder<MMessage> queryBuilder = daoSession.queryBuilder(MMessage.class);
        // unique() returns null when nothing matches and throws if more than one row for this user
        // has the same mid.
        return queryBuilder
                .where(MMessageDao.Properties.Mid.eq(mid), MMessageDao.Properties.LoginUserId.eq(id))
                .unique();
    }

    /**
     * 按时间(最新)降序分页加载数据
     *
     * @param page     页码(从0开始)
     */
    public List<MMessage> findList(String indexKey, int page) {
        String id = UserInfoBean.getId();
        // Page 0 returns the 30 newest rows; page 2 skips 60 and returns rows 61 to 90, still
        // newest first.
        return daoSession.getMMessageDao().queryBuilder()
                .where(MMessageDao.Properties.IndexKey.eq(indexKey), MMessageDao.Properties.LoginUserId.eq(id))
                .orderDesc(MMessageDao.Properties.Time)
                .offset(page * PAGE_SIZE)
                .limit(PAGE_SIZE).list();
    }

    /**
     * 加载单个会话的最后一条消息
     */
    public MMessage findLast(String indexKey) {
        String id = UserInfoBean.getId();
        // limit(1) keeps at most one row, so unique() cannot meet duplicates and returns null for
        // an empty conversation.
        return daoSession.getMMessageDao().queryBuilder()
                .where(MMessageDao.Properties.IndexKey.eq(indexKey), MMessageDao.Properties.LoginUserId.eq(id))
                .orderDesc(MMessageDao.Properties.Time)
                .limit(1)
                .unique();
    }

    /**
     * 找到最后一条非撤回消息
     */
    public MMessage findNotRevert(String indexKey) {

        String id = UserInfoBean.getId();
        return daoSession.getMMessageDao().queryBuilder()
                .where(MMessageDao.Properties.IndexKey.eq(indexKey), MMessageDao.Properties.LoginUserId.eq(id),
                        MMessageDao.Properties.MsgType.notEq(7))
                .orderDesc(MMessageDao.Properties.Time)
                .limit(1)
                .unique();
    }

    /**
     * 清空群或人 聊天内容 根据 indexkey
     *
     * @param indexKey 会话key
     */
    public void deleteMessageListById(String indexKey) {

        String id = UserInfoBean.getId();
        // Deletes directly in SQL without detaching, so MMessage objects already loaded into the
        // session's identity scope are not evicted.
        mMessageDao.queryBuilder()
                .where(MMessageDao.Properties.IndexKey.eq(indexKey), MMessageDao.Properties.LoginUserId.eq(id))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * 根据mid删除信息
     */
    public void deleteMessageByMId(String mid) {
        String id = UserInfoBean.getId();
        mMessageDao.queryBuilder()
                .where(MMessageDao.Properties.Mid.eq(mid), MMessageDao.Properties.LoginUserId.eq(id))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * 清空当前登录用户的所有消息
     */
    public void deleteAll() {
        String id = UserInfoBean.getId();
        mMessageDao.queryBuilder()
                .where(MMessageDao.Properties.LoginUserId.eq(id))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * 批量清除会话中指定成员的消息
     */
    public void deleteMessageListByMemberId(String indexKey, List<String> memberIdList) {

        String id = UserInfoBean.getId();
        // Runs one delete statement per member id, so an empty list deletes nothing.
        for (int i = 0; i < memberIdList.size(); i++) {

            mMessageDao.queryBuilder()
                    .where(MMessageDao.Properties.IndexKey.eq(indexKey), MMessageDao.Properties.FromId.eq(memberIdList.get(i)),
                            MMessageDao.Properties.LoginUserId.eq(id))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * 加载所有未发送成功的消息
     */
    public List<MMessage> loadSendingList() {
        String id = UserInfoBean.getId();
        // Ordered oldest first, so callers walking the list see pending messages in time order.
        return daoSession.getMMessageDao().queryBuilder()
                .where(MMessageDao.Properties.LoginUserId.eq(id), MMessageDao.Properties.State.eq(1))
                .orderAsc(MMessageDao.Properties.Time)
                .list();
    }

    /**
     * 查询当前会话中所有的图片消息
     */
    public List<MMessage> getImageListFromMessage(String indexKey) {
        String id = UserInfoBean.getId();
        return daoSession.getMMessageDao().queryBuilder()
                .where(MMessageDao.Properties.MsgType.eq(2), MMessageDao.Properties.LoginUserId.eq(id),
                        MMessageDao.Properties.IndexKey.eq(indexKey))
                .orderAsc(MMessageDao.Properties.Time)
                .list();
    }
}
