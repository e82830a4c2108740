/*
 * Holds a balance, a contact value, a coupon price and id, and a list of Busprice, none of which
 * are assigned here. getBusiness_price returns the stored reference, or null when unset, so
 * callers need a null check before iterating.
 */
package com.jalmetor.hemabrush.bean;

import java.util.List;

public class Readypay {

    private String user_balance_money;
    private String user_lianxidianhua;
    private String coupons_price;
    private String coupons_id;
    private List<Busprice> business_price;

    public String getCoupons_price() {
        return coupons_price;
    }

    public String getCoupons_id() {
        return coupons_id;
    }

    public List<Busprice> getBusiness_price() {
        return business_price;
    }

    public String getUser_balance_money() {
        return user_balance_money;
    }

    public String getUser_lianxidianhua() {
        return user_lianxidianhua;
    }
}
