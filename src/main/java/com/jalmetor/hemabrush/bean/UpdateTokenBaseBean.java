/*
 * Wraps a single result string that Gson reads from the JSON key result.
 */
package com.jalmetor.hemabrush.bean;

import com.google.gson.annotations.SerializedName;

public class UpdateTokenBaseBean {

    @SerializedName("result")
    private String result;

    public String getResult() {
        return result;
    }
}
