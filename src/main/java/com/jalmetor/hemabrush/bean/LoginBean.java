package com.jalmetor.hemabrush.bean;

/**
 * Login response wrapper: result and msg strings plus one User object parsed from data.
 */
public class LoginBean {

    private String result;
    private String msg;
    private User data;

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public User getData() {
        return data;
    }

}
