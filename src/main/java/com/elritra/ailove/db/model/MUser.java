package com.elritra.ailove.db.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Index;

/**
 * The profile of a login account itself. One row per account, identified by loginUserId.
 */
@Entity(indexes = {
        @Index(value = "loginUserId", unique = true)
})
public class MUser {

    @Id(autoincrement = true)
    private Long id;

    /** The account's own user id. */
    private String loginUserId;

    private String nickname;

    /** Avatar path. */
    private String avatar;

    /** New-message notifications muted. */
    private boolean mute;

    /** Friend-circle cover path. */
    private String feedimg;

    @Generated
    public MUser(Long id, String loginUserId, String nickname, String avatar, boolean mute, String feedimg) {
        this.id = id;
        this.loginUserId = loginUserId;
        this.nickname = nickname;
        this.avatar = avatar;
        this.mute = mute;
        this.feedimg = feedimg;
    }

    @Generated
    public MUser() {
    }

    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public String getLoginUserId() {
        return this.loginUserId;
    }
    public void setLoginUserId(String loginUserId) {
        this.loginUserId = loginUserId;
    }
    public String getNickname() {
        return this.nickname;
    }
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
    public String getAvatar() {
        return this.avatar;
    }
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
    public boolean getMute() {
        return this.mute;
    }
    public void setMute(boolean mute) {
        this.mute = mute;
    }
    public String getFeedimg() {
        return this.feedimg;
    }
    public void setFeedimg(String feedimg) {
        this.feedimg = feedimg;
    }
}
