// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): not the real SDK; the start settings.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    String appId = "";

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder useMediation(boolean useMediation) {
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
