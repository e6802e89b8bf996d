// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): not the real SDK; an ad request's unit, user and view size.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    String codeId = "";
    String userId = "";
    float width;
    float height;

    public String getUserID() {
        return userId;
    }

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId == null ? "" : codeId;
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setUserID(String userId) {
            slot.userId = userId == null ? "" : userId;
            return this;
        }

        public Builder setMediaExtra(String mediaExtra) {
            return this;
        }

        /** The banner view's size in dp. */
        public Builder setExpressViewAcceptedSize(float width, float height) {
            slot.width = width;
            slot.height = height;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
