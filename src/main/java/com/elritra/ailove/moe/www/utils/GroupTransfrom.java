/*
 * Builds an MGroup from one server group record, either from a Command or from a raw map that is
 * first copied into a Command, reading each field by name.
 */
package com.elritra.ailove.moe.www.utils;

import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.network.utils.MapUtils;

import java.util.Map;

/**
 * 群资料（服务器的一个群 {gid, name, announcement, makeTop, totalCount, grade, banned,
 * bannedAddFriend}）转成 MGroup。grade: 1 owner, 2 admin, 0 member, -1 (or absent) not a member.
 */
public class GroupTransfrom {

    public static MGroup parse(Command command) {
        MGroup group = new MGroup();
        group.setGid(command.getStringParam("gid"));
        group.setName(command.getStringParam("name"));
        group.setAnnouncement(command.getStringParam("announcement"));
        group.setMakeTop(command.getBooleanParam("makeTop"));
        group.setTotalCount(command.getIntParam("totalCount"));
        // Grade is read as an int only when the field is present; an absent grade becomes -1,
        // which keeps it apart from 0 (member).
        group.setGrade(command.getStringParam("grade") == null ? -1 : command.getIntParam("grade"));
        group.setBanned(command.getBooleanParam("banned"));
        group.setBannedAddFriend(command.getBooleanParam("bannedAddFriend"));
        return group;
    }

    public static MGroup parse(Map map) {
        Command command = new Command();
        // Keys are turned into strings with String.valueOf, and values are stored unchanged for
        // the typed getters to read.
        for (Object key : map.keySet()) {
            command.setParam(String.valueOf(key), map.get(key));
        }
        return parse(command);
    }
}
