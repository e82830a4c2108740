package com.jalmetor.hemabrush.bean;

public class LogoutBaseBean {

    private String result;
    private String msg;

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

}
