/*
 * Stand-in for the object-storage SDK (not served by any registry): 
 * the service's region and settings.
 */
package com.tencent.cos.xml;

public class CosXmlServiceConfig {

    final String region;

    private CosXmlServiceConfig(Builder builder) {
        // Only region is kept; the SDK also keeps the https and debug settings.
        region = builder.region;
    }

    public static class Builder {
        private String region;
        private boolean debuggable;
        private boolean https;

        public Builder setRegion(String region) {
            this.region = region;
            return this;
        }

        public Builder setDebuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        public Builder isHttps(boolean https) {
            this.https = https;
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig(this);
        }
    }
}
