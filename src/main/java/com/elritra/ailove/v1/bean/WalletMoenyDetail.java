package com.elritra.ailove.v1.bean;

/**
 * One wallet record as the server lists it (Gson target). money is in fen, negative for money
 * paid out; orderTime is epoch ms; orderType 1/2 withdraw, 3/4/6 red packet or transfer, 5 recharge.
 */
public class WalletMoenyDetail {

    private String desc;
    private String remark;
    private long money;
    private long orderTime;
    private int orderType;

    public String getDesc() {
        return desc;
    }

    public String getRemark() {
        return remark;
    }

    public long getMoney() {
        return money;
    }

    public long getOrderTime() {
        return orderTime;
    }

    public int getOrderType() {
        return orderType;
    }
}
