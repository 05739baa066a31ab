package com.elritra.ailove.db.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Index;

/**
 * A friend request received by one login account. Identified by (fromId, loginUserId), so a
 * repeated request from the same user replaces the earlier one.
 */
@Entity(indexes = {
        @Index(value = "fromId, loginUserId", unique = true)
})
public class MNewFriend {

    @Id(autoincrement = true)
    private Long id;

    /** Requester's user id. */
    private String fromId;

    /** Requester's name. */
    private String name;

    /** Requester's avatar path. */
    private String avatar;

    /** Verification text. */
    private String content;

    /** 0 refused, 1 pending, 2 accepted. */
    private int state;

    /** Set once the request has been listed on the new-friends screen; unread ones make the badge. */
    private boolean hasRead;

    /** Owning login account. */
    private String loginUserId;

    @Generated
    public MNewFriend(Long id, String fromId, String name, String avatar, String content, int state, boolean hasRead, String loginUserId) {
        this.id = id;
        this.fromId = fromId;
        this.name = name;
        this.avatar = avatar;
        this.content = content;
        this.state = state;
        this.hasRead = hasRead;
        this.loginUserId = loginUserId;
    }

    @Generated
    public MNewFriend() {
    }

    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public String getFromId() {
        return this.fromId;
    }
    public void setFromId(String fromId) {
        this.fromId = fromId;
    }
    public String getName() {
        return this.name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getAvatar() {
        return this.avatar;
    }
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
    public String getContent() {
        return this.content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public int getState() {
        return this.state;
    }
    public void setState(int state) {
        this.state = state;
    }
    public boolean getHasRead() {
        return this.hasRead;
    }
    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }
    public String getLoginUserId() {
        return this.loginUserId;
    }
    public void setLoginUserId(String loginUserId) {
        this.loginUserId = loginUserId;
    }
}
