// Stand-in for the old WeChat SDK (com.tencent.mm.sdk): no registry serves it under this package (only the newer
// com.tencent.mm.opensdk). A billing stand-in written from the app's callers: it never takes money, and it answers
// "unpaid" unless a test itself calls WXAPIFactory.setPayAnswer.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    // 0 = 成功, -2 = 用户取消
    public int errCode;

    public abstract int getType();
}
