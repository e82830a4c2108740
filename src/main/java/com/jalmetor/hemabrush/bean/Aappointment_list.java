/*
 * One appointment entry from a parsed appointment list, held as six strings; with no setters, Gson
 * fills the fields by matching each JSON key to a field name.
 */
package com.jalmetor.hemabrush.bean;

public class Aappointment_list {

    private String appointment_id;
    private String business_name;
    private String appointment_time;
    /**
     * The price is text, so parse it before any arithmetic.
     */
    private String appointment_price;
    private String appointment_type;
    private String appointment_statue;

    public String getAppointment_id() {
        return appointment_id;
    }

    public String getBusiness_name() {
        return business_name;
    }

    public String getAppointment_time() {
        return appointment_time;
    }

    public String getAppointment_price() {
        return appointment_price;
    }

    public String getAppointment_type() {
        return appointment_type;
    }

    public String getAppointment_statue() {
        return appointment_statue;
    }
}
