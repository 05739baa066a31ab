package com.elritra.ailove.db.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Index;

/**
 * A user profile seen by one login account: a friend (isFriend true) or a stranger whose
 * profile was looked up. Identified by (fid, loginUserId).
 */
@Entity(indexes = {
        @Index(value = "fid, loginUserId", unique = true)
})
public class MFriend {

    @Id(autoincrement = true)
    private Long id;

    /** The user's id, also the id of the personal room with them. */
    private String fid;

    private String nickname;

    /** The login account's remark for this user; null when there is none. */
    private String alias;

    /** Avatar path. */
    private String avatar;

    /** Upper-case section letter of the shown name (alias, else nickname); "#" when not a letter. */
    private String firstLetter;

    private boolean isFriend;

    /** Friend-circle cover path. */
    private String feedimage;

    /** Owning login account. */
    private String loginUserId;

    @Generated
    public MFriend(Long id, String fid, String nickname, String alias, String avatar, String firstLetter, boolean isFriend, String feedimage, String loginUserId) {
        this.id = id;
        this.fid = fid;
        this.nickname = nickname;
        this.alias = alias;
        this.avatar = avatar;
        this.firstLetter = firstLetter;
        this.isFriend = isFriend;
        this.feedimage = feedimage;
        this.loginUserId = loginUserId;
    }

    @Generated
    public MFriend() {
    }

    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public String getFid() {
        return this.fid;
    }
    public void setFid(String fid) {
        this.fid = fid;
    }
    public String getNickname() {
        return this.nickname;
    }
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
    public String getAlias() {
        return this.alias;
    }
    public void setAlias(String alias) {
        this.alias = alias;
    }
    public String getAvatar() {
        return this.avatar;
    }
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
    public String getFirstLetter() {
        return this.firstLetter;
    }
    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }
    public boolean getIsFriend() {
        return this.isFriend;
    }
    public void setIsFriend(boolean isFriend) {
        this.isFriend = isFriend;
    }
    public String getFeedimage() {
        return this.feedimage;
    }
    public void setFeedimage(String feedimage) {
        this.feedimage = feedimage;
    }
    public String getLoginUserId() {
        return this.loginUserId;
    }
    public void setLoginUserId(String loginUserId) {
        this.loginUserId = loginUserId;
    }
}
