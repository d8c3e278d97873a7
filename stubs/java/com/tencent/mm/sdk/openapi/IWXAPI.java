// Stand-in for the old WeChat SDK (com.tencent.mm.sdk): no registry serves it under this package (only the newer
// com.tencent.mm.opensdk). A billing stand-in written from the app's callers: it never takes money, and it answers
// "unpaid" unless a test itself calls WXAPIFactory.setPayAnswer.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
