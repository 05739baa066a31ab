/*
 * Holds one saved login and copies it to and from the default MMKV store under six fixed keys:
 * getAuthUser() builds a fresh instance from the store, setters change only that instance, and
 * save() writes every field back at once. clearUserToken() works on the store directly, so
 * instances read earlier keep their old values. The auth type is stored by its enum name and read
 * back with a fallback to ACCOUNT.
 */
package com.elritra.ailove.moe.network.v1;

import com.tencent.mmkv.MMKV;

/**
 * 保存的登录信息（存于 MMKV）。getAuthUser() 每次读出一份新的副本；修改后调用 save() 才会保存。
 * Also posted on EventBus by the login screen to start a login.
 */
public class AuthUser {

    /** 登录方式 */
    public enum AuthType {
        ACCOUNT, QQ, WX
    }

    private static final String KEY_ACCOUNT = "auth_account";
    private static final String KEY_LAST_USERID = "auth_last_userid";
    private static final String KEY_PASSWORD = "auth_password";
    private static final String KEY_OPENID = "auth_openid";
    private static final String KEY_AUTO_LOGIN = "auth_auto_login";
    private static final String KEY_AUTH_TYPE = "auth_type";

    /**
     * Fields start as "", so a new instance, like one read from an empty store, holds no null
     * strings until a setter passes one.
     */
    private String account = "";
    private String lastUserid = "";
    /** MD5 hex of the password, never the password itself. */
    private String password = "";
    private String openId = "";
    private boolean autoLogin;
    private AuthType authType = AuthType.ACCOUNT;

    /**
     * The saved login; never null (empty fields when nothing was saved).
     */
    public static AuthUser getAuthUser() {
        MMKV mmkv = MMKV.defaultMMKV();
        AuthUser user = new AuthUser();
        user.account = mmkv.decodeString(KEY_ACCOUNT, "");
        user.lastUserid = mmkv.decodeString(KEY_LAST_USERID, "");
        user.password = mmkv.decodeString(KEY_PASSWORD, "");
        user.openId = mmkv.decodeString(KEY_OPENID, "");
        // decodeBool without a default gives false when the key was never written, so auto-login
        // starts off.
        user.autoLogin = mmkv.decodeBool(KEY_AUTO_LOGIN);
        // A missing or unknown stored name falls back to ACCOUNT through parseType.
        user.authType = parseType(mmkv.decodeString(KEY_AUTH_TYPE, AuthType.ACCOUNT.name()));
        return user;
    }

    /**
     * Forgets the credentials and turns auto-login off (forced logout). The account name is kept
     * so the login screen can show it.
     */
    public static void clearUserToken() {
        // The last user id and the auth type are left in the store as well.
        MMKV mmkv = MMKV.defaultMMKV();
        mmkv.removeValueForKey(KEY_PASSWORD);
        mmkv.removeValueForKey(KEY_OPENID);
        mmkv.encode(KEY_AUTO_LOGIN, false);
    }

    /**
     * Replaces the saved login with this one.
     */
    public void save() {
        MMKV mmkv = MMKV.defaultMMKV();
        // Nulls are written as "" and a null auth type as ACCOUNT, so the next getAuthUser() never
        // reads null for these.
        mmkv.encode(KEY_ACCOUNT, nonNull(account));
        mmkv.encode(KEY_LAST_USERID, nonNull(lastUserid));
        mmkv.encode(KEY_PASSWORD, nonNull(password));
        mmkv.encode(KEY_OPENID, nonNull(openId));
        mmkv.encode(KEY_AUTO_LOGIN, autoLogin);
        mmkv.encode(KEY_AUTH_TYPE, (authType == null ? AuthType.ACCOUNT : authType).name());
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setLastUserid(String lastUserid) {
        this.lastUserid = lastUserid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public AuthType getAuthType() {
        return authType;
    }

    public void setAuthType(AuthType authType) {
        this.authType = authType;
    }

    /**
     * Matches the exact enum name, case-sensitive; for example "wx" does not match WX and yields
     * ACCOUNT.
     */
    private static AuthType parseType(String name) {
        for (AuthType type : AuthType.values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return AuthType.ACCOUNT;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
