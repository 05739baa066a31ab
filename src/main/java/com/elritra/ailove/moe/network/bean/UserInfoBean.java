package com.elritra.ailove.moe.network.bean;

import com.tencent.mmkv.MMKV;

/**
 * 当前登录用户的 id。Kept in MMKV (not cached in memory) so it is known before the TCP login
 * finishes (offline start); "" (never null) before the first login.
 */
public class UserInfoBean {

    private static final String KEY_ID = "login_user_id";

    public static String getId() {
        String id = MMKV.defaultMMKV().decodeString(KEY_ID, "");
        return id == null ? "" : id;
    }

    public static void setId(String id) {
        MMKV.defaultMMKV().encode(KEY_ID, id == null ? "" : id);
    }
}
