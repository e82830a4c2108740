package com.jalmetor.hemabrush.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Top level of the nearby-business response: result plus a NearBusinessesBean under data, with the
 * JSON keys fixed by the annotations.
 */
public class NearBusinessesBaseBean {
    @SerializedName("data")
    private NearBusinessesBean data;

    @SerializedName("result")
    private String result;

    public String getResult() {
        return result;
    }

    public NearBusinessesBean getData() {
        return data;
    }
}
