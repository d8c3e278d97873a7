/*
 * Shows the payment dialog for a purchase, letting the user pick one of two payment options and
 * then asking the server for payment details. Tapping an option updates the two check icons and
 * sets paytype, and tv_zhifu sends uid, code, value and paytype to TheNote.pay through http_pay.
 * Depending on the response state, the activity either opens a returned URL or starts a WeChat
 * payment request. WeChat results come back later as a "com.zhibo.show" broadcast that
 * PayBroadcastReceiver turns into a toast.
 */
package com.lorsaria.paocai.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bridarex.library.Http.OkHttpUtils;
import com.bridarex.library.Http.callback.GenericsCallback;
import com.bridarex.library.Utils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorsaria.paocai.R;
import com.lorsaria.paocai.bean.Gm_bean;
import com.lorsaria.paocai.bean.Pay_bean;
import com.lorsaria.paocai.bean.Show_paybean;
import com.lorsaria.paocai.httputils.TheNote;
import com.lorsaria.paocai.util.FileCryptoUtils;
import com.lorsaria.paocai.util.TheUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.reflect.Type;

import okhttp3.Call;

/**
 * 购金 支付
 */
public class ShowPayActivity extends BaseActivity {
    private LinearLayout ll_weixin_pay, ll_zhifubao_pay;
    private ImageView img_weixin_chek, img_zfb_chek;
    private TextView tv_zhifu;
    private IWXAPI mIWXAPI;
    private PayBroadcastReceiver mPayBroadcastReceiver;
    /**
     * code and value come from the launching intent; paytype starts at "1" so the first option
     * counts as chosen until the user taps the other one.
     */
    private String code, userid, value, paytype = "1";

    @Override
    protected int getContentView() {
        return R.layout.activity_show_pay;
    }

    @Override
    protected void initData() {
        code = getIntent().getStringExtra("code");
        value = getIntent().getStringExtra("value");
        userid = TheUtils.getHuanCun(this, "userid");
        ll_weixin_pay.setOnClickListener(this);
        ll_zhifubao_pay.setOnClickListener(this);
        tv_zhifu.setOnClickListener(this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        View view = getWindow().getDecorView();
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) view.getLayoutParams();
        // Centres the dialog window on screen. The x and y offsets of 10 are applied relative to
        // that centre.
        lp.gravity =  Gravity.CENTER;
        lp.x = 10; // 新位置X坐标
        lp.y = 10; // 新位置Y坐标
        // 宽度
        lp.width = (int) (this.getWindowManager().getDefaultDisplay().getWidth() * 0.85);
        this.getWindowManager().updateViewLayout(view, lp);
    }

    @Override
    protected void setData() {
        // The WeChat API object is created here before any tap can reach http_pay, which needs it
        // in its else branch.
        mIWXAPI = WXAPIFactory.createWXAPI(this, TheNote.WEIXIN_APPID);
        mPayBroadcastReceiver = new PayBroadcastReceiver();
        IntentFilter filter = new IntentFilter("com.zhibo.show");
        // The receiver listens for the "com.zhibo.show" action, which carries the outcome of the
        // WeChat payment after the user returns from it.
        registerReceiver(mPayBroadcastReceiver, filter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_weixin_pay:
                img_weixin_chek.setImageResource(R.mipmap.weixin_dianji);
                img_zfb_chek.setImageResource(R.mipmap.zhifubao_weidianji);
                // "1" is sent as paytype for the first option and "2" for the second; the icons
                // are swapped so exactly one shows as selected.
                paytype="1";
                break;
            case R.id.ll_zhifubao_pay:
                img_weixin_chek.setImageResource(R.mipmap.weixin_weidianji);
                img_zfb_chek.setImageResource(R.mipmap.zhifubao_dianji);
                paytype="2";
                break;
            case R.id.tv_zhifu:
                http_pay();
                break;
        }

    }

    /**
     * Builds a Show_paybean from the cached userid, the intent's code and value, the selected
     * paytype and a fixed source of "2". It serialises the bean with fastjson, passes the JSON
     * through FileCryptoUtils.Jiami and posts it as the single form field "str".
     */
    private void http_pay() {
        Show_paybean show_paybean = new Show_paybean();
        show_paybean.setUid(userid);
        show_paybean.setCode(code);
        show_paybean.setV(value);
        show_paybean.setPaytype(paytype);
        show_paybean.setSource("2");

        String json_str = "";
        try {
            json_str = FileCryptoUtils.Jiami(JSON.toJSONString(show_paybean));
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils.post()
                .url(TheNote.pay)
                .addParams("str", json_str)
                .build()
                .execute(new GenericsCallback<Gm_bean>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.e("ggg", "请求失败===" + e.getMessage());
                    }

                    @Override
                    public void onResponse(Gm_bean response, int id) {
                        try {
                            // The response's data.str is decrypted and parsed into a Pay_bean
                            // before the state is checked, so both branches below read from the
                            // same parsed object.
                            String bodyresult = FileCryptoUtils.Decrypt(response.getData().str);
                            Type listType = new TypeToken<Pay_bean>() {
                            }.getType();
                            Gson gson = new Gson();
                            LogUtils.e("ggg", "支付bodyresult===" + bodyresult);

                            Pay_bean data = gson.fromJson(bodyresult, listType);
                            // State 1 means the server returned a payurl; it is opened with
                            // ACTION_VIEW and this dialog closes. Any other state is treated as a
                            // WeChat order whose fields fill a PayReq.
                            if (response.getState() == 1) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                Uri content_url = Uri.parse(data.getPayurl());
                                intent.setData(content_url);
                                startActivity(intent);
                                finish();
                            } else {
                                // The app id used for registration and for the request comes from
                                // the server response, not from TheNote.WEIXIN_APPID used when the
                                // API object was created.
                                mIWXAPI.registerApp(data.getAppid());
                                PayReq request = new PayReq();
                                request.appId = data.getAppid();
                                LogUtils.e("ggg", " data.getAppid()====" + data.getAppid());
                                request.partnerId = data.getPartnerid();
                                request.prepayId = data.getPrepayid();
                                request.packageValue = data.getPackages();
                                request.nonceStr = data.getNoncestr();
                                request.timeStamp = data.getTimestamp();
                                request.sign = data.getSign();
                                // Only the request is sent here; the dialog stays open until
                                // PayBroadcastReceiver reports the result.
                                mIWXAPI.sendReq(request);
                                Toast.makeText(ShowPayActivity.this, "启动微信中..", Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    class PayBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "type" extra reads as 0 and is therefore reported as success. Only a type
            // of 0 closes the dialog, so after a failure the user can try again.
            int type = intent.getIntExtra("type", 0);
            if (type == 0) {
                Toast.makeText(ShowPayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(ShowPayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
