/*
 * Stand-in for the app's server (development and tests only; not part of the app).
 * The long-lived TCP connection the app's NettyClient talks to.
 *
 * Wire format: one UTF-8 JSON object per line ('\n'-terminated):
 *   {"action":"<name>","seq":<n>,"params":{...}}
 * A request with seq n > 0 gets exactly one reply with the same action and seq. seq 0 (or absent)
 * marks a command whose reply the client does not wait for; its reply, like every push from the
 * server, carries seq 0. Replies carry "result" (boolean) and, on failure, "msg"; the "auth" reply
 * carries "code" (100 = logged in) and "msg".
 *
 * Actions live in one map, action -> method; each *Actions class adds its own there.
 */

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class TcpServer {

    /** One action: the params of the request in, the params of the reply out. */
    interface Action {
        Map<String, Object> handle(Session session, Map<String, Object> params) throws Store.Refused;
    }

    static final int CODE_OK = 100;
    static final int CODE_BAD_CREDENTIALS = 101;
    static final int CODE_REPLACED = 102;
    static final int CODE_NOT_REGISTERED = 103;
    static final int CODE_BAD_REQUEST = 104;

    private final Store store;
    private final Map<String, Action> actions = new HashMap<>();
    /** Actions allowed before the connection has logged in. */
    private final Set<String> open = Set.of("auth", "ping");
    /** The logged-in connection of each user id (one per user). */
    private final Map<String, Session> online = new ConcurrentHashMap<>();

    TcpServer(Store store) {
        this.store = store;
        actions.put("auth", this::auth);
        actions.put("ping", (s, p) -> new LinkedHashMap<>());
        actions.put("getUserInfo", this::getUserInfo);
        ProfileActions.register(actions, store);
        MoneyActions.register(actions);
        FeedActions.register(actions);
        Messages.init(this, store, actions);
        FriendActions.init(this, store, actions);
        GroupActions.init(this, store, actions);
        actions.put("updatePassword", this::updatePassword);
        actions.put("getExpList", this::getExpList);
    }

    void start(int port) throws IOException {
        ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        Thread acceptor = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    Session session = new Session(socket);
                    Thread t = new Thread(session::serve, "tcp-" + socket.getPort());
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    System.err.println("accept failed: " + e);
                }
            }
        }, "tcp-accept");
        acceptor.start();
    }

    /**
     * Sends a command to the user's connection, if the user is online.
     */
    boolean push(String userId, String action, Map<String, Object> params) {
        Session s = online.get(userId);
        return s != null && s.send(action, 0, params);
    }

    // ---------------------------------------------------------------- actions

    /**
     * Login. params: authType ACCOUNT (account, password = MD5 hex) or QQ/WX (openid); device.
     * Reply: code 100 + id, nickname; otherwise code + msg. A login replaces the user's earlier
     * connection, which gets an "auth" push with code 102 and is closed.
     */
    private Map<String, Object> auth(Session session, Map<String, Object> p) {
        String type = Store.str(p.get("authType"));
        Store.User user;
        if ("ACCOUNT".equals(type) || type == null) {
            String account = Store.str(p.get("account"));
            String password = Store.str(p.get("password"));
            user = store.findByAccount(account);
            if (user == null || password == null || user.password == null
                    || user.password.isEmpty() || !user.password.equalsIgnoreCase(password)) {
                session.logout();
                return code(CODE_BAD_CREDENTIALS, "账号或密码错误");
            }
        } else if ("QQ".equals(type) || "WX".equals(type)) {
            String openid = Store.str(p.get("openid"));
            if (openid == null || openid.isEmpty()) {
                session.logout();
                return code(CODE_BAD_REQUEST, "登录信息无效");
            }
            user = store.findByOpenid(openid);
            if (user == null) {
                session.logout();
                return code(CODE_NOT_REGISTERED, "该账号未注册");
            }
        } else {
            session.logout();
            return code(CODE_BAD_REQUEST, "不支持的登录方式");
        }
        session.login(user.id);
        Map<String, Object> r = code(CODE_OK, "登录成功");
        r.put("id", user.id);
        r.put("nickname", user.nickname);
        return r;
    }

    /** The caller's profile: {result, id, account, nickname, avatar, sex}. */
    private Map<String, Object> getUserInfo(Session session, Map<String, Object> p) throws Store.Refused {
        Store.User u = session.user();
        Map<String, Object> r = ok();
        r.put("id", u.id);
        r.put("account", u.account);
        r.put("nickname", u.nickname);
        r.put("avatar", u.avatar);
        r.put("sex", (long) u.sex);
        r.put("feedimg", u.feedimg == null ? "" : u.feedimg);
        r.put("mute", (long) u.mute);
        return r;
    }

    /** New login password (MD5 hex) for the caller; the old one stops working. */
    private Map<String, Object> updatePassword(Session session, Map<String, Object> p) throws Store.Refused {
        String password = Store.str(p.get("password"));
        if (password == null || password.isEmpty()) {
            throw new Store.Refused("密码不能为空");
        }
        store.setPassword(session.user(), password);
        return ok();
    }

    /** Each user's collected stickers, {id, p} maps in the order collected. */
    private final Map<String, List<Object>> expressions = new ConcurrentHashMap<>();

    /** A page (offset, limit) of the caller's collected stickers: {result, list}. */
    private Map<String, Object> getExpList(Session session, Map<String, Object> p) throws Store.Refused {
        List<Object> all = expressions.getOrDefault(session.user().id, List.of());
        int from = Math.min(all.size(), ((Number) p.getOrDefault("offset", 0L)).intValue());
        int to = Math.min(all.size(), from + ((Number) p.getOrDefault("limit", 20L)).intValue());
        Map<String, Object> r = ok();
        r.put("list", new ArrayList<>(all.subList(from, to)));
        return r;
    }

    static Map<String, Object> ok() {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("result", true);
        return r;
    }

    static Map<String, Object> refused(String msg) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("result", false);
        r.put("msg", msg);
        return r;
    }

    private static Map<String, Object> code(int code, String msg) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", (long) code);
        r.put("msg", msg);
        return r;
    }

    // ---------------------------------------------------------------- connections

    final class Session {
        private final Socket socket;
        private final BufferedWriter out;
        private volatile String userId;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8));
        }

        /** The logged-in user; refused when the connection has not logged in. */
        Store.User user() throws Store.Refused {
            String id = userId;
            Store.User u = id == null ? null : store.findById(id);
            if (u == null) {
                throw new Store.Refused("请先登录");
            }
            return u;
        }

        void serve() {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) {
                    if (!line.isBlank()) {
                        handle(line);
                    }
                }
            } catch (IOException e) {
                // connection gone
            } finally {
                logout();
                close();
            }
        }

        @SuppressWarnings("unchecked")
        private void handle(String line) {
            Map<String, Object> frame;
            try {
                frame = Json.parseObject(line);
            } catch (IllegalArgumentException e) {
                System.err.println("bad frame: " + e.getMessage());
                return;
            }
            String action = Store.str(frame.get("action"));
            long seq = frame.get("seq") instanceof Number n ? n.longValue() : 0;
            Map<String, Object> params = frame.get("params") instanceof Map<?, ?> m
                    ? (Map<String, Object>) m : new LinkedHashMap<>();
            Action a = action == null ? null : actions.get(action);
            Map<String, Object> reply;
            if (a == null) {
                reply = refused("不支持的命令: " + action);
            } else if (userId == null && !open.contains(action)) {
                reply = refused("请先登录");
            } else {
                try {
                    reply = a.handle(this, params);
                } catch (Store.Refused e) {
                    reply = refused(e.getMessage());
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    reply = refused("服务器错误");
                }
            }
            send(action, seq, reply);
        }

        /** Binds this connection to the user; the user's earlier connection is told and closed. */
        void login(String id) {
            String before = userId;
            if (before != null && !before.equals(id)) {
                online.remove(before, this);
            }
            userId = id;
            Session previous = online.put(id, this);
            if (previous != null && previous != this) {
                previous.userId = null;
                previous.send("auth", 0, code(CODE_REPLACED, "您的账号已在其他设备登录"));
                previous.close();
            }
        }

        void logout() {
            String id = userId;
            userId = null;
            if (id != null) {
                online.remove(id, this);
            }
        }

        synchronized boolean send(String action, long seq, Map<String, Object> params) {
            Map<String, Object> frame = new LinkedHashMap<>();
            frame.put("action", action);
            frame.put("seq", seq);
            frame.put("params", params);
            try {
                out.write(Json.write(frame));
                out.write('\n');
                out.flush();
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }
}
