/*
 * Groups a level and a count, both kept as strings, with a list of evaluation entries; nothing
 * here assigns them.
 */
package com.jalmetor.hemabrush.bean;

import java.util.List;

public class Talkevaluate {

    private String level;
    private String count;
    private List<evaluation> evaluations;

    public String getLevel() {
        return level;
    }

    public String getCount() {
        return count;
    }

    public List<evaluation> getEvaluations() {
        return evaluations;
    }
}
