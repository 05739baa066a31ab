/*
 * Holds one post of the friend-circle list together with its pictures, comments and likes, plus a
 * liked flag and an expand flag. The rows built with the int constructor carry only a marker
 * feedId and leave every other field at its default.
 */
package com.elritra.ailove.ui.friend.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the friend circle. feedId -1 is the header row and -2 the "nothing here" row.
 */
public class UiFriendCircleItem {

    private int feedId;
    private String userId;
    private String content;
    private long createTime;
    /**
     * images is final and starts empty. Callers add pictures through getImages instead of
     * replacing the list.
     */
    private final List<UIFriendCircleImage> images = new ArrayList<>();
    /**
     * comments starts null until setComments is called, unlike likes and images, which start as
     * empty lists.
     */
    private List<UIFriendCircleComment> comments;
    private List<UIFriendCircleLike> likes = new ArrayList<>();
    private boolean liked;
    /**
     * Defaults to false, which corresponds to ExpandTextView's six-line cut state.
     */
    private boolean expand;

    public UiFriendCircleItem() {
    }

    /**
     * Used for the marker rows, -1 and -2. userId, content and comments stay null.
     */
    public UiFriendCircleItem(int feedId) {
        this.feedId = feedId;
    }

    public int getFeedId() {
        return feedId;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public List<UIFriendCircleImage> getImages() {
        return images;
    }

    public List<UIFriendCircleComment> getComments() {
        return comments;
    }

    public void setComments(List<UIFriendCircleComment> comments) {
        this.comments = comments;
    }

    public List<UIFriendCircleLike> getLikes() {
        return likes;
    }

    public void setLikes(List<UIFriendCircleLike> likes) {
        this.likes = likes;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }
}
