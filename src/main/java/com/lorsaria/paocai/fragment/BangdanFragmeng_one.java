/*
 * Shows a paged, pull-to-refresh ranking list whose first three entries go into a separate header
 * and the rest into numbered rows. bindHot_List sets up the adapter, the refresh and load-more
 * callbacks and the header, then requests the first page. gethttp_data encrypts the query, posts
 * it, then decrypts and parses the reply into list_data. It takes the top three of the first page
 * into Top3, redraws the header through Init_top3 and appends the rest to paihangbang_list, which
 * the adapter reads. Tapping a row or a filled header slot opens DetailsActivity with that item's
 * id.
 */
package com.lorsaria.paocai.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.lorsaria.paocai.activitys.DetailsActivity;
import com.lorsaria.paocai.bean.Gm_bean;
import com.lorsaria.paocai.bean.Gm_list_Bean;
import com.lorsaria.paocai.bean.Paihangbang_bean;
import com.lorsaria.paocai.httputils.TheNote;
import com.lorsaria.paocai.util.FileCryptoUtils;
import com.lorsaria.paocai.util.TheUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;

/**
 * 人气榜
 */

public class BangdanFragmeng_one extends BaseFragment {
    private TextView tv_title_name;
    private RelativeLayout iv_finish;
    View top_View;
    private PullRecyclerView listview;
    /**
     * Backing list of the adapter; each reply only appends to it, and only pull-to-refresh clears
     * it.
     */
    private List<Gm_list_Bean> paihangbang_list;
    /**
     * Rows of the most recent reply after any top-three removal; its size decides whether
     * load-more stays enabled.
     */
    private List<Gm_list_Bean> list_data;
    /**
     * Up to three leading items of the first page, shown in the header and read by the header slot
     * clicks.
     */
    private List<Gm_list_Bean> Top3;
    private BaseRecyclerAdapter adapter;
    /**
     * Offset sent as the request's start field; it is 0 for the first page and steps by 15 on each
     * load-more.
     */
    private int start = 0;
    private String theme_tag,click,order;

    @Override
    protected int getContentView() {
        return R.layout.activity_paihangbang;
    }

    @Override
    protected void initData() {
        tv_title_name.setText("排行榜");
        paihangbang_list = new ArrayList<>();
        list_data = new ArrayList<>();
        Top3= new ArrayList<>();

        iv_finish.setOnClickListener(this);
    }

    @Override
    protected void setData() {
        bindHot_List();
    }

