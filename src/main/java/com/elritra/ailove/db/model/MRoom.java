package com.elritra.ailove.db.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Index;

/**
 * A conversation in the chat list of one login account. Identified by (rid, loginUserId).
 */
@Entity(indexes = {
        @Index(value = "rid, loginUserId", unique = true)
})
public class MRoom {

    @Id(autoincrement = true)
    private Long id;

    /** Room id: the peer's user id for a personal room, the gid for a group room. */
    private String rid;

    /** 1 personal, 2 group (MoeRoomDao.ROOM_TYPE_*). */
    private int type;

    /** Unread message count. */
    private int unread;

    /** Time of the last activity in ms. */
    private long time;

    /** The conversation is pinned on top of the list. */
    private boolean makeTop;

    /** 1 muted, -1 (or 0, never set) not muted. */
    private int makeMute;

    /** Owning login account. */
    private String loginUserId;

    @Generated
    public MRoom(Long id, String rid, int type, int unread, long time, boolean makeTop, int makeMute, String loginUserId) {
        this.id = id;
        this.rid = rid;
        this.type = type;
        this.unread = unread;
        this.time = time;
        this.makeTop = makeTop;
        this.makeMute = makeMute;
        this.loginUserId = loginUserId;
    }

    @Generated
    public MRoom() {
    }

    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public String getRid() {
        return this.rid;
    }
    public void setRid(String rid) {
        this.rid = rid;
    }
    public int getType() {
        return this.type;
    }
    public void setType(int type) {
        this.type = type;
    }
    public int getUnread() {
        return this.unread;
    }
    public void setUnread(int unread) {
        this.unread = unread;
    }
    public long getTime() {
        return this.time;
    }
    public void setTime(long time) {
        this.time = time;
    }
    public boolean getMakeTop() {
        return this.makeTop;
    }
    public void setMakeTop(boolean makeTop) {
        this.makeTop = makeTop;
    }
    public int getMakeMute() {
        return this.makeMute;
    }
    public void setMakeMute(int makeMute) {
        this.makeMute = makeMute;
    }
    public String getLoginUserId() {
        return this.loginUserId;
    }
    public void setLoginUserId(String loginUserId) {
        this.loginUserId = loginUserId;
    }
}
