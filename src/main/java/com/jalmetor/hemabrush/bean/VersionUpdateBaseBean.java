/*
 * Gson reads result as a string and the nested data object as a VersionUpdateBean; a missing data
 * key leaves getData returning null.
 */
package com.jalmetor.hemabrush.bean;

import com.google.gson.annotations.SerializedName;

public class VersionUpdateBaseBean {

    @SerializedName("result")
    private String result;
    @SerializedName("data")
    private VersionUpdateBean data;

    public String getResult() {
        return result;
    }

    public VersionUpdateBean getData() {
        return data;
    }

}
