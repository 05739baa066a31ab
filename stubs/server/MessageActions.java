/*
 * Stand-in for the app's server (development and tests only; not part of the app).
 * Chat messages, in class Messages:
 *   sendMsg {msgid, toId, type (1 personal, 2 group), msgType, content}
 *       -> ack {msgid, type: msgType, result, msg}; the message is pushed to the recipient (for a
 *          group to every other member) as "recvMsg" {list: [{msgid, fromId, toId, type, msgType,
 *          content, time, fromName, fromAvatar}]}. An offline recipient gets it on its next "sync".
 *          Refused unless the two are friends, or the sender is a group member not banned from speaking.
 *          msgType 7 recalls the caller's own message whose msgid is the content.
 *   sync -> {result, list: [...]}: every message kept for the caller while offline.
 * Other server code sends chat messages through Messages.deliver(...).
 */

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class Messages {

    static final int ROOM_GROUP = 2;
    static final int MSG_RECALL = 7;

    private static TcpServer tcp;
    private static Store store;
    /** Messages not yet delivered, per user id. */
    private static final Map<String, List<Map<String, Object>>> offline = new HashMap<>();
    /** Sender of each message, for recalls. */
    private static final Map<String, String> senders = new HashMap<>();

    /** Registers the message actions of server. */
    static void init(TcpServer server, Store s, Map<String, TcpServer.Action> actions) {
        tcp = server;
        store = s;
        actions.put("sendMsg", Messages::sendMsg);
        actions.put("sync", Messages::sync);
    }

    /**
     * Stores a message from fromId and pushes it to toId, or, for roomType 2, to every member of
     * group toId but the sender; the sender gets a copy too, as its app did not send it. Users
     * named in only, when given, are the only ones of these who get it.
     */
    static void deliver(String fromId, String toId, int roomType, int msgType, String content, String... only) {
        send(fromId, "srv-" + UUID.randomUUID(), toId, roomType, msgType, content, true, only);
    }

    private static Map<String, Object> sendMsg(TcpServer.Session session, Map<String, Object> p) throws Store.Refused {
        Store.User me = session.user();
        String msgid = Store.str(p.get("msgid"));
        String toId = Store.str(p.get("toId"));
        int type = p.get("type") instanceof Number n ? n.intValue() : 1;
        int msgType = p.get("msgType") instanceof Number n ? n.intValue() : 1;
        String content = Store.str(p.get("content"));
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("msgid", msgid);
        r.put("type", (long) msgType);
        String refusal = check(me.id, msgid, toId, type, msgType, content);
        r.put("result", refusal == null);
        if (refusal != null) {
            r.put("msg", refusal);
            return r;
        }
        send(me.id, msgid, toId, type, msgType, content, false);
        return r;
    }

    /** Why the message cannot be sent, or null. */
    private static String check(String from, String msgid, String toId, int type, int msgType, String content) {
        if (msgid == null || toId == null || content == null || content.isEmpty()) {
            return "消息不完整";
        }
        if (type == ROOM_GROUP) {
            if (!GroupActions.members(toId).contains(from)) {
                return "你不在该群中";
            }
            if (GroupActions.silenced(toId, from)) {
                return "你已被禁言";
            }
        } else if (store.findById(toId) == null) {
            return "用户不存在";
        } else if (!FriendActions.areFriends(from, toId)) {
            return "对方不是你的好友";
        }
        if (msgType == MSG_RECALL) {
            synchronized (Messages.class) {
                if (!from.equals(senders.get(content))) {
                    return "只能撤回自己的消息";
                }
            }
        }
        return null;
    }

    private static void send(String fromId, String msgid, String toId, int roomType, int msgType, String content, boolean echo, String... only) {
        Store.User from = store.findById(fromId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("msgid", msgid);
        m.put("fromId", fromId);
        m.put("toId", toId);
        m.put("type", (long) roomType);
        m.put("msgType", (long) msgType);
        m.put("content", content);
        m.put("time", System.currentTimeMillis());
        m.put("fromName", from == null ? "" : from.nickname);
        m.put("fromAvatar", from == null ? "" : from.avatar);
        List<String> to = new ArrayList<>();
        if (roomType == ROOM_GROUP) {
            to.addAll(GroupActions.members(toId));
            to.remove(fromId);
        } else {
            to.add(toId);
        }
        if (echo) {
            to.add(fromId);
        }
        if (only.length > 0) {
            to.retainAll(List.of(only));
        }
        synchronized (Messages.class) {
            senders.put(msgid, fromId);
        }
        for (String uid : to) {
            Map<String, Object> push = TcpServer.ok();
            push.put("list", List.of(m));
            if (!tcp.push(uid, "recvMsg", push)) {
                synchronized (Messages.class) {
                    offline.computeIfAbsent(uid, k -> new ArrayList<>()).add(m);
                }
            }
        }
    }

    private static Map<String, Object> sync(TcpServer.Session session, Map<String, Object> p) throws Store.Refused {
        Store.User me = session.user();
        List<Map<String, Object>> list;
        synchronized (Messages.class) {
            list = offline.remove(me.id);
        }
        Map<String, Object> r = TcpServer.ok();
        r.put("list", list == null ? new ArrayList<>() : list);
        return r;
    }
}
