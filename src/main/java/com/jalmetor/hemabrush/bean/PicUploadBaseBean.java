/*
 * Holds a reply of result and msg strings plus a PicUploadPicBean payload, exposed only through
 * getters.
 */
package com.jalmetor.hemabrush.bean;

public class PicUploadBaseBean {

    private String result;
    private String msg;
    private PicUploadPicBean data;

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public PicUploadPicBean getData() {
        return data;
    }

}
