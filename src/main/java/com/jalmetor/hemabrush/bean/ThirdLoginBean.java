/*
 * Gson reads JSON user_id into the field uid, and zhucema into zhucema, the same two keys User
 * holds under its own field names.
 */
package com.jalmetor.hemabrush.bean;

import com.google.gson.annotations.SerializedName;

public class ThirdLoginBean {

    @SerializedName("user_id")
    private String uid;
    @SerializedName("zhucema")
    private String zhucema;

    public String getUid() {
        return uid;
    }

    public String getZhucema() {
        return zhucema;
    }
}
