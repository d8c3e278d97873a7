/*
 * Profile screen: initData sets the title, hides the back control, reads the cached userid and
 * sends every row click to onClick, which opens the matching activity. Each onResume refetches the
 * user record, so values changed in those activities show on return. Http_getinfo posts the
 * encrypted uid and source, decrypts the answer into User_info, fills the name, gold and
 * membership views, and caches gold, isvip and phone. The cached phone is what the bind-phone row
 * checks before it opens its screen.
 */
package com.lorsaria.paocai.fragment;

import android.text.TextUtils;
import android.view.View;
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
import com.lorsaria.paocai.activitys.Bind_phoneActivity;
import com.lorsaria.paocai.activitys.GoldActivity;
import com.lorsaria.paocai.activitys.LiulanjiluActivity;
import com.lorsaria.paocai.activitys.SettingActivity;
import com.lorsaria.paocai.activitys.ShujiaActivity;
import com.lorsaria.paocai.activitys.Vip_ChongzhiActivity;
import com.lorsaria.paocai.activitys.YijianfankuiActivity;
import com.lorsaria.paocai.bean.Details_bean;
import com.lorsaria.paocai.bean.Gm_bean;
import com.lorsaria.paocai.bean.User_info;
import com.lorsaria.paocai.httputils.TheNote;
import com.lorsaria.paocai.util.FileCryptoUtils;
import com.lorsaria.paocai.util.TheUtils;

import java.lang.reflect.Type;

import okhttp3.Call;

public class CFragment extends BaseFragment {
    private TextView tv_title_name;
    private RelativeLayout iv_finish;
    private LinearLayout ll_gold;
    private ImageView iv_vip;
    private TextView tv_vip;
    private TextView tv_username;
    private TextView tv_price;
    private TextView tv_viptime;

    private LinearLayout ll_shujia;
    private LinearLayout ll_liulanjilu;
    private LinearLayout ll_bind_phone;
    private LinearLayout ll_yijianfankui;
    private LinearLayout ll_setting;

    private LinearLayout ll_huiyuan;
    private String userid;

    @Override
    protected int getContentView() {
        return R.layout.fragment_c;
    }

    @Override
    protected void initData() {
        tv_title_name.setText("我的");
        iv_finish.setVisibility(View.GONE);
        // onCreateView runs initData before the first onResume, so userid is already set when the
        // first fetch starts; later resumes reuse this value.
        userid = TheUtils.getHuanCun(getContext(), "userid");

        ll_gold.setOnClickListener(this);
        ll_setting.setOnClickListener(this);
        ll_bind_phone.setOnClickListener(this);
        ll_yijianfankui.setOnClickListener(this);
        ll_huiyuan.setOnClickListener(this);

        ll_liulanjilu.setOnClickListener(this);
        ll_shujia.setOnClickListener(this);
    }

    @Override
    protected void setData() {

    }

    @Override
    protected void processLogic() {

    }

    @Override
    public View getScrollableView() {

        return null;
    }

    /**
     * Runs on every return to this fragment, not only the first display, so each resume sends one
     * user-info request.
     */
    @Override
    public void onResume() {
        super.onResume();
        Http_getinfo();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_gold:
                startActivity(GoldActivity.class);
                break;
            case R.id.ll_shujia:
                startActivity(ShujiaActivity.class);
                break;

            case R.id.ll_huiyuan:
                startActivity(Vip_ChongzhiActivity.class);
                break;
            case R.id.ll_liulanjilu:
                startActivity(LiulanjiluActivity.class);
                break;
            case R.id.ll_bind_phone:
                // The phone cached by the last Http_getinfo answer decides this branch: any
                // non-empty value shows a toast instead of opening the binding screen.
                if (!TextUtils.isEmpty(TheUtils.getHuanCun(getContext(), "phone"))) {
                    Toast.makeText(getContext(), "已绑定过手机号,请继续观看漫画", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(Bind_phoneActivity.class);
                }
                break;
            case R.id.ll_yijianfankui:
                startActivity(YijianfankuiActivity.class);
                break;
            case R.id.ll_setting:
                startActivity(SettingActivity.class);
                break;

        }
    }

    /**
     * The request body is serialized with fastjson, then encrypted and sent as the single form
     * field str; if encryption throws, the stack trace is printed and the request is still sent.
     */
    private void Http_getinfo() {
        Details_bean bean = new Details_bean();
        bean.setSource(TheNote.source);
        bean.setUid(userid);
        String json_str = "";
        try {
            json_str = FileCryptoUtils.Jiami(JSON.toJSONString(bean));
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils.post().url(TheNote.getuserinfo)
                .addParams("str", json_str)
                .build().execute(new GenericsCallback<Gm_bean>() {
            // Failures are ignored, so the views keep whatever the previous answer put in them.
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(Gm_bean response, int id) {
                try {
                    // The response wraps an encrypted string in data.str, which is decrypted and
                    // parsed as one User_info object. Any exception from here on, such as a
                    // missing data field, is printed, and the remaining view updates and cache
                    // writes are skipped.
                    String bodyresult = FileCryptoUtils.Decrypt(response.getData().str);
                    Type listType = new TypeToken<User_info>() {
                    }.getType();
                    Gson gson = new Gson();
                    User_info data = gson.fromJson(bodyresult, listType);
                    tv_username.setText("MT" + userid);
                    tv_price.setText(data.getPrice() + "金币");
                    // An isvip of "0" shows the not-activated label; any other value shows viptime
                    // as text.
                    if (data.getIsvip().equals("0")) {
                        tv_viptime.setText("未开通");
                    } else {
                        tv_viptime.setText("" + data.getViptime());
                    }
                    // Cached so that other screens and the bind-phone check can read these values
                    // without a request; huanCun takes the value before the key.
                    TheUtils.huanCun(getContext(), data.getPrice(), "gold");
                    TheUtils.huanCun(getContext(), data.getIsvip(), "isvip");
                    TheUtils.huanCun(getContext(), data.getPhone(), "phone");
                    // The same isvip test as above, here choosing the badge text and icon.
                    if (data.getIsvip().equals("0")) {
                        tv_vip.setText("开通");
                        iv_vip.setImageResource(R.mipmap.c_weikaitong);
                    } else {
                        tv_vip.setText(data.getViptime());
                        iv_vip.setImageResource(R.mipmap.c_yikaitong);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
