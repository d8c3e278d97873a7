/*
 * Shows the detail page for one item whose id arrives as the "manhua_id" intent extra, with its
 * chapter list, header info, comments, an ad and recommendations. setData reads the extra and
 * cached user flags, restores the last-read chapter from the "liulan" browsing-history preference,
 * then bind_List builds a pull-refresh chapter list with inflated header and footer views. A
 * refresh calls http_index, which posts encrypted JSON and decrypts the reply into mdata. That
 * reply then fills the chapter list, comments, header, ad and recommendation grid. Flags such as
 * flg_add and is_onClick are shared with the async callbacks and block repeat taps while a request
 * is pending. An ad of type "2" goes through a storage permission check and then downloads a file
 * on a background thread, opening the package installer when it finishes.
 */
package com.lorsaria.paocai.activitys;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bridarex.library.Adapter.recycleAdapter.RCommonAdapter;
import com.bridarex.library.Adapter.recycleAdapter.RMultiItemTypeAdapter;
import com.bridarex.library.Adapter.recycleAdapter.base.ViewHolder;
import com.bridarex.library.Http.OkHttpUtils;
import com.bridarex.library.Http.callback.GenericsCallback;
import com.bridarex.library.Utils.DateTimeUtils;
import com.bridarex.library.Utils.LogUtils;
import com.bridarex.library.View.LrRecycleview.recyclerview.LRecyclerView;
import com.bridarex.library.View.LrRecycleview.recyclerview.LRecyclerViewAdapter;
import com.bridarex.library.pullrecyclerview.BaseRecyclerAdapter;
import com.bridarex.library.pullrecyclerview.BaseViewHolder;
import com.bridarex.library.pullrecyclerview.PullRecyclerView;
import com.bridarex.library.pullrecyclerview.layoutmanager.XLinearLayoutManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorsaria.paocai.R;
import com.lorsaria.paocai.bean.Class_mysubscribe;
import com.lorsaria.paocai.bean.Details_bean;
import com.lorsaria.paocai.bean.Gm_Stringbean;
import com.lorsaria.paocai.bean.Gm_bean;
import com.lorsaria.paocai.bean.Gm_list_Bean;
import com.lorsaria.paocai.bean.Pinglun_bean;
import com.lorsaria.paocai.bean.Sub_bean;
import com.lorsaria.paocai.bean.liulan_bean;
import com.lorsaria.paocai.httputils.TheNote;
import com.lorsaria.paocai.util.FileCryptoUtils;
import com.lorsaria.paocai.util.SharedPreferencesUtils;
import com.lorsaria.paocai.util.SpacesItemDecoration;
import com.lorsaria.paocai.util.TheUtils;
import com.lorsaria.paocai.view.Update_dialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;

public class DetailsActivity extends BaseActivity {

    /**
     * Pull-to-refresh list whose rows come from `list`; the header (convertView) and footer
     * (footer_convertView) views are attached to it in bind_List.
     */
    private PullRecyclerView listview;
    private BaseRecyclerAdapter adapter;

    private String userid = "";
    private ImageView iv_jia;
    private TextView tv_guangzhu;
    private ImageView iv_kan;
    private RelativeLayout rl_guangzhu;//加入书架
    private RelativeLayout rv_kan;
    private View convertView;
    private View footer_convertView;
    /**
     * Brief-text toggle state for the header: 1 means the brief is shown, 0 means hidden. It
     * starts at 1, so the first tap hides it.
     */
    private int flg = 1;

    /**
     * Backing list shared with the chapter adapter; its contents are replaced, not reassigned, on
     * each index response so the adapter keeps the same reference.
     */
    private List<Gm_list_Bean.List_bean> list;
    /**
     * Cached "isvip" value; when it equals "1", every chapter row hides all of its price views.
     */
    private String is_vip;
    private InputMethodManager imm;
    private TextView tv_kan;
    /**
     * Item id from the intent; it is sent with every request and compared as a string against
     * history entry ids in get_shar.
     */
    private String manhua_id;
    /**
     * Subscription state from the server ("0" not subscribed, "1" subscribed), set in set_index
     * and flipped after a successful subscribe or unsubscribe; it chooses both the label and the
     * endpoint.
     */
    private String is_sub;
    private RMultiItemTypeAdapter<Gm_list_Bean> tuijian_adapter;
    private SpacesItemDecoration itemDecoration;
    /**
     * Cleared while a subscribe or unsubscribe request is in flight; it is set true again only
     * when a response reports state "1".
     */
    private boolean flg_add = true;
    private TextView tv_title_name;
    /**
     * Last-read chapter id for this item taken from browsing history, or null if none. It drives
     * the red row highlight, the "继续阅读" label and the reader's start chapter.
     */
    private String Chapterid;
    /**
     * Most recent parsed index response; row clicks, the ad click handler and the recommendation
     * grid all read from it, so it must be loaded before those run.
     */
    private Gm_list_Bean mdata;
    private List<Gm_list_Bean.Reviews> reviewsList = new ArrayList<>();
    private RMultiItemTypeAdapter<Gm_list_Bean.Reviews> love_adapter;
    /**
     * Blocks further like taps until the pending like request gets a response.
     */
    private boolean is_onClick = true;
    View viewview;
    /**
     * First chapter id of the current list, set in set_shared; the reader opens at it when there
     * is no history entry for this item.
     */
    private String one_Chapterid;


