/*
 * Stand-in for the app's server (development and tests only; not part of the app).
 * Wallets, pay passwords, transfers, red packets and withdrawals. All amounts are in fen (cents).
 * There is no payment provider: a new wallet starts with the setting wallet.initial (fen), recorded
 * as a recharge. Money requests carry a tradeId; a repeated tradeId is refused.
 *
 * Chat messages sent through Messages.deliver (msgType numbers used here):
 *   5  red packet   content = red packet id (private: to the friend; group: to the gid)
 *   6  transfer     content = {"money":<fen>,"note":".."}
 *   8  red packet taken notice, content = {"from":<owner uid>,"redId":<id>} (from = the taker);
 *      to the taker and the owner only
 * Wallet detail orderType: 1 withdraw, 3 red packet sent, 4 red packet received, 5 recharge,
 * 6 transfer.
 */

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

final class MoneyActions {

    /** Balance of a new wallet (setting wallet.initial). */
    static long initial;
    static final long MIN_CASH = 100;

    static final class Wallet {
        long balance;
        String payPassword;
        final List<Map<String, Object>> details = new ArrayList<>();
    }

    static final class RedBag {
        String id;
        String fromid;
        String to;
        int roomType;
        long money;
        int count;
        int redType;
        String remark;
        long time;
        final List<Long> shares = new ArrayList<>();
        final List<Map<String, Object>> list = new ArrayList<>();
    }

    private static final Map<String, Wallet> wallets = new LinkedHashMap<>();
    private static final Map<String, RedBag> bags = new LinkedHashMap<>();
    private static final Set<String> trades = new HashSet<>();
    private static final Random random = new Random();
    private static long nextRedId = 1;

    static void register(Map<String, TcpServer.Action> actions) {
        actions.put("getWalletDetail", MoneyActions::getWalletDetail);
        actions.put("getWalletList", MoneyActions::getWalletList);
        actions.put("setPayPassword", MoneyActions::setPayPassword);
        actions.put("resetPayPw", MoneyActions::resetPayPw);
        actions.put("transMoney", MoneyActions::transMoney);
        actions.put("getCashInfo", (s, p) -> {
            Map<String, Object> r = TcpServer.ok();
            r.put("minMoney", String.valueOf(MIN_CASH));
            r.put("title", "支付宝");
            return r;
        });
        actions.put("getCash", MoneyActions::getCash);
        actions.put("sendRedBag", MoneyActions::sendRedBag);
        actions.put("openSimpleRedBag", (s, p) -> open(s.user().id, Store.str(p.get("redId")), null));
        actions.put("openGroupRedBag", (s, p) -> open(s.user().id, Store.str(p.get("redId")), Store.str(p.get("gid"))));
    }

    /** {result, hasPayPassword, balance}. */
    private static synchronized Map<String, Object> getWalletDetail(TcpServer.Session s, Map<String, Object> p) throws Store.Refused {
        Wallet w = wallet(s.user().id);
        Map<String, Object> r = TcpServer.ok();
        r.put("hasPayPassword", w.payPassword != null);
        r.put("balance", w.balance);
        return r;
    }

    /** The caller's money records, newest first: {result, list:[{desc, remark, money, orderTime, orderType}]}. */
    private static synchronized Map<String, Object> getWalletList(TcpServer.Session s, Map<String, Object> p) throws Store.Refused {
        List<Map<String, Object>> all = wallet(s.user().id).details;
        int offset = (int) num(p.get("offset"));
        int limit = (int) num(p.get("limit"));
        List<Object> list = new ArrayList<>();
        for (int i = all.size() - 1 - offset; i >= 0 && list.size() < limit; i--) {
            list.add(all.get(i));
        }
        Map<String, Object> r = TcpServer.ok();
        r.put("list", list);
        return r;
    }

    private static synchronized Map<String, Object> setPayPassword(TcpServer.Session s, Map<String, Object> p) throws Store.Refused {
        Wallet w = wallet(s.user().id);
        if (w.payPassword != null) {
            throw new Store.Refused("支付密码已设置");
        }
        w.payPassword = sixDigits(Store.str(p.get("pw")));
        return TcpServer.ok();
    }

    private static synchronized Map<String, Object> resetPayPw(TcpServer.Session s, Map<String, Object> p) throws Store.Refused {
        Wallet w = wallet(s.user().id);
        checkPassword(w, Store.str(p.get("oldPw")));
        w.payPassword = sixDigits(Store.str(p.get("newPw")));
        return TcpServer.ok();
    }

