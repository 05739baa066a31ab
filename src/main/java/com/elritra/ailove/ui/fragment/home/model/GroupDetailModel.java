package com.elritra.ailove.ui.fragment.home.model;

import com.elritra.ailove.db.model.MGroupMember;

/**
 * One member tile of the group detail grid.
 */
public class GroupDetailModel {

    private final MGroupMember member;

    private GroupDetailModel(MGroupMember member) {
        this.member = member;
    }

    public static GroupDetailModel build(MGroupMember member) {
        return new GroupDetailModel(member);
    }
}
