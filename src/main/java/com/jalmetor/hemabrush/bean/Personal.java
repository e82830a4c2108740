/*
 * Read-only holder for a user's profile strings. Nothing here assigns the fields, so every getter
 * returns null until they are filled from outside. Six of its field names equal keys that
 * NetWorkBuilder writes: user_name, user_image, user_car_type, user_car_number, user_car_buytime
 * and user_lianxidianhua.
 */
package com.jalmetor.hemabrush.bean;

public class Personal {

    private String user_name;
    private String user_image;
    private String user_car_type;
    private String user_car_number;
    private String user_car_buytime;
    private String will;
    private String user_lianxidianhua;

    public String getUser_name() {
        return user_name;
    }

    public String getUser_image() {
        return user_image;
    }

    public String getUser_car_type() {
        return user_car_type;
    }

    public String getUser_car_number() {
        return user_car_number;
    }

    public String getUser_car_buytime() {
        return user_car_buytime;
    }

    public String getWill() {
        return will;
    }

    public String getUser_lianxidianhua() {
        return user_lianxidianhua;
    }
}
