/*
 * Category browser: a pull-to-refresh list of comics, filtered by four tag values and paged 15
 * rows at a time, with a header that holds one grid per tag group. setData builds the list and the
 * header, and gethttp_lovedata fetches the tag groups and binds each grid. A grid click stores its
 * tag value, resets the offset and clears the rows before gethttp_data asks for the first page.
 * gethttp_data sends the offset and all four values, appends the decrypted page to
 * class_list_been, which backs the adapter, and leaves load-more on only after a full page.
 */
package com.lorsaria.paocai.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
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
import com.lorsaria.paocai.activitys.Classify_Activity;
import com.lorsaria.paocai.activitys.DetailsActivity;
import com.lorsaria.paocai.adapter.Classify_adapter;
import com.lorsaria.paocai.bean.Class_listbean;
import com.lorsaria.paocai.bean.Gm_bean;
import com.lorsaria.paocai.bean.Gm_list_Bean;
import com.lorsaria.paocai.bean.Theme_tag;
import com.lorsaria.paocai.httputils.TheNote;
import com.lorsaria.paocai.util.FileCryptoUtils;
import com.lorsaria.paocai.util.SpacesItemDecoration;
import com.lorsaria.paocai.util.TheUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;

public class FenleiFragment extends BaseFragment {

    private RelativeLayout iv_finish;
    private TextView tv_title_name;
    /**
     * Rows shown by the adapter; each page is appended here, and the list is emptied on refresh.
     */
    private List<Gm_list_Bean> class_list_been;
    private PullRecyclerView listview;
    private BaseRecyclerAdapter adapter;
    private SpacesItemDecoration itemDecoration;
    /**
     * Offset of the next page: 0 for the first, then 15, 30 and so on.
     */
    private int start = 0;
    /** Counts the page requests; only the answer to the latest one is shown. */
    private int request;
    /**
     * The last page answered, or an empty list after a failed request; load-more uses its size
     * both to advance start and to decide whether to stay enabled.
     */
    List<Gm_list_Bean> list_data;
    /**
     * Current filter values, all sent with every page request; each starts as "0" and is replaced
     * by the value of the tag clicked in its grid.
     */
    private String theme_tag_value = "0";
    private String flock_tag_value = "0";
    private String rate_value = "0";
    private String territory_value = "0";

    @Override
    protected int getContentView() {
        return R.layout.activity_classify;
    }

    @Override
    protected void initData() {
        class_list_been = new ArrayList<>();
        tv_title_name.setText("分类");
        iv_finish.setVisibility(View.GONE);
        list_data = new ArrayList<>();

        itemDecoration = new SpacesItemDecoration(5);
    }

    @Override
    protected void setData() {
        bind_List();
    }

