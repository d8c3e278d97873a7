/*
 * Runs the splash screen: a three-second fade-in, then a request for the phone-state permission on
 * Android 6.0 and later, then a device login posted to the server. Request and response bodies are
 * encrypted and decrypted with FileCryptoUtils, and the decrypted reply fills shared static fields
 * on TheNote. When the cached "is_login" flag is "1", a second, account login replays the cached
 * username and password before MainActivity opens; otherwise MainActivity opens straight after the
 * device login. A denied permission shows a dialog that either opens the app's system settings,
 * which re-runs the permission check on return, or finishes the activity.
 */
package com.lorsaria.paocai.activitys;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bridarex.library.Http.OkHttpUtils;
import com.bridarex.library.Http.callback.GenericsCallback;
import com.bridarex.library.Utils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorsaria.paocai.R;
import com.lorsaria.paocai.bean.Bind_phone_bean;
import com.lorsaria.paocai.bean.Gm_bean;
import com.lorsaria.paocai.bean.Login_bean;
import com.lorsaria.paocai.bean.Login_list;
import com.lorsaria.paocai.httputils.TheNote;
import com.lorsaria.paocai.util.FileCryptoUtils;
import com.lorsaria.paocai.util.TheUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;

public class StartActivity extends BaseActivity {

    public static String IS_FIRST = "is_first_start";

    private LinearLayout rl_splash;

    /**
     * Cached login flag, read in initData; only the exact value "1" sends the start-up flow
     * through http_accountLogin after the device login succeeds.
     */
    private String is_login="0";

    @Override
    protected int getContentView() {
        return R.layout.activity_start;
    }

    @Override
    protected void initData() {
        TheUtils.fullScreen(this);
        // Read before the animation starts, so the value is in place by the time the device-login
        // response compares it.
        is_login=TheUtils.getHuanCun(this,"is_login");
        TheUtils.fullScreen(this);
        start_Animation();
    }

