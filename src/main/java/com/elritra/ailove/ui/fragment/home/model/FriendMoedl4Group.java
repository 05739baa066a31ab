package com.elritra.ailove.ui.fragment.home.model;

import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.model.MGroupMember;

/**
 * One row of the member pickers: type 1 a letter header, 2 a friend, 3 a group member. Friend and
 * member rows can be checked; friendId is the user id of the row (the friend's fid or the
 * member's mid).
 */
public class FriendMoedl4Group {

    private int type;

    private String showLetter;

    private MFriend mFriend;

    private MGroupMember mMember;

    private String friendId;

    private boolean checked;

    private boolean alreadyMember;

    public static FriendMoedl4Group buildLetterModel(String letter) {
        FriendMoedl4Group model = new FriendMoedl4Group();
        model.type = 1;
        model.showLetter = letter;
        return model;
    }

    public static FriendMoedl4Group buildFriendModel(MFriend friend) {
        FriendMoedl4Group model = new FriendMoedl4Group();
        model.type = 2;
        model.mFriend = friend;
        model.friendId = friend.getFid();
        return model;
    }

    public static FriendMoedl4Group buildMemberModel(MGroupMember member) {
        FriendMoedl4Group model = new FriendMoedl4Group();
        model.type = 3;
        model.mMember = member;
        model.friendId = member.getMid();
        return model;
    }

    public int getType() {
        return type;
    }

    public String getShowLetter() {
        return showLetter;
    }

    public MFriend getmFriend() {
        return mFriend;
    }

    /** The member of a type 3 row, for showing its name and avatar. */
    public MGroupMember getmMember() {
        return mMember;
    }

    public String getFriendId() {
        return friendId;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isAlreadyMember() {
        return alreadyMember;
    }

    public void setAlreadyMember(boolean alreadyMember) {
        this.alreadyMember = alreadyMember;
    }
}
