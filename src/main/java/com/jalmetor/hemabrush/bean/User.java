/*
 * Holds the user_id and zhucema strings, the same pair ThirdLoginBean reads through annotations.
 */
package com.jalmetor.hemabrush.bean;

public class User {

    private String user_id;
    private String zhucema;

    public String getUser_id() {
        return user_id;
    }

    public String getZhucema() {
        return zhucema;
    }
}
