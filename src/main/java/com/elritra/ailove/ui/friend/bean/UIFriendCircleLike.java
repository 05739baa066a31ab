/*
 * Holds one like for the friend circle: the post's feedId, the liker's userId, and the nickName
 * that PraiseListView prints.
 */
package com.elritra.ailove.ui.friend.bean;

/**
 * A like on a post, with the name shown for the user who gave it.
 */
public class UIFriendCircleLike {

    private int id;
    private int feedId;
    private String userId;
    private String nickName;

    public UIFriendCircleLike() {
    }

    /**
     * Leaves id at 0. setId can fill it in afterwards.
     */
    public UIFriendCircleLike(int feedId, String userId, String nickName) {
        this.feedId = feedId;
        this.userId = userId;
        this.nickName = nickName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setFeedId(int feedId) {
        this.feedId = feedId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
