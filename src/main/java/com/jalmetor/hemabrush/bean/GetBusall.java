/*
 * Response wrapper whose data object is parsed into a Busall, beside a result string.
 */
package com.jalmetor.hemabrush.bean;

public class GetBusall {

    private String result;
    private Busall data;

    public String getResult() {
        return result;
    }

    public Busall getData() {
        return data;
    }

}
