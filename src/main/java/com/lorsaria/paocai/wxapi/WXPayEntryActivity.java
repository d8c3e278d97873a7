/*
 * Receives the WeChat pay result: onCreate builds the API with the app id and hands it the
 * launching intent, and the SDK then calls onResp, which forwards the error code as a broadcast
 * and closes the activity. The activity sets no content view of its own.
 */
package com.lorsaria.paocai.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lorsaria.paocai.httputils.TheNote;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调：把 errCode 作为 type 广播给 ShowPayActivity（0 为支付成功）
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, TheNote.WEIXIN_APPID);
        // handleIntent dispatches the intent's request or response to onReq or onResp on this
        // object.
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay results are forwarded; any other response type is dropped, but the activity
        // still finishes.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent intent = new Intent("com.zhibo.show");
            intent.putExtra("type", resp.errCode);
            sendBroadcast(intent);
        }
        finish();
    }
}