    @Override
    protected int getContentView() {
        return R.layout.activity_details;
    }

    /**
     * The list must exist before bind_List passes it to the chapter adapter.
     */
    @Override
    protected void initData() {
        TheUtils.fullScreen(this);

        //初始化数据
        list = new ArrayList<>();


    }


    /**
     * get_shar runs before bind_List so that Chapterid is already known when bind_List decides the
     * reading button label.
     */
    @Override
    protected void setData() {

        tv_title_name.setText("详情");
        manhua_id = getIntent().getStringExtra("manhua_id");
        userid = TheUtils.getHuanCun(this, "userid");
        is_vip = TheUtils.getHuanCun(this, "isvip");

        // Kept as a field so bindrenqi_List can remove the same decoration instance before adding
        // it again.
        itemDecoration = new SpacesItemDecoration(8);



        get_shar();


        rl_guangzhu.setOnClickListener(this);
        rv_kan.setOnClickListener(this);
        bind_List();

    }

    /**
     * Dispatches by view id. ll_mulu belongs to the header view inflated in bind_List, which
     * registers this activity as its listener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_guangzhu://加入书架
                // Ignores taps while a subscription request is pending.
                if (flg_add) {
                    flg_add = false;
                    add_subscription(tv_guangzhu, iv_jia);
                }
                break;
            case R.id.rv_kan:
                Intent read_intent = new Intent(DetailsActivity.this, Readview_Activity.class);
                read_intent.putExtra("id", manhua_id);
                // Resumes at the remembered chapter, otherwise starts at the first chapter of the
                // loaded list.
                if (Chapterid != null) {
                    read_intent.putExtra("cpid", Chapterid);
                } else {
                    read_intent.putExtra("cpid", one_Chapterid);
                }
                // Request code 1 makes onActivityResult re-read the history on return, so the
                // highlight and label follow the reading progress.
                startActivityForResult(read_intent, 1);
                break;
            case R.id.ll_mulu:
                Intent intent = new Intent(DetailsActivity.this, Mulugengduo_Activity.class);
                intent.putExtra("manhua_id", manhua_id);
                startActivity(intent);
                break;
        }
    }

    private void bind_List() {
        listview.setLayoutManager(new XLinearLayoutManager(this));
        // Binds each chapter row: cover, title, date, price widgets by chapter type, a highlight
        // for the last-read chapter, and a click that records history and opens the reader.
        adapter = new BaseRecyclerAdapter(this, R.layout.item_detailsa, list) {
            @Override
            protected void convert_item(BaseViewHolder holder, Object item, int postion) {
                ImageView iv_jinbi = (ImageView) holder.getView().findViewById(R.id.iv_jinbi);
                TextView tv_vipgold = (TextView) holder.getView().findViewById(R.id.tv_vipgold);
                TextView tv_xianmian = (TextView) holder.getView().findViewById(R.id.tv_xianmian);
                TextView tv_title = (TextView) holder.getView().findViewById(R.id.tv_title);
                TextView tv_gold = (TextView) holder.getView().findViewById(R.id.tv_gold);
                ImageView iv_image = (ImageView) holder.getView().findViewById(R.id.iv_image);
                Gm_list_Bean.List_bean bean = (Gm_list_Bean.List_bean) item;
                TheUtils.loadRound_CenterCrop_Image(mContext, bean.getChapter_cover(), iv_image, 7);
                // The colour is changed only when Chapterid is known; with no history, the row
                // keeps whatever colour its view already had.
                if (Chapterid != null) {
                    if (Chapterid.equals(bean.getChapterid())) {
                        tv_title.setTextColor(getResources().getColor(R.color.red));
                    } else {
                        tv_title.setTextColor(getResources().getColor(R.color.defcolor0));
                    }
                }
                holder.setText(R.id.tv_title, bean.getChaptername());
                holder.setText(R.id.tv_authorstr, DateTimeUtils.StringToStringDate(bean.getCreatetime()));
                holder.setText(R.id.tv_gold, bean.getGold() + "金币");
                tv_vipgold.setText("VIP:" + bean.getVipgold() + "金币");
                // Chapter type "0" shows "免费"; type "1" shows "0金币" with the free label visible;
                // type "2" keeps the gold text set above. For example, type "2" with gold 5 shows
                // "5金币" and hides the VIP price.
                if (bean.getType().equals("0")) {//免费
                    iv_jinbi.setImageResource(R.mipmap.jinbi_mianfei);
                    tv_vipgold.setVisibility(View.GONE);
                    tv_xianmian.setVisibility(View.GONE);
                    holder.setText(R.id.tv_gold, "免费");
                } else if (bean.getType().equals("1")) {
                    iv_jinbi.setImageResource(R.mipmap.jinbi);
                    tv_vipgold.setVisibility(View.GONE);
                    tv_xianmian.setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_gold, "0金币");
                } else if (bean.getType().equals("2")) {
                    iv_jinbi.setImageResource(R.mipmap.jinbi);
                    tv_xianmian.setVisibility(View.GONE);
                    tv_vipgold.setVisibility(View.GONE);
                }
//                       类型：0免费   1金币看    2vip接口
                LinearLayout ll_title = (LinearLayout) holder.getView().findViewById(R.id.ll_title);
                //如果是VIP

                if (is_vip.equals("1")) {
                    tv_gold.setVisibility(View.GONE);
                    tv_vipgold.setVisibility(View.GONE);
                    tv_xianmian.setVisibility(View.GONE);
                    iv_jinbi.setVisibility(View.GONE);
                }

                // Tapping the title rewrites the history so this item's entry points at the tapped
                // chapter, then opens the reader at that chapter.
                ll_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The new history is the old entries minus those with this item's id, with
                        // a fresh entry appended last, so the most recently opened item is at the
                        // end.
                        List<liulan_bean> sdp_list2 = new ArrayList<>();
                        String shar = SharedPreferencesUtils.getDataList(DetailsActivity.this, "liulan");
                        if (shar != null) {
                            Type  shar_type = new TypeToken<LinkedList<liulan_bean>>() {}.getType();
                            Gson strgson = new Gson();
                            List<liulan_bean> list_data = strgson.fromJson(shar, shar_type);

                            for (int i = 0; i < list_data.size(); i++) {
                                if (list_data.get(i).getId() == mdata.getId()) {
                                    list_data.remove(i);
                                }
                            }
                            liulan_bean liulanBean = new liulan_bean();
                            liulanBean.setId(mdata.getId());
                            liulanBean.setClick(mdata.getClick());
                            liulanBean.setTitle(mdata.getTitle());
                            liulanBean.setAuthorstr(mdata.getAuthorstr());
                            liulanBean.setChapterid(bean.getChapterid());
                            liulanBean.setCover(mdata.getCover());
                            // Reads mdata, so this handler needs a loaded response; the entry
                            // copies the item's details plus the tapped chapter id.
                            liulanBean.setV_title(mdata.getLatestVolume().getTitle());
                            if (list_data.size() > 0) {
                                sdp_list2.addAll(list_data);
                            }
                            sdp_list2.add(liulanBean);
                        } else {
                            liulan_bean liulanBean = new liulan_bean();
                            liulanBean.setId(mdata.getId());
                            liulanBean.setClick(mdata.getClick());
                            liulanBean.setTitle(mdata.getTitle());
                            liulanBean.setAuthorstr(mdata.getAuthorstr());
                            liulanBean.setChapterid(bean.getChapterid());
                            liulanBean.setCover(mdata.getCover());
                            liulanBean.setV_title(mdata.getLatestVolume().getTitle());
                            sdp_list2.add(liulanBean);
                        }

                        // Saves the whole rebuilt list, replacing the previous "liulan" value.
                        SharedPreferencesUtils.setDataList(DetailsActivity.this, "liulan", sdp_list2);
                        Intent intent = new Intent(DetailsActivity.this, Readview_Activity.class);
                        intent.putExtra("id", manhua_id);
                        intent.putExtra("cpid", bean.getChapterid());
                        startActivityForResult(intent, 1);
                    }
                });
            }


            // Left empty; clicks are handled per row in convert_item.
            @Override
            public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener l) {

            }
        };
        listview.setAdapter(adapter);
        listview.setColorSchemeResources(R.color.colorAccent);
//        配置进入界面是否下拉
        listview.enablePullRefresh(true);
        //配置上拉加载
        listview.enableLoadMore(false);
        // A pull clears the rows, shows the loading dialog and starts the request. stopRefresh
        // runs right away because the request is asynchronous and the dialog covers the wait.
        listview.setOnRecyclerRefreshListener(new PullRecyclerView.OnRecyclerRefreshListener() {
            @Override
            public void onPullRefresh() {

                adapter.clear();
                showProgressDialog("正在加载中...");
                gethttp_data();
                listview.stopRefresh();


            }

            // Only stops the indicators after 1.5 s and re-enables load-more; it fetches no data.
            @Override
            public void onLoadMore() {
                //加载更多
                listview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listview.stopRefresh();

                        listview.stopLoadMore();
                        listview.enableLoadMore(true);//设置true为加载更多
                    }
                }, 1500);

            }
        });
        // Passing false keeps the end-of-list tip hidden.
        listview.enableLoadDoneTip(false, R.string.list_footer_end);//关闭结束显示
        //头部
        convertView = View.inflate(this, R.layout.include_header_details, null);
        //跳转目录
        convertView.findViewById(R.id.ll_mulu).setOnClickListener(this);
        // The footer holds the comment list, ad, recommendation grid and the "more" links that the
        // later methods look up by id.
        footer_convertView = View.inflate(this, R.layout.include_footer_details, null);
        RelativeLayout iv_finish = (RelativeLayout) convertView.findViewById(R.id.iv_finish);
        iv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The header and footer are added before postRefreshing so the views that set_index,
        // set_adv and the footer lists look up are already in the list.
        listview.addHeaderView(convertView);
        listview.addFooterView(footer_convertView);
        listview.postRefreshing();

        TextView tv_mulu_gengduo = (TextView) footer_convertView.findViewById(R.id.tv_mulu_gengduo);
        TextView tv_pinglun_gengduo = (TextView) footer_convertView.findViewById(R.id.tv_pinglun_gengduo);

        tv_mulu_gengduo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DetailsActivity.this, Mulugengduo_Activity.class);
                intent.putExtra("manhua_id", manhua_id);
                startActivity(intent);
            }
        });
        tv_pinglun_gengduo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DetailsActivity.this, Pinglun_Activity.class);
                intent.putExtra("manhua_id", manhua_id);
                startActivity(intent);
            }
        });

        // Set once from the history read in setData; onActivityResult updates it after the reader
        // returns.
        if (Chapterid != null) {
            tv_kan.setText("继续阅读");
        }
        // Empty listener here; onActivityResult replaces it with one that opens the reader.
        tv_kan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        init_pinglun();


    }

    /**
     * http_index only starts the request, so this notify reflects the list as it is now, not the
     * reply.
     */
    private void gethttp_data() {
        http_index();
        adapter.notifyDataSetChanged();
    }

