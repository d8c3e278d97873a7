/*
 * Shows a ranking list of comics that the user can filter with three header grids: ranking type,
 * theme tag and time range. Each grid tap stores its value in one of the shared filter fields
 * (`click`, `theme_tag`, `order`), resets the offset to 0 and asks for a new first page.
 * `gethttp_data` sends the filters as encrypted JSON and decrypts the reply, then parses it with
 * Gson and appends the rows to the list the adapter shows. Pull-to-refresh and load-more page
 * through the results 15 rows at a time. The `request` counter makes sure only the newest reply
 * reaches the list.
 */
package com.lorsaria.paocai.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bridarex.library.Http.OkHttpUtils;
import com.bridarex.library.Http.callback.GenericsCallback;
import com.bridarex.library.pullrecyclerview.BaseRecyclerAdapter;
import com.bridarex.library.pullrecyclerview.BaseViewHolder;
import com.bridarex.library.pullrecyclerview.PullRecyclerView;
import com.bridarex.library.pullrecyclerview.layoutmanager.XLinearLayoutManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorsaria.paocai.R;
import com.lorsaria.paocai.adapter.Classify_adapter;
import com.lorsaria.paocai.adapter.Paihangbang_adapter;
import com.lorsaria.paocai.bean.Gm_bean;
import com.lorsaria.paocai.bean.Gm_list_Bean;
import com.lorsaria.paocai.bean.Paihangbang_bean;
import com.lorsaria.paocai.bean.Theme_tag;
import com.lorsaria.paocai.httputils.TheNote;
import com.lorsaria.paocai.util.FileCryptoUtils;
import com.lorsaria.paocai.util.TheUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;

/**
 *
 * 名称：排行榜
 *
 *
 */
public class PaihangbangActivity extends BaseActivity {
    private PullRecyclerView listview;
    private BaseRecyclerAdapter adapter;
    /**
     * Backing list handed to the adapter; rows pile up across pages and are emptied on refresh.
     */
    private List<Gm_list_Bean> paihangbang_list;
    /**
     * Offset of the next page, stepped by 15 per load-more.
     */
    private int start = 0;
    /**
     * The most recent page received; its size decides whether the offset advances and whether
     * load-more stays on.
     */
    private List<Gm_list_Bean> list_data;
    /**
     * Filter state sent with each request, from the "click"/"0" defaults until a grid item is
     * tapped.
     */
    private String click = "click", order = "0", theme_tag = "0";
    /** Counts the page requests; only the answer to the latest one is shown. */
    private int request;
    @Override
    protected int getContentView() {
        return R.layout.activity_paihangbang;
    }

    @Override
    protected void initData() {
        // Both lists must exist before bindHot_List runs, because the adapter keeps a reference to
        // paihangbang_list and load-more reads list_data.size().
        paihangbang_list = new ArrayList<>();
        list_data = new ArrayList<>();
    }

