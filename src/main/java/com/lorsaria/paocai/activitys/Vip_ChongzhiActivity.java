/*
 * Shows the VIP recharge screen: a two-column list of VIP packages, a header with the user's gold,
 * ID and VIP badge, and a footer button that opens ShowPayActivity for the chosen package.
 * initData shows a loading dialog and reads the cached userid and isvip. setData calls bind_List,
 * which builds the adapter, header and footer and wires the refresh listener that calls
 * gethttp_data. gethttp_data posts the encrypted uid and source, decrypts the reply and appends
 * its VIP packages to list. The adapter, its click handlers and the footer share selectedPosition
 * and value, and each onResume calls Http_getinfo to re-cache gold, isvip and phone and update the
 * gold text.
 */
package com.lorsaria.paocai.activitys;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bridarex.library.Http.OkHttpUtils;
import com.bridarex.library.Http.callback.GenericsCallback;
import com.bridarex.library.Utils.LogUtils;
import com.bridarex.library.pullrecyclerview.BaseRecyclerAdapter;
import com.bridarex.library.pullrecyclerview.BaseViewHolder;
import com.bridarex.library.pullrecyclerview.PullRecyclerView;
import com.bridarex.library.pullrecyclerview.layoutmanager.XGridLayoutManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorsaria.paocai.R;
import com.lorsaria.paocai.bean.Details_bean;
import com.lorsaria.paocai.bean.Gm_bean;
import com.lorsaria.paocai.bean.Gold_bean;
import com.lorsaria.paocai.bean.User_info;
import com.lorsaria.paocai.httputils.TheNote;
import com.lorsaria.paocai.util.FileCryptoUtils;
import com.lorsaria.paocai.util.TheUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class Vip_ChongzhiActivity extends BaseActivity{
    private RelativeLayout iv_finish;
    private TextView tv_title_name;

    private String userid;
    private String isvip;
    private PullRecyclerView listview;
    private BaseRecyclerAdapter adapter;
    /**
     * Backing list shared with the adapter; gethttp_data appends to it and onPullRefresh clears
     * it, so the adapter must be notified after each change.
     */
    private List<Gold_bean.Pay> list;
    /**
     * Only onLoadMore changes it, decrementing it before each delayed load; load-more is
     * re-enabled only while it stays above zero.
     */
    private int pageSize = 0;
    TextView tv_gold;

    /**
     * Starts at 0, so the first package is highlighted and its value is picked before any tap.
     */
    private int selectedPosition = 0; // 标识选择的item
    /**
     * Package value sent as the "value" extra by the footer button; null until a row is bound or
     * tapped.
     */
    private String value;

    @Override
    protected int getContentView() {
        return R.layout.activity_vip_chongzhi;
    }

    @Override
    protected void initData() {
        // Hidden by gethttp_data's callbacks, either on error or after the packages are added.
        showProgressDialog("正在加载...");
        list = new ArrayList<>();
        // bind_List reads userid and isvip for the header, and both requests send userid as uid.
        userid = TheUtils.getHuanCun(this, "userid");
        isvip = TheUtils.getHuanCun(this, "isvip");


        tv_title_name.setText("会员充值");

        iv_finish.setOnClickListener(this);

    }

    @Override
    protected void setData() {
        bind_List();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_finish:
                finish();
                break;
        }
    }


    private void bind_List() {

        // Two-column grid, so the packages show in pairs below the header.
        listview.setLayoutManager(new XGridLayoutManager(this, 2));
        adapter = new BaseRecyclerAdapter(this, R.layout.item_vip_chongzhi, list) {

            @Override
            protected void convert_item(BaseViewHolder holder, Object item, final int position) {

                final Gold_bean.Pay bean = (Gold_bean.Pay) item;

                final TextView tv_price = holder.getView().findViewById(R.id.tv_price);
                final TextView tv_text = holder.getView().findViewById(R.id.tv_text);
                final TextView tv_outprice = holder.getView().findViewById(R.id.tv_outprice);

                final TextView tv_kaitong = holder.getView().findViewById(R.id.tv_kaitong);
                LinearLayout ll_title_layout = (LinearLayout) holder.getView().findViewById(R.id.ll_title_layout);

                tv_price.setText(bean.getText());


                LogUtils.e("ggg", "bean.getText()===" + bean.getText());

                // Only these three exact texts get a period label; for any other text this call
                // leaves tv_text as it is.
                if (bean.getText().equals("1个月VIP")) {
                    tv_text.setText("月度VIP");
                } else if (bean.getText().equals("3个月VIP")) {
                    tv_text.setText("季度VIP");
                } else if (bean.getText().equals("一年VIP")) {
                    tv_text.setText("年度VIP");
                }

                tv_outprice.setText("原价 ¥" + bean.getOutprice());

                // setFlags replaces the paint's flags with strike-through alone, so the original
                // price is drawn crossed out.
                tv_outprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);


                // Binding any row sets value to the selected package's value.
                value = list.get(selectedPosition).getValue();
                tv_kaitong.setText("¥ " + bean.getPrice());

                tv_kaitong.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        value = bean.getValue();

                        // Setting selectedPosition and refreshing all rows moves the red highlight
                        // to this package. The price label and the title area behave the same.
                        selectedPosition = position;
                        adapter.notifyDataSetChanged();
                    }
                });


                // Every bind restyles the button, so after notifyDataSetChanged only the row at
                // selectedPosition shows the filled red style and the rest show the outlined one.
                if (selectedPosition == position) {
                    tv_kaitong.setTextColor(getResources().getColor(R.color.white));
                    tv_kaitong.setBackgroundResource(R.drawable.shape_red);
                } else {
                    tv_kaitong.setTextColor(getResources().getColor(R.color.colorAccent));
                    tv_kaitong.setBackgroundResource(R.drawable.shape_line_red50);
                }


                ll_title_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        value = bean.getValue();

                        selectedPosition = position;
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        };
        listview.setAdapter(adapter);

        listview.setColorSchemeResources(R.color.colorAccent);
        listview.enablePullRefresh(false);

        listview.enableLoadMore(false);

        listview.setOnRecyclerRefreshListener(new PullRecyclerView.OnRecyclerRefreshListener() {
            @Override
            public void onPullRefresh() {

                // Clears first because gethttp_data appends; this notifyDataSetChanged runs before
                // the asynchronous reply, which notifies again when the rows arrive.
                list.clear();
                gethttp_data();
                adapter.notifyDataSetChanged();
                listview.stopRefresh();
            }

            @Override
            public void onLoadMore() {
                // Each load waits 1500 ms before requesting; with pageSize starting at 0, the
                // first call leaves it at -1, and load-more is then disabled.
                pageSize--;
                listview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gethttp_data();
                        adapter.notifyDataSetChanged();
                        listview.stopRefresh();
                        listview.stopLoadMore();
                        listview.enableLoadMore(pageSize > 0);
                    }
                }, 1500);


            }
        });

