package com.jalmetor.hemabrush.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Holds one nearby business entry inside NearBusinessesBean's list. Each field takes its value
 * from the snake_case JSON key in its annotation, so the fields can be renamed freely but the
 * annotation strings must match the JSON keys; all nine values are strings.
 */
public class NearBusinessesListBean {
    @SerializedName("business_id")
    private String businessId;

    @SerializedName("business_image")
    private String businessImage;

    @SerializedName("business_name")
    private String businessName;

    @SerializedName("distance")
    private String distance;

    @SerializedName("business_star_level")
    private String businessStarLevel;

    @SerializedName("business_statue")
    private String businessStatue;

    @SerializedName("business_order_count")
    private String businessOrderCount;

    /**
     * Longitude and latitude arrive as strings; parse them before any numeric use, and allow for
     * null when a key is missing.
     */
    @SerializedName("business_longitude")
    private String businessLongitude;

    @SerializedName("business_latitude")
    private String businessLatitude;

    public String getBusinessId() {
        return businessId;
    }

    public String getBusinessImage() {
        return businessImage;
    }

    public String getBusinessStatue() {
        return businessStatue;
    }

    public String getBusinessStarLevel() {
        return businessStarLevel;
    }

    public String getBusinessOrderCount() {
        return businessOrderCount;
    }

    public String getBusinessLongitude() {
        return businessLongitude;
    }

    public String getBusinessLatitude() {
        return businessLatitude;
    }

    public String getDistance() {
        return distance;
    }

    public String getBusinessName() {
        return businessName;
    }
}
