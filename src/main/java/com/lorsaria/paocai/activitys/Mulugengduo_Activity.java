/*
 * Shows the full chapter catalogue of one comic in a pull-to-refresh list, fetched from the server
 * as an encrypted request and decrypted reply. The comic id comes from the intent extra
 * "manhua_id", and setData reads the reading history stored under "liulan" to find the chapter
 * last read here, which the adapter draws in red. Tapping a row writes that chapter into the
 * comic's history entry, moves the entry to the end of the history, and opens Readview_Activity
 * for result; on return the history is reread and the rows redrawn. The adapter, the network
 * callback and both sort buttons all read or change the same mlist.
 */
package com.lorsaria.paocai.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bridarex.library.Http.OkHttpUtils;
import com.bridarex.library.Http.callback.GenericsCallback;
import com.bridarex.library.Utils.DateTimeUtils;
import com.bridarex.library.pullrecyclerview.BaseRecyclerAdapter;
import com.bridarex.library.pullrecyclerview.BaseViewHolder;
import com.bridarex.library.pullrecyclerview.PullRecyclerView;
import com.bridarex.library.pullrecyclerview.layoutmanager.XLinearLayoutManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorsaria.paocai.R;
import com.lorsaria.paocai.bean.Gm_bean;
import com.lorsaria.paocai.bean.Mulu_class;
import com.lorsaria.paocai.bean.liulan_bean;
import com.lorsaria.paocai.httputils.TheNote;
import com.lorsaria.paocai.util.FileCryptoUtils;
import com.lorsaria.paocai.util.SharedPreferencesUtils;
import com.lorsaria.paocai.util.TheUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;

/**
 * 目录更多
 */
public class Mulugengduo_Activity extends BaseActivity {
    private RelativeLayout iv_finish;
    private TextView tv_title_name;
    private PullRecyclerView listview;
    private BaseRecyclerAdapter adapter;
    /**
     * Rows shown by the adapter; the adapter holds this same list, so it is cleared and refilled
     * in place rather than replaced.
     */
    List<Mulu_class.Calist> mlist;
    /**
     * Last parsed catalogue; row clicks read its id to find the history entry, so it stays null
     * until the first response arrives.
     */
    Mulu_class mdata;
    /**
     * Header view carrying the sort buttons and the chapter counts; it is inflated in bind_List
     * and filled in onResponse.
     */
    View convertView;
    private String manhua_id;
    /**
     * Chapter id to highlight; it starts as "" so the equals test in convert_item can run before
     * any history is read.
     */
    String Chapterid = "";
    /**
     * Cached VIP flag; "1" hides every price view in each row.
     */
    String is_vip;

    @Override
    protected int getContentView() {
        return R.layout.activity_mulugengduo;
    }

    @Override
    protected void initData() {
        // Dismissed in both request callbacks in gethttp_data.
        showProgressDialog("正在加载中...");
        mlist = new ArrayList<>();
        tv_title_name.setText("目录");
        manhua_id = getIntent().getStringExtra("manhua_id");

        iv_finish.setOnClickListener(this);
        is_vip = TheUtils.getHuanCun(this, "isvip");
    }

    /**
     * Reads the history as a list of liulan_bean and, for each entry whose id as a string equals
     * manhua_id, copies its chapter id into Chapterid, so the last matching entry wins. With no
     * stored history or no match, Chapterid keeps its previous value.
     */
    private void get_shar() {
        String shar = SharedPreferencesUtils.getDataList(this, "liulan");
        if (shar != null) {
            Type shar_type = new TypeToken<LinkedList<liulan_bean>>() {
            }.getType();
            Gson strgson = new Gson();
            List<liulan_bean> list_data = strgson.fromJson(shar, shar_type);
            for (int k = 0; k < list_data.size(); k++) {
                if (("" + list_data.get(k).getId()).equals(manhua_id)) {
                    Chapterid = list_data.get(k).getChapterid();
                }
            }
        }
    }

    @Override
    protected void setData() {
        // History is read first so Chapterid is set before bind_List creates the adapter and rows
        // begin to bind.
        get_shar();
        bind_List();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 is the request code used when a row opens the reader, so a return from reading
        // refreshes the red highlight.
        if (requestCode == 1) {
            get_shar();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_finish:
                finish();
                break;
        }
    }

