/*
 * Stand-in for the app's server (development and tests only; not part of the app).
 * The friend circle: posts, likes and comments, kept in memory. A user sees the posts of
 * themselves and their friends.
 */

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class FeedActions {

    static final int PAGE = 10;

    private static final List<Map<String, Object>> feeds = new ArrayList<>();
    private static final List<Map<String, Object>> likes = new ArrayList<>();
    private static final List<Map<String, Object>> comments = new ArrayList<>();
    private static long nextId = 1;

    static void register(Map<String, TcpServer.Action> actions) {
        actions.put("getFriendCircle", FeedActions::getFriendCircle);
        actions.put("postFriendCircle", FeedActions::post);
        actions.put("sayComments", FeedActions::comment);
        actions.put("deleteFeed", FeedActions::delete);
        actions.put("likeFeed", (s, p) -> like(s.user().id, p, true));
        actions.put("unLikeFeed", (s, p) -> like(s.user().id, p, false));
    }

    /**
     * {offset, uid}: uid "0" is the caller's timeline (own and friends' posts), another uid that
     * user's posts (only the caller's own or a friend's). Newest first, pages of 10. Reply
     * {result, feedlist:[{id, userid, body, created_at, imgs}], feedlikelist:[{id, feedid, userid}],
     * commentlist:[{id, feedid, userid, body}]} with the likes and comments of the listed posts.
     */
    private static synchronized Map<String, Object> getFriendCircle(TcpServer.Session s, Map<String, Object> p) throws Store.Refused {
        String me = s.user().id;
        String uid = Store.str(p.get("uid"));
        long offset = p.get("offset") instanceof Number n ? n.longValue() : 0;
        boolean timeline = uid == null || "0".equals(uid);
        List<Object> page = new ArrayList<>();
        List<Object> ids = new ArrayList<>();
        if (timeline || me.equals(uid) || FriendActions.areFriends(me, uid)) {
            int skipped = 0;
            for (int i = feeds.size() - 1; i >= 0 && page.size() < PAGE; i--) {
                Map<String, Object> f = feeds.get(i);
                String author = (String) f.get("userid");
                boolean shown = timeline ? me.equals(author) || FriendActions.areFriends(me, author) : author.equals(uid);
                if (shown && skipped++ >= offset) {
                    page.add(f);
                    ids.add(f.get("id"));
                }
            }
        }
        Map<String, Object> r = TcpServer.ok();
        r.put("feedlist", page);
        r.put("feedlikelist", of(likes, ids));
        r.put("commentlist", of(comments, ids));
        return r;
    }

    /** A new post of the caller: {medias:[paths], content}. Reply {result, id}. */
    private static synchronized Map<String, Object> post(TcpServer.Session s, Map<String, Object> p) throws Store.Refused {
        String body = Store.str(p.get("content"));
        List<String> paths = new ArrayList<>();
        if (p.get("medias") instanceof List<?> list) {
            for (Object o : list) {
                if (o != null && !String.valueOf(o).isEmpty()) {
                    paths.add(String.valueOf(o));
                }
            }
        }
        if ((body == null || body.isBlank()) && paths.isEmpty()) {
            throw new Store.Refused("内容不能为空");
        }
        if (paths.size() > 9) {
            throw new Store.Refused("最多9张图片");
        }
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("id", nextId++);
        f.put("userid", s.user().id);
        f.put("body", body == null ? "" : body);
        f.put("created_at", System.currentTimeMillis());
        f.put("imgs", String.join(",", paths));
        feeds.add(f);
        Map<String, Object> r = TcpServer.ok();
        r.put("id", f.get("id"));
        return r;
    }

    /** {feedId, content} on a post the caller can see. */
    private static synchronized Map<String, Object> comment(TcpServer.Session s, Map<String, Object> p) throws Store.Refused {
        Map<String, Object> f = visible(s.user().id, p);
        String body = Store.str(p.get("content"));
        if (body == null || body.isBlank()) {
            throw new Store.Refused("评论不能为空");
        }
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("id", nextId++);
        c.put("feedid", f.get("id"));
        c.put("userid", s.user().id);
        c.put("body", body);
        comments.add(c);
        return TcpServer.ok();
    }

    /** {feedId}: only the author may delete; its likes and comments go with it. */
    private static synchronized Map<String, Object> delete(TcpServer.Session s, Map<String, Object> p) throws Store.Refused {
        Map<String, Object> f = visible(s.user().id, p);
        if (!s.user().id.equals(f.get("userid"))) {
            throw new Store.Refused("只能删除自己的动态");
        }
        feeds.remove(f);
        likes.removeIf(l -> f.get("id").equals(l.get("feedid")));
        comments.removeIf(c -> f.get("id").equals(c.get("feedid")));
        return TcpServer.ok();
    }

    /** {feedId}: adds (once) or removes the caller's like. */
    private static synchronized Map<String, Object> like(String me, Map<String, Object> p, boolean on) throws Store.Refused {
        Map<String, Object> f = visible(me, p);
        likes.removeIf(l -> f.get("id").equals(l.get("feedid")) && me.equals(l.get("userid")));
        if (on) {
            Map<String, Object> l = new LinkedHashMap<>();
            l.put("id", nextId++);
            l.put("feedid", f.get("id"));
            l.put("userid", me);
            likes.add(l);
        }
        return TcpServer.ok();
    }

    private static Map<String, Object> visible(String me, Map<String, Object> p) throws Store.Refused {
        long id = p.get("feedId") instanceof Number n ? n.longValue() : -1;
        for (Map<String, Object> f : feeds) {
            if (f.get("id").equals(id)) {
                String author = (String) f.get("userid");
                if (me.equals(author) || FriendActions.areFriends(me, author)) {
                    return f;
                }
            }
        }
        throw new Store.Refused("动态不存在");
    }

    private static List<Object> of(List<Map<String, Object>> rows, List<Object> feedIds) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            if (feedIds.contains(row.get("feedid"))) {
                out.add(row);
            }
        }
        return out;
    }
}
