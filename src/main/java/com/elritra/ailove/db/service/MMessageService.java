package com.elritra.ailove.db.service;

import com.elritra.ailove.db.dao.MoeMMessageDao;
import com.elritra.ailove.db.model.MMessage;

import java.util.List;

/**
 * Messages of the current login account, through MoeMMessageDao. Saving a message posts nothing:
 * the callers post the saved message themselves.
 */
public class MMessageService {

    private static final MMessageService INSTANCE = new MMessageService();

    public static MMessageService getInstance() {
        return INSTANCE;
    }

    private MMessageService() {
    }

    /**
     * A DAO on the session of the running application, made per call so that a new Application
     * (and so a new database) is always picked up.
     */
    private MoeMMessageDao dao() {
        return new MoeMMessageDao();
    }

    /**
     * The message with this mid, or null.
     */
    public MMessage find(String mid) {
        return dao().find(mid);
    }

    /**
     * Stores the message for the current account, replacing a stored one with the same mid.
     */
    public void save(MMessage msg) {
        dao().save(msg);
    }

    /**
     * One page (from 0) of a conversation, newest first, at most MoeMMessageDao.PAGE_SIZE rows.
     */
    public List<MMessage> findList(String indexKey, int page) {
        return dao().findList(indexKey, page);
    }

    /**
     * The newest message of a conversation that is not a recall (msgType 7), or null.
     */
    public MMessage findLastNotRevert(String indexKey) {
        return dao().findNotRevert(indexKey);
    }

    /**
     * Deletes every message of a conversation.
     */
    public void deleteMessageListById(String indexKey) {
        dao().deleteMessageListById(indexKey);
    }

    /**
     * Deletes one message.
     */
    public void deleteMessageByMId(String mid) {
        dao().deleteMessageByMId(mid);
    }

    /**
     * The image messages (msgType 2) of a conversation, oldest first.
     */
    public List<MMessage> getImageListFromMessage(String indexKey) {
        return dao().getImageListFromMessage(indexKey);
    }
}
