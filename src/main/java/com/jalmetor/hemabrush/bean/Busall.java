/*
 * Carries the full record of one business as parsed from JSON: plain details as strings, plus an
 * image list, a price list and a single evaluation object. GetBusall wraps it as its data field,
 * so one Gson parse of GetBusall also builds the nested Busallprice and EvaluateBean values.
 */
package com.jalmetor.hemabrush.bean;

import java.util.ArrayList;
import java.util.List;

public class Busall {

    private String business_name;
    private String business_star_level;
    private String business_status;
    private String business_address;
    private String business_introduction;
    /**
     * Counts, coordinates and the star level are all strings; parse them before comparing or
     * computing, and expect null when a key is absent.
     */
    private String business_evaluate_count;
    private String user_like;
    private String business_longitude;
    private String business_latitude;
    private String business_tel;
    private String order_count;
    private ArrayList<String> business_image;
    private List<Busallprice> business_prices;
    /**
     * This is a single EvaluateBean, not a list, so the JSON value must be an object.
     */
    private EvaluateBean business_evaluate;

    public String getBusiness_name() {
        return business_name;
    }

    public String getBusiness_star_level() {
        return business_star_level;
    }

    public String getBusiness_status() {
        return business_status;
    }

    public String getBusiness_address() {
        return business_address;
    }

    public String getBusiness_introduction() {
        return business_introduction;
    }

    public String getBusiness_evaluate_count() {
        return business_evaluate_count;
    }

    public String getUser_like() {
        return user_like;
    }

    public String getBusiness_longitude() {
        return business_longitude;
    }

    public String getBusiness_latitude() {
        return business_latitude;
    }

    public String getBusiness_tel() {
        return business_tel;
    }

    public ArrayList<String> getBusiness_image() {
        return business_image;
    }

    public List<Busallprice> getBusiness_prices() {
        return business_prices;
    }

    public EvaluateBean getBusiness_evaluate() {
        return business_evaluate;
    }

    public String getOrder_count() {
        return order_count;
    }
}
