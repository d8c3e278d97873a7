/*
 * Login screen that supports two modes: phone number with an SMS code, or account name with a
 * password. The flg_type flag picks the mode and decides which input rows are visible and which
 * request the login button sends. Every request serialises a Bind_phone_bean to JSON, encrypts it
 * and posts it as the single form field "str". On a state of 1, the encrypted data is decrypted
 * into a Login_list, cached and the app moves to MainActivity. A TimeCount countdown locks the
 * send-code button for 60 seconds after each send.
 */
package com.lorsaria.paocai.activitys;

import android.os.CountDownTimer;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bridarex.library.Http.OkHttpUtils;
import com.bridarex.library.Http.callback.GenericsCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorsaria.paocai.R;
import com.lorsaria.paocai.bean.Bind_phone_bean;
import com.lorsaria.paocai.bean.Gm_Stringbean;
import com.lorsaria.paocai.bean.Gm_bean;
import com.lorsaria.paocai.bean.Login_list;
import com.lorsaria.paocai.httputils.TheNote;
import com.lorsaria.paocai.util.FileCryptoUtils;
import com.lorsaria.paocai.util.TheUtils;

import java.lang.reflect.Type;

import okhttp3.Call;

/**
 * 登录页面
 *
 */

public class LoginActivity extends BaseActivity {

    private RelativeLayout iv_finish;
    private TextView tv_title_name;
    private TextView tv_send;
    private TextView tv_login;
    private ImageView iv_login_type;
    private TextView tv_login_content;

    private EditText et_phone;
    private EditText et_code;
    private EditText et_pwd;

    private LinearLayout ll_yzm;
    private View vw_yzm;
    private LinearLayout ll_pwd;
    private View vw_password;
    /**
     * 0 means phone number plus SMS code, 1 means account name plus password; only the
     * iv_login_type click changes it.
     */
    private int flg_type = 0;

    /**
     * Holds the phone number in mode 0 and the account name in mode 1, since both modes read it
     * from et_phone.
     */
    private String str_telphone;
    private String code;
    private String str_yzm;
    private String str_pwd;

    //发送验证码成功以后开启倒计时
    private TimeCount time;

    //到时间改为重新获取
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Once the countdown ends, the button becomes clickable again and reads as a retry
            // prompt.
            tv_send.setText("重新获取");
            tv_send.setTextColor(getResources().getColor(R.color.white));
            tv_send.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示

