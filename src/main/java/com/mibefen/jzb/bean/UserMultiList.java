/*
 * Two public strings, account and type, with no behaviour.
 */
package com.mibefen.jzb.bean;

public class UserMultiList {
    /**
     * account
     */
    public String account;
    /**
     * type
     */
    public String type;
}
