/*
 * Shows the "comment" ranking. The first page's first three entries fill a three-slot header, and
 * every later entry fills a pull-to-refresh list whose rows are numbered from 4. bindHot_List sets
 * up the adapter, the refresh and load-more listeners and the header, and each listener calls
 * gethttp_data. That method encrypts the query and posts it, decodes the reply into list_data,
 * moves up to three entries into Top3 when the offset is "0", then appends the rest to
 * paihangbang_list and redraws. The int field start tracks the next offset in steps of 15.
 * paihangbang_list must exist before bindHot_List passes it to the adapter.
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
 *
 * 排行版 fragment --> 评论排行
 */

public class BangdanFragmeng_two extends BaseFragment {

    private PullRecyclerView listview;
    private RelativeLayout iv_finish;
    private TextView tv_title_name;
    /**
     * Rows the adapter draws, ranked from the fourth entry on; cleared by pull-refresh and
     * extended by each parsed reply.
     */
    private List<Gm_list_Bean> paihangbang_list;
    private BaseRecyclerAdapter adapter;
    /**
     * The page most recently parsed, less any entries moved into the header; its size gates both
     * the offset step and load-more, and onError resets it to empty.
     */
    private List<Gm_list_Bean> list_data;
    private String click, order, theme_tag;
    /**
     * Offset of the next page to request: 0, then 15, 30 and so on, sent as a string.
     */
    private int start = 0;
    /**
     * Header layout with three top slots, inflated once in bindHot_List and filled by Init_top3.
     */
    View top_View;
    /**
     * Up to three entries from the head of the first page, kept in order; header slot i shows
     * Top3.get(i).
     */
    private List<Gm_list_Bean> Top3;

    @Override
    protected int getContentView() {
        return R.layout.activity_paihangbang;
    }

    @Override
    protected void initData() {

        paihangbang_list = new ArrayList<>();

        tv_title_name.setText("排行榜");
        list_data = new ArrayList<>();
        Top3 = new ArrayList<>();
        // onClick gets this view's taps too, but no case there matches its id, so the tap has no
        // effect.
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
    public void onClick(View view) {
        // Top3 is empty until the first page loads, so until then a tap on a slot it does not
        // hold returns before get.
        switch (view.getId()) {
            // Each slot starts DetailsActivity with its entry's id as manhua_id. The size check
            // keeps get in range when the first page filled fewer than three slots.
            case R.id.rl_item2:
                if (Top3.size() <= 1) {
                    return;
                }
                Intent intent_two = new Intent(getContext(), DetailsActivity.class);
                intent_two.putExtra("manhua_id", "" + Top3.get(1).getId());
                startActivity(intent_two);
                break;
            case R.id.rl_item1:
                if (Top3.size() <= 0) {
                    return;
                }
                Intent intent_one = new Intent(getContext(), DetailsActivity.class);
                intent_one.putExtra("manhua_id", "" + Top3.get(0).getId());
                startActivity(intent_one);
                break;
            case R.id.rl_item3:
                if (Top3.size() <= 2) {
                    return;
                }
                Intent intent = new Intent(getContext(), DetailsActivity.class);
                intent.putExtra("manhua_id", "" + Top3.get(2).getId());
                startActivity(intent);

                break;
        }

    }

    @Override
    public View getScrollableView() {
        return null;
    }

    /**
     * One-time setup: an adapter bound to paihangbang_list, the pull and load-more listeners, and
     * a header whose slots route taps to onClick.
     */
    private void bindHot_List() {

        listview.setLayoutManager(new XLinearLayoutManager(getContext()));
        adapter = new BaseRecyclerAdapter(getContext(), R.layout.item_classify, paihangbang_list) {
            @Override
            protected void convert_item(BaseViewHolder holder, Object item, int position) {
                final Gm_list_Bean bean = (Gm_list_Bean) item;
                //设置图片
                ImageView iv_img = holder.getView(R.id.iv_img);
                TheUtils.load_FitCenter_Image(mContext, bean.getCover(), iv_img, 8);
                holder.setText(R.id.tv_title, bean.getTitle());
                holder.setText(R.id.tv_authorstr, bean.getAuthorstr());
                holder.setText(R.id.tv_rate, "更新到" + bean.getRate() + "话");
                // Prefixes each tag with a space, e.g. ["x", "y"] becomes " x y"; no tags leave
                // the label empty.
                String theme_tag = "";
                for (int i = 0; i < bean.getTheme_tag().length; i++) {
                    theme_tag += " " + bean.getTheme_tag()[i];
                }
                holder.setText(R.id.tv_theme_tag, theme_tag);
                // The listener is replaced on every bind, so a recycled row always opens the bean
                // it currently shows.
                holder.getView().findViewById(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getContext(), DetailsActivity.class);
                        intent.putExtra("manhua_id", "" + bean.getId());
                        startActivity(intent);
                    }
                });
                ImageView iv_paiming = (ImageView) holder.getView().findViewById(R.id.iv_paiming);
                TextView tv_paiming = (TextView) holder.getView().findViewById(R.id.tv_paiming);
                iv_paiming.setVisibility(View.GONE);
                tv_paiming.setVisibility(View.VISIBLE);
                // Ranks 1 to 3 live in the header, so position 0 shows 4, position 5 shows 9.
                tv_paiming.setText("" + (position + 4));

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
                // Offset and rows are reset before the request so the reply is treated as page 0:
                // its head refills the header and the rest starts a new list.
                start = 0;
                paihangbang_list.clear();
                adapter.notifyDataSetChanged();
                gethttp_data("comment", "0", "0", "0");
                // The call is asynchronous, so the refresh spinner stops as soon as the request is
                // queued.
                listview.stopRefresh();
            }

