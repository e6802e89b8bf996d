// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk.mediation): not the real SDK; one preload request.
package com.bytedance.sdk.openadsdk.mediation;

public interface IMediationPreloadRequestInfo {
}