    /**
     * The comment entry opens the editor with flg "1" and request code 1, so returning from it
     * re-reads the history like returning from the reader.
     */
    private void init_pinglun() {
        LinearLayout ll_pinglun = (LinearLayout) footer_convertView.findViewById(R.id.ll_pinglun);
        ll_pinglun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DetailsActivity.this, Show_edittext_Activity.class);
                intent.putExtra("manhua_id", manhua_id);
                intent.putExtra("flg", "1");
                startActivityForResult(intent, 1);
            }
        });
    }


    /**
     * Sends the cached user id, the item id and the source as fastjson-serialized, Jiami-encrypted
     * text in the "str" form field. If encryption throws, json_str stays "" and the request is
     * still sent.
     */
    public void http_index() {
        Details_bean bean = new Details_bean();
        bean.setUid(TheUtils.getHuanCun(this, "userid"));
        bean.setId(manhua_id);
        bean.setSource(TheNote.source);

        String json_str = "";
        try {
            json_str = FileCryptoUtils.Jiami(JSON.toJSONString(bean));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // On error only the dialog is hidden and a failure toast is shown; the current data is
        // left in place.
        OkHttpUtils.post().url(TheNote.index).addParams("str", json_str).build().execute(new GenericsCallback<Gm_bean>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                hintProgressDialog();
                Toast.makeText(DetailsActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Gm_bean response, int id) {
                try {
                    // The payload sits encrypted in data.str; it is decrypted and then parsed with
                    // Gson into a Gm_list_Bean.
                    String bodyresult = FileCryptoUtils.Decrypt(response.getData().str);
                    LogUtils.e("ggg", "bodyresult==============" + bodyresult);
                    Type listType = new TypeToken<Gm_list_Bean>() {
                    }.getType();
                    Gson gson = new Gson();

                    // mdata is assigned first because set_shared, set_index, set_adv and
                    // bindrenqi_List all read it. reviewsList is refilled before bindHot_List,
                    // which copies it into a new adapter.
                    mdata = gson.fromJson(bodyresult, listType);
                    list.clear();
                    list.addAll(mdata.getList());
                    reviewsList.clear();
                    reviewsList.addAll(mdata.getReviews());
                    bindHot_List();

                    set_shared(mdata);
                    set_index(mdata);
                    //显示广告数据
                    set_adv();

                    bindrenqi_List();
                    hintProgressDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                    hintProgressDialog();
                    Toast.makeText(DetailsActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Records this item in browsing history on every load; items with no chapters are skipped,
     * which also leaves one_Chapterid unset.
     */
    private void set_shared(Gm_list_Bean data) {//处理浏览记录
        //还没有章节的书不记浏览记录
        if (data.getList().isEmpty()) {
            return;
        }
        // Saved so the reading button can fall back to the first chapter.
        one_Chapterid = data.getList().get(0).getChapterid();


        List<liulan_bean> sdp_list2 = new ArrayList<>();
        String shar = SharedPreferencesUtils.getDataList(this, "liulan");
        if (shar != null) {
            Type  shar_type = new TypeToken<LinkedList<liulan_bean>>() {}.getType();
            Gson strgson = new Gson();
            List<liulan_bean> list_data = strgson.fromJson(shar, shar_type);
            //方便记录  继续阅读
            String chapterid = data.getList().get(0).getChapterid();
            for (int i = 0; i < list_data.size(); i++) {
                if (list_data.get(i).getId() == data.getId()) {
                    chapterid = list_data.get(i).getChapterid();
                    list_data.remove(i);
                }
            }
            liulan_bean liulanBean = new liulan_bean();
            liulanBean.setId(data.getId());
            liulanBean.setClick(data.getClick());
            liulanBean.setTitle(data.getTitle());
            liulanBean.setAuthorstr(data.getAuthorstr());
            liulanBean.setChapterid(chapterid);
            liulanBean.setCover(data.getCover());
            liulanBean.setV_title(data.getLatestVolume().getTitle());
            if (list_data.size() > 0) {
                sdp_list2.addAll(list_data);
            }
            sdp_list2.add(liulanBean);
        } else {
            liulan_bean liulanBean = new liulan_bean();
            liulanBean.setId(data.getId());
            liulanBean.setClick(data.getClick());
            liulanBean.setTitle(data.getTitle());
            liulanBean.setAuthorstr(data.getAuthorstr());
            liulanBean.setChapterid(data.getList().get(0).getChapterid());
            liulanBean.setCover(data.getCover());
            liulanBean.setV_title(data.getLatestVolume().getTitle());
            sdp_list2.add(liulanBean);
        }
        // Writes the history back as a list, with this item's entry last.
        SharedPreferencesUtils.setDataList(this, "liulan", sdp_list2);
    }


    /**
     * Fills the header from the response. It does nothing if the header has not been inflated yet.
     */
    private void set_index(Gm_list_Bean data) {

        if (convertView != null) {
            ImageView iv_bigimg = (ImageView) convertView.findViewById(R.id.iv_bigimg);
            TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            TextView tv_title1 = (TextView) convertView.findViewById(R.id.tv_title1);
            TextView tv_authorstr = (TextView) convertView.findViewById(R.id.tv_authorstr);
            TextView tv_theme_tag = (TextView) convertView.findViewById(R.id.tv_theme_tag);
            TextView tv_click = (TextView) convertView.findViewById(R.id.tv_click);
            final TextView tv_brief = (TextView) convertView.findViewById(R.id.tv_brief);
            final ImageView iv_shousuo = (ImageView) convertView.findViewById(R.id.iv_shousuo);

            TheUtils.loadRound_CenterCrop_Image(mContext, data.getCover(), iv_bigimg, 0);
            tv_title.setText(data.getTitle());
            tv_title1.setText(data.getTitle());
            tv_authorstr.setText(data.getAuthorstr());
            String theme_tag = "";
            // Joins tags with " | " and then drops the last two characters. For ["x","y"] this
            // builds "x | y | " and shows "x | y "; an empty array stays "".
            for (int i = 0; i < data.getTheme_tag().length; i++) {
                theme_tag = theme_tag + data.getTheme_tag()[i] + " | ";
            }
            tv_theme_tag.setText(theme_tag.isEmpty() ? theme_tag : theme_tag.substring(0, theme_tag.length() - 2));
            tv_click.setText(data.getClick());


            // The server's subscription state is taken here, before setGunzhu_state reads it.
            is_sub = data.getIs_sub();
            tv_brief.setText(data.getBrief());
            // Reinstalled on each response; toggles the brief using the shared flg field and swaps
            // the arrow icon.
            iv_shousuo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (flg == 0) {
                        tv_brief.setVisibility(View.VISIBLE);
                        iv_shousuo.setImageResource(R.mipmap.ss_shang);
                        flg = 1;
                    } else if (flg == 1) {
                        tv_brief.setVisibility(View.GONE);
                        iv_shousuo.setImageResource(R.mipmap.ss_xia);
                        flg = 0;
                    }
                }
            });

            setGunzhu_state(tv_guangzhu, iv_jia);


        }
    }

    //广告数据
    private void set_adv() {
        // An empty ad image hides both the ad block and its divider. The click handler is set
        // either way.
        viewview = (View) footer_convertView.findViewById(R.id.viewview);
        LinearLayout ll_adv = (LinearLayout) footer_convertView.findViewById(R.id.ll_adv);
        ImageView iv_adv_image = (ImageView) footer_convertView.findViewById(R.id.iv_adv_image);

        if (mdata.getAdv().getAdv_image().equals("")) {
            viewview.setVisibility(View.GONE);
            ll_adv.setVisibility(View.GONE);
        } else {
            viewview.setVisibility(View.VISIBLE);
            ll_adv.setVisibility(View.VISIBLE);
            TheUtils.loadRound_CenterCrop_Image(this, mdata.getAdv().getAdv_image(), iv_adv_image, 10);
        }
        iv_adv_image.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {

                // Type "1" opens the URL with ACTION_VIEW when it is not empty. Type "2" stores it
                // in DOWN_URL and goes through setPermissions, which needs API 23 and so carries
                // the same annotation.
                if (mdata.getAdv().getAdv_type().equals("1")) {
                    if (!mdata.getAdv().getAdv_androidurl().equals("")) {
                        Intent intents = new Intent();
                        intents.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(mdata.getAdv().getAdv_androidurl());
                        intents.setData(content_url);
                        startActivity(intents);
                    }
                } else if (mdata.getAdv().getAdv_type().equals("2")) {
                    DOWN_URL = mdata.getAdv().getAdv_androidurl();
                    if (!DOWN_URL.equals("")) {
                        setPermissions();
                    }


                }


            }
        });
    }


    /**
     * Redraws the bookshelf button from is_sub; values other than "0" and "1" leave it unchanged.
     */
    private void setGunzhu_state(TextView tv_guangzhu, ImageView iv_jia) {

        if (is_sub.equals("0")) {//是否关注： 0表示未关注 1表示已关注
            tv_guangzhu.setText("加入书架");
            iv_jia.setImageResource(R.mipmap.dateils_jia);
            tv_guangzhu.setTextColor(getResources().getColor(R.color.d2828));
            rl_guangzhu.setBackground(getResources().getDrawable(R.drawable.shape_appcolor_line50));


        } else if (is_sub.equals("1")) {

            tv_guangzhu.setText("已加入");
            iv_jia.setImageResource(R.mipmap.details_yijiaru);
            tv_guangzhu.setTextColor(getResources().getColor(R.color.defcolor2));
            rl_guangzhu.setBackground(getResources().getDrawable(R.drawable.shape_white_line50));

        }
    }

    //评论列表
    private void bindHot_List() {
        LRecyclerView lv_listview = (LRecyclerView) footer_convertView.findViewById(R.id.lv_listview);
        GridLayoutManager manager = new GridLayoutManager(this, 1);
        lv_listview.setLayoutManager(manager);

        love_adapter = new RCommonAdapter<Gm_list_Bean.Reviews>(this, R.layout.item_pinglun) {
            @Override
            protected void convert(ViewHolder viewHolder, Gm_list_Bean.Reviews bean, int position) {
                ImageView iv_ncover = viewHolder.getImageView(R.id.iv_ncover);
                ImageView iv_dianzan = viewHolder.getImageView(R.id.iv_dianzan);
                LinearLayout ll_dianzan = (LinearLayout) viewHolder.getConvertView().findViewById(R.id.ll_dianzan);
                LinearLayout ll_details = (LinearLayout) viewHolder.getConvertView().findViewById(R.id.ll_details);
                TextView tv_like = (TextView) viewHolder.getConvertView().findViewById(R.id.tv_like);


                TheUtils.loadCircleImageView(mContext, bean.getNcover(), iv_ncover);
                viewHolder.setText(R.id.tv_username, bean.getUsername());
                viewHolder.setText(R.id.tv_content, bean.getContent());
                viewHolder.setText(R.id.tv_datetime, bean.getDatetime());
                viewHolder.setText(R.id.tv_replies, bean.getReplies());
                viewHolder.setText(R.id.tv_like, bean.getLike());

                // Any value other than "0" shows the liked icon.
                if (bean.getIs_like().equals("0")) {
                    iv_dianzan.setImageResource(R.mipmap.weidianzan);
                } else {
                    iv_dianzan.setImageResource(R.mipmap.dianzanhou);
                }


                ll_details.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(DetailsActivity.this, Pinglun_detailsActivity.class);
                        intent.putExtra("reviewid", "" + bean.getReviewid());
                        // Request code 2 makes onActivityResult reload the whole page on return.
                        startActivityForResult(intent, 2);
                    }
                });
                ll_dianzan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The UI updates before the server replies. like_Click gets the old
                        // is_like value, which chooses add or delete. For example, like "12" and
                        // is_like "0" call add_like and show 13. A non-numeric like count makes
                        // parseInt throw.
                        if (is_onClick) {
                            is_onClick = false;
                            if (bean.getIs_like().equals("0")) {
                                int like = Integer.parseInt(bean.getLike());
                                like++;
                                like_Click(bean.getReviewid(), bean.getIs_like());
                                bean.setIs_like("1");
                                iv_dianzan.setImageResource(R.mipmap.dianzanhou);
                                bean.setLike("" + like);
                                tv_like.setText("" + like);
                            } else if (bean.getIs_like().equals("1")) {
                                int like = Integer.parseInt(bean.getLike());
                                like--;
                                like_Click(bean.getReviewid(), bean.getIs_like());
                                bean.setIs_like("0");
                                iv_dianzan.setImageResource(R.mipmap.weidianzan);
                                bean.setLike("" + like);
                                tv_like.setText("" + like);
                            }


                        }

                    }
                });

            }
        };
        gethttp_lovedata();
        LRecyclerViewAdapter mLRecyclerViewAdapter = new LRecyclerViewAdapter(love_adapter);
        //绑定的为下拉加载更多的适配器

        lv_listview.setAdapter(mLRecyclerViewAdapter);
        lv_listview.setLoadMoreEnable(false);//上拉
        lv_listview.setRefreshEnabled(false);//下拉
    }

    /**
     * Appends the current reviews to the freshly built adapter and redraws it.
     */
    private void gethttp_lovedata() {
        love_adapter.add(reviewsList);
        love_adapter.notifyDataSetChanged();
    }


    //点赞
    private void like_Click(String reviewid, String is_like) {
        Pinglun_bean bean = new Pinglun_bean();
        bean.setUid(userid);
        bean.setSource(TheNote.source);
        bean.setReviewid(reviewid);
        String json_str = "";
        try {
            json_str = FileCryptoUtils.Jiami(JSON.toJSONString(bean));
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url;
        if (is_like.equals("0")) {
            url = TheNote.add_like;
        } else {
            url = TheNote.del_like;
        }

        OkHttpUtils.post().url(url).addParams("str", json_str).build().execute(new GenericsCallback<Gm_Stringbean>() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            // Any response re-enables like taps; its content is not checked.
            @Override
            public void onResponse(Gm_Stringbean response, int id) {
                is_onClick = true;

            }
        });
    }


    //加入书架
    private void add_subscription(final TextView tv_guangzhu, final ImageView iv_jia) {
        Class_mysubscribe bean = new Class_mysubscribe();
        bean.setSource(TheNote.source);
        bean.setUid(userid);
        bean.setId(manhua_id);
        String json_str = "";
        try {
            json_str = FileCryptoUtils.Jiami(JSON.toJSONString(bean));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = "";
        if (is_sub.equals("0")) {
            url = TheNote.add;
        } else if (is_sub.equals("1")) {
            url = TheNote.del;
        }
        OkHttpUtils.post().url(url).addParams("str", json_str).build().execute(new GenericsCallback<Sub_bean>() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(Sub_bean response, int id) {
                // Only state "1" counts as success: is_sub flips, the button is redrawn, and
                // flg_add allows the next tap.
                if (response.getState().equals("1")) {
                    flg_add = true;
                    if (is_sub.equals("0")) {
                        is_sub = "1";
                    } else if (is_sub.equals("1")) {
                        is_sub = "0";
                    }
                    setGunzhu_state(tv_guangzhu, iv_jia);
                }
            }
        });
    }


    /**
     * Code 1 comes back from the reader, the comment editor or a recommended item's detail page.
     * The history is re-read, the button is relabelled and given its real click handler, and the
     * rows are redrawn so the highlight moves. Code 2, from comment details, reloads everything.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            get_shar();
            if (Chapterid != null) {
                tv_kan.setText("继续阅读");
            }
            tv_kan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DetailsActivity.this, Readview_Activity.class);
                    intent.putExtra("id", manhua_id);
                    if (Chapterid != null) {
                        intent.putExtra("cpid", Chapterid);
                    } else {
                        intent.putExtra("cpid", one_Chapterid);
                    }
                    startActivityForResult(intent, 1);
                }
            });

            adapter.notifyDataSetChanged();
        } else if (requestCode == 2) {

            gethttp_data();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets Chapterid from the history entry whose id, as a string, equals manhua_id; with several
     * matches the last one wins. With no match or no history, Chapterid keeps its previous value.
     */
    private void get_shar() {

        String shar = SharedPreferencesUtils.getDataList(this, "liulan");
        if (shar != null) {
            Type  shar_type = new TypeToken<LinkedList<liulan_bean>>() {}.getType();
            Gson strgson = new Gson();
            List<liulan_bean> list_data = strgson.fromJson(shar, shar_type);
            for (int k = 0; k < list_data.size(); k++) {
                if (("" + list_data.get(k).getId()).equals(manhua_id)) {
                    Chapterid = list_data.get(k).getChapterid();
                }
            }

        }
    }


    //下载
    private ProgressBar mProgress;
    /**
     * Message codes sent from the download thread to its Handler.
     */
    private final static int DOWNLOAD = 1;
    private final static int DOWNLOAD_FINISH = 2;
    private String mSavePath;
    /**
     * Percentage written by the download thread and read by the Handler when it updates the
     * dialog.
     */
    private int progress;
    /**
     * Set by the dialog's cancel button; the download loop checks it after each chunk.
     */
    private boolean cancelUpdate = false;
    private Update_dialog update_dialog;

    private String versions = "";
    /**
     * When it equals "1", cancelling the download also closes this activity.
     */
    private String issave = "";


    /**
     * Download URL, taken from the ad when its type is "2".
     */
    private String DOWN_URL = "";
    /**
     * Both storage permissions are requested together, but onRequestPermissionsResult checks only
     * the first result.
     */
    static final String[] PERMISSION = new String[]
            {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };

    /**
     * Shows mdata's recommended items in a three-column grid. The decoration is removed before it
     * is added, so calling this again on the same view does not stack the spacing.
     */
    private void bindrenqi_List() {
        LRecyclerView tuijian_listview = (LRecyclerView) footer_convertView.findViewById(R.id.tuijian_listview);
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        tuijian_listview.setLayoutManager(manager);

        tuijian_adapter = new RCommonAdapter<Gm_list_Bean>(this, R.layout.item_details_tuijian) {
            @Override
            protected void convert(ViewHolder viewHolder, final Gm_list_Bean clickBean, int position) {
                ImageView iv = viewHolder.getImageView(R.id.iv_img);
                TheUtils.loadRound_CenterCrop_Image(DetailsActivity.this, clickBean.getCover(), iv, 7);
                viewHolder.setText(R.id.tv_title, clickBean.getTitle());
                viewHolder.getConvertView().findViewById(R.id.ll_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens another instance of this screen for the tapped item with request
                        // code 1.
                        Intent intent = new Intent(DetailsActivity.this, DetailsActivity.class);
                        intent.putExtra("manhua_id", "" + clickBean.getId());
                        startActivityForResult(intent, 1);
                    }
                });
            }
        };
        LRecyclerViewAdapter mLRecyclerViewAdapter = new LRecyclerViewAdapter(tuijian_adapter);
        //绑定的为下拉加载更多的适配器

        tuijian_listview.setAdapter(mLRecyclerViewAdapter);
        tuijian_listview.removeItemDecoration(itemDecoration);
        tuijian_listview.addItemDecoration(itemDecoration);

        tuijian_listview.setLoadMoreEnable(false);
        tuijian_listview.setRefreshEnabled(false);
        getHotData();
    }

    /**
     * Appends the recommendations from the current response; it needs mdata to be loaded.
     */
    public void getHotData() {
        tuijian_adapter.add(mdata.getLike());

        tuijian_adapter.notifyDataSetChanged();
    }


    /**
     * Checks only the write permission. If it is missing, it requests both and resumes in
     * onRequestPermissionsResult; otherwise the download starts at once.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void setPermissions() {
        int writeStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (writeStoragePermission != PackageManager.PERMISSION_GRANTED) {
            //申请权限
            requestPermissions(PERMISSION, 1);
        } else {
            //已有权限
            showputong_DownloadDialog();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Matches the request code used in setPermissions and ignores an empty result array, which
        // can come from an interrupted request.
        if (requestCode == 1 && grantResults.length > 0) {
            //监听返回权限
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showputong_DownloadDialog();
            } else {
                //没有得到权限
                Toast.makeText(this, "请在设置应用中打开读写手机权限权限", Toast.LENGTH_LONG).show();
            }
        }
    }


    //普通下载的loadingDia
    private void showputong_DownloadDialog() {
        // Shows the progress dialog before the thread starts so progress messages have a dialog to
        // update. Cancel sets cancelUpdate, which stops the loop after its current chunk.
        update_dialog = new Update_dialog(this);
        update_dialog.show();
        update_dialog.setHeaderText("正在下载");
        update_dialog.setbtn_leftText("取消");
        update_dialog.setLeftVisibil(View.VISIBLE);
        update_dialog.setOnLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelUpdate = true;
                update_dialog.dismiss();
                if (issave.equals("1")) {
                    finish();
                }
            }
        });
        downloadApk();
    }

    downloadApkThread thread;

    /**
     * Keeps the thread in a field; the download runs off the main thread because it does blocking
     * network and file I/O.
     */
    private void downloadApk() {
        thread = new downloadApkThread();
        thread.start();
    }

    private class downloadApkThread extends Thread {
        @Override
        public void run() {
            // Works only when external storage is mounted; otherwise it writes nothing and only
            // dismisses the dialog.
            try {
                // 判断SD卡是否存在
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // 获得存储卡的路径
                    cancelUpdate = false;
                    // The target is a "download" folder under the external storage root; an
                    // existing file with the same name is deleted first so the new download
                    // replaces it.
                    String sdpath = Environment.getExternalStorageDirectory() + "/";
                    mSavePath = sdpath + "download";
                    URL url = new URL(DOWN_URL);
                    // 创建连接
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    // 获取文件大小
                    int length = conn.getContentLength();
                    // 创建输入流
                    InputStream is = conn.getInputStream();

                    File file = new File(mSavePath);
                    // 判断文件目录是否存在
                    if (!file.exists()) {
                        file.mkdir();
                    }
//               更新时先删除  然后下载覆盖安装
                    File apkFile = new File(mSavePath, "mitao.apk");
                    if (apkFile.exists()) {
                        apkFile.delete();
                    }
                    FileOutputStream fos = new FileOutputStream(apkFile);
                    int count = 0;
                    // 缓存
                    byte buf[] = new byte[1024];
                    // 写入到文件中
                    do {
                        // Reads up to 1024 bytes at a time. For example, 512000 of 1024000 bytes
                        // gives 50. A read result of -1 or 0 means the end, which sends
                        // DOWNLOAD_FINISH and leaves the loop.
                        int numread = is.read(buf);
                        count += numread;
                        // 计算进度条的当前位置
                        progress = (int) (((float) count / length) * 100);
                        // 更新进度条
                        mHandler.sendEmptyMessage(DOWNLOAD);
                        // 下载完成
                        if (numread <= 0) {
                            mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                            break;
                        }
                        // 写入文件
                        fos.write(buf, 0, numread);
                    } while (!cancelUpdate);// 点击取消就停止下载
                    // Streams are closed after a normal finish or a cancel; an exception skips
                    // straight to the catch blocks.
                    fos.close();
                    is.close();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Dismisses the dialog whether the download finished, was cancelled or failed.
            update_dialog.dismiss();
        }


        /**
         * A Handler made with no arguments binds to the looper of the thread that builds it. This
         * field is set while downloadApk constructs the thread on the main thread, so its messages
         * update the dialog and start the installer there.
         */
        private Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case DOWNLOAD:
                        if (update_dialog != null) {
                            update_dialog.setmProgressText(progress);
                        }
                        break;
                    case DOWNLOAD_FINISH:
                        installApk();
                        break;
                    default:
                        break;
                }
            }
        };

        private void installApk() {
            File apkfile = new File(mSavePath, "mitao.apk");
            if (!apkfile.exists()) {
                return;
            }
            Intent i = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //如果SDK版本>=24，即：Build.VERSION.SDK_INT >= 24
                Uri apkUri = FileProvider.getUriForFile(DetailsActivity.this, "com.lorsaria.paocai.fileprovider", apkfile);
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                i.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                i.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
            }
            startActivity(i);
        }
    }
}