    /** Transfer to a friend: {toid, tradeId, money, note, payPw}. */
    private static Map<String, Object> transMoney(TcpServer.Session s, Map<String, Object> p) throws Store.Refused {
        String me = s.user().id;
        String to = Store.str(p.get("toid"));
        if (to == null || !FriendActions.areFriends(me, to)) {
            throw new Store.Refused("对方并不是您的好友");
        }
        long money = amount(p.get("money"));
        String note = nonNull(Store.str(p.get("note")));
        synchronized (MoneyActions.class) {
            pay(me, p, money, "转账", note, 6);
            credit(to, money, "转账", note, 6);
        }
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("money", money);
        content.put("note", note);
        Messages.deliver(me, to, 1, 6, Json.write(content));
        return TcpServer.ok();
    }

    /** Withdrawal request: {account, tradeId, platformName, money, payPw}. */
    private static synchronized Map<String, Object> getCash(TcpServer.Session s, Map<String, Object> p) throws Store.Refused {
        long money = amount(p.get("money"));
        if (money < MIN_CASH) {
            throw new Store.Refused("提现金额不能低于" + MIN_CASH / 100.0 + "元");
        }
        String account = Store.str(p.get("account"));
        if (account == null || account.isEmpty()) {
            throw new Store.Refused("请填写提现账号");
        }
        pay(s.user().id, p, money, "提现", nonNull(Store.str(p.get("platformName"))) + " " + account, 1);
        return TcpServer.ok();
    }

    /**
     * A red packet: {toid, roomType (1 friend, 2 group), tradeId, money (total), count, redType
     * (1 equal shares, 2 lucky: random shares), remark, payPw}. Reply {result, redId}.
     */
    private static Map<String, Object> sendRedBag(TcpServer.Session s, Map<String, Object> p) throws Store.Refused {
        String me = s.user().id;
        String to = Store.str(p.get("toid"));
        int roomType = (int) num(p.get("roomType"));
        RedBag bag = new RedBag();
        bag.count = roomType == 2 ? (int) num(p.get("count")) : 1;
        if (roomType == 2) {
            if (to == null || !GroupActions.members(to).contains(me)) {
                throw new Store.Refused("您不在该群中");
            }
        } else if (to == null || !FriendActions.areFriends(me, to)) {
            throw new Store.Refused("对方并不是您的好友");
        }
        long money = amount(p.get("money"));
        if (bag.count < 1 || bag.count > 100) {
            throw new Store.Refused("红包个数需在1到100之间");
        }
        if (money < bag.count) {
            throw new Store.Refused("每个红包至少0.01元");
        }
        bag.fromid = me;
        bag.to = to;
        bag.roomType = roomType == 2 ? 2 : 1;
        bag.money = money;
        bag.redType = num(p.get("redType")) == 2 ? 2 : 1;
        bag.remark = nonNull(Store.str(p.get("remark")));
        bag.time = System.currentTimeMillis();
        split(bag);
        synchronized (MoneyActions.class) {
            pay(me, p, money, "发红包", bag.remark, 3);
            bag.id = String.valueOf(nextRedId++);
            bags.put(bag.id, bag);
        }
        Messages.deliver(me, to, bag.roomType, 5, bag.id);
        Map<String, Object> r = TcpServer.ok();
        r.put("redId", bag.id);
        return r;
    }