    @Override
    protected void setData() {
        bindHot_List();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }
    /**
     * Wires up the list: row binding, refresh and paging listeners, then the header with the three
     * filter grids, whose tag data is fetched separately.
     */
    private void bindHot_List() {
        listview.setLayoutManager(new XLinearLayoutManager(this));
        adapter = new BaseRecyclerAdapter(this, R.layout.item_classify, paihangbang_list) {
            @Override
            protected void convert_item(BaseViewHolder holder, Object item, int pos) {
                final Gm_list_Bean bean = (Gm_list_Bean)item;
                ImageView iv_img=holder.getView(R.id.iv_img);
                TheUtils.load_FitCenter_Image(mContext, bean.getCover(),iv_img,8);
                holder.setText(R.id.tv_title, bean.getTitle());
                holder.setText(R.id.tv_authorstr, bean.getAuthorstr());
                holder.setText(R.id.tv_rate, "更新到" + bean.getRate() + "话");
                // Each tag gets a leading space, so tags ["a","b"] become " a b".
                String tagText = "";
                for (int i = 0; i < bean.getTheme_tag().length; i++) {
                    tagText = tagText + " " + bean.getTheme_tag()[i];
                }
                holder.setText(R.id.tv_theme_tag, tagText);
                holder.getView().findViewById(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(PaihangbangActivity.this, DetailsActivity.class);
                        intent.putExtra("manhua_id", "" + bean.getId());
                        startActivity(intent);
                    }
                });
                ImageView iv_paiming= (ImageView) holder.getView().findViewById(R.id.iv_paiming);
                TextView tv_paiming= (TextView) holder.getView().findViewById(R.id.tv_paiming);
                 // Positions 0 to 2 get the medal images and every other row shows its number,
                 // e.g. pos 3 shows "4". Each branch sets both views' visibility so a recycled row
                 // never keeps the state of a previous rank.
                 if ((pos+1)==1){
                     iv_paiming.setImageResource(R.mipmap.item_one);
                     iv_paiming.setVisibility(View.VISIBLE);
                     tv_paiming.setVisibility(View.GONE);
                 }else  if ((pos+1)==2){
                     iv_paiming.setImageResource(R.mipmap.item_two);
                     iv_paiming.setVisibility(View.VISIBLE);
                     tv_paiming.setVisibility(View.GONE);
                 }else  if ((pos+1)==3){
                     iv_paiming.setImageResource(R.mipmap.item_three);
                     iv_paiming.setVisibility(View.VISIBLE);
                     tv_paiming.setVisibility(View.GONE);
                 }else {
                     iv_paiming.setVisibility(View.GONE);
                     tv_paiming.setVisibility(View.VISIBLE);
                     tv_paiming.setText(""+(pos+1));
                 }
            }
        };
        listview.setAdapter(adapter);
        listview.setColorSchemeResources(R.color.colorAccent);
        listview.enablePullRefresh(true);
        listview.enableLoadMore(true);
        listview.enableLoadDoneTip(true, R.string.list_footer_end);
        listview.setOnRecyclerRefreshListener(new PullRecyclerView.OnRecyclerRefreshListener() {
            @Override
            public void onPullRefresh() {
                // A refresh always starts again from offset "0" with an empty list. stopRefresh
                // runs as soon as the request is sent, and the rows arrive later in onResponse.
                start = 0;
                paihangbang_list.clear();
                adapter.notifyDataSetChanged();
                gethttp_data(click,order,"0",theme_tag);
                listview.stopRefresh();
            }
            @Override
            public void onLoadMore() {
                // The offset moves on only if the last page had rows, e.g. 0 becomes 15 after a
                // full first page. After an empty page the same offset is asked for again.
                if (list_data.size() > 0) {
                    start = start +15;
                }
                listview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // gethttp_data returns before the reply comes, so the notify and
                        // enableLoadMore calls below use the previous page's list_data. onResponse
                        // sets load-more again once the new page arrives.
                        gethttp_data(click,order,""+start,theme_tag);
                        adapter.notifyDataSetChanged();
                        listview.stopLoadMore();
                        listview.enableLoadMore(list_data.size() > 0 && list_data.size() >= 15);
                    }
                }, 1500);
            }
        });
        listview.postRefreshing();
        // The header holds the three filter grids; they stay empty until gethttp_lovedata's reply
        // fills them.
        View view=View.inflate(this,R.layout.header_paihangbang,null);
        GridView gridview= view.findViewById(R.id.gridview);
        GridView gridview_boy= view.findViewById(R.id.gridview_boy);
        GridView gridview_gv3= view.findViewById(R.id.gridview_gv3);
        listview.addHeaderView(view);
        gethttp_lovedata(gridview,gridview_boy,gridview_gv3);

    }
    /**
     * Builds the request from the current filters; the ranking type goes in through setCheck. If
     * encryption throws, json_str stays "" and the request is still posted.
     */
    private void gethttp_data(String click,String order,String start,String theme_tag) {
        final Paihangbang_bean bean = new Paihangbang_bean();
        bean.setCheck(click);
        bean.setOrder(order);
        bean.setStart(start);
        bean.setTheme_tag(theme_tag);
        bean.setSource(TheNote.source);
        String json_str = "";
        try {
            json_str = FileCryptoUtils.Jiami(JSON.toJSONString(bean));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each call takes a new number, e.g. a grid tap while page 1 is loading makes request 2,
        // so the reply to request 1 is ignored.
        final int mine = ++request;
        OkHttpUtils.post().url(TheNote.top).addParams("str", json_str).build().
                execute(new GenericsCallback<Gm_bean>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(Gm_bean response, int id) {
                        // An answer to a request made before a newer one is dropped.
                        if (mine != request) {
                            return;
                        }
                        try {
                            // The reply's data.str is decrypted and parsed as a list of
                            // Gm_list_Bean. Any exception here, such as a missing data object or
                            // bad JSON, is only printed and the list is left as it was.
                            String bodyresult = FileCryptoUtils.Decrypt(response.getData().str);
                            Type listType = new TypeToken<LinkedList<Gm_list_Bean>>() {
                            }.getType();
                            Gson gson = new Gson();
                            list_data = gson.fromJson(bodyresult, listType);
                            paihangbang_list.addAll(list_data);
                            // Load-more stays on only after a full page of 15 or more rows; a page
                            // of 9 turns it off.
                            if (list_data.size() > 0 && list_data.size() >= 15) {
                                listview.enableLoadMore(true);
                            } else {
                                listview.enableLoadMore(false);
                            }
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
/**
 * Fetches the tag lists for the header grids by posting only the source, not encrypted JSON. It
 * then fills the rank-type, theme and time-range grids, in that order.
 */
private void gethttp_lovedata(final GridView gridview, final GridView gridview2,final GridView gridview3) {
            OkHttpUtils.post().url(TheNote.class_tag).addParams("source", TheNote.source).build().
                    execute(new GenericsCallback<Gm_bean>() {
                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }

                        @Override
                        public void onResponse(Gm_bean response, int id) {
                            try {
                                String bodyresult = FileCryptoUtils.Decrypt(response.getData().str);
                                Gson gson = new Gson();
                                Type type = new TypeToken<Data>() {
                                }.getType();
                                Data data = gson.fromJson(bodyresult, type);
                                List<Theme_tag> rankTypeTags = new ArrayList<>();
                                // Builds three fixed ranking types whose values "click", "comment"
                                // and "collect" end up in the `click` filter.
                                for (int i = 0; i <=2; i++) {
                                    Theme_tag tag = new Theme_tag();
                                    if (i == 0) {
                                        tag.setTitle("人气榜");
                                        tag.setValue("click");
                                    }
                                    if (i == 1) {
                                        tag.setTitle("吐槽榜");
                                        tag.setValue("comment");
                                    }
                                    if (i == 2) {
                                        tag.setTitle("订阅榜");
                                        tag.setValue("collect");
                                    }
                                    rankTypeTags.add(tag);

                                }
                                bindFenlei_List(gridview,rankTypeTags);
                                // With more than five theme tags only the first five are shown.
                                // Otherwise the grid gets flock_tag instead of theme_tag. A null
                                // theme_tag list throws here and is caught below, leaving the last
                                // two grids unfilled.
                                if (data.theme_tag.size() > 5) {
                                    List<Theme_tag> firstFiveThemeTags = new ArrayList<>();
                                    for (int i = 0; i < 5; i++) {
                                        firstFiveThemeTags.add(data.theme_tag.get(i));
                                    }
                                    bindone_List2(gridview2,firstFiveThemeTags);
                                } else
                                bindone_List2(gridview2,data.flock_tag);
                                List<Theme_tag> timeRangeTags = new ArrayList<>();
                                // The loop visits i = 0 to 2, so three time-range tags with values
                                // "0", "1" and "2" are built; these become the `order` filter.
                                for (int i = 0; i <=2; i++) {
                                    Theme_tag tag = new Theme_tag();
                                    if (i == 0) {
                                        tag.setTitle("总排行");
                                        tag.setValue("0");
                                    }
                                    if (i == 1) {
                                        tag.setTitle("今日");
                                        tag.setValue("1");
                                    }
                                    if (i == 2) {
                                        tag.setTitle("本周");
                                        tag.setValue("2");
                                    }
                                    if (i == 3) {
                                        tag.setTitle("本月");
                                        tag.setValue("3");
                                    }
                                    timeRangeTags.add(tag);

                                }
                                bindone_List3(gridview3,timeRangeTags);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
    }
    /**
     * Grid for the ranking type. Item 0 starts selected, which matches the default `click` value
     * "click".
     */
    private void bindFenlei_List(GridView gridview, final List<Theme_tag> tags) {
        final Classify_adapter classify_adapter= new Classify_adapter(PaihangbangActivity.this,tags);
        gridview.setAdapter(classify_adapter);
        classify_adapter.setSeclection(0);
        classify_adapter.notifyDataSetChanged();
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                // Filtering restarts from offset 0 with the shown rows cleared; the new request
                // number makes any pending page reply stale.
                start=0;
                if (adapter!=null)
                    adapter.clear();
                click=tags.get(position).getValue();
                gethttp_data(click,order,""+start,theme_tag);
                classify_adapter.setSeclection(position);
                classify_adapter.notifyDataSetChanged();
            }
        });
    }
    /**
     * Theme grid; a tap sets `theme_tag` and reloads from the first page, while the other two
     * filters keep their values.
     */
    private void bindone_List2(GridView gridview, final List<Theme_tag> tags) {
        final Paihangbang_adapter paihangbang_adapter= new Paihangbang_adapter(PaihangbangActivity.this,tags);
        gridview.setAdapter(paihangbang_adapter);
        paihangbang_adapter.setSeclection(0);
        paihangbang_adapter.notifyDataSetChanged();
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                start=0;
                if (adapter!=null)
                    adapter.clear();
                theme_tag=tags.get(position).getValue();
                gethttp_data(click,order,""+start,theme_tag);
                paihangbang_adapter.setSeclection(position);
                paihangbang_adapter.notifyDataSetChanged();
            }
        });
    }
    /**
     * Time-range grid; a tap sets `order` and reloads from the first page.
     */
    private void bindone_List3(GridView gridview, final List<Theme_tag> tags) {
        final Paihangbang_adapter paihangbang_adapter= new Paihangbang_adapter(PaihangbangActivity.this,tags);
        gridview.setAdapter(paihangbang_adapter);
        paihangbang_adapter.setSeclection(0);
        paihangbang_adapter.notifyDataSetChanged();
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                start=0;
                if (adapter!=null)
                    adapter.clear();
                order=tags.get(position).getValue();
                gethttp_data(click,order,""+start,theme_tag);
                paihangbang_adapter.setSeclection(position);
                paihangbang_adapter.notifyDataSetChanged();
            }
        });
    }
    /**
     * Gson target for the decrypted tag reply; only theme_tag and flock_tag are read here.
     */
    public  static  class Data{
        public List<Theme_tag> theme_tag;
        public List<Theme_tag> territory;
        public List<Theme_tag> rate;
        public List<Theme_tag> flock_tag;
    }

}
