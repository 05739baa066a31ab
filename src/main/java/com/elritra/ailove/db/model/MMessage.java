package com.elritra.ailove.db.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Index;
import org.greenrobot.greendao.annotation.Transient;

/**
 * One chat message as stored for one login account. A message is identified by (mid,
 * loginUserId), so saving an object with an already stored mid replaces that row.
 */
@Entity(indexes = {
        @Index(value = "mid, loginUserId", unique = true),
        @Index(value = "loginUserId, indexKey, time")
})
public class MMessage {

    @Id(autoincrement = true)
    private Long id;

    /** Message id; ids made on this device look like "and-" + UUID. */
    private String mid;

    /**
     * Text (may hold mention rules), a media path, a red-packet id, a red-packet notice JSON, or
     * for a recall (msgType 7) the mid of the recalled message.
     */
    private String content;

    /** Sender user id. */
    private String fromId;

    /** Receiver: the peer's user id, or the gid for a group message. */
    private String toId;

    /** Room type of the conversation: 1 personal, 2 group. */
    private int type;

    /** Content type: 1 text, 2 image, 7 recall, others for the remaining kinds. */
    private int msgType;

    /** 1 sending, 2 delivered, 4 failed. */
    private int state;

    /** 1 once the red packet of this message has been opened. */
    private int hasRead;

    /** Sender nickname carried with the message. */
    private String mextFromName;

    /** Sender avatar path carried with the message. */
    private String mextFromAvatar;

    /** Conversation key, the room id: the peer's user id, or the gid for a group. */
    private String indexKey;

    /** Message time in ms; the ordering key. */
    private long time;

    /** Owning login account. */
    private String loginUserId;

    /** Failure reason of a failed send, only carried on the posted object and never stored. */
    @Transient
    private String tips;

    @Generated
    public MMessage(Long id, String mid, String content, String fromId, String toId, int type, int msgType, int state, int hasRead, String mextFromName, String mextFromAvatar, String indexKey, long time, String loginUserId) {
        this.id = id;
        this.mid = mid;
        this.content = content;
        this.fromId = fromId;
        this.toId = toId;
        this.type = type;
        this.msgType = msgType;
        this.state = state;
        this.hasRead = hasRead;
        this.mextFromName = mextFromName;
        this.mextFromAvatar = mextFromAvatar;
        this.indexKey = indexKey;
        this.time = time;
        this.loginUserId = loginUserId;
    }

    @Generated
    public MMessage() {
    }

    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public String getMid() {
        return this.mid;
    }
    public void setMid(String mid) {
        this.mid = mid;
    }
    public String getContent() {
        return this.content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public String getFromId() {
        return this.fromId;
    }
    public void setFromId(String fromId) {
        this.fromId = fromId;
    }
    public String getToId() {
        return this.toId;
    }
    public void setToId(String toId) {
        this.toId = toId;
    }
    public int getType() {
        return this.type;
    }
    public void setType(int type) {
        this.type = type;
    }
    public int getMsgType() {
        return this.msgType;
    }
    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }
    public int getState() {
        return this.state;
    }
    public void setState(int state) {
        this.state = state;
    }
    public int getHasRead() {
        return this.hasRead;
    }
    public void setHasRead(int hasRead) {
        this.hasRead = hasRead;
    }
    public String getMextFromName() {
        return this.mextFromName;
    }
    public void setMextFromName(String mextFromName) {
        this.mextFromName = mextFromName;
    }
    public String getMextFromAvatar() {
        return this.mextFromAvatar;
    }
    public void setMextFromAvatar(String mextFromAvatar) {
        this.mextFromAvatar = mextFromAvatar;
    }
    public String getIndexKey() {
        return this.indexKey;
    }
    public void setIndexKey(String indexKey) {
        this.indexKey = indexKey;
    }
    public long getTime() {
        return this.time;
    }
    public void setTime(long time) {
        this.time = time;
    }
    public String getLoginUserId() {
        return this.loginUserId;
    }
    public void setLoginUserId(String loginUserId) {
        this.loginUserId = loginUserId;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }
}
