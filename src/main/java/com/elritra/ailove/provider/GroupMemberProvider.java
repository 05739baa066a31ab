/*
 * Fetches a group's member list on a cached background thread and saves one MGroupMember per entry
 * under the group's gid. After all entries are saved, it posts the gid on the live data bus so
 * observers can reload. A missing or failed reply ends the task without saving or posting
 * anything.
 */
package com.elritra.ailove.provider;

import com.blankj.utilcode.util.ThreadUtils;
import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.db.model.MGroupMember;
import com.elritra.ailove.db.service.MGroupMemberService;
import com.elritra.ailove.livebus.ELiveDataBusKey;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.network.utils.MapUtils;

import java.util.List;
import java.util.Map;

/**
 * 群成员。Loads a group's members from the server and stores them.
 */
public class GroupMemberProvider {

    /**
     * Fetches the members of the group in the background, stores them (MGroupMemberService) and
     * posts M_GROUP_MEMBER_UPDATE with the gid. Safe to call on the main thread.
     */
    public static void LoadGroupMember(final MGroup group) {
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                CommandFeature feature = ClientService.getGroupMembers(group.getGid());
                Command reply = feature.getResponse();
                // A null reply or a false result ends the task with false before anything is
                // stored or posted.
                if (reply == null || !reply.getBooleanParam("result")) {
                    return false;
                }
                // Each list entry is a map: uid becomes the member id, and grade and mute are read
                // as int values.
                List<Map> list = reply.getParam("list", List.class);
                for (Map map : list) {
                    MGroupMember member = new MGroupMember();
                    member.setGid(group.getGid());
                    member.setMid(MapUtils.getString(map, "uid"));
                    member.setName(MapUtils.getString(map, "name"));
                    member.setAvatar(MapUtils.getString(map, "avatar"));
                    member.setGrade(MapUtils.getIntValue(map, "grade"));
                    member.setMute(MapUtils.getIntValue(map, "mute"));
                    // The loop only saves each returned member one by one; it deletes no rows.
                    MGroupMemberService.getInstance().save(member, false);
                }
                // postValue is used because this runs off the main thread; the value observers
                // receive is the gid.
                LiveDataBus.get().with(ELiveDataBusKey.M_GROUP_MEMBER_UPDATE.name()).postValue(group.getGid());
                return true;
            }

            // The result is not used, since the storing and the notice both happen in the
            // background.
            @Override
            public void onSuccess(Boolean result) {
            }
        });
    }
}
