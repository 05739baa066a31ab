package com.elritra.ailove.ui.friend.bean;

import android.net.Uri;

import com.blankj.utilcode.util.Utils;
import com.elritra.ailove.moe.network.HttpHelper;

/**
 * One cell of the post editor: the "+" cell, or a picked image or video.
 */
public class UiFriendPostMedia {

    public enum MediaType {
        Insert, Image, Video
    }

    private MediaType mediaType;
    private Uri uri;

    public MediaType getMediaType() {
        return mediaType;
    }

    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public Uri getUri() {
        return uri;
    }

    /**
     * Also sets the type from the picked item's MIME type: video/* is a Video, anything else an Image.
     */
    public void setUri(Uri uri) {
        this.uri = uri;
        String mime = Utils.getApp().getContentResolver().getType(uri);
        if (mime == null) {
            mime = HttpHelper.getMimeType(uri.getPath());
        }
        mediaType = mime.startsWith("video/") ? MediaType.Video : MediaType.Image;
    }
}
