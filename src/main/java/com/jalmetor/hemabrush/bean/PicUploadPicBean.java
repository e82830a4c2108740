/*
 * Gson reads the JSON key thumbnail into picUrlS, which its single getter returns.
 */
package com.jalmetor.hemabrush.bean;

import com.google.gson.annotations.SerializedName;

public class PicUploadPicBean {

    @SerializedName("thumbnail")
    private String picUrlS;

    public String getPicUrlS() {
        return picUrlS;
    }
}
