/*
 * Plain holder pairing an array of attach ids with a presigned flag.
 */
package com.mibefen.jzb.bean;

public class ExpressionUrlData {
    public String[] attachIds;

    public boolean presigned;
}
