/*
 * Wraps one clean price string read from the matching JSON key.
 */
package com.jalmetor.hemabrush.bean;

public class Busprice {

    private String business_clean_price;

    public String getBusiness_clean_price() {
        return business_clean_price;
    }
}
