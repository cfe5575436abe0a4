/*
 * Stand-in for the object-storage SDK (not served by any registry): 
 * where an upload stands.
 */
package com.tencent.cos.xml.transfer;

public enum TransferState {
    WAITING, IN_PROGRESS, COMPLETED, FAILED, CANCELED
}
