/*
 * One price entry in Busall's price list, kept as text.
 */
package com.jalmetor.hemabrush.bean;

public class Busallprice {

    private String business_clean_money;

    public String getBusiness_clean_money() {
        return business_clean_money;
    }
}
