// Stand-in for the old WeChat SDK (com.tencent.mm.sdk): no registry serves it under this package (only the newer
// com.tencent.mm.opensdk). A billing stand-in written from the app's callers: it never takes money, and it answers
// "unpaid" unless a test itself calls WXAPIFactory.setPayAnswer.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    // 支付的回答：-2 = 用户取消（未支付）。只有测试自己调用 setPayAnswer 才会改
    static int payAnswer = -2;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXApiImpl(context);
    }

    /** Test hook only: the errCode that the next payments answer with (0 = paid, -2 = cancelled). */
    public static void setPayAnswer(int errCode) {
        payAnswer = errCode;
    }
}
