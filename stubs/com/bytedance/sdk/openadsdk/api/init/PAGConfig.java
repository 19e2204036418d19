/*
 * Stand-in for the Pangle SDK, which cannot be had here (see README): a network that fills.
 */
package com.bytedance.sdk.openadsdk.api.init;

public class PAGConfig {
    final String appId;

    private PAGConfig(String appId) {
        this.appId = appId;
    }

    public static class Builder {
        private String appId;
        private boolean supportMultiProcess;
        private int doNotSell = -1;
        private int gdprConsent = -1;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder supportMultiProcess(boolean supportMultiProcess) {
            this.supportMultiProcess = supportMultiProcess;
            return this;
        }

        public Builder setDoNotSell(int doNotSell) {
            this.doNotSell = doNotSell;
            return this;
        }

        public Builder setGDPRConsent(int gdprConsent) {
            this.gdprConsent = gdprConsent;
            return this;
        }

        /**
         * Keeps only the app id and drops the multi-process, do-not-sell and GDPR settings, unlike
         * Pangle's real config, which carries them.
         */
        public PAGConfig build() {
            return new PAGConfig(appId);
        }
    }
}
