/*
 * Holds the details of one order as parsed from JSON and wrapped by Getorder_detail as its data
 * field. All thirteen fields are strings read by matching JSON keys, and only getters are exposed,
 * so the object is read-only once parsed.
 */
package com.jalmetor.hemabrush.bean;

public class Detail {

    private String order_number;
    private String order_date;
    private String business_name;
    private String business_clean_price;
    private String order_image;
    private String order_type;
    private String appointment_time;
    private String order_mark;
    private String business_clean_type;
    private String lianxidianhua;
    /**
     * jingdu and weidu are strings like every other field; any numeric use needs a parse that
     * copes with a null or empty value.
     */
    private String jingdu;
    private String weidu;
    private String business_car_type;

    public String getBusiness_name() {
        return business_name;
    }

    public String getBusiness_clean_price() {
        return business_clean_price;
    }

    public String getBusiness_clean_type() {
        return business_clean_type;
    }

    public String getOrder_number() {
        return order_number;
    }

    public String getOrder_date() {
        return order_date;
    }

    public String getOrder_image() {
        return order_image;
    }

    public String getOrder_type() {
        return order_type;
    }

    public String getAppointment_time() {
        return appointment_time;
    }

    public String getOrder_mark() {
        return order_mark;
    }

    public String getLianxidianhua() {
        return lianxidianhua;
    }

    public String getJingdu() {
        return jingdu;
    }

    public String getWeidu() {
        return weidu;
    }

    public String getBusiness_car_type() {
        return business_car_type;
    }
}
