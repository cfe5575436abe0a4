/*
 * Stand-in for the object-storage SDK (not served by any registry): 
 * told each time an upload's state changes.
 */
package com.tencent.cos.xml.transfer;

public interface TransferStateListener {

    void onStateChanged(TransferState state);
}
