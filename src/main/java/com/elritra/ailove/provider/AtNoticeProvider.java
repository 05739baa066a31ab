package com.elritra.ailove.provider;

import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.tencent.mmkv.MMKV;

/**
 * Per-room "someone mentioned me" flags of the current login account, kept in MMKV so they last
 * until the room is opened, across list reloads and restarts.
 */
public class AtNoticeProvider {

    private static String key(String rid) {
        return "at_notice_" + UserInfoBean.getId() + "_" + rid;
    }

    /** Marks the group as having a mention of the current user. */
    public static void at(String gid) {
        MMKV.defaultMMKV().encode(key(gid), true);
    }

    /** Clears the room's mention flag. */
    public static void cancel(String rid) {
        MMKV.defaultMMKV().removeValueForKey(key(rid));
    }

    public static boolean isAt(String rid) {
        return MMKV.defaultMMKV().decodeBool(key(rid), false);
    }
}
