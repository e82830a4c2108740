package com.jalmetor.hemabrush.bean;

/**
 * Holds two strings, user_payonline and user_invoice, parsed as Invoice_content's data object.
 */
public class IContext {

    private String user_payonline;
    private String user_invoice;

    public String getUser_payonline() {
        return user_payonline;
    }

    public String getUser_invoice() {
        return user_invoice;
    }
}
