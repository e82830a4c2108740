/*
 * Holds one user evaluation of a business: image, star level, time, content and user_tel, all
 * strings from matching JSON keys; Busall carries a single instance.
 */
package com.jalmetor.hemabrush.bean;

public class EvaluateBean {

    private String user_image;
    private String evaluate_star_level;
    private String evaluate_time;
    private String evaluate_content;
    private String user_tel;

    public String getUser_image() {
        return user_image;
    }

    public String getEvaluate_star_level() {
        return evaluate_star_level;
    }

    public String getEvaluate_time() {
        return evaluate_time;
    }

    public String getEvaluate_content() {
        return evaluate_content;
    }

    public String getUser_tel() {
        return user_tel;
    }
}
