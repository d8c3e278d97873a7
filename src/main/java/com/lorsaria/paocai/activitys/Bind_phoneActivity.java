/*
 * Binds a phone number to the cached user id. The view fields are filled by BaseActivity, which
 * matches field names to view ids. The send button checks the number, posts encrypted JSON with
 * uid, source and phone to the SMS endpoint, and starts a 60-second countdown that locks the
 * button. The bind button checks the number and a non-empty code, then posts the same data with
 * the code. Responses become message codes 1 to 4, which mhandler turns into toasts and, on a
 * successful bind, closing the screen.
 */
package com.lorsaria.paocai.activitys;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bridarex.library.Http.OkHttpUtils;
import com.bridarex.library.Http.callback.GenericsCallback;
import com.bridarex.library.Utils.LogUtils;
import com.lorsaria.paocai.R;
import com.lorsaria.paocai.bean.Bind_phone_bean;
import com.lorsaria.paocai.bean.Gm_Stringbean;
import com.lorsaria.paocai.httputils.TheNote;
import com.lorsaria.paocai.util.FileCryptoUtils;
import com.lorsaria.paocai.util.TheUtils;

import okhttp3.Call;

public class Bind_phoneActivity extends BaseActivity {

    private TimeCount time;
    private TextView tv_title_name;
    private RelativeLayout iv_finish;
    private TextView tv_send, tv_bind_phone;
    private EditText et_phone, et_code;
    private String telphone, code, uid;
    /**
     * Filled from the send response before message 4 is posted, so the toast shows the server's
     * own text.
     */
    String str_msg = "";

    /**
     * Codes: 1 means the bind succeeded, so it resets the button, stops the countdown and closes;
     * 2 means the bind failed; 3 means the code was sent; 4 means sending failed and shows
     * str_msg.
     */
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                Toast.makeText(Bind_phoneActivity.this, "绑定成功！", Toast.LENGTH_SHORT).show();
                tv_send.setText("发送验证码");
                time.cancel();
                finish();
            } else if (msg.what == 2) {
                Toast.makeText(Bind_phoneActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 3) {
                Toast.makeText(Bind_phoneActivity.this, "获取验证码成功", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 4) {
                Toast.makeText(Bind_phoneActivity.this, "" + str_msg, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected int getContentView() {
        return R.layout.activity_bind_phone;
    }

    @Override
    protected void initData() {
        uid = TheUtils.getHuanCun(this, "userid");
        tv_title_name.setText("手机绑定");
        // 60000 ms in 1000 ms ticks; initData runs during onCreate, so time is set before any
        // click or onDestroy uses it.
        time = new TimeCount(60000, 1000);

        iv_finish.setOnClickListener(this);
        tv_send.setOnClickListener(this);
        tv_bind_phone.setOnClickListener(this);
    }

    @Override
    protected void setData() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks from touching the views after the activity is destroyed.
        time.cancel();
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Makes the button clickable again so a new code can be requested.
            tv_send.setText("重新获取");
            tv_send.setTextColor(getResources().getColor(R.color.white));
            tv_send.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Clickable is turned off on every tick; the label uses integer seconds, so 42500 ms
            // left shows "42秒后重新发送".
            tv_send.setClickable(false);
            tv_send.setTextColor(getResources().getColor(R.color.white));
            tv_send.setText(millisUntilFinished / 1000 + "秒后重新发送");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_finish:
                finish();
                break;
            case R.id.tv_send:
                telphone = et_phone.getText().toString();
                // An empty field and a badly formed number get different prompts.
                if (telphone.equals("")) {
                    Toast.makeText(Bind_phoneActivity.this, "请输入手机号！", Toast.LENGTH_SHORT).show();
                } else {
                    // The countdown starts as soon as the request is sent, without waiting for the
                    // response, so the button stays locked even if sending fails.
                    if (checkMobileNumberValid(telphone)) {
                        //发送短信
                        http_sendmsg();
                        //开始倒计时
                        time.start();
                    } else {
                        Toast.makeText(Bind_phoneActivity.this, "请输入正确的手机号！", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.tv_bind_phone:
                telphone = et_phone.getText().toString();
                // The number is read again here so the bind uses what is in the field now, not the
                // number from the send step.
                if (checkMobileNumberValid(telphone)) {
                    code = et_code.getText().toString();
                    if (!code.equals("")) {
                        http_binding();
                    } else {
                        Toast.makeText(Bind_phoneActivity.this, "请输入验证码！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(Bind_phoneActivity.this, "请输入正确的手机号！", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    //请求网络，获取验证码
    private void http_sendmsg() {
        Bind_phone_bean bean = new Bind_phone_bean();
        bean.setUid(uid);
        bean.setSource(TheNote.source);
        bean.setPhone(telphone);
        // If encryption throws, json_str stays empty and the request is still sent with that empty
        // value.
        String json_str = "";
        try {
            json_str = FileCryptoUtils.Jiami(JSON.toJSONString(bean));
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .post()
                .url(TheNote.sendmsg)
                .addParams("str", json_str)
                .build()
                .execute(new GenericsCallback<Gm_Stringbean>() {
                    // A network error shows nothing, and the countdown keeps running.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(Gm_Stringbean response, int id) {
                        str_msg = response.getMsg();
                        // State 1 means the code was sent; any other state shows the server
                        // message through code 4.
                        if (response.getState() == 1) {
                            mhandler.sendEmptyMessage(3);
                        } else {
                            mhandler.sendEmptyMessage(4);
                        }
                    }
                });
    }

    //请求网络，手机号绑定
    private void http_binding() {
        Bind_phone_bean bean = new Bind_phone_bean();
        bean.setUid(uid);
        bean.setSource(TheNote.source);
        bean.setPhone(telphone);
        bean.setCode(code);
        String json_str = "";
        try {
            json_str = FileCryptoUtils.Jiami(JSON.toJSONString(bean));
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .post()
                .url(TheNote.bindphone)
                .addParams("str", json_str)
                .build()
                .execute(new GenericsCallback<Gm_Stringbean>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(Bind_phoneActivity.this, "绑定失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Gm_Stringbean response, int id) {
                        LogUtils.e("ggg", "绑定=======" + response.getMsg());
                        LogUtils.e("ggg", "绑定2222=======" + response.getState());
                        // State 1 means success; every other state is shown as a wrong
                        // verification code, whatever the server's message says.
                        if (response.getState() == 1) {
                            mhandler.sendEmptyMessage(1);
                        } else {
                            mhandler.sendEmptyMessage(2);
                        }
                    }
                });
    }

    /**
     * 验证手机格式
     */
    public static boolean checkMobileNumberValid(String strPhoneNum) {
        // Null gives false; an empty string also fails below, since the pattern needs 11 digits.
        if (strPhoneNum == null) {
            return false;
        }
        // Accepts 11 digits beginning 13x, 145-149, 15x except 154, 162, 165-167, 170-178, 18x,
        // or 19x except 194; e.g. 19900000000 matches, 15400000000 does not.
        String checkphone = "^1(3\\d|4[5-9]|5[0-35-9]|6[2567]|7[0-8]|8\\d|9[0-35-9])\\d{8}$";
        // String.matches tests the whole string against the pattern.
        return strPhoneNum.matches(checkphone);
    }
}
