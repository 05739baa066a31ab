package com.elritra.ailove.moe.network;

import com.elritra.ailove.moe.network.client.ClientManager;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.Command;

import java.util.List;

/**
 * 通过 TCP 长连接发给服务器的请求。返回 CommandFeature 的方法不阻塞；在工作线程里调用 hasResponse()/getResponse()
 * 等待回复。Every reply carries "result" (boolean) and, on failure, "msg".
 */
public class ClientService {

    /**
     * 获取当前用户信息。Does not wait: the reply ("getUserInfo") goes to ResUserInfoHandler. Safe to
     * call on the Netty thread.
     */
    public static void getUserInfo() {
        ClientManager.getClient().post(new Command("getUserInfo"));
    }

    /**
     * 开始同步离线消息。Does not wait: the reply ("sync") goes to the handler registered for it.
     */
    public static void addSyncTask() {
        ClientManager.getClient().post(new Command("sync"));
    }

    /**
     * 修改登录密码。password is the MD5 hex of the new password. Reply: {result, msg}.
     */
    public static CommandFeature updatePassword(String password) {
        return ClientManager.getClient().send(new Command("updatePassword").setParam("password", password));
    }

    // ---------------------------------------------------------------- main screen

    /**
     * A page of the user's collected stickers. Reply: {result, list: [{id, p}]}.
     */
    public static CommandFeature getExpList(int offset, int limit) {
        return ClientManager.getClient().send(new Command("getExpList").setParam("offset", offset).setParam("limit", limit));
    }

    // ---------------------------------------------------------------- 聊天 (CHAT)

    /**
     * 发送一条消息，不等待回复: the acknowledgement ("sendMsg" {msgid, type, result, msg}) goes to
     * ResMsgHandler. Returns false when not connected.
     */
    public static boolean sendMsg(String msgid, String toId, int type, int msgType, String content) {
        return ClientManager.getClient().post(new Command("sendMsg").setParam("msgid", msgid).setParam("toId", toId)
                .setParam("type", type).setParam("msgType", msgType).setParam("content", content));
    }

    /**
     * 群资料. Reply: {result, gid, name, announcement, makeTop, totalCount, grade, banned,
     * bannedAddFriend, msg}.
     */
    public static CommandFeature getGroupProfileV2(String gid, int timeoutMs) {
        return ClientManager.getClient().send(new Command("getGroupProfileV2").setParam("gid", gid), timeoutMs);
    }

    // ---------------------------------------------------------------- 联系人与群 (SOCIAL)

    /**
     * 用户资料，按用户 id 或账号查找。Reply: {result, id, account, nickname, avatar, alias, isFriend, msg}.
     */
    public static CommandFeature getUserProfile(String uid) {
        return ClientManager.getClient().send(new Command("getUserProfile").setParam("uid", uid));
    }

    /**
     * 好友列表与待处理的好友请求。Reply: {result, list: [{id, nickname, avatar, alias}],
     * requests: [{fromId, name, avatar, content}]}.
     */
    public static CommandFeature getFriendList() {
        return ClientManager.getClient().send(new Command("getFriendList"));
    }

    /**
     * 发送好友请求，content 为验证信息。Reply: {result, msg}.
     */
    public static CommandFeature friendAdd(String uid, String content) {
        return ClientManager.getClient().send(new Command("friendAdd").setParam("uid", uid).setParam("content", content));
    }

    /**
     * 同意 uid 的好友请求。Reply: {result, msg}.
     */
    public static CommandFeature friendAccept(String uid) {
        return ClientManager.getClient().send(new Command("friendAccept").setParam("uid", uid));
    }

    /**
     * 修改好友备注。The second argument is null at every call site and is not sent. Reply: {result, msg}.
     */
    public static CommandFeature friendUpdate(String fid, Object unused, String alias) {
        return ClientManager.getClient().send(new Command("friendUpdate").setParam("fid", fid).setParam("alias", alias));
    }

    /**
     * 删除好友（双方）。Reply: {result, msg}.
     */
    public static CommandFeature friendDelete(String fid) {
        return ClientManager.getClient().send(new Command("friendDelete").setParam("fid", fid));
    }

    /**
     * 建群，自己为群主。Reply: {result, groupid}.
     */
    public static CommandFeature creatGroupWithName(String name) {
        return ClientManager.getClient().send(new Command("creatGroupWithName").setParam("name", name));
    }

