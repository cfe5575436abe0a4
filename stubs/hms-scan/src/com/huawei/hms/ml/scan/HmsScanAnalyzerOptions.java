/*
 * Stand-in for the barcode scan kit's options (not served by any registry): which code types to
 * look for, as bit flags of HmsScan's *_SCAN_TYPE.
 */
package com.huawei.hms.ml.scan;

public class HmsScanAnalyzerOptions {
    public final int types;
    public final boolean photoMode;

    private HmsScanAnalyzerOptions(int types, boolean photoMode) {
        this.types = types;
        this.photoMode = photoMode;
    }

    public static class Creator {
        private int types;
        private boolean photoMode;

        public Creator setHmsScanTypes(int type, int... more) {
            types = type;
            for (int t : more) types |= t;
            return this;
        }

        public Creator setPhotoMode(boolean photoMode) {
            this.photoMode = photoMode;
            return this;
        }

        public HmsScanAnalyzerOptions create() {
            return new HmsScanAnalyzerOptions(types, photoMode);
        }
    }
}
