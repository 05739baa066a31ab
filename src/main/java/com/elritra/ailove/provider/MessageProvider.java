package com.elritra.ailove.provider;

import android.text.TextUtils;

import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.model.MGroupMember;
import com.elritra.ailove.db.service.MFriendService;
import com.elritra.ailove.db.service.MGroupMemberService;

/**
 * Names shown with messages.
 */
public class MessageProvider {

    /**
     * The sender label of a group message: the remark given to the sender, else the sender's
     * name in the group, else the sender's nickname, else the sender's id.
     */
    public static String getShowUserName(String gid, String fromUserId) {
        MFriend friend = MFriendService.getInstance().find(fromUserId);
        if (friend != null && friend.getAlias() != null) {
            return friend.getAlias();
        }
        MGroupMember member = MGroupMemberService.getInstance().find(gid, fromUserId);
        if (member != null && !TextUtils.isEmpty(member.getName())) {
            return member.getName();
        }
        if (friend != null && !TextUtils.isEmpty(friend.getNickname())) {
            return friend.getNickname();
        }
        return fromUserId;
    }
}
