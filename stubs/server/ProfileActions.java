/*
 * Stand-in for the app's server (development and tests only; not part of the app).
 * Changes to the caller's own profile.
 */

import java.util.Map;

final class ProfileActions {

    static void register(Map<String, TcpServer.Action> actions, Store store) {
        actions.put("updateUserInfo", (s, p) -> updateUserInfo(store, s.user(), p));
    }

    /**
     * {nickname, mute, avatar, feedimg}: only the fields given change (mute 1 = sound off, -1 = on,
     * 0 = keep). Reply {result}.
     */
    private static Map<String, Object> updateUserInfo(Store store, Store.User u, Map<String, Object> p) throws Store.Refused {
        String nickname = Store.str(p.get("nickname"));
        if (nickname != null && nickname.isBlank()) {
            throw new Store.Refused("昵称不能为空");
        }
        int mute = p.get("mute") instanceof Number n ? n.intValue() : 0;
        synchronized (store) {
            if (nickname != null) {
                u.nickname = nickname.trim();
            }
            if (mute == 1 || mute == -1) {
                u.mute = mute;
            }
            if (p.get("avatar") != null) {
                u.avatar = Store.str(p.get("avatar"));
            }
            if (p.get("feedimg") != null) {
                u.feedimg = Store.str(p.get("feedimg"));
            }
            store.changed();
        }
        return TcpServer.ok();
    }
}
