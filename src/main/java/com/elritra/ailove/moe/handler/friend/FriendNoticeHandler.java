package com.elritra.ailove.moe.handler.friend;

import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.model.MNewFriend;
import com.elritra.ailove.db.service.MFriendService;
import com.elritra.ailove.db.service.MNewFriendService;
import com.elritra.ailove.moe.handler.BaseHandler;
import com.elritra.ailove.moe.network.utils.Command;

/**
 * 好友相关的推送:
 * "friendRequest" {fromId, name, avatar, content}: a new request, stored unread (posts M_NEW_FRIEND_UPDATE);
 * "friendAccepted" {id, nickname, avatar}: our request was accepted, the user is stored as a friend;
 * "friendDeleted" {id}: the user ended the friendship (both post M_FRIEND_UPDATE).
 */
public class FriendNoticeHandler extends BaseHandler {

    @Override
    public boolean process(Command cmd) {
        switch (cmd.getAction()) {
            case "friendRequest":
                saveRequest(cmd.getStringParam("fromId"), cmd.getStringParam("name"), cmd.getStringParam("avatar"),
                        cmd.getStringParam("content"));
                break;
            case "friendAccepted":
                MFriend friend = MFriendService.getInstance().find(cmd.getStringParam("id"));
                if (friend == null) {
                    friend = new MFriend();
                    friend.setFid(cmd.getStringParam("id"));
                }
                friend.setNickname(cmd.getStringParam("nickname"));
                friend.setAvatar(cmd.getStringParam("avatar"));
                friend.setIsFriend(true);
                MFriendService.getInstance().save(friend, true);
                break;
            case "friendDeleted":
                MFriendService.getInstance().delete(cmd.getStringParam("id"), true);
                break;
            default:
                return true;
        }
        return false;
    }

    /**
     * Stores a pending request (state 1, unread), replacing an earlier one from the same user.
     */
    public static void saveRequest(String fromId, String name, String avatar, String content) {
        MNewFriend newFriend = new MNewFriend();
        newFriend.setFromId(fromId);
        newFriend.setName(name);
        newFriend.setAvatar(avatar);
        newFriend.setContent(content);
        newFriend.setState(1);
        MNewFriendService.getInstance().save(newFriend, true);
    }
}
