// Stand-in for the voice ad SDK (com.xlx.speech.voicereadsdk): not the real SDK; a voice ad request.
package com.xlx.speech.voicereadsdk.bean;

public class AdSlot {
    private String userId = "";

    public String getUserId() {
        return userId;
    }

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder resourceId(String resourceId) {
            return this;
        }

        public Builder setUserId(String userId) {
            slot.userId = userId == null ? "" : userId;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
