/*
 * Two public strings, both set by the only constructor, so Java supplies no no-arg constructor.
 */
package com.mibefen.jzb.bean;

public class ExtraData {
    public String itemImageUrl;

    public String itemText;

    public ExtraData(String itemImageUrl, String itemText) {
        this.itemImageUrl = itemImageUrl;
        this.itemText = itemText;
    }
}
