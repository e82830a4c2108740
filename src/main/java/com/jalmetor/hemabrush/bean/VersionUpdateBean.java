/*
 * Gson maps the JSON key url to appUrl and update to type, so the getter names differ from the
 * JSON keys.
 */
package com.jalmetor.hemabrush.bean;

import com.google.gson.annotations.SerializedName;

public class VersionUpdateBean {

    @SerializedName("url")
    private String appUrl;
    @SerializedName("update")
    private String type;

    public String getType() {
        return type;
    }

    public String getAppUrl() {
        return appUrl;
    }
}