    @Override
    protected void processLogic() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_item3:
                if(Top3.size()<=2){
                    return;
                }
                Intent intent = new Intent(getContext(), DetailsActivity.class);
                // Header slots map to Top3 by rank: rl_item1 is index 0, rl_item2 is 1 and
                // rl_item3 is 2. Top3 is filled only by a successful first-page load, so until
                // then a tap on a slot it does not hold returns without reading it.
                intent.putExtra("manhua_id",""+Top3.get(2).getId());
                startActivity(intent);
                break;
            case R.id.rl_item1:
                if(Top3.size()<=0){
                    return;
                }
                Intent intent_one = new Intent(getContext(), DetailsActivity.class);
                intent_one.putExtra("manhua_id",""+Top3.get(0).getId());
                startActivity(intent_one);
                break;
            case R.id.rl_item2:
                if(Top3.size()<=1){
                    return;
                }
                Intent intent_two = new Intent(getContext(), DetailsActivity.class);
                intent_two.putExtra("manhua_id",""+Top3.get(1).getId());
                startActivity(intent_two);
                break;
        }
    }


    @Override
    public View getScrollableView() {
        return null;
    }

    private void bindHot_List() {

        listview.setLayoutManager(new XLinearLayoutManager(getContext()));
        adapter = new BaseRecyclerAdapter(getContext(), R.layout.item_classify, paihangbang_list) {
            @Override
            protected void convert_item(BaseViewHolder holder, Object item, int position) {
                final Gm_list_Bean bean = (Gm_list_Bean) item;

                ImageView iv_img = (ImageView) holder.getView(R.id.iv_img);
                TheUtils.load_FitCenter_Image(mContext, bean.getCover(), iv_img, 8);
                holder.setText(R.id.tv_title, bean.getTitle());
                holder.setText(R.id.tv_authorstr, bean.getAuthorstr());
                holder.setText(R.id.tv_rate, "更新到" + bean.getRate() + "话");
                // Each tag is added with a leading space, so tags [a, b] give " a b".
                String theme_tag = "";
                for (int i = 0; i < bean.getTheme_tag().length; i++) {
                    theme_tag = theme_tag + " " + bean.getTheme_tag()[i];
                }
                holder.setText(R.id.tv_theme_tag, theme_tag);
                //点击Item进入详情
                holder.getView().findViewById(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(BangdanFragmeng_one.this.getContext(), DetailsActivity.class);
                        intent.putExtra("manhua_id",""+bean.getId());
                        BangdanFragmeng_one.this.startActivity(intent);

                    }
                });

                ImageView iv_paiming = (ImageView) holder.getView().findViewById(R.id.iv_paiming);
                TextView tv_paiming = (TextView) holder.getView().findViewById(R.id.tv_paiming);
                // The rank image is hidden in favor of the numeric label set below, so position 0
                // shows 4 and position 11 shows 15.
                iv_paiming.setVisibility(View.GONE);
                tv_paiming.setVisibility(View.VISIBLE);
                //前三名在头布局中，列表名次从4开始
                tv_paiming.setText(position+4+"");



            }
        };
        listview.setAdapter(adapter);

        //下拉刷新
        listview.setColorSchemeResources(R.color.colorAccent);
        //打开下拉刷新
        listview.enablePullRefresh(true);
        //开启上拉加载
        listview.enableLoadMore(true);
        //上拉刷新底部结束提示
        listview.enableLoadDoneTip(true, R.string.list_footer_end);
        listview.setOnRecyclerRefreshListener(new PullRecyclerView.OnRecyclerRefreshListener() {

            @Override
            public void onPullRefresh() {
                // Resets paging and empties the rows before refetching the first page, so the
                // reply rebuilds Top3 and the rows start again from rank 4.
                start=0;
                paihangbang_list.clear();
                adapter.notifyDataSetChanged();
                gethttp_data("click", "0", "0", "0");
                // stopRefresh runs as soon as the request is queued, not when the reply arrives.
                listview.stopRefresh();
            }

            @Override
            public void onLoadMore() {
                // An empty last reply leaves start unchanged, so the same offset is requested
                // again. Otherwise start steps by 15, for example from 0 to 15 after the first
                // page.
                if(list_data.size()>0){
                    start = start+15;
                }
                // The next page is requested 1500 ms later, posted through the list view.
                listview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gethttp_data("click", "0", start+"", "0");
                        adapter.notifyDataSetChanged();
                        listview.stopLoadMore();
                        // Load-more stays on only while list_data, as it stands when this runs,
                        // holds 15 or more rows.
                        listview.enableLoadMore(list_data.size() > 0&&list_data.size()>=15);
                    }
                }, 1500);
            }
        });
        gethttp_data("click", "0", "0", "0");
        listview.postRefreshing();
        //创建头布局
        top_View = View.inflate(getContext(), R.layout.header_paihangbang, null);
        // All three header slots route to this fragment's onClick, which maps each slot to its
        // Top3 index.
        top_View.findViewById(R.id.rl_item1).setOnClickListener(this);
        top_View.findViewById(R.id.rl_item2).setOnClickListener(this);
        top_View.findViewById(R.id.rl_item3).setOnClickListener(this);
        //把头布局加载到listview
        listview.addHeaderView(top_View);
    }
    /**
     * HTTP请求
     *
     * @param click     点击排序
     * @param order     日期排序
     * @param start     起始位置
     * @param theme_tag 类别
     */
    private void gethttp_data(String click, String order, final String start, String theme_tag) {

        // The query fields go into a bean that is serialized to JSON and then encrypted. The click
        // argument is stored through setCheck, and source always comes from TheNote.
        Paihangbang_bean bean = new Paihangbang_bean();
        bean.setCheck(click);
        bean.setOrder(order);
        bean.setStart(start);
        bean.setTheme_tag(theme_tag);
        bean.setSource(TheNote.source);
        String json_str = "";

        // If encryption throws, the trace is printed and the post still goes out with json_str as
        // it was initialized.
        try {
            json_str = FileCryptoUtils.Jiami(JSON.toJSONString(bean));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The encrypted query is sent as the single form field str to TheNote.top.
        OkHttpUtils.post()
                .url(TheNote.top)
                .addParams("str", json_str)
                .build()
                .execute(new GenericsCallback<Gm_bean>() {

                    // A failed page holds no rows, so the next load-more asks for it again.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        list_data = new ArrayList<>();
                    }

                    @Override
                    public void onResponse(Gm_bean response, int id) {
                        try {
                            // The encrypted payload in data.str is decrypted and parsed by Gson as
                            // a list of Gm_list_Bean. Any exception in this block is printed and
                            // skips the steps after it.
                            String bodyresult = FileCryptoUtils.Decrypt(response.getData().str);
                            Type listType = new TypeToken<LinkedList<Gm_list_Bean>>() {
                            }.getType();
                            Gson gson = new Gson();
                            list_data = gson.fromJson(bodyresult, listType);
                            // start is the string captured for this call, so this branch is taken
                            // only when the offset is "0".
                            if(start.equals("0")){
                                //第一页的前三条作为前三甲
                                Top3.clear();
                                // Taking index 0 and then removing it, up to three times, moves the
                                // first three ranked items into Top3 in order. A first page with
                                // fewer than three items puts all of them in Top3.
                                for(int i=0;i<3&&list_data.size()>0;i++){
                                    Top3.add(list_data.get(0));
                                    list_data.remove(0);
                                }
                                // Three rows have already gone to Top3, so 12 remaining rows means
                                // a first page of 15. For example, 15 items leave 12 and load-more
                                // stays on, while 10 items leave 7 and it turns off.
                                if (list_data.size()>0&&list_data.size() >= 12) {
                                    listview.enableLoadMore(true);
                                } else {
                                    listview.enableLoadMore(false);
                                }
                            }else {
                                // Later pages keep nothing back, so here a full page is 15 rows.
                                if (list_data.size() > 0&&list_data.size() >= 15) {
                                    listview.enableLoadMore(true);
                                } else {
                                    listview.enableLoadMore(false);
                                }
                            }
                            // Runs on every reply, so later pages redraw the same Top3 into the
                            // header.
                            Init_top3();
                            // Rows are appended, never replaced, so pages build up in
                            // paihangbang_list in the order their replies arrive.
                            paihangbang_list.addAll(list_data);
                            adapter.notifyDataSetChanged();



                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * 初始化前三甲
     */
    private void Init_top3() {

        // Views are looked up again on each call from top_View, the header that bindHot_List
        // inflates.
        ImageView img_top1 = (ImageView) top_View.findViewById(R.id.img_top1);
        ImageView img_top2 = (ImageView) top_View.findViewById(R.id.img_top2);
        ImageView img_top3 = (ImageView) top_View.findViewById(R.id.img_top3);
        TextView tv_top1_name = (TextView) top_View.findViewById(R.id.tv_top1_name);
        TextView tv_top2_name = (TextView) top_View.findViewById(R.id.tv_top2_name);
        TextView tv_top3_name = (TextView) top_View.findViewById(R.id.tv_top3_name);
        TextView tv_latestVolume1 = (TextView) top_View.findViewById(R.id.tv_latestVolume1);
        TextView tv_latestVolume2 = (TextView) top_View.findViewById(R.id.tv_latestVolume2);
        TextView tv_latestVolume3 = (TextView) top_View.findViewById(R.id.tv_latestVolume3);
        // Fills header slot i+1 from Top3 index i; slots beyond Top3's size keep whatever they
        // showed before.
        for (int i = 0; i < Top3.size(); i++) {
            if(i==0){
                tv_top1_name.setText(Top3.get(i).getTitle());
                tv_latestVolume1.setText (Top3.get(i).getLatestVolume().getTitle());
                TheUtils.loadRound_CenterCrop_Image(mContext, Top3.get(i).getCover(), img_top1,10);

            }
            if(i==1){
                tv_top2_name.setText(Top3.get(i).getTitle());
                tv_latestVolume2.setText (Top3.get(i).getLatestVolume().getTitle());
                TheUtils.loadRound_CenterCrop_Image(mContext, Top3.get(i).getCover(), img_top2,10);

            }
            if(i==2){
                tv_top3_name.setText(Top3.get(i).getTitle());
                tv_latestVolume3.setText (Top3.get(i).getLatestVolume().getTitle());
                TheUtils.loadRound_CenterCrop_Image(mContext, Top3.get(i).getCover(), img_top3,10);
            }
        }

    }
}
