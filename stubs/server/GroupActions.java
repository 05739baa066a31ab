/*
 * Stand-in for the app's server (development and tests only; not part of the app).
 * Groups, kept in memory. A member's grade: 1 owner, 2 admin, 0 plain member (the app shows the
 * manager controls for grade > 0); a non-member sees grade -1.
 *   creatGroupWithName {name}       -> {result, groupid}; the caller is the owner
 *   getAllGroup                     -> {result, list: [profile]} of the caller's groups
 *   getGroupProfileV2 {gid}         -> profile = {gid, name, announcement, makeTop, totalCount,
 *                                      grade (the caller's), banned, bannedAddFriend}
 *   getGroupMembers {gid}           -> {result, list: [{uid, name, avatar, grade, mute, banned}]}
 *   getGroupBannedList {gid}        -> the same for the members banned from speaking
 *   groupUpdateProfile {gid, name, announcement, makeTop, banned, bannedAddFriend} (managers;
 *                                      absent fields stay)
 *   groupSetMute {gid, mute: 1|-1}  -> the caller's own notification switch
 *   groupAddMember / groupRemoveMember {gid, uids} (managers; only the owner removes admins)
 *   groupJoin {gid} (from the QR code), groupQuit {gid} (not the owner), groupDissolve {gid} (owner)
 *   groupSetAdmin {gid, uid, admin} (owner), groupBanMember {gid, uid, ban} (a higher grade only)
 * Pushes: "groupUpdate" {profile..., removed: [uids]} to the members after a change, "groupOut"
 * {gid} to a user removed from a group or whose group was dissolved.
 * Other server code asks GroupActions.members(gid) and mayNotBefriend(a, b).
 */

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class GroupActions {

    static final class Member {
        int grade;
        int mute = -1;
        boolean banned;
    }

    static final class Group {
        String gid;
        String name;
        String announcement = "";
        boolean makeTop;
        boolean banned;
        boolean bannedAddFriend;
        final Map<String, Member> members = new LinkedHashMap<>();
    }

    private static TcpServer tcp;
    private static Store store;
    private static final Map<String, Group> groups = new LinkedHashMap<>();
    private static long nextGid = 200001;

    /** Registers the group actions of server. */
    static void init(TcpServer server, Store s, Map<String, TcpServer.Action> actions) {
        tcp = server;
        store = s;
        actions.put("creatGroupWithName", GroupActions::create);
        actions.put("getAllGroup", GroupActions::getAllGroup);
        actions.put("getGroupProfileV2", (se, p) -> profile(group(p), se.user().id));
        actions.put("getGroupMembers", (se, p) -> memberList(group(p), false));
        actions.put("getGroupBannedList", (se, p) -> memberList(group(p), true));
        actions.put("groupUpdateProfile", GroupActions::updateProfile);
        actions.put("groupSetMute", GroupActions::setMute);
        actions.put("groupAddMember", GroupActions::addMember);
        actions.put("groupRemoveMember", GroupActions::removeMember);
        actions.put("groupJoin", GroupActions::join);
        actions.put("groupQuit", GroupActions::quit);
        actions.put("groupDissolve", GroupActions::dissolve);
        actions.put("groupSetAdmin", GroupActions::setAdmin);
        actions.put("groupBanMember", GroupActions::banMember);
    }

    /** The ids of the group's members; empty for an unknown group. */
    static synchronized List<String> members(String gid) {
        Group g = groups.get(gid);
        return g == null ? new ArrayList<>() : new ArrayList<>(g.members.keySet());
    }

    /** Whether member uid may not speak in group gid: banned, or a plain member of a banned group. */
    static synchronized boolean silenced(String gid, String uid) {
        Group g = groups.get(gid);
        Member m = g == null ? null : g.members.get(uid);
        return m != null && (m.banned || g.banned && m.grade == 0);
    }

    /**
     * Whether a and b share a group that bans adding friends (bannedAddFriend) where neither is its
     * owner or an admin.
     */
    static synchronized boolean mayNotBefriend(String a, String b) {
        for (Group g : groups.values()) {
            Member ma = g.members.get(a);
            Member mb = g.members.get(b);
            if (g.bannedAddFriend && ma != null && mb != null && ma.grade == 0 && mb.grade == 0) {
                return true;
            }
        }
        return false;
    }

    private static synchronized Group group(Map<String, Object> p) throws Store.Refused {
        Group g = groups.get(Store.str(p.get("gid")));
        if (g == null) {
            throw new Store.Refused("群聊不存在");
        }
        return g;
    }

    private static Member member(Group g, String uid) throws Store.Refused {
        Member m = g.members.get(uid);
        if (m == null) {
            throw new Store.Refused("你不在该群中");
        }
        return m;
    }

    /** The caller's membership, refused unless owner or admin. */
    private static Member manager(Group g, String uid) throws Store.Refused {
        Member m = member(g, uid);
        if (m.grade != 1 && m.grade != 2) {
            throw new Store.Refused("只有群主和管理员可以操作");
        }
        return m;
    }

    private static int rank(Member m) {
        return m.grade == 1 ? 3 : m.grade == 2 ? 2 : 1;
    }

    private static synchronized Map<String, Object> profile(Group g, String uid) {
        Map<String, Object> r = TcpServer.ok();
        r.put("gid", g.gid);
        r.put("name", g.name);
        r.put("announcement", g.announcement);
        r.put("makeTop", g.makeTop);
        r.put("totalCount", (long) g.members.size());
        Member m = g.members.get(uid);
        r.put("grade", (long) (m == null ? -1 : m.grade));
        r.put("banned", g.banned);
        r.put("bannedAddFriend", g.bannedAddFriend);
        return r;
    }

    /** Tells every member but except the new state of the group; removed lists who left. */
    private static void notifyMembers(Group g, String except, List<String> removed) {
        for (String uid : g.members.keySet()) {
            if (!uid.equals(except)) {
                Map<String, Object> m = profile(g, uid);
                m.put("removed", removed);
                tcp.push(uid, "groupUpdate", m);
            }
        }
    }

    private static void out(String uid, String gid) {
        tcp.push(uid, "groupOut", new LinkedHashMap<>(Map.of("gid", gid)));
    }

    private static synchronized Map<String, Object> create(TcpServer.Session session, Map<String, Object> p) throws Store.Refused {
        Store.User me = session.user();
        String name = Store.str(p.get("name"));
        if (name == null || name.trim().isEmpty()) {
            throw new Store.Refused("群名称不能为空");
        }
        Group g = new Group();
        g.gid = String.valueOf(nextGid++);
        g.name = name.trim();
        g.members.put(me.id, new Member());
        g.members.get(me.id).grade = 1;
        groups.put(g.gid, g);
        Map<String, Object> r = TcpServer.ok();
        r.put("groupid", g.gid);
        return r;
    }

    private static synchronized Map<String, Object> getAllGroup(TcpServer.Session session, Map<String, Object> p) throws Store.Refused {
        String uid = session.user().id;
        List<Object> list = new ArrayList<>();
        for (Group g : groups.values()) {
            if (g.members.containsKey(uid)) {
                list.add(profile(g, uid));
            }
        }
        Map<String, Object> r = TcpServer.ok();
        r.put("list", list);
        return r;
    }

    private static synchronized Map<String, Object> memberList(Group g, boolean bannedOnly) {
        List<Object> list = new ArrayList<>();
        for (int rank = 3; rank >= 1; rank--) {
            for (Map.Entry<String, Member> e : g.members.entrySet()) {
                Member m = e.getValue();
                Store.User u = store.findById(e.getKey());
                if (rank(m) == rank && (!bannedOnly || m.banned) && u != null) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("uid", u.id);
                    item.put("name", u.nickname);
                    item.put("avatar", u.avatar);
                    item.put("grade", (long) m.grade);
                    item.put("mute", (long) m.mute);
                    item.put("banned", m.banned);
                    list.add(item);
                }
            }
        }
        Map<String, Object> r = TcpServer.ok();
        r.put("list", list);
        return r;
    }

    private static synchronized Map<String, Object> updateProfile(TcpServer.Session session, Map<String, Object> p) throws Store.Refused {
        String uid = session.user().id;
        Group g = group(p);
        manager(g, uid);
        String name = Store.str(p.get("name"));
        if (name != null && !name.trim().isEmpty()) {
            g.name = name.trim();
        }
        if (p.get("announcement") != null) {
            g.announcement = Store.str(p.get("announcement"));
        }
        if (p.get("makeTop") instanceof Boolean b) {
            g.makeTop = b;
        }
        if (p.get("banned") instanceof Boolean b) {
            g.banned = b;
        }
        if (p.get("bannedAddFriend") instanceof Boolean b) {
            g.bannedAddFriend = b;
        }
        notifyMembers(g, uid, List.of());
        return profile(g, uid);
    }

    private static synchronized Map<String, Object> setMute(TcpServer.Session session, Map<String, Object> p) throws Store.Refused {
        Group g = group(p);
        member(g, session.user().id).mute = p.get("mute") instanceof Number n && n.intValue() == 1 ? 1 : -1;
        return TcpServer.ok();
    }

    private static List<String> uids(Map<String, Object> p) {
        List<String> list = new ArrayList<>();
        if (p.get("uids") instanceof List<?> l) {
            for (Object o : l) {
                list.add(Store.str(o));
            }
        }
        return list;
    }

    private static synchronized Map<String, Object> addMember(TcpServer.Session session, Map<String, Object> p) throws Store.Refused {
        String uid = session.user().id;
        Group g = group(p);
        manager(g, uid);
        for (String id : uids(p)) {
            if (store.findById(id) != null) {
                g.members.putIfAbsent(id, new Member());
            }
        }
        notifyMembers(g, uid, List.of());
        return TcpServer.ok();
    }

    private static synchronized Map<String, Object> removeMember(TcpServer.Session session, Map<String, Object> p) throws Store.Refused {
        String uid = session.user().id;
        Group g = group(p);
        Member me = manager(g, uid);
        List<String> removed = new ArrayList<>();
        for (String id : uids(p)) {
            Member m = g.members.get(id);
            if (m == null) {
                continue;
            }
            if (rank(m) >= rank(me)) {
                throw new Store.Refused("不能移除群主或管理员");
            }
            removed.add(id);
        }
        for (String id : removed) {
            g.members.remove(id);
            out(id, g.gid);
        }
        notifyMembers(g, uid, removed);
        return TcpServer.ok();
    }

    private static synchronized Map<String, Object> join(TcpServer.Session session, Map<String, Object> p) throws Store.Refused {
        String uid = session.user().id;
        Group g = group(p);
        g.members.putIfAbsent(uid, new Member());
        notifyMembers(g, uid, List.of());
        return profile(g, uid);
    }

    private static synchronized Map<String, Object> quit(TcpServer.Session session, Map<String, Object> p) throws Store.Refused {
        String uid = session.user().id;
        Group g = group(p);
        if (member(g, uid).grade == 1) {
            throw new Store.Refused("群主不能退出群聊，请解散该群");
        }
        g.members.remove(uid);
        notifyMembers(g, uid, List.of(uid));
        return TcpServer.ok();
    }

    private static synchronized Map<String, Object> dissolve(TcpServer.Session session, Map<String, Object> p) throws Store.Refused {
        String uid = session.user().id;
        Group g = group(p);
        if (member(g, uid).grade != 1) {
            throw new Store.Refused("只有群主可以解散群聊");
        }
        groups.remove(g.gid);
        for (String id : g.members.keySet()) {
            if (!id.equals(uid)) {
                out(id, g.gid);
            }
        }
        return TcpServer.ok();
    }

    private static synchronized Map<String, Object> setAdmin(TcpServer.Session session, Map<String, Object> p) throws Store.Refused {
        String uid = session.user().id;
        Group g = group(p);
        if (member(g, uid).grade != 1) {
            throw new Store.Refused("只有群主可以设置管理员");
        }
        Member m = g.members.get(Store.str(p.get("uid")));
        if (m == null || m.grade == 1) {
            throw new Store.Refused("该用户不是群成员");
        }
        m.grade = Boolean.TRUE.equals(p.get("admin")) ? 2 : 0;
        notifyMembers(g, uid, List.of());
        return TcpServer.ok();
    }

    private static synchronized Map<String, Object> banMember(TcpServer.Session session, Map<String, Object> p) throws Store.Refused {
        Group g = group(p);
        Member me = manager(g, session.user().id);
        Member m = g.members.get(Store.str(p.get("uid")));
        if (m == null || rank(m) >= rank(me)) {
            throw new Store.Refused("不能禁言该成员");
        }
        m.banned = Boolean.TRUE.equals(p.get("ban"));
        return TcpServer.ok();
    }
}
