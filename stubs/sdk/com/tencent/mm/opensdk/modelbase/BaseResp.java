// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk): not the real SDK; WeChat's answer (errCode 0 = ok).
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public int errCode;

    public abstract int getType();
}
