/*
 * Wallet screen: it shows the cached balance, user id and VIP badge, lists recharge options from
 * recharge_list, and opens ShowPayActivity for the chosen option. Cached values fill the views in
 * initData. Each onResume asks getuserinfo for the current balance and VIP state and caches gold,
 * isvip and phone. The option list loads under a progress dialog that both callbacks of
 * Http_getGold close, and the confirm button passes the selected option's value and type on as
 * extras.
 */
package com.lorsaria.paocai.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bridarex.library.Http.OkHttpUtils;
import com.bridarex.library.Http.callback.GenericsCallback;
import com.bridarex.library.Utils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorsaria.paocai.R;
import com.lorsaria.paocai.adapter.Gold_adapter;
import com.lorsaria.paocai.bean.Details_bean;
import com.lorsaria.paocai.bean.Gm_bean;
import com.lorsaria.paocai.bean.Gold_bean;
import com.lorsaria.paocai.bean.User_info;
import com.lorsaria.paocai.httputils.TheNote;
import com.lorsaria.paocai.util.FileCryptoUtils;
import com.lorsaria.paocai.util.TheUtils;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;

public class GoldActivity extends BaseActivity {

    private RelativeLayout iv_finish;
    private TextView tv_title_name;
    private TextView tv_vip_time;
    private TextView tv_gold;
    private TextView tv_ok,tv_username;
    /**
     * Type of the selected option. "2" opens payment with code "pay", and any other type uses
     * "vip". It takes the highlighted option's type once the list arrives.
     */
    private String type = "2";
    /**
     * Read from the cache in initData and sent as uid in both requests.
     */
    private String userid;
    private String gold, is_vip;
    private ImageView iv_isvip;
    /**
     * Value of the selected option, passed to ShowPayActivity as "value"; it stays null until the
     * option list has been bound.
     */
    private String value;

    private GridView gridview;


    @Override
    protected int getContentView() {
        return R.layout.activity_gold;
    }

    @Override
    protected void initData() {
        // Closed by Http_getGold's callbacks, on success or on error.
        showProgressDialog("正在加载...");

        userid = TheUtils.getHuanCun(this, "userid");
        gold = TheUtils.getHuanCun(this, "gold");
        is_vip= TheUtils.getHuanCun(this, "isvip");
        tv_gold.setText(""+gold);
        // The id is shown with the prefix "MT", so userid 123 shows as MT123.
        tv_username.setText("MT"+userid);
        tv_title_name.setText("我的钱包");
        // If "isvip" has never been cached, getHuanCun returns "", so the VIP (已开通) image is shown.
        if (is_vip.equals("0")) {
            iv_isvip.setImageResource(R.mipmap.c_weikaitong);
        } else {
            iv_isvip.setImageResource(R.mipmap.c_yikaitong);
        }

        iv_finish.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, so the balance is requested again when the user comes back from the
        // payment screen.
        Http_getinfo();
    }


    @Override
    protected void setData() {
        Http_getGold();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ok:
                Intent intent = new Intent(GoldActivity.this,ShowPayActivity.class);
                if (type.equals("2")) {
                    intent.putExtra("code", "pay");
                } else {
                    intent.putExtra("code", "vip");
                }
                intent.putExtra("value", value);
                startActivity(intent);
                break;
            case R.id.iv_finish:
                finish();
                break;
        }
    }

    /**
     * The highlighted item is index 1, and value and type default to it until a tap. This needs
     * at least two options; a shorter list throws at list.get(1).
     */
    private void bind_list(final List<Gold_bean.Pay> list) {
        final Gold_adapter gold_adapter = new Gold_adapter(GoldActivity.this, list);
        gridview.setAdapter(gold_adapter);
        gold_adapter.setSeclection(1);
        gold_adapter.notifyDataSetChanged();
        value = list.get(1).getValue();
        type = list.get(1).getType();
        // A tap moves the highlight and replaces both value and type, so the next confirm uses
        // that option.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                value = list.get(position).getValue();
                type = list.get(position).getType();
                gold_adapter.setSeclection(position);
                gold_adapter.notifyDataSetChanged();
            }
        });

    }

    private void Http_getGold() {
        Details_bean details_bean = new Details_bean();
        details_bean.setSource(TheNote.source);
        details_bean.setUid(userid);
        // If encryption throws, an empty str is posted.
        String json_str = "";
        try {
            json_str = FileCryptoUtils.Jiami(JSON.toJSONString(details_bean));
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .post()
                .url(TheNote.recharge_list)
                .addParams("str", json_str)
                .build()
                .execute(new GenericsCallback<Gm_bean>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hintProgressDialog();
                        Toast.makeText(GoldActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Gm_bean response, int id) {
                        try {
                            String bodyresult = FileCryptoUtils.Decrypt(response.getData().str);
                            LogUtils.e("ggg", "bodyresult===" + bodyresult);
                            Type listType = new TypeToken<Gold_bean>() {
                            }.getType();
                            Gson gson = new Gson();
                            Gold_bean gold_bean = gson.fromJson(bodyresult, listType);
                            // bind_list runs before the dialog closes; if it throws, for example
                            // with only one option, the catch below still closes the dialog and
                            // shows the error toast.
                            bind_list(gold_bean.getPay());
                            hintProgressDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                            hintProgressDialog();
                            Toast.makeText(GoldActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Refreshes the balance and VIP text from the server and stores gold, isvip and phone in the
     * cache, where initData reads them next time.
     */
    private void Http_getinfo() {
        Details_bean details_bean = new Details_bean();
        details_bean.setSource(TheNote.source);
        details_bean.setUid(userid);
        String json_str = "";
        try {
            json_str = FileCryptoUtils.Jiami(JSON.toJSONString(details_bean));
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .post()
                .url(TheNote.getuserinfo)
                .addParams("str", json_str)
                .build()
                .execute(new GenericsCallback<Gm_bean>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(Gm_bean response, int id) {

                        try {
                            String bodyresult = FileCryptoUtils.Decrypt(response.getData().str);

                            Type listType = new TypeToken<User_info>() {
                            }.getType();
                            Gson gson = new Gson();
                            User_info user_info = gson.fromJson(bodyresult, listType);
                            // price is cached under "gold" and shown as the balance.
                            TheUtils.huanCun(GoldActivity.this, user_info.getPrice(), "gold");
                            TheUtils.huanCun(GoldActivity.this, user_info.getIsvip(), "isvip");
                            TheUtils.huanCun(GoldActivity.this, user_info.getPhone(), "phone");
                            tv_gold.setText("" + user_info.getPrice());
                            // The VIP image iv_isvip is not changed here; only tv_vip_time
                            // changes, showing 未开通 for "0" or the VIP time otherwise.
                            if (user_info.getIsvip().equals("0")) {
                                tv_vip_time.setText("未开通");
                            } else {
                                tv_vip_time.setText("" + user_info.getViptime());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

}
