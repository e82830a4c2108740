/*
 * Adds no members to GetBaseBean; it only gives this reply its own type.
 */
package com.jalmetor.hemabrush.bean;

public class LogoutBaseBean extends GetBaseBean {
}
