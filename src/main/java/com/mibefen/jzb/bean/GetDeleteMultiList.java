/*
 * Holds an account and an array of emoji ids, both null until set.
 */
package com.mibefen.jzb.bean;

public class GetDeleteMultiList {

    public String account;

    public String[] emojiIds;
}
