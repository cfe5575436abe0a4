/*
 * Stand-in for the object-storage SDK (not served by any registry): 
 * bytes sent so far of the whole.
 */
package com.tencent.cos.xml.listener;

public interface CosXmlProgressListener {

    void onProgress(long complete, long target);
}