            // Clickability is turned off again on every tick while counting. Seconds left come
            // from integer division: 45500 ms remaining shows 45.
            tv_send.setClickable(false);
            tv_send.setTextColor(getResources().getColor(R.color.white));
            tv_send.setText(millisUntilFinished / 1000 + "秒后重新发送");
        }
    }

    /**
     * Cached user id read in initData; only the send-code request includes it.
     */
    private String uid;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // time is created in initData, so that must run before the activity is destroyed for this
        // call to find a timer.
        time.cancel();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_login;
    }

    @Override
    protected void initData() {
        // No back button here; the title bar close view is hidden and the window made full screen.
        iv_finish.setVisibility(View.GONE);
        TheUtils.fullScreen(this);
        uid = TheUtils.getHuanCun(this, "userid");
        // 60000 ms total with a tick every 1000 ms gives the 60-second resend lock.
        time = new TimeCount(60000, 1000);
        iv_login_type.setOnClickListener(this);
        tv_send.setOnClickListener(this);
        tv_login.setOnClickListener(this);

        tv_title_name.setText("登录");
    }

    @Override
    protected void setData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send://发送验证码
                // Empty input and input that fails checkMobileNumberValid each get their own
                // message; only a valid number sends the request.
                str_telphone = et_phone.getText().toString();
                if (str_telphone.equals("")) {
                    Toast.makeText(this, "请输入手机号！", Toast.LENGTH_SHORT).show();
                } else {
                    if (!checkMobileNumberValid(str_telphone)) {
                        Toast.makeText(this, "请输入正确的手机号！", Toast.LENGTH_SHORT).show();
                    } else {
                        http_sendmsg();
                        // The countdown starts as soon as the request is sent, without waiting for
                        // the server's answer.
                        time.start();
                    }
                }
                break;
            case R.id.tv_login://登录
                str_telphone = et_phone.getText().toString();
                // In phone mode an empty number fails the format check, so it gets the "correct
                // number" message rather than an "empty" one.
                if (flg_type == 0) {
                    if (!checkMobileNumberValid(str_telphone)) {
                        Toast.makeText(this, "请输入正确的手机号！", Toast.LENGTH_SHORT).show();
                    } else {
                        code = et_code.getText().toString();
                        if (code.equals("")) {
                            Toast.makeText(this, "请输入验证码！", Toast.LENGTH_SHORT).show();
                        } else {
                            http_Login();
                        }
                    }
                } else if (flg_type == 1) {
                    // In account mode both fields are only checked for being non-empty; no format
                    // check is applied to the account name.
                    str_pwd = et_pwd.getText().toString();
                    if (str_telphone.equals("")) {
                        Toast.makeText(this, "请输入您的账号！", Toast.LENGTH_SHORT).show();
                    } else {
                        if (str_pwd.equals("")) {
                            Toast.makeText(this, "请输入您的密码！", Toast.LENGTH_SHORT).show();
                        } else {
                            http_accountLogin();
                        }
                    }
                }

                break;
            // Each tap flips the mode. The label shows the name of the other mode, and the rows,
            // hint, icon and keyboard type switch together.
            case R.id.iv_login_type://手机号或者账号登录切换
                if (flg_type == 0) {//手机号切换为账号登录
                    tv_login_content.setText("手机号登录");
                    et_phone.setHint("请输入您的账号");
                    iv_login_type.setImageResource(R.mipmap.login_shouji);
                    flg_type = 1;
                    ll_yzm.setVisibility(View.GONE);
                    vw_yzm.setVisibility(View.GONE);
                    ll_pwd.setVisibility(View.VISIBLE);
                    vw_password.setVisibility(View.VISIBLE);

                    // Account names may contain letters, so the field switches to a text keyboard;
                    // phone mode switches back to numbers.
                    et_phone.setInputType(InputType.TYPE_CLASS_TEXT);

                } else if (flg_type == 1) {
                    tv_login_content.setText("账号登录");
                    et_phone.setHint("请输入您的手机号");
                    iv_login_type.setImageResource(R.mipmap.login_zhanghao);
                    flg_type = 0;
                    ll_pwd.setVisibility(View.GONE);
                    vw_password.setVisibility(View.GONE);
                    ll_yzm.setVisibility(View.VISIBLE);
                    vw_yzm.setVisibility(View.VISIBLE);
                    et_phone.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 发送验证码到手机上
     */
    private void http_sendmsg() {
        // Builds the send-code request from the cached uid, the source constant and the entered
        // phone number.
        Bind_phone_bean bean = new Bind_phone_bean();
        bean.setUid(uid);
        bean.setSource(TheNote.source);
        bean.setPhone(str_telphone);
        String json_data = JSON.toJSONString(bean);
        String json_str = "";
        try {
            // If encryption throws, json_str stays empty and the request is still posted with an
            // empty "str".
            json_str = FileCryptoUtils.Jiami(json_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils.post()
                .url(TheNote.sendmsg)
                .addParams("str", json_str).build()
                .execute(new GenericsCallback<Gm_Stringbean>() {
                    // Network failures of the send-code request show nothing; the countdown
                    // started in onClick keeps running.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(Gm_Stringbean response, int id) {
                        // A state of 1 means the code was sent; any other state shows the server's
                        // own message.
                        if (response.getState() == 1) {
                            //成功
                            Toast.makeText(LoginActivity.this, "获取成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(LoginActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 手机号登录
     */
    private void http_Login() {
        // Phone login sends source, phone and SMS code, but not the cached uid.
        Bind_phone_bean bean = new Bind_phone_bean();
        bean.setSource(TheNote.source);
        bean.setPhone(str_telphone);
        bean.setCode(code);

        String json_data = JSON.toJSONString(bean);
        String json_str = "";
        try {
            json_str = FileCryptoUtils.Jiami(json_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils.post()
                .url(TheNote.phone_login)
                .addParams("str", json_str).build()
                .execute(new GenericsCallback<Gm_bean>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(LoginActivity.this, "账号或密码错误", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Gm_bean response, int id) {
                        // Only state 1 is treated as success; any other state and any network
                        // error show the same "wrong account or password" message.
                        if (response.getState() == 1) {
                            try {
                                // The payload in data.str is encrypted; it is decrypted and parsed
                                // by Gson into Login_list. Any failure here lands in the catch and
                                // shows "failed to get data".
                                String bodyresult = FileCryptoUtils.Decrypt(response.getData().str);
                                Type listType = new TypeToken<Login_list>() {
                                }.getType();
                                Gson gson = new Gson();
                                Login_list login =
                                        gson.fromJson(bodyresult, listType);
                                //缓存登录信息到本地
                                if (login.getUid() != null) {
                                    // The user id is cached only when present, so a missing uid
                                    // keeps any earlier cached value.
                                    TheUtils.huanCun(LoginActivity.this, login.getUid(), "userid");
                                }
                                TheUtils.huanCun(LoginActivity.this, login.getIsvip(), "isvip");//是否vip
                                TheUtils.huanCun(LoginActivity.this, login.getPrice(), "gold");//金币数量
                                TheUtils.huanCun(LoginActivity.this, login.getUsername(), "username");//账号
                                TheUtils.huanCun(LoginActivity.this, login.getPassword(), "password");//密码
                                // Marks the session as logged in after the profile fields above
                                // are cached.
                                TheUtils.huanCun(LoginActivity.this, "1", "is_login");
                                startActivity(MainActivity.class);
                                Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();

                                // The login screen is closed after MainActivity is started, so
                                // back does not return to it.
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(LoginActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(LoginActivity.this, "账号或密码错误", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    /**
     * 账号登录
     */
    private void http_accountLogin() {
        // Account login reuses Bind_phone_bean, sending the text from et_phone as the username and
        // et_pwd as the password.
        Bind_phone_bean bean = new Bind_phone_bean();
        bean.setSource(TheNote.source);
        bean.setUsername(str_telphone);
        bean.setPassword(str_pwd);

        String json_data = JSON.toJSONString(bean);
        String json_str = "";
        try {
            json_str = FileCryptoUtils.Jiami(json_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils.post()
                .url(TheNote.account_login)
                .addParams("str", json_str).build()
                .execute(new GenericsCallback<Gm_bean>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(LoginActivity.this, "账号或密码错误", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Gm_bean response, int id) {
                        if (response.getState() == 1) {
                            try {
                                // Success handling matches phone login: decrypt data.str, parse it
                                // into Login_list, cache the same keys and move to MainActivity.
                                String bodyresult = FileCryptoUtils.Decrypt(response.getData().str);
                                Type listType = new TypeToken<Login_list>() {
                                }.getType();
                                Gson gson = new Gson();
                                Login_list login =
                                        gson.fromJson(bodyresult, listType);
                                //缓存登录信息到本地
                                if (login.getUid() != null) {
                                    TheUtils.huanCun(LoginActivity.this, login.getUid(), "userid");
                                }
                                TheUtils.huanCun(LoginActivity.this, login.getIsvip(), "isvip");//是否vip
                                TheUtils.huanCun(LoginActivity.this, login.getPrice(), "gold");//金币数量
                                TheUtils.huanCun(LoginActivity.this, login.getUsername(), "username");//账号
                                TheUtils.huanCun(LoginActivity.this, login.getPassword(), "password");//密码
                                TheUtils.huanCun(LoginActivity.this, "1", "is_login");
                                startActivity(MainActivity.class);
                                Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(LoginActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(LoginActivity.this, "账号或密码错误", Toast.LENGTH_SHORT).show();
                        }
                    }
                });


    }

    //验证手机号
    public static boolean checkMobileNumberValid(String strPhoneNum) {
        // Null is rejected directly. Otherwise the string must be exactly 11 digits: a 1, a second
        // digit from 3 to 9 with a third digit allowed by that group, then 8 more digits.
        boolean flgIsValid;
        if (strPhoneNum == null) {
            flgIsValid = false;
        } else {
            // Example: "13812345678" passes as 1, then "38" through the 3\d group, then
            // "12345678". "12012345678" fails because 2 is not an allowed second digit, and a
            // 10-digit "1381234567" fails the length.
            String strCheckPhone = "^1(3\\d|4[5-9]|5[0-35-9]|6[2567]|7[0-8]|8\\d|9[0-35-9])\\d{8}$";
            flgIsValid = strPhoneNum.matches(strCheckPhone);
        }
        return flgIsValid;
    }

}
