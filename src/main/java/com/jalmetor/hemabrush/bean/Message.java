package com.jalmetor.hemabrush.bean;

/**
 * One message entry with time, content and title strings, filled from the new_time, new_content
 * and new_title keys.
 */
public class Message {

    private String new_time;
    private String new_content;
    private String new_title;

    public String getNew_time() {
        return new_time;
    }

    public String getNew_content() {
        return new_content;
    }

    public String getNew_title() {
        return new_title;
    }

}