    @Override
    protected void processLogic() {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public View getScrollableView() {
        return null;
    }

    private void bind_List() {
        listview.setLayoutManager(new XLinearLayoutManager(getContext()));
        // class_list_been is passed in as the row list; the refresh handler and gethttp_data
        // change that list and then call notifyDataSetChanged.
        adapter = new BaseRecyclerAdapter(getContext(), R.layout.item_fenlei, class_list_been) {
            @Override
            protected void convert_item(BaseViewHolder holder, Object item, int position) {
                final Gm_list_Bean bean = (Gm_list_Bean) item;
                ImageView iv_img = (ImageView) holder.getView(R.id.iv_img);
                TheUtils.load_FitCenter_Image(mContext, bean.getCover(), iv_img, 8);
                holder.setText(R.id.tv_title, bean.getTitle());
                holder.setText(R.id.tv_authorstr, bean.getAuthorstr());
                holder.setText(R.id.tv_rate, "更新到" + bean.getRate() + "话");

                // Joins the tags with a leading space before each one, so ["a", "b"] becomes " a
                // b".
                String theme_tag = "";
                for (int i = 0; i < bean.getTheme_tag().length; i++) {
                    theme_tag = theme_tag + " " + bean.getTheme_tag()[i];
                }
                holder.setText(R.id.tv_theme_tag, theme_tag);
                // A tap anywhere on the row opens DetailsActivity, passing the comic id as a
                // string extra under manhua_id.
                holder.getView().findViewById(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getContext(), DetailsActivity.class);
                        intent.putExtra("manhua_id", "" + bean.getId());
                        startActivity(intent);
                    }
                });
            }
        };
        listview.setAdapter(adapter);
        //为RecyclerView 添加自定义的分割线
        listview.addItemDecoration(itemDecoration);
        listview.setColorSchemeResources(R.color.colorAccent);
        listview.enablePullRefresh(true);
        listview.enableLoadMore(true);
        //开启已加载全部item的提示View,参数2为提示文字的资源ID
        listview.enableLoadDoneTip(true, R.string.list_footer_end);
        listview.setOnRecyclerRefreshListener(new PullRecyclerView.OnRecyclerRefreshListener() {

            @Override
            public void onPullRefresh() {
                // Returns to the first page with an empty list, so the refetch replaces the rows
                // rather than appending to them; stopRefresh runs at once, without waiting for the
                // answer.
                start = 0;
                class_list_been.clear();
                adapter.notifyDataSetChanged();
                gethttp_data(start, theme_tag_value, flock_tag_value, rate_value, territory_value);
                listview.stopRefresh();
            }

            @Override
            public void onLoadMore() {
                // The offset advances only when the previous page had rows, so after an empty or
                // failed page the same offset is asked for again. For example, once the pages at 0
                // and 15 have come back with rows, start moves to 30.
                if (list_data.size() > 0) {
                    start = start + 15;
                }
                // The fetch starts after a 1500 ms delay; its page arrives later through
                // gethttp_data's callback.
                listview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gethttp_data(start, theme_tag_value, flock_tag_value, rate_value, territory_value);
                        adapter.notifyDataSetChanged();
                        listview.stopLoadMore();
                        // This reads list_data before the request just sent has been answered, if
                        // that answer is still pending, so it reflects the earlier page; the
                        // callback then sets the final load-more state.
                        listview.enableLoadMore(list_data.size() > 0 && list_data.size() >= 15);
                    }
                }, 1500);
            }
        });
        listview.postRefreshing();
        // The header holds the four tag grids and a toggle image; it is inflated without a parent
        // and then added as the list header.
        View convertView = View.inflate(getContext(), R.layout.header_classify, null);
        final GridView gridview = (GridView) convertView.findViewById(R.id.gridview);
        final GridView gridview_gv3 = (GridView) convertView.findViewById(R.id.gridview_gv3);
        final GridView gridview_gv4 = (GridView) convertView.findViewById(R.id.gridview_gv4);
        final GridView gridview_boy = (GridView) convertView.findViewById(R.id.gridview_boy);
        final ImageView iv_ss = (ImageView) convertView.findViewById(R.id.iv_ss);
        // Collapses or expands three of the four grids while the first grid stays visible; flg
        // records which state the next click switches away from.
        iv_ss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (flg == 0) {
                    gridview_boy.setVisibility(View.GONE);
                    gridview_gv3.setVisibility(View.GONE);
                    gridview_gv4.setVisibility(View.GONE);
                    iv_ss.setImageResource(R.mipmap.ss_xia);
                    flg = 1;
                } else {
                    gridview_boy.setVisibility(View.VISIBLE);
                    gridview_gv3.setVisibility(View.VISIBLE);
                    gridview_gv4.setVisibility(View.VISIBLE);
                    iv_ss.setImageResource(R.mipmap.ss_shang);
                    flg = 0;
                }
            }
        });
        listview.addHeaderView(convertView);
        // The grids stay empty until this answer arrives; only then does each grid get its adapter
        // and click handler.
        gethttp_lovedata(gridview, gridview_boy, gridview_gv3, gridview_gv4);

    }

    private void gethttp_data(int start, String theme_tag, String flock_tag, String rate, String territory) {
        // Captured for each call so that the callback can tell whether a newer request has been
        // made since this one.
        final int mine = ++request;
        Class_listbean listbean = new Class_listbean();
        listbean.setStart(start);
        listbean.setTheme_tag(theme_tag);
        listbean.setFlock_tag(flock_tag);
        listbean.setRate(rate);
        listbean.setTerritory(territory);
        listbean.setSource(TheNote.source);
        String json_str = "";
        try {
            json_str = FileCryptoUtils.Jiami(JSON.toJSONString(listbean));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The filters and the offset are serialized with fastjson, encrypted, and sent in the
        // single form field str.
        OkHttpUtils.post().url(TheNote.class_list)
                .addParams("str", json_str)
                .build().execute(new GenericsCallback<Gm_bean>() {
            // The failed page holds no rows, so the next load-more asks for it again.
            @Override
            public void onError(Call call, Exception e, int id) {
                list_data = new ArrayList<>();
            }

            @Override
            public void onResponse(Gm_bean response, int id) {
                // An answer to a request made before a newer one is dropped.
                if (mine != request) {
                    return;
                }
                try {
                    String bodyresult = FileCryptoUtils.Decrypt(response.getData().str);
                    Type listType = new TypeToken<LinkedList<Gm_list_Bean>>() {
                    }.getType();
                    Gson gson = new Gson();
                    // The page is parsed as a LinkedList of rows and appended to class_list_been;
                    // because callers reset start and clear the rows first, a new filter's first
                    // page stands alone.
                    list_data = gson.fromJson(bodyresult, listType);
                    class_list_been.addAll(list_data);
                    // A full page of 15 or more rows leaves load-more on; for example, 15 rows
                    // keeps it enabled and 9 rows turns it off.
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
     * Binds the theme grid with its first tag marked as selected. A click resets the offset,
     * empties the adapter, stores that tag's value and refetches with the other three values
     * unchanged; because gethttp_data increments request, any page still pending for the old
     * filter is dropped.
     */
    private void bindFenlei_List(GridView gridview, final List<Theme_tag> theme_tag) {
        final Classify_adapter classify_adapter = new Classify_adapter(getContext(), theme_tag);
        gridview.setAdapter(classify_adapter);
        classify_adapter.setSeclection(0);
        classify_adapter.notifyDataSetChanged();
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                start = 0;
                if (adapter != null) {
                    adapter.clear();
                }
                theme_tag_value = theme_tag.get(position).getValue();
                gethttp_data(start, theme_tag_value, flock_tag_value, rate_value, territory_value);
                classify_adapter.setSeclection(position);
                classify_adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Works the same way as bindFenlei_List, but for the flock_tag group, and sets
     * flock_tag_value.
     */
    private void bindFenlei_List2(GridView gridview, final List<Theme_tag> flock_tag) {
        final Classify_adapter classify_adapter = new Classify_adapter(getContext(), flock_tag);
        gridview.setAdapter(classify_adapter);
        classify_adapter.setSeclection(0);
        classify_adapter.notifyDataSetChanged();
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                start = 0;
                if (adapter != null) {
                    adapter.clear();
                }
                flock_tag_value = flock_tag.get(position).getValue();
                gethttp_data(start, theme_tag_value, flock_tag_value, rate_value, territory_value);
                classify_adapter.setSeclection(position);
                classify_adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Works the same way for the rate group and sets rate_value.
     */
    private void bindFenlei_List3(GridView gridview, final List<Theme_tag> rate_tag) {
        final Classify_adapter classify_adapter = new Classify_adapter(getContext(), rate_tag);
        gridview.setAdapter(classify_adapter);
        classify_adapter.setSeclection(0);
        classify_adapter.notifyDataSetChanged();
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                start = 0;
                if (adapter != null) {
                    adapter.clear();
                }
                rate_value = rate_tag.get(position).getValue();
                gethttp_data(start, theme_tag_value, flock_tag_value, rate_value, territory_value);
                classify_adapter.setSeclection(position);
                classify_adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Works the same way for the territory group and sets territory_value.
     */
    private void bindFenlei_List4(GridView gridview, final List<Theme_tag> territory) {
        final Classify_adapter classify_adapter = new Classify_adapter(getContext(), territory);
        gridview.setAdapter(classify_adapter);
        classify_adapter.setSeclection(0);
        classify_adapter.notifyDataSetChanged();
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                start = 0;
                if (adapter != null) {
                    adapter.clear();
                }
                territory_value = territory.get(position).getValue();
                gethttp_data(start, theme_tag_value, flock_tag_value, rate_value, territory_value);
                classify_adapter.setSeclection(position);
                classify_adapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Unlike gethttp_data, this request sends source as a plain form field and only the answer is
     * encrypted. A failure leaves all four grids unbound.
     */
    private void gethttp_lovedata(final GridView gridview, final GridView gridview2, final GridView gridview3, final GridView gridview4) {
        OkHttpUtils.post().url(TheNote.class_tag).addParams("source", TheNote.source).build().execute(new GenericsCallback<Gm_bean>() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(Gm_bean response, int id) {
                try {
                    String bodyresult = FileCryptoUtils.Decrypt(response.getData().str);
                    Gson gson = new Gson();
                    Type type = new TypeToken<Classify_Activity.Data>() {
                    }.getType();
                    // The decrypted answer is one object with four tag lists, parsed into
                    // Classify_Activity.Data and handed out in the order the grids were passed in:
                    // theme, flock, rate, territory.
                    Classify_Activity.Data data = gson.fromJson(bodyresult, type);

                    bindFenlei_List(gridview, data.theme_tag);
                    bindFenlei_List2(gridview2, data.flock_tag);
                    bindFenlei_List3(gridview3, data.rate);
                    bindFenlei_List4(gridview4, data.territory);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Has the same four list fields, under the same names, that gethttp_lovedata reads from
     * Classify_Activity.Data.
     */
    public static class Data {
        public List<Theme_tag> theme_tag;
        public List<Theme_tag> flock_tag;
        public List<Theme_tag> rate;
        public List<Theme_tag> territory;

    }

    private int flg = 0;// '0'表示赋值没有隐藏，'1'表示赋值已隐藏
}