    /**
     * 我的所有群。Reply: {result, list: [群资料, as getGroupProfileV2]}.
     */
    public static CommandFeature getAllGroup() {
        return ClientManager.getClient().send(new Command("getAllGroup"));
    }

    /**
     * 群成员，群主、管理员在前。Reply: {result, list: [{uid, name, avatar, grade, mute, banned}]}.
     */
    public static CommandFeature getGroupMembers(String gid) {
        return ClientManager.getClient().send(new Command("getGroupMembers").setParam("gid", gid));
    }

    /**
     * 被禁言的群成员。Reply as getGroupMembers.
     */
    public static CommandFeature getGroupBannedList(String gid) {
        return ClientManager.getClient().send(new Command("getGroupBannedList").setParam("gid", gid));
    }

    /**
     * 修改群资料（群主、管理员）；null 的项不变。Reply: {result, msg} and the new 群资料.
     */
    public static CommandFeature groupUpdateProfile(String gid, String name, String announcement, Boolean makeTop, Boolean banned, Boolean bannedAddFriend) {
        return ClientManager.getClient().send(new Command("groupUpdateProfile").setParam("gid", gid).setParam("name", name)
                .setParam("announcement", announcement).setParam("makeTop", makeTop).setParam("banned", banned)
                .setParam("bannedAddFriend", bannedAddFriend));
    }

    /**
     * 自己的群消息免打扰：mute 1 开，-1 关。Reply: {result, msg}.
     */
    public static CommandFeature groupSetMute(String gid, int mute) {
        return ClientManager.getClient().send(new Command("groupSetMute").setParam("gid", gid).setParam("mute", mute));
    }

    /**
     * 拉好友进群（群主、管理员）。Reply: {result, msg}.
     */
    public static CommandFeature groupAddMember(String gid, List<String> uids) {
        return ClientManager.getClient().send(new Command("groupAddMember").setParam("gid", gid).setParam("uids", uids));
    }

    /**
     * 移除群成员（群主、管理员）。Reply: {result, msg}.
     */
    public static CommandFeature groupRemoveMember(String gid, List<String> uids) {
        return ClientManager.getClient().send(new Command("groupRemoveMember").setParam("gid", gid).setParam("uids", uids));
    }

    /**
     * 扫码加群。Reply: {result, msg} and the 群资料.
     */
    public static CommandFeature groupJoin(String gid) {
        return ClientManager.getClient().send(new Command("groupJoin").setParam("gid", gid));
    }

    /**
     * 退出群聊（群主不能退出）。Reply: {result, msg}.
     */
    public static CommandFeature groupQuit(String gid) {
        return ClientManager.getClient().send(new Command("groupQuit").setParam("gid", gid));
    }

    /**
     * 解散群聊（群主）。Reply: {result, msg}.
     */
    public static CommandFeature groupDissolve(String gid) {
        return ClientManager.getClient().send(new Command("groupDissolve").setParam("gid", gid));
    }

    /**
     * 设置或取消管理员（群主）。Reply: {result, msg}.
     */
    public static CommandFeature groupSetAdmin(String gid, String uid, boolean admin) {
        return ClientManager.getClient().send(new Command("groupSetAdmin").setParam("gid", gid).setParam("uid", uid).setParam("admin", admin));
    }

    /**
     * 禁言或解除禁言一名成员。Reply: {result, msg}.
     */
    public static CommandFeature groupBanMember(String gid, String uid, boolean ban) {
        return ClientManager.getClient().send(new Command("groupBanMember").setParam("gid", gid).setParam("uid", uid).setParam("ban", ban));
    }

    // ---------------------------------------------------------------- 我的: 资料、钱包、红包、朋友圈 (ME)

    /**
     * 修改资料: only the non-null fields change; mute 1 turns the notification sound off, -1 on, 0
     * keeps it. The fifth field is never set by the app and is not sent. Reply: {result, msg}.
     */
    public static CommandFeature updateUserInfo(String nickname, int mute, String avatar, String feedimg, String unused) {
        return ClientManager.getClient().send(new Command("updateUserInfo").setParam("nickname", nickname)
                .setParam("mute", mute).setParam("avatar", avatar).setParam("feedimg", feedimg));
    }

    /**
     * 钱包. Reply: {result, hasPayPassword, balance (fen)}.
     */
    public static CommandFeature getWalletDetail() {
        return ClientManager.getClient().send(new Command("getWalletDetail"));
    }

