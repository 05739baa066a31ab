package com.elritra.ailove.provider;

import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.model.MGroupMember;
import com.elritra.ailove.db.service.MFriendService;

/**
 * Display names built from stored profiles. A remark is shown before the name in brackets, as in
 * the contact list: remark "Mom", nickname "Ann" gives "Mom (Ann)".
 */
public class NickNameProvider {

    /** "alias (nickname)", or the nickname when there is no remark. */
    public static CharSequence createFriendWithRemarks(MFriend friend) {
        if (friend.getAlias() == null) {
            return friend.getNickname();
        }
        return friend.getAlias() + " (" + friend.getNickname() + ")";
    }

    /** The name the friend is shown by: the remark, or the nickname when there is none. */
    public static CharSequence createFriendName(MFriend friend) {
        return friend.getAlias() != null ? friend.getAlias() : friend.getNickname();
    }

    /** "alias (member name)" when the member is a stored contact with a remark, else the member name. */
    public static CharSequence createGroupMemberWithRemarks(MGroupMember member) {
        MFriend friend = MFriendService.getInstance().find(member.getMid());
        if (friend == null || friend.getAlias() == null) {
            return member.getName();
        }
        return friend.getAlias() + " (" + member.getName() + ")";
    }
}
