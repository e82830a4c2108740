package com.jalmetor.hemabrush.bean;

/**
 * Response wrapper with a result string and one IContext object under data.
 */
public class Invoice_content {

    private String result;
    private IContext data;

    public String getResult() {
        return result;
    }

    public IContext getData() {
        return data;
    }
}
