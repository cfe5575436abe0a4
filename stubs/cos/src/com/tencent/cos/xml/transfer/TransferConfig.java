/*
 * Stand-in for the object-storage SDK (not served by any registry): 
 * how big one part of an upload is.
 */
package com.tencent.cos.xml.transfer;

public class TransferConfig {

    final long sliceSize;

    private TransferConfig(Builder builder) {
        sliceSize = builder.sliceSize;
    }

    public static class Builder {
        private long sliceSize = 1024 * 1024;

        public TransferConfig build() {
            return new TransferConfig(this);
        }
    }
}
