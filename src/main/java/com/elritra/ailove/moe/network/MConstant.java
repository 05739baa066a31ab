package com.elritra.ailove.moe.network;

import android.Manifest;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.moe.network.utils.Md5;

import java.io.File;
import java.util.UUID;

/**
 * 服务器地址与各种资源地址的拼接。Hosts are always names, never IP addresses; a hosts mapping
 * (e.g. the JVM's jdk.net.hosts.file) points them at a machine.
 */
public class MConstant {

    /** HTTP API: registration, file upload and the files themselves. */
    public static final String API_URL = "https://api.server.example:5010";

    /** HTTP API of the app pages (home page, third-party login check). */
    public static final String APP_URL = "https://app.example:5010";

    /** The long-lived TCP connection (see NettyClient). */
    public static final String TCP_HOST = "im.server.example";
    public static final int TCP_PORT = 5011;

    /** Runtime permissions asked for at login and before chatting or scanning. */
    public static final String[] permissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * URL of a file uploaded through /api/uploadFileV2, given the path the upload returned. Full
     * URLs are returned unchanged.
     */
    public static String getImgUrl(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return API_URL + "/files/" + (path.startsWith("/") ? path.substring(1) : path);
    }

    /**
     * Thumbnail URL of an uploaded image: the server keeps no smaller copy, so it is the file's own
     * URL. It takes no query, as ImageLoad reads one as the image's "width,height".
     */
    public static String getLittleImgUrl(String path) {
        return getImgUrl(path);
    }

    /**
     * URL of a user's avatar or friend-circle cover; "" (never null) when the user has none.
     */
    public static String getUserHeadUrl(String path) {
        return getImgUrl(path);
    }

    /**
     * A group's avatar, built from the group id alone.
     */
    public static String getGroupHeadUrlById(String gid) {
        return API_URL + "/api/groupHead?gid=" + gid;
    }

    /**
     * Text of a group's QR code; the scanner opens GroupJoinActivity with the gid in it.
     */
    public static String getGroupQrCode(String gid) {
        return APP_URL + "/group/join?gid=" + gid;
    }

    /**
     * Where a video message plays from. A local file path (a video just sent) is kept as it is.
     */
    public static String getVideoUrl(String content) {
        if (content != null && new File(content).isAbsolute() && new File(content).exists()) {
            return content;
        }
        return getImgUrl(content);
    }

    /**
     * Local cache file of an audio message. A local file path (a recording just sent) is kept as
     * it is; a server path maps to a file in the cache directory named after its MD5.
     */
    public static String getAudioLocalPath(String content) {
        if (content == null) {
            content = "";
        }
        if (new File(content).isAbsolute() && new File(content).exists()) {
            return content;
        }
        String ext = "";
        int dot = content.lastIndexOf('.');
        if (dot >= 0 && dot > content.lastIndexOf('/')) {
            ext = content.substring(dot);
        }
        File dir = new File(Utils.getApp().getCacheDir(), "audio");
        dir.mkdirs();
        return new File(dir, Md5.md5(content) + ext).getAbsolutePath();
    }

    /**
     * Name used for a friend in @-mentions: the remark when set, otherwise the nickname.
     */
    public static String getName(MFriend friend) {
        return getShowName(friend);
    }

    /**
     * Name shown for a friend: the remark when set, otherwise the nickname.
     */
    public static String getShowName(MFriend friend) {
        if (friend == null) {
            return "";
        }
        if (!TextUtils.isEmpty(friend.getAlias())) {
            return friend.getAlias();
        }
        return friend.getNickname() == null ? "" : friend.getNickname();
    }

    /**
     * A new unique id for one money transaction; the server uses it to ignore repeats.
     */
    public static String makeTradeId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
