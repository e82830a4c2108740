/*
 * Holds one order's payment data as parsed into Getgopay's data field: ten string fields filled
 * from matching JSON keys and read through getters only.
 */
package com.jalmetor.hemabrush.bean;

public class Gopay {

    private String business_name;
    /**
     * clean_price, coupon_money and user_balance_money are all text, so any total computed from
     * them needs each one parsed first, and any of them may be null when its key is missing.
     */
    private String clean_price;
    private String clean_car;
    private String business_clean_type;
    private String clean_time;
    private String order_mark;
    private String coupon_money;
    private String coupons_id;
    private String user_balance_money;
    private String lianxidianhua;

    public String getBusiness_name() {
        return business_name;
    }

    public String getClean_price() {
        return clean_price;
    }

    public String getClean_car() {
        return clean_car;
    }

    public String getBusiness_clean_type() {
        return business_clean_type;
    }

    public String getClean_time() {
        return clean_time;
    }

    public String getOrder_mark() {
        return order_mark;
    }

    public String getCoupon_money() {
        return coupon_money;
    }

    public String getCoupons_id() {
        return coupons_id;
    }

    public String getUser_balance_money() {
        return user_balance_money;
    }

    public String getLianxidianhua() {
        return lianxidianhua;
    }
}
