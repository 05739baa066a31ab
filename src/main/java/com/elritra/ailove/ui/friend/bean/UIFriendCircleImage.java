package com.elritra.ailove.ui.friend.bean;

/**
 * One image or video of a post; url is the path as the server keeps it.
 */
public class UIFriendCircleImage {

    private String url;

    public UIFriendCircleImage(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
