/*
 * One recharge option as three strings. recharge_id has the same name as the key that
 * getRechargePay puts in its map.
 */
package com.jalmetor.hemabrush.bean;

public class Recharge_list {

    private String recharge_price;
    private String recharge_given_price;
    private String recharge_id;

    public String getRecharge_price() {
        return recharge_price;
    }

    public String getRecharge_given_price() {
        return recharge_given_price;
    }

    public String getRecharge_id() {
        return recharge_id;
    }
}
