/*
 * Pairs a business area's id with its name, both strings filled from JSON keys of the same names.
 */
package com.jalmetor.hemabrush.bean;

public class Area {

    private String business_area_id;
    private String business_area_name;

    public String getBusiness_area_id() {
        return business_area_id;
    }

    public String getBusiness_area_name() {
        return business_area_name;
    }
}
