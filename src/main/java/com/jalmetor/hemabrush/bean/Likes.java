package com.jalmetor.hemabrush.bean;

/**
 * One business in a list parsed by Getuserlike: id, name, image, star level, lowest price,
 * distance and business_statue, all strings from matching JSON keys.
 */
public class Likes {

    /**
     * business_lowestprice and distance are text; sorting by them needs a numeric parse, since
     * string order puts "10" before "9".
     */
    private String business_lowestprice;
    private String business_name;
    private String business_image;
    private String business_star_level;
    private String distance;
    private String business_id;
    private String business_statue;

    public String getBusiness_id() {
        return business_id;
    }

    public String getBusiness_name() {
        return business_name;
    }

    public String getBusiness_lowestprice() {
        return business_lowestprice;
    }

    public String getBusiness_star_level() {
        return business_star_level;
    }

    public String getBusiness_image() {
        return business_image;
    }

    public String getDistance() {
        return distance;
    }

    public String getBusiness_statue() {
        return business_statue;
    }
}
