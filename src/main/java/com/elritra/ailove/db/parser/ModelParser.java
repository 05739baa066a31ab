package com.elritra.ailove.db.parser;

import android.text.TextUtils;

import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.moe.network.utils.Command;

/**
 * Builds models from server replies.
 */
public class ModelParser {

    /**
     * A user profile from a getUserProfile reply. Reads the params "id" (the user id),
     * "nickname", "avatar" (path), "feedimg" (friend-circle cover path; the user-info reply uses
     * the same key), "alias" (the caller's remark; absent or empty for none) and "isFriend". The
     * result is not stored; the section letter is set when it is saved through MFriendService.
     */
    public static MFriend parse(Command command) {
        MFriend friend = new MFriend();
        friend.setFid(command.getStringParam("id"));
        friend.setNickname(command.getStringParam("nickname"));
        friend.setAvatar(command.getStringParam("avatar"));
        friend.setFeedimage(command.getStringParam("feedimg"));
        String alias = command.getStringParam("alias");
        friend.setAlias(TextUtils.isEmpty(alias) ? null : alias);
        friend.setIsFriend(command.getBooleanParam("isFriend"));
        return friend;
    }
}