//代码里面直接将上拉刷新置为正在刷新状态
        listview.postRefreshing();


        // Header and footer are inflated without a parent and then added to the list.
        View convertView = View.inflate(this, R.layout.layout_vip_top, null);
        View footerview = View.inflate(this, R.layout.layout_vip_foot, null);

        tv_gold = convertView.findViewById(R.id.tv_gold);
        TextView tv_username = convertView.findViewById(R.id.tv_username);//账号ID
        ImageView iv_isvip = convertView.findViewById(R.id.iv_isvip);

        // Any cached isvip other than "0" shows the opened badge.
        if (isvip.equals("0")) {
            iv_isvip.setImageResource(R.mipmap.c_weikaitong);

        } else {
            iv_isvip.setImageResource(R.mipmap.c_yikaitong);
        }
        // Starts from the cached gold; Http_getinfo overwrites this text when its reply arrives.
        tv_gold.setText("金币：" + TheUtils.getHuanCun(this, "gold"));
        tv_username.setText("MT" + userid);

        listview.addHeaderView(convertView);

        TextView tv_ok = footerview.findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Vip_ChongzhiActivity.this, ShowPayActivity.class);
                intent.putExtra("code", "vip");
                // value is read at click time, so it reflects the latest bound or tapped package.
                intent.putExtra("value", value);
                startActivity(intent);
            }
        });
        listview.addFooterView(footerview);
    }


    /**
     * 会员充值网络请求
     */
    private void gethttp_data() {

        // The request body is the uid and source serialized by fastjson, encrypted with Jiami and
        // sent as form field "str"; if encryption throws, "" is sent.
        Details_bean bean = new Details_bean();
        bean.setSource(TheNote.source);
        bean.setUid(userid);

        String json_str = "";
        try {
            json_str = FileCryptoUtils.Jiami(JSON.toJSONString(bean));
        } catch (Exception e) {
            e.printStackTrace();
        }

        OkHttpUtils.post().url(TheNote.recharge_list)
                .addParams("str", json_str)
                .build()
                .execute(new GenericsCallback<Gm_bean>() {
                    // On a network error the progress dialog shown in initData is hidden and a
                    // toast is shown.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hintProgressDialog();
                        Toast.makeText(Vip_ChongzhiActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Gm_bean response, int id) {


                        try {
                            // The reply's data.str is decrypted and parsed by Gson into Gold_bean,
                            // whose getVip list is appended; any exception in these steps is only
                            // printed.
                            String bodyresult = FileCryptoUtils.Decrypt(response.getData().str);
                            LogUtils.e("ggg", "vip充值===" + bodyresult);


                            Type listType = new TypeToken<Gold_bean>() {
                            }.getType();
                            Gson gson = new Gson();
                            Gold_bean data = gson.fromJson(bodyresult, listType);
                            list.addAll(data.getVip());
                            adapter.notifyDataSetChanged();
                            hintProgressDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from ShowPayActivity refreshes the gold and VIP
        // status.
        Http_getinfo();
    }
    /**
     * 个人信息网络请求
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
                .build()
                .execute(new GenericsCallback<Gm_bean>() {
                    // Errors are ignored; the cached values and the gold text stay as they were.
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
                            User_info data = gson.fromJson(bodyresult, listType);
                            // The cached gold, isvip and phone are updated for later reads, but
                            // only the gold text changes here; the VIP badge keeps the value read
                            // when bind_List ran.
                            TheUtils.huanCun(Vip_ChongzhiActivity.this, data.getPrice(), "gold");
                            TheUtils.huanCun(Vip_ChongzhiActivity.this, data.getIsvip(), "isvip");
                            TheUtils.huanCun(Vip_ChongzhiActivity.this, data.getPhone(), "phone");

                            tv_gold.setText("金币：" + data.getPrice());


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
