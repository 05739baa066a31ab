package com.elritra.ailove.bean;

/**
 * Sticky EventBus event: the message msgId in group gid mentions the current user.
 */
public class AtMessage {

    private final String msgId;

    private final String gid;

    public AtMessage(String msgId, String gid) {
        this.msgId = msgId;
        this.gid = gid;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getGid() {
        return gid;
    }
}
