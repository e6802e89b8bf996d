// Stand-in for the Pangle ad SDK's mediation manager (com.bytedance.sdk.openadsdk): not the real SDK; preload only logs.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.mediation.IMediationPreloadRequestInfo;

import java.util.List;

public class MediationManager {
    MediationManager() {
    }

    public void preload(Context context, List<IMediationPreloadRequestInfo> requests, int parallelNum, int requestIntervalS) {
        Log.i("TTAdSdk", "preload " + requests + " parallel=" + parallelNum + " interval=" + requestIntervalS + "s");
    }
}