    // 绑定list
    private void bind_List() {
        listview.setLayoutManager(new XLinearLayoutManager(this));
        // Each row is item_detailsa bound to one Mulu_class.Calist from mlist.
        adapter = new BaseRecyclerAdapter(this, R.layout.item_detailsa, mlist) {
            @Override
            protected void convert_item(BaseViewHolder holder, final Object item, int position) {
                ImageView iv_jinbi = (ImageView) holder.getView().findViewById(R.id.iv_jinbi);
                TextView tv_vipgold = (TextView) holder.getView().findViewById(R.id.tv_vipgold);
                TextView tv_xianmian = (TextView) holder.getView().findViewById(R.id.tv_xianmian);
                TextView tv_title = (TextView) holder.getView().findViewById(R.id.tv_title);
                TextView tv_gold = (TextView) holder.getView().findViewById(R.id.tv_gold);
                ImageView iv_image = (ImageView) holder.getView().findViewById(R.id.iv_image);
                final Mulu_class.Calist bean = (Mulu_class.Calist) item;

                TheUtils.loadRound_CenterCrop_Image(mContext, bean.getChapter_cover(), iv_image, 7);
                // Only the row whose chapter id equals Chapterid is red; every other row gets the
                // default colour, so recycled views are reset as well.
                if (Chapterid.equals(bean.getChapterid())) {
                    tv_title.setTextColor(getResources().getColor(R.color.red));
                } else {
                    tv_title.setTextColor(getResources().getColor(R.color.defcolor0));
                }
                holder.setText(R.id.tv_title, bean.getChaptername());
                holder.setText(R.id.tv_authorstr, DateTimeUtils.StringToStringDate(bean.getCreatetime()));
                holder.setText(R.id.tv_gold, bean.getGold() + "金币");
                tv_vipgold.setText("VIP:" + bean.getVipgold() + "金币");
                // Type "0" shows "免费" with the free icon, "1" shows "0金币" with the limited-free
                // tag, and "2" keeps the gold text set above with no tag. Any other value leaves
                // the icon and visibilities unchanged.
                if (bean.getType().equals("0")) {//0 免费
                    iv_jinbi.setImageResource(R.mipmap.jinbi_mianfei);
                    tv_vipgold.setVisibility(View.GONE);
                    tv_xianmian.setVisibility(View.GONE);
                    holder.setText(R.id.tv_gold, "免费");
                } else if (bean.getType().equals("1")) {//1 限免
                    iv_jinbi.setImageResource(R.mipmap.jinbi);
                    tv_vipgold.setVisibility(View.GONE);
                    tv_xianmian.setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_gold, "0金币");
                } else if (bean.getType().equals("2")) {//2 收费
                    iv_jinbi.setImageResource(R.mipmap.jinbi);
                    tv_xianmian.setVisibility(View.GONE);
                    tv_vipgold.setVisibility(View.GONE);
                }
                // This runs after the type branch, so for VIP users it overrides whatever that
                // branch made visible.
                if (is_vip.equals("1")) {
                    tv_gold.setVisibility(View.GONE);
                    tv_vipgold.setVisibility(View.GONE);
                    tv_xianmian.setVisibility(View.GONE);
                    iv_jinbi.setVisibility(View.GONE);
                }
                LinearLayout ll_title = (LinearLayout) holder.getView().findViewById(R.id.ll_title);
                ll_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Builds a new history list. The stored entries are parsed again, and the
                        // one matching this comic is copied with the tapped chapter id and then
                        // removed from the stored list.
                        List<liulan_bean> sdp_list2 = new ArrayList<>();
                        String shar = SharedPreferencesUtils.getDataList(Mulugengduo_Activity.this, "liulan");
                        if (shar != null) {
                            Type shar_type = new TypeToken<LinkedList<liulan_bean>>() {
                            }.getType();
                            Gson strgson = new Gson();
                            List<liulan_bean> list_data = strgson.fromJson(shar, shar_type);
                            liulan_bean liulanBean = new liulan_bean();
                            for (int i = 0; i < list_data.size(); i++) {
                                // Matches on mdata's id rather than manhua_id, so it relies on a
                                // loaded catalogue.
                                if (("" + list_data.get(i).getId()).equals(mdata.getId())) {
                                    liulanBean.setId(list_data.get(i).getId());
                                    liulanBean.setClick(list_data.get(i).getClick());
                                    liulanBean.setTitle(list_data.get(i).getTitle());
                                    liulanBean.setAuthorstr(list_data.get(i).getAuthorstr());
                                    liulanBean.setChapterid(bean.getChapterid());
                                    liulanBean.setCover(list_data.get(i).getCover());
                                    // Takes the chapter name from the current last row of mlist,
                                    // which is the opposite end of the list after a sort reversal.
                                    liulanBean.setV_title(mlist.get(mlist.size() - 1).getChaptername());
                                    list_data.remove(i);
                                }
                            }
                            if (list_data.size() > 0) {
                                sdp_list2.addAll(list_data);
                            }
                            // The opened comic is appended at the end, so the history list runs
                            // oldest to newest. If no stored entry matched, nothing is appended.
                            if (liulanBean.getChapterid() != null) {
                                sdp_list2.add(liulanBean);
                            }
                        }
                        // When nothing was stored, sdp_list2 is still empty and an empty history
                        // is saved.
                        SharedPreferencesUtils.setDataList(Mulugengduo_Activity.this, "liulan", sdp_list2);
                        Intent intent = new Intent(Mulugengduo_Activity.this, Readview_Activity.class);
                        intent.putExtra("id", manhua_id);
                        intent.putExtra("cpid", bean.getChapterid());

                        // Request code 1 is what onActivityResult checks.
                        startActivityForResult(intent, 1);
                    }
                });
            }
        };
        listview.setAdapter(adapter);
        listview.setColorSchemeResources(R.color.colorAccent);
        // The pull gesture is switched off; the listeners below are the only callers of
        // gethttp_data in this class.
        listview.enablePullRefresh(false);
        listview.setOnRecyclerRefreshListener(new PullRecyclerView.OnRecyclerRefreshListener() {
            @Override
            public void onPullRefresh() {
                // gethttp_data is asynchronous, so the notify and stopRefresh below run before the
                // reply, and the rows are actually filled in onResponse.
                mlist.clear();
                gethttp_data();
                adapter.notifyDataSetChanged();
                listview.stopRefresh();
            }

            @Override
            public void onLoadMore() {
                // Loading is delayed 1.5 seconds and then switched off; the whole catalogue
                // arrives again in one request and replaces the rows.
                listview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gethttp_data();
                        adapter.notifyDataSetChanged();
                        listview.stopRefresh();
                        // 加载完数据设置为不加载更多
                        listview.stopLoadMore();
                        listview.enableLoadMore(false);
                    }
                }, 1500);
            }
        });
        listview.enableLoadDoneTip(false, R.string.list_footer_end);
        // Starts the refresh state on the list; the first fetch goes through the refresh listener
        // above.
        listview.postRefreshing();
        //添加头部更新
        convertView = View.inflate(this, R.layout.layout_details_headerb, null);
        TextView tv_zhengxu = (TextView) convertView.findViewById(R.id.tv_zhengxu);
        TextView tv_daoxu = (TextView) convertView.findViewById(R.id.tv_daoxu);
        tv_zhengxu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_zhengxu.setTextColor(getResources().getColor(R.color.red));
                tv_daoxu.setTextColor(getResources().getColor(R.color.defcolor2));
                // Both sort buttons just reverse mlist without checking its current order, so the
                // order shown depends on how many taps there have been, not on which button was
                // tapped last.
                Collections.reverse(mlist);
                adapter.notifyDataSetChanged();
            }
        });
        tv_daoxu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_zhengxu.setTextColor(getResources().getColor(R.color.defcolor2));
                tv_daoxu.setTextColor(getResources().getColor(R.color.red));
                Collections.reverse(mlist);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Sends the comic id and TheNote.source as fastjson text, encrypted by FileCryptoUtils.Jiami,
     * in the "str" form field posted to TheNote.getlist. The reply's data.str is decrypted and
     * parsed with Gson into Mulu_class.
     */
    private void gethttp_data() {
        MuluActivity.Mulu_bean param = new MuluActivity.Mulu_bean();
        param.id = manhua_id;
        param.source = TheNote.source;
        String json_str = "";
        try {
            // If encryption throws, json_str stays "" and the request is still sent with an empty
            // str parameter.
            json_str = FileCryptoUtils.Jiami(JSON.toJSONString(param));
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils.post()
                .url(TheNote.getlist)
                .addParams("str", json_str)
                .build()
                .execute(new GenericsCallback<Gm_bean>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hintProgressDialog();
                        Toast.makeText(Mulugengduo_Activity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Gm_bean response, int id) {
                        try {
                            // Any failure in decryption or parsing lands in the catch below, which
                            // only prints the stack trace, so the rows keep their previous
                            // contents.
                            String bodyresult = FileCryptoUtils.Decrypt(response.getData().str);
                            Type listType = new TypeToken<Mulu_class>() {
                            }.getType();
                            Gson gson = new Gson();
                            mdata = gson.fromJson(bodyresult, listType);
                            // The whole catalogue arrives each time, so it replaces the rows.
                            mlist.clear();
                            mlist.addAll(mdata.getCalist());

                            //添加头部更新
                            if (convertView != null) {
                                TextView tv_lianzai = (TextView) convertView.findViewById(R.id.tv_lianzai);
                                TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                                // Both counts equal the size of the catalogue just parsed, because
                                // mlist was refilled from it a few lines above; for example, a
                                // 42-chapter reply shows "更新至42话" and "共42话  连载中".
                                tv_time.setText("更新至" + mlist.size() + "话");
                                tv_lianzai.setText("共" + mdata.getCalist().size() + "话  连载中");
                            }
                            adapter.notifyDataSetChanged();
                            // Runs on every successful response, after the counts are set.
                            listview.addHeaderView(convertView);
                            // onError also dismisses the progress dialog; here it is dismissed only
                            // after a successful parse, so a parse failure leaves it showing.
                            hintProgressDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Two public strings, id and source, the same shape as the request object built in
     * gethttp_data.
     */
    public static class Mulu_bean {
        public String id;
        public String source;
    }
}
