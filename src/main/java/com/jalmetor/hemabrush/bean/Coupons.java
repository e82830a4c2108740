/*
 * Describes one coupon as four strings (price, status, effective date, id) filled from JSON keys
 * of the same names; status and date stay raw text, so any comparison needs parsing first.
 */
package com.jalmetor.hemabrush.bean;

public class Coupons {

    private String coupons_price;
    private String coupons_status;
    private String coupons_effectivedate;
    private String coupons_id;

    public String getCoupons_price() {
        return coupons_price;
    }

    public String getCoupons_status() {
        return coupons_status;
    }

    public String getCoupons_effectivedate() {
        return coupons_effectivedate;
    }

    public String getCoupons_id() {
        return coupons_id;
    }
}
