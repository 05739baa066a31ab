package com.elritra.ailove.db.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Index;

/**
 * A group as seen by one login account. Identified by (gid, loginUserId).
 */
@Entity(indexes = {
        @Index(value = "gid, loginUserId", unique = true)
})
public class MGroup {

    @Id(autoincrement = true)
    private Long id;

    /** Group id, also the id of the group room. */
    private String gid;

    private String name;

    /** The login account's grade in the group: 1 owner, 2 admin, 0 member; null or -1 not a member. */
    private Integer grade;

    private String announcement;

    /** The announcement is pinned on top of the chat. */
    private boolean makeTop;

    /** Member count. */
    private int totalCount;

    /** The whole group is muted. */
    private boolean banned;

    /** Members may not add each other as friends. */
    private boolean bannedAddFriend;

    /** Owning login account. */
    private String loginUserId;

    @Generated
    public MGroup(Long id, String gid, String name, Integer grade, String announcement, boolean makeTop, int totalCount, boolean banned, boolean bannedAddFriend, String loginUserId) {
        this.id = id;
        this.gid = gid;
        this.name = name;
        this.grade = grade;
        this.announcement = announcement;
        this.makeTop = makeTop;
        this.totalCount = totalCount;
        this.banned = banned;
        this.bannedAddFriend = bannedAddFriend;
        this.loginUserId = loginUserId;
    }

    @Generated
    public MGroup() {
    }

    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public String getGid() {
        return this.gid;
    }
    public void setGid(String gid) {
        this.gid = gid;
    }
    public String getName() {
        return this.name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public Integer getGrade() {
        return this.grade;
    }
    public void setGrade(Integer grade) {
        this.grade = grade;
    }
    public String getAnnouncement() {
        return this.announcement;
    }
    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }
    public boolean getMakeTop() {
        return this.makeTop;
    }
    public void setMakeTop(boolean makeTop) {
        this.makeTop = makeTop;
    }
    public int getTotalCount() {
        return this.totalCount;
    }
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
    public boolean getBanned() {
        return this.banned;
    }
    public void setBanned(boolean banned) {
        this.banned = banned;
    }
    public boolean getBannedAddFriend() {
        return this.bannedAddFriend;
    }
    public void setBannedAddFriend(boolean bannedAddFriend) {
        this.bannedAddFriend = bannedAddFriend;
    }
    public String getLoginUserId() {
        return this.loginUserId;
    }
    public void setLoginUserId(String loginUserId) {
        this.loginUserId = loginUserId;
    }
}