    @Override
    protected void setData() {
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * 启动动画效果
     */
    private void start_Animation() {
        // Fades from fully transparent (0) to opaque (1); the permission request, and with it
        // every network call in this class, waits until onAnimationEnd.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                getPermission();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        alphaAnimation.setDuration(3000);
        rl_splash.startAnimation(alphaAnimation);
    }

    /**
     * Builds the device-login payload: code is the device ID (empty when unavailable), cid is the
     * channel ID as text (for example 0 becomes "0" when the meta-data cannot be read) and source
     * is fixed to "android". The payload is serialized with fastjson, encrypted, and posted as the
     * single form parameter "str".
     */
    private void http_login(){
        Login_bean login_bean=new Login_bean();
        login_bean.setCode(getImei());
        login_bean.setCid(getChannelID()+"");
        login_bean.setSource("android");

        String json_str="";
        // If encryption throws, json_str stays empty and the request is still posted with an empty
        // "str".
        try {
            json_str= FileCryptoUtils.Jiami(JSON.toJSONString(login_bean));
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils.post()
                .url(TheNote.login)
                .addParams("str",json_str)
                .build()
                .execute(new GenericsCallback<Gm_bean>() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.e("ggg","Exception==="+e.getMessage());
                        Toast.makeText(StartActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Gm_bean response, int id) {
                        LogUtils.e("ggg","启动==="+response.getState());

                        // Only state 1 counts as success; the encrypted text in data.str is then
                        // decrypted and parsed by Gson into a Login_list.
                        if (response.getState()==1) {

                            try {
                                String bodyresult= FileCryptoUtils.Decrypt(response.getData().str);
                                Type listType = new TypeToken<Login_list>() {
                                }.getType();
                                Gson gson = new Gson();
                                Login_list login =gson.fromJson(bodyresult,listType);

                                // The uid is written under the "userid" key only when present, so
                                // a reply without one keeps any previously cached id.
                                if (login.getUid() != null) {
                                    TheUtils.huanCun(StartActivity.this,login.getUid(),"userid");
                                }
                                // These static fields on TheNote are filled here so later screens
                                // can read the contact and whitelist values without another
                                // request.
                                TheNote.QQ=login.getQq();
                                TheNote.WX=login.getWx();
                                TheNote.whitelist_url=login.getWhitelist_url();

                                // finish() below runs in both branches straight away, while the
                                // account-login request is still pending; that request's callback
                                // is what opens MainActivity on the cached-login path.
                                if (is_login.equals("1")) {
                                    http_accountLogin();
                                } else {
                                    startActivity(MainActivity.class);
                                }
                                finish();

                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(StartActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            }



                        } else {
                            Toast.makeText(StartActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }



    /**
     * Posts the cached username and password with TheNote.source, encrypted the same way as the
     * device login. On state 1 it caches uid, isvip, price (under "gold"), username and password,
     * marks "is_login" as "1", opens MainActivity and finishes; a network error or any other state
     * shows a wrong-account-or-password toast instead.
     */
    private void http_accountLogin(){

        Bind_phone_bean bind_phone_bean = new Bind_phone_bean();
        bind_phone_bean.setSource(TheNote.source);
        bind_phone_bean.setUsername(TheUtils.getHuanCun(this,"username"));
        bind_phone_bean.setPassword(TheUtils.getHuanCun(this,"password"));

        String json_str="";
        try {
            json_str=FileCryptoUtils.Jiami(JSON.toJSONString(bind_phone_bean));
        } catch (Exception e) {
            e.printStackTrace();
        }

        OkHttpUtils.post()
                .url(TheNote.account_login)
                .addParams("str",json_str)
                .build()
                .execute(new GenericsCallback<Gm_bean>() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(StartActivity.this, "账号或密码错误", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Gm_bean response, int id) {
                        if (response.getState()==1) {
                            try {
                                String bodyresult= FileCryptoUtils.Decrypt(response.getData().str);
                                Type listType = new TypeToken<Login_list>() {
                                }.getType();
                                Gson gson = new Gson();
                                Login_list login =gson.fromJson(bodyresult,listType);

                                if (login.getUid() != null) {
                                    TheUtils.huanCun(StartActivity.this,login.getUid(),"userid");
                                }
                                TheUtils.huanCun(StartActivity.this,login.getIsvip(),"isvip");
                                TheUtils.huanCun(StartActivity.this,login.getPrice(),"gold");
                                TheUtils.huanCun(StartActivity.this,login.getUsername(),"username");
                                TheUtils.huanCun(StartActivity.this,login.getPassword(),"password");
                                // Keeping the flag at "1" makes the next start take this
                                // account-login path again.
                                TheUtils.huanCun(StartActivity.this,"1","is_login");

                                startActivity(MainActivity.class);
                                Toast.makeText(StartActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        } else {
                            Toast.makeText(StartActivity.this, "账号或密码错误", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }

    /**
     * Reads the device ID from TelephonyManager; this needs READ_PHONE_STATE, which getPermission
     * obtains before http_login calls it. A null ID is turned into an empty string.
     */
    public String getImei() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String szImei = telephonyManager.getDeviceId();
        if (szImei == null || szImei.equals("")) {
            szImei = "";
        }
        return szImei;
    }

    private AlertDialog dialog;

    /**
     * The dialog cannot be dismissed by back or outside taps, so the user must either open
     * settings or leave, which finishes the splash screen.
     */
    private void showDialogTipUserGoToAppSettting() {
        dialog = new AlertDialog.Builder(this)
                .setTitle("权限不可用")
                .setMessage("请在-应用设置-权限-中，允许约爱获取“电话”权限")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToAppSetting();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setCancelable(false)
                .show();
    }


    /**
     * 权限
     */
    private void getPermission() {
        // Below API 23 the permission is granted at install time, so the login runs directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AndPermission.with(this)
                    .requestCode(101)
                    .permission(Manifest.permission.READ_PHONE_STATE)
                    .rationale(new RationaleListener() {
                        @Override
                        public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
                            // The rationale is resumed immediately, so the system prompt reappears
                            // without an extra explanation step.
                            rationale.resume();
                        }
                    })
                    .callback(new PermissionListener() {
                        @Override
                        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                            LogUtils.e("ggg","获取权限成功");
                            http_login();
                        }

                        @Override
                        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                            LogUtils.e("ggg","获取权限失败");
                            showDialogTipUserGoToAppSettting();
                        }
                    })
                    .start();

        } else {
            http_login();
        }

    }

    /**
     * Opens this app's system detail page; request code 123 is what onActivityResult matches to
     * re-check the permission.
     */
    private void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 123);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored: coming back from settings always repeats the permission
        // request, so a still-denied permission brings the dialog back until the user grants it or
        // cancels.
        if (requestCode == 123) {
            getPermission();
        }
    }


    /**
     * Reads the integer meta-data "channelID" declared on this activity's manifest entry; a
     * nonzero value is also stored in TheNote.Channelid as text. Returns 0 when the activity info
     * cannot be found.
     */
    private int getChannelID(){
        ActivityInfo ai = null;
        try {
            ai = getPackageManager().getActivityInfo(this.getComponentName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (ai == null) {
            return 0;
        }
        int channelID = ai.metaData.getInt("channelID");
        if(channelID!=0){
            TheNote.Channelid=channelID+"";
        }
        return channelID;
    }

}
