/*
 * Stand-in for the barcode scan kit's result (not served by any registry): one decoded code, as
 * ScanUtil's ZXing-backed replacement finds it.
 */
package com.huawei.hms.ml.scan;

public class HmsScan {
    public static final int QRCODE_SCAN_TYPE = 1;
    public static final int DATAMATRIX_SCAN_TYPE = 1 << 4;

    /** The decoded text. */
    public String showResult;

    public HmsScan(String showResult) {
        this.showResult = showResult;
    }
}
