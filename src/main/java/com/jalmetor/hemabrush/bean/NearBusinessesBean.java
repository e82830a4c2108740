package com.jalmetor.hemabrush.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Holds the business list found under the business_info key; the annotation, not the field name,
 * sets the key.
 */
public class NearBusinessesBean {
    @SerializedName("business_info")
    private List<NearBusinessesListBean> listData;

    public List<NearBusinessesListBean> getListData() {
        return listData;
    }
}
