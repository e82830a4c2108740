/*
 * Reads only the result string of a response; other keys are ignored.
 */
package com.jalmetor.hemabrush.bean;

public class Getuser_collect {

    private String result;

    public String getResult() {
        return result;
    }

}