            @Override
            public void onLoadMore() {
                // The offset only moves past a page that arrived with rows, so an empty or failed
                // page is requested again. 0 becomes 15 because page 0 gave three header entries
                // and twelve rows.
                if (list_data.size() > 0) {
                    start = start + 15;
                }
                listview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gethttp_data("comment", "0", "" + start, "0");
                        adapter.notifyDataSetChanged();
                        listview.stopLoadMore();
                        // The request above has just been sent, so list_data is still the previous
                        // page here; onResponse decides load-more again once the new page arrives.
                        listview.enableLoadMore(list_data.size() > 0 && list_data.size() >= 15);
                    }
                }, 1500);
            }
        });
        listview.postRefreshing();
        top_View = View.inflate(getContext(), R.layout.header_paihangbang, null);
        // The three header slots share onClick, which tells them apart by id.
        top_View.findViewById(R.id.rl_item1).setOnClickListener(this);
        top_View.findViewById(R.id.rl_item2).setOnClickListener(this);
        top_View.findViewById(R.id.rl_item3).setOnClickListener(this);

        listview.addHeaderView(top_View);

    }

    /**
     * Builds and sends one ranking query, then merges the reply. The String parameter start hides
     * the int field of that name, and it is this page's offset that the callback tests against
     * "0".
     */
    private void gethttp_data(String click, String order, String start, String theme_tag) {
        Paihangbang_bean bean = new Paihangbang_bean();
        bean.setCheck(click);
        bean.setOrder(order);
        bean.setStart(start);
        bean.setTheme_tag(theme_tag);
        bean.setSource(TheNote.source);
        // If encryption fails, the post still goes out with this empty value.
        String json_str = "";
        try {
            json_str = FileCryptoUtils.Jiami(JSON.toJSONString(bean));
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .post()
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
                            // data.str is decrypted, and Gson parses the text into a LinkedList,
                            // so the repeated remove(0) below stays cheap.
                            String bodyresult = FileCryptoUtils.Decrypt(response.getData().str);
                            Type listType = new TypeToken<LinkedList<Gm_list_Bean>>() {
                            }.getType();
                            Gson gson = new Gson();
                            list_data = gson.fromJson(bodyresult, listType);
                            if (start.equals("0")) {
                                Top3.clear();
                                // move the first three entries, or all of a shorter page, into the
                                // header
                                for (int i = 0; i < 3 && list_data.size() > 0; i++) {
                                    Top3.add(list_data.get(0));
                                    list_data.remove(0);
                                }
                                // With three entries moved to the header, a 15-entry first page
                                // leaves 12 rows, hence the 12 threshold; later pages keep all
                                // their entries and need 15.
                                if (list_data.size() > 0 && list_data.size() >= 12) {
                                    listview.enableLoadMore(true);
                                } else {
                                    listview.enableLoadMore(false);
                                }
                            } else {
                                if (list_data.size() > 0 && list_data.size() >= 15) {
                                    listview.enableLoadMore(true);
                                } else {
                                    listview.enableLoadMore(false);
                                }
                            }

                            paihangbang_list.addAll(list_data);
                            // Runs after every reply, but Top3 only changes on page 0, so later
                            // pages repaint the same header.
                            Init_top3();
                            adapter.notifyDataSetChanged();

                        } catch (Exception e) {
                            // Any exception in this block is printed, and the remaining steps are
                            // skipped.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Fills header slot i from Top3 entry i: title, latest volume title and rounded cover. Slots
     * at or past Top3.size() are not touched and keep their earlier content.
     */
    private void Init_top3() {
        ImageView img_top1 = (ImageView) top_View.findViewById(R.id.img_top1);
        ImageView img_top2 = (ImageView) top_View.findViewById(R.id.img_top2);
        ImageView img_top3 = (ImageView) top_View.findViewById(R.id.img_top3);
        TextView tv_top1_name = (TextView) top_View.findViewById(R.id.tv_top1_name);
        TextView tv_top2_name = (TextView) top_View.findViewById(R.id.tv_top2_name);
        TextView tv_top3_name = (TextView) top_View.findViewById(R.id.tv_top3_name);
        TextView tv_latestVolume1 = (TextView) top_View.findViewById(R.id.tv_latestVolume1);
        TextView tv_latestVolume2 = (TextView) top_View.findViewById(R.id.tv_latestVolume2);
        TextView tv_latestVolume3 = (TextView) top_View.findViewById(R.id.tv_latestVolume3);
        for (int i = 0; i < Top3.size(); i++) {
            if (i == 0) {
                tv_top1_name.setText(Top3.get(i).getTitle());
                tv_latestVolume1.setText(Top3.get(i).getLatestVolume().getTitle());
                TheUtils.loadRound_CenterCrop_Image(mContext, Top3.get(i).getCover(), img_top1, 10);
            }
            if (i == 1) {
                tv_top2_name.setText(Top3.get(i).getTitle());
                tv_latestVolume2.setText(Top3.get(i).getLatestVolume().getTitle());
                TheUtils.loadRound_CenterCrop_Image(mContext, Top3.get(i).getCover(), img_top2, 10);
            }
            if (i == 2) {
                tv_top3_name.setText(Top3.get(i).getTitle());
                tv_latestVolume3.setText(Top3.get(i).getLatestVolume().getTitle());
                TheUtils.loadRound_CenterCrop_Image(mContext, Top3.get(i).getCover(), img_top3, 10);
            }

        }
    }
}
