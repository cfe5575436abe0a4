/*
 * Pairs a path with a type string in two public mutable fields.
 */
package com.zentania.jzbchattools.photo.bean;

/**
 * 预览标记
 */
public class Advance {
    public Advance(String path,String type){
        this.path = path;
        this.type = type;
    }
    public String path;
    public String type;

}
