package com.jalmetor.hemabrush.bean;

/**
 * Holds the user summary wrapped by Getuser_index: name, image, clean_index, balance and
 * clean_name, each a string filled from the JSON key of the same name.
 */
public class Index {

    private String user_name;
    private String user_image;
    private String clean_index;
    private String user_balance_money;
    private String clean_name;

    public String getUser_name() {
        return user_name;
    }

    public String getUser_image() {
        return user_image;
    }

    public String getClean_index() {
        return clean_index;
    }

    public String getUser_balance_money() {
        return user_balance_money;
    }

    public String getClean_name() {
        return clean_name;
    }
}
