/*
 * Holds one comment for the friend-circle list. feedId ties it to its post, and userId is the
 * value CommentListView reports when the writer's name is tapped.
 */
package com.elritra.ailove.ui.friend.bean;

/**
 * A comment on a post, with the name shown for its writer.
 */
public class UIFriendCircleComment {

    /**
     * id and feedId have setters but no getters.
     */
    private int id;
    private int feedId;
    private String userId;
    /**
     * CommentListView prints this name through String.valueOf, so a null name shows as the text
     * "null".
     */
    private String userNickName;
    private String content;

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

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
