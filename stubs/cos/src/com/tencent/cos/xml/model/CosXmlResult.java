/*
 * Stand-in for the object-storage SDK (not served by any registry): 
 * what a request came back with.
 */
package com.tencent.cos.xml.model;

public abstract class CosXmlResult {

    /** Where the object is: a file URL of the local bucket folder. */
    public String accessUrl;
}
