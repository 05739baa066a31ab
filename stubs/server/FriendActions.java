/*
 * Stand-in for the app's server (development and tests only; not part of the app).
 * Friends, kept in memory:
 *   getUserProfile {uid: id or account} -> {result, id, account, nickname, avatar, feedimg, alias,
 *                                 isFriend}
 *   friendAdd {uid, content}   -> a request to uid, pushed to it as "friendRequest"
 *                                 {fromId, name, avatar, content}; refused when the two share a
 *                                 group that bans adding friends and neither manages it there
 *   friendAccept {uid}         -> accepts uid's request; both become friends; uid gets the push
 *                                 "friendAccepted" {id, nickname, avatar}
 *   getFriendList              -> {result, list: [{id, nickname, avatar, alias, feedimg}],
 *                                  requests: [{fromId, name, avatar, content}]} (requests not yet
 *                                  accepted nor handed to the phone: a request goes to the phone
 *                                  once, by its push or else in one friend-list reply, as the app
 *                                  has no call that refuses one)
 *   friendUpdate {fid, alias}  -> the caller's remark for a friend
 *   friendDelete {fid}         -> ends the friendship on both sides; fid gets "friendDeleted" {id}
 * Other server code asks FriendActions.areFriends(a, b).
 */

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class FriendActions {

    private static TcpServer tcp;
    private static Store store;
    /** Each user's friends: friend id -> the user's remark for that friend ("" for none). */
    private static final Map<String, Map<String, String>> friends = new HashMap<>();
    /** Requests waiting for an answer: receiver id -> (sender id -> verification text). */
    private static final Map<String, Map<String, String>> requests = new HashMap<>();
    /** Requests already handed to the receiver's phone: receiver id -> sender ids. */
    private static final Map<String, Set<String>> handed = new HashMap<>();

    /** Registers the friend actions of server. */
    static void init(TcpServer server, Store s, Map<String, TcpServer.Action> actions) {
        tcp = server;
        store = s;
        actions.put("getUserProfile", FriendActions::getUserProfile);
        actions.put("friendAdd", FriendActions::friendAdd);
        actions.put("friendAccept", FriendActions::friendAccept);
        actions.put("getFriendList", FriendActions::getFriendList);
        actions.put("friendUpdate", FriendActions::friendUpdate);
        actions.put("friendDelete", FriendActions::friendDelete);
    }

    static synchronized boolean areFriends(String a, String b) {
        return friends.getOrDefault(a, Map.of()).containsKey(b);
    }

    /** The user with this id, or else with this account name. */
    private static Store.User find(Object key) throws Store.Refused {
        String k = Store.str(key);
        Store.User u = k == null ? null : store.findById(k);
        if (u == null) {
            u = store.findByAccount(k);
        }
        if (u == null) {
            throw new Store.Refused("用户不存在");
        }
        return u;
    }

    private static synchronized Map<String, Object> getUserProfile(TcpServer.Session session, Map<String, Object> p) throws Store.Refused {
        Store.User me = session.user();
        Store.User u = find(p.get("uid"));
        Map<String, Object> r = TcpServer.ok();
        r.put("id", u.id);
        r.put("account", u.account);
        r.put("nickname", u.nickname);
        r.put("avatar", u.avatar);
        r.put("feedimg", u.feedimg == null ? "" : u.feedimg);
        r.put("alias", friends.getOrDefault(me.id, Map.of()).getOrDefault(u.id, ""));
        r.put("isFriend", areFriends(me.id, u.id));
        return r;
    }

    private static synchronized Map<String, Object> friendAdd(TcpServer.Session session, Map<String, Object> p) throws Store.Refused {
        Store.User me = session.user();
        Store.User u = find(p.get("uid"));
        if (u.id.equals(me.id)) {
            throw new Store.Refused("不能添加自己为好友");
        }
        if (areFriends(me.id, u.id)) {
            throw new Store.Refused("你们已经是好友了");
        }
        if (GroupActions.mayNotBefriend(me.id, u.id)) {
            throw new Store.Refused("该群禁止群成员互加好友");
        }
        String content = p.get("content") == null ? "" : Store.str(p.get("content"));
        requests.computeIfAbsent(u.id, k -> new LinkedHashMap<>()).put(me.id, content);
        Set<String> sent = handed.computeIfAbsent(u.id, k -> new HashSet<>());
        sent.remove(me.id);
        if (tcp.push(u.id, "friendRequest", request(me, content))) {
            sent.add(me.id);
        }
        return TcpServer.ok();
    }

    private static Map<String, Object> request(Store.User from, String content) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("fromId", from.id);
        m.put("name", from.nickname);
        m.put("avatar", from.avatar);
        m.put("content", content);
        return m;
    }

    private static synchronized Map<String, Object> friendAccept(TcpServer.Session session, Map<String, Object> p) throws Store.Refused {
        Store.User me = session.user();
        Store.User u = find(p.get("uid"));
        Map<String, String> mine = requests.computeIfAbsent(me.id, k -> new LinkedHashMap<>());
        if (!mine.containsKey(u.id) && !areFriends(me.id, u.id)) {
            throw new Store.Refused("好友请求不存在");
        }
        mine.remove(u.id);
        friends.computeIfAbsent(me.id, k -> new LinkedHashMap<>()).putIfAbsent(u.id, "");
        friends.computeIfAbsent(u.id, k -> new LinkedHashMap<>()).putIfAbsent(me.id, "");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", me.id);
        m.put("nickname", me.nickname);
        m.put("avatar", me.avatar);
        tcp.push(u.id, "friendAccepted", m);
        return TcpServer.ok();
    }

    private static synchronized Map<String, Object> getFriendList(TcpServer.Session session, Map<String, Object> p) throws Store.Refused {
        Store.User me = session.user();
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, String> e : friends.getOrDefault(me.id, Map.of()).entrySet()) {
            Store.User f = store.findById(e.getKey());
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", f.id);
            m.put("nickname", f.nickname);
            m.put("avatar", f.avatar);
            m.put("alias", e.getValue());
            m.put("feedimg", f.feedimg == null ? "" : f.feedimg);
            list.add(m);
        }
        List<Object> pending = new ArrayList<>();
        Set<String> sent = handed.computeIfAbsent(me.id, k -> new HashSet<>());
        for (Map.Entry<String, String> e : requests.getOrDefault(me.id, Map.of()).entrySet()) {
            if (sent.add(e.getKey())) {
                pending.add(request(store.findById(e.getKey()), e.getValue()));
            }
        }
        Map<String, Object> r = TcpServer.ok();
        r.put("list", list);
        r.put("requests", pending);
        return r;
    }

    private static synchronized Map<String, Object> friendUpdate(TcpServer.Session session, Map<String, Object> p) throws Store.Refused {
        Store.User me = session.user();
        String fid = Store.str(p.get("fid"));
        if (!areFriends(me.id, fid)) {
            throw new Store.Refused("对方不是你的好友");
        }
        String alias = Store.str(p.get("alias"));
        friends.get(me.id).put(fid, alias == null ? "" : alias.trim());
        return TcpServer.ok();
    }

    private static synchronized Map<String, Object> friendDelete(TcpServer.Session session, Map<String, Object> p) throws Store.Refused {
        Store.User me = session.user();
        String fid = Store.str(p.get("fid"));
        if (!areFriends(me.id, fid)) {
            throw new Store.Refused("对方不是你的好友");
        }
        friends.get(me.id).remove(fid);
        friends.getOrDefault(fid, new HashMap<>()).remove(me.id);
        tcp.push(fid, "friendDeleted", new LinkedHashMap<>(Map.of("id", me.id)));
        return TcpServer.ok();
    }
}