    /**
     * Opens a red packet: takes one share when one is left and the caller may take it (the friend it
     * was sent to; a member of its group) and has not yet, then tells the taker and the owner
     * (msgType 8). Reply {result, redSend:{id, fromid, money, count, redType, remark, time},
     * list:[{userid, money, recvTime}]}.
     */
    private static Map<String, Object> open(String me, String redId, String gid) throws Store.Refused {
        RedBag bag;
        boolean took = false;
        synchronized (MoneyActions.class) {
            bag = redId == null ? null : bags.get(redId);
            if (bag == null || gid != null && !gid.equals(bag.to)) {
                throw new Store.Refused("红包不存在");
            }
            boolean may = bag.roomType == 2 ? GroupActions.members(bag.to).contains(me) : me.equals(bag.to);
            if (!may && !me.equals(bag.fromid)) {
                throw new Store.Refused("无权查看该红包");
            }
            // a group packet is grabbed in its group only (openSimpleRedBag on it just shows it)
            if (may && (gid != null || bag.roomType == 1) && bag.list.size() < bag.shares.size() && !taken(bag, me)) {
                long share = bag.shares.get(bag.list.size());
                Map<String, Object> grab = new LinkedHashMap<>();
                grab.put("userid", me);
                grab.put("money", share);
                grab.put("recvTime", System.currentTimeMillis());
                bag.list.add(grab);
                credit(me, share, "领取红包", bag.remark, 4);
                took = true;
            }
        }
        if (took) {
            Map<String, Object> notice = new LinkedHashMap<>();
            notice.put("from", bag.fromid);
            notice.put("redId", bag.id);
            Messages.deliver(me, bag.roomType == 2 ? bag.to : bag.fromid, bag.roomType, 8, Json.write(notice), me, bag.fromid);
        }
        Map<String, Object> send = new LinkedHashMap<>();
        send.put("id", bag.id);
        send.put("fromid", bag.fromid);
        send.put("money", bag.money);
        send.put("count", (long) bag.count);
        send.put("redType", (long) bag.redType);
        send.put("remark", bag.remark);
        send.put("time", bag.time);
        Map<String, Object> r = TcpServer.ok();
        r.put("redSend", send);
        synchronized (MoneyActions.class) {
            r.put("list", new ArrayList<>(bag.list));
        }
        return r;
    }

    /** Shares of the packet: equal (the remainder goes to the last) or random, each at least 1 fen. */
    private static void split(RedBag bag) {
        long left = bag.money;
        for (int i = bag.count; i > 1; i--) {
            long share = bag.redType == 2
                    ? 1 + (long) (random.nextDouble() * (2 * left / i - 1))
                    : bag.money / bag.count;
            bag.shares.add(share);
            left -= share;
        }
        bag.shares.add(left);
    }

    private static boolean taken(RedBag bag, String uid) {
        for (Map<String, Object> grab : bag.list) {
            if (uid.equals(grab.get("userid"))) {
                return true;
            }
        }
        return false;
    }

    /** Checks the pay password, tradeId and balance, then takes money from the caller's wallet. */
    private static void pay(String uid, Map<String, Object> p, long money, String desc, String remark, int type) throws Store.Refused {
        Wallet w = wallet(uid);
        checkPassword(w, Store.str(p.get("payPw")));
        String tradeId = Store.str(p.get("tradeId"));
        if (tradeId == null || tradeId.isEmpty() || trades.contains(tradeId)) {
            throw new Store.Refused("重复的交易");
        }
        if (w.balance < money) {
            throw new Store.Refused("余额不足");
        }
        trades.add(tradeId);
        credit(uid, -money, desc, remark, type);
    }

    private static void credit(String uid, long money, String desc, String remark, int type) {
        Wallet w = wallet(uid);
        w.balance += money;
        w.details.add(detail(desc, remark, money, type));
    }

    private static void checkPassword(Wallet w, String pw) throws Store.Refused {
        if (w.payPassword == null) {
            throw new Store.Refused("请先设置支付密码");
        }
        if (!w.payPassword.equals(pw)) {
            throw new Store.Refused("支付密码错误");
        }
    }

    private static Wallet wallet(String uid) {
        Wallet w = wallets.get(uid);
        if (w == null) {
            w = new Wallet();
            w.balance = initial;
            if (initial > 0) {
                w.details.add(detail("充值", "", initial, 5));
            }
            wallets.put(uid, w);
        }
        return w;
    }

    private static Map<String, Object> detail(String desc, String remark, long money, int type) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("desc", desc);
        d.put("remark", remark);
        d.put("money", money);
        d.put("orderTime", System.currentTimeMillis());
        d.put("orderType", (long) type);
        return d;
    }

    /** A positive amount in fen; the client sends it as a number or a string such as "1234.0". */
    private static long amount(Object value) throws Store.Refused {
        long money;
        try {
            money = Math.round(Double.parseDouble(String.valueOf(value)));
        } catch (NumberFormatException e) {
            throw new Store.Refused("金额无效");
        }
        if (money <= 0) {
            throw new Store.Refused("金额无效");
        }
        return money;
    }

    private static String sixDigits(String pw) throws Store.Refused {
        if (pw == null || !pw.matches("\\d{6}")) {
            throw new Store.Refused("支付密码须为6位数字");
        }
        return pw;
    }

    private static long num(Object o) {
        if (o instanceof Number n) {
            return n.longValue();
        }
        try {
            return o == null ? 0 : Long.parseLong(String.valueOf(o));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