    /**
     * 钱包明细, newest first. Reply: {result, list: [{desc, remark, money, orderTime, orderType}]}.
     */
    public static CommandFeature getWalletList(int offset, int limit) {
        return ClientManager.getClient().send(new Command("getWalletList").setParam("offset", offset).setParam("limit", limit));
    }

    /**
     * 首次设置支付密码 (6 digits). Reply: {result, msg}.
     */
    public static CommandFeature setPayPassword(String pw) {
        return ClientManager.getClient().send(new Command("setPayPassword").setParam("pw", pw));
    }

    /**
     * 修改支付密码. Reply: {result, msg}.
     */
    public static CommandFeature resetPayPw(String oldPw, String newPw) {
        return ClientManager.getClient().send(new Command("resetPayPw").setParam("oldPw", oldPw).setParam("newPw", newPw));
    }

    /**
     * 转账给好友; money in fen (e.g. "1234.0"). Reply: {result, msg}.
     */
    public static CommandFeature requestTransMoney(String toid, String tradeId, String money, String note, String payPw) {
        return ClientManager.getClient().send(new Command("transMoney").setParam("toid", toid).setParam("tradeId", tradeId)
                .setParam("money", money).setParam("note", note).setParam("payPw", payPw));
    }

    /**
     * 提现设置. Reply: {result, minMoney (fen, String), title (platform name)}.
     */
    public static CommandFeature getCashInfo() {
        return ClientManager.getClient().send(new Command("getCashInfo"));
    }

    /**
     * 提现; money in fen. Reply: {result, msg}.
     */
    public static CommandFeature getCash(String account, String tradeId, String platformName, String money, String payPw) {
        return ClientManager.getClient().send(new Command("getCash").setParam("account", account).setParam("tradeId", tradeId)
                .setParam("platformName", platformName).setParam("money", money).setParam("payPw", payPw));
    }

    /**
     * 发红包 to a friend (roomType 1) or a group (2); money is the total in fen, redType 1 equal
     * shares, 2 lucky. Reply: {result, redId, msg}.
     */
    public static CommandFeature sendRedBag(String toid, int roomType, String tradeId, long money, int count, int redType, String remark, String payPw) {
        return ClientManager.getClient().send(new Command("sendRedBag").setParam("toid", toid).setParam("roomType", roomType)
                .setParam("tradeId", tradeId).setParam("money", money).setParam("count", count).setParam("redType", redType)
                .setParam("remark", remark).setParam("payPw", payPw));
    }

    /**
     * 拆群红包: takes a share if one is left. Reply: {result, redSend: {fromid, money, count, redType,
     * remark}, list: [{userid, money, recvTime}]}.
     */
    public static CommandFeature openGroupRedBag(String gid, String redId) {
        return ClientManager.getClient().send(new Command("openGroupRedBag").setParam("gid", gid).setParam("redId", redId));
    }

    /**
     * 拆个人红包 (or view one): reply as openGroupRedBag.
     */
    public static CommandFeature openSimpleRedBag(String redId) {
        return ClientManager.getClient().send(new Command("openSimpleRedBag").setParam("redId", redId));
    }

    /**
     * 朋友圈, 10 posts from offset; uid "0" is the user's timeline. Reply: {result, feedlist,
     * feedlikelist, commentlist}.
     */
    public static CommandFeature getFriendCircle(int offset, String uid) {
        return ClientManager.getClient().send(new Command("getFriendCircle").setParam("offset", offset).setParam("uid", uid));
    }

    /**
     * 发朋友圈: uploaded file paths and text. Reply: {result, id, msg}.
     */
    public static CommandFeature postFriendCircle(List<String> medias, String content) {
        return ClientManager.getClient().send(new Command("postFriendCircle").setParam("medias", medias).setParam("content", content));
    }

    public static CommandFeature sayComments(int feedId, String content) {
        return ClientManager.getClient().send(new Command("sayComments").setParam("feedId", feedId).setParam("content", content));
    }

    public static CommandFeature deleteFeed(int feedId) {
        return ClientManager.getClient().send(new Command("deleteFeed").setParam("feedId", feedId));
    }

    public static CommandFeature likeFeed(int feedId) {
        return ClientManager.getClient().send(new Command("likeFeed").setParam("feedId", feedId));
    }

    public static CommandFeature unLikeFeed(int feedId) {
        return ClientManager.getClient().send(new Command("unLikeFeed").setParam("feedId", feedId));
    }
}
