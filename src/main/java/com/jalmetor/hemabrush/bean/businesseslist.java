/*
 * One business entry, read by Gson, where each annotated field's key equals its own field name.
 * @SerializedName fixes those keys whatever naming policy the Gson instance uses.
 * business_lowestprice has no annotation, so its key follows that policy and equals the field name
 * only under Gson's default identity policy. Every getter returns null for a key absent from the
 * JSON.
 */
package com.jalmetor.hemabrush.bean;

import com.google.gson.annotations.SerializedName;

public class businesseslist {

    @SerializedName("business_id")
    private String business_id;
    @SerializedName("business_image")
    private String business_image;
    @SerializedName("business_name")
    private String business_name;
    @SerializedName("business_star_level")
    private String business_star_level;
    @SerializedName("distance")
    private String distance;
    @SerializedName("business_statue")
    private String business_statue;
    private String business_lowestprice;

    public String getBusiness_id() {
        return business_id;
    }

    public String getBusiness_image() {
        return business_image;
    }

    public String getBusiness_statue() {
        return business_statue;
    }

    public String getBusiness_star_level() {
        return business_star_level;
    }

    public String getBusiness_name() {
        return business_name;
    }

    public String getDistance() {
        return distance;
    }

    public String getBusiness_lowestprice() {
        return business_lowestprice;
    }
}
