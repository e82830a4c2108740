/*
 * Wraps a message response: result and msg strings, plus a list of Message entries that is null
 * when data is absent.
 */
package com.jalmetor.hemabrush.bean;

import java.util.List;

public class GetMessage {

    private String result;
    private String msg;
    private List<Message> data;

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public List<Message> getData() {
        return data;
    }

}
