/*
 * Shows a pull-to-refresh, paged list of comics narrowed by four tag filters, with a header of
 * four tag grids above it. The grids are filled once from the class_tag endpoint. A tap in any
 * grid sets that filter, resets the offset to 0, clears the list and fetches the first page again.
 * Each page request posts the offset and all four filter values, encrypted, to class_list. The
 * decrypted reply is appended to class_list_been, which backs the adapter, while list_data keeps
 * only the latest page and decides whether load-more stays on, with offsets stepping by 15.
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
import com.bridarex.library.pullrecyclerview.BaseRecyclerAdapter;
import com.bridarex.library.pullrecyclerview.BaseViewHolder;
import com.bridarex.library.pullrecyclerview.PullRecyclerView;
import com.bridarex.library.pullrecyclerview.layoutmanager.XLinearLayoutManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorsaria.paocai.R;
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

public class Classify_Activity extends BaseActivity {

    private PullRecyclerView listview;
    private BaseRecyclerAdapter adapter;
    /**
     * Rows of the most recent page only; its size decides both whether the next load-more moves
     * the offset and whether load-more stays enabled.
     */
    List<Gm_list_Bean> list_data;
    private TextView tv_title_name;
    private RelativeLayout iv_finish;
    /**
     * Offset of the next page request: 0 means the first page, and each non-empty page moves it by
     * 15, so pages are asked for at 0, 15, 30 and so on.
     */
    private int start = 0;
    /**
     * The four filter values start at "0" and are replaced by the value of whichever grid item is
     * tapped; every request sends all four.
     */
    private String theme_tag_value = "0";
    private String flock_tag_value = "0";
    private String rate_value = "0";
    private String territory_value = "0";
    private SpacesItemDecoration itemDecoration;
    /**
     * All rows shown so far; the adapter is built on this list, so pages are appended to it and it
     * is cleared on pull-to-refresh.
     */
    private List<Gm_list_Bean> class_list_been;
    /** Counts the page requests; only the answer to the latest one is shown. */
    private int request;

    /**
     * 0 while all four tag grids are shown, 1 after the toggle icon has hidden the last three.
     */
    private int flg = 0;

    @Override
    protected int getContentView() {
        return R.layout.activity_classify;
    }

    @Override
    protected void initData() {
        list_data=new ArrayList<>();
        tv_title_name.setText("分类");
        iv_finish.setOnClickListener(this);
        // Spacing of 5 passed to SpacesItemDecoration; it is added to the list once, in bind_List.
        itemDecoration = new SpacesItemDecoration(5);
        class_list_been = new ArrayList<Gm_list_Bean>();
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
        listview.setLayoutManager(new XLinearLayoutManager(this));
        adapter = new BaseRecyclerAdapter(this, R.layout.item_fenlei,class_list_been) {

            @Override
            protected void convert_item(BaseViewHolder holder, Object item, int position) {
                final Gm_list_Bean bean = (Gm_list_Bean) item;
                ImageView iv_img = holder.getView(R.id.iv_img);
                TheUtils.load_FitCenter_Image(mContext,bean.getCover(),iv_img,8);
                holder.setText(R.id.tv_title,bean.getTitle());
                holder.setText(R.id.tv_authorstr,bean.getAuthorstr());
                holder.setText(R.id.tv_rate,"更新到"+bean.getRate()+"话");
                // Joins the tags with a space before each one, so tags "a" and "b" show as " a b".
                String theme_tag = "";
                for (int i = 0; i < bean.getTheme_tag().length; i++) {
                    theme_tag = theme_tag + " " + bean.getTheme_tag()[i];
                }
                holder.setText(R.id.tv_theme_tag,theme_tag);

                holder.getView().findViewById(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Classify_Activity.this, DetailsActivity.class);
                        // The id goes as a String extra under "manhua_id", made by concatenating
                        // it with an empty string.
                        intent.putExtra("manhua_id", "" + bean.getId());
                        startActivity(intent);
                    }
                });


            }
        };
        listview.setAdapter(adapter);
        listview.addItemDecoration(itemDecoration);
        listview.setColorSchemeResources(R.color.colorAccent);
        listview.enablePullRefresh(true);
        listview.enableLoadMore(true);
        listview.enableLoadDoneTip(true, R.string.list_footer_end);

        // The first page is fetched only through this listener or a grid tap; the listener is
        // registered before postRefreshing is called below.
        listview.setOnRecyclerRefreshListener(new PullRecyclerView.OnRecyclerRefreshListener() {
            @Override
            public void onPullRefresh() {
                // Refresh starts over with offset 0 and an emptied list, so the new first page is
                // not appended after old rows.
                start=0;
                class_list_been.clear();
                adapter.notifyDataSetChanged();
                gethttp_data(start,theme_tag_value,flock_tag_value,rate_value,territory_value);
                // The spinner is stopped right after the request is sent; it does not wait for the
                // reply.
                listview.stopRefresh();
            }

            @Override
            public void onLoadMore() {
                // With an empty last page the offset stays put; for example, start 15 with no rows
                // keeps asking for offset 15.
                if (list_data.size() > 0) {
                    start = start + 15;
                }
                // The request is sent after a 1.5 second delay. When run executes, list_data still
                // holds the previous page because the reply has not come yet; onResponse sets
                // load-more again from the new page.
                listview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gethttp_data(start,theme_tag_value,flock_tag_value,rate_value,territory_value);
                        adapter.notifyDataSetChanged();
                        listview.stopLoadMore();
                        listview.enableLoadMore(list_data.size() > 0 && list_data.size() >= 15);
                    }
                }, 1500);
            }
        });
        listview.postRefreshing();

        // Header holding the four filter grids and the iv_ss toggle; it is added above the list
        // rows.
        View convertView = View.inflate(this, R.layout.header_classify, null);
        GridView gridview = (GridView) convertView.findViewById(R.id.gridview);
        final GridView gridview_boy = (GridView) convertView.findViewById(R.id.gridview_boy);
        GridView gridview_gv3 = (GridView) convertView.findViewById(R.id.gridview_gv3);
        GridView gridview_gv4 = (GridView) convertView.findViewById(R.id.gridview_gv4);
        final ImageView iv_ss = (ImageView) convertView.findViewById(R.id.iv_ss);

        iv_ss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first grid (theme tags) always stays visible; only the other three are
                // hidden or shown.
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
        // Fills the four grids asynchronously; until the reply comes, the header has no tag items.
        gethttp_lovedata(gridview, gridview_boy, gridview_gv3, gridview_gv4);
    }

    /**
     * Sends the offset and all four filters, encrypted, as the "str" form parameter. If encryption
     * throws, an empty string is posted. On a network error the failed page holds no rows, so the
     * next load-more asks for it again.
     */
    private void gethttp_data(int start, String theme_tag_value, String flock_tag_value, String rate_value, String territory_value) {
        Class_listbean class_listbean = new Class_listbean();
        class_listbean.setStart(start);
        class_listbean.setTheme_tag(theme_tag_value);
        class_listbean.setFlock_tag(flock_tag_value);
        class_listbean.setRate(rate_value);
        class_listbean.setTerritory(territory_value);
        class_listbean.setSource(TheNote.source);
        String json_str = "";
        try {
            json_str = FileCryptoUtils.Jiami(JSON.toJSONString(class_listbean));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Incremented before posting, so each call gets its own number and a later call from
        // refresh, load-more or a filter tap makes earlier replies stale.
        final int mine = ++request;
        OkHttpUtils.post()
                .url(TheNote.class_list)
                .addParams("str", json_str)
                .build()
                .execute(new GenericsCallback<Gm_bean>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        list_data = new ArrayList<>();
                        Toast.makeText(Classify_Activity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Gm_bean response, int id) {
                        // An answer to a request made before a newer one is dropped.
                        if (mine != request) {
                            return;
                        }
                        try {
                            // The reply's data.str is decrypted and parsed as a JSON array of
                            // Gm_list_Bean; an exception in these steps leaves the page empty and
                            // the list unchanged.
                            String bodyresult = FileCryptoUtils.Decrypt(response.getData().str);
                            Type listType = new TypeToken<LinkedList<Gm_list_Bean>>() {
                            }.getType();
                            Gson gson = new Gson();
                            list_data = gson.fromJson(bodyresult, listType);
                            class_list_been.addAll(list_data);
                            // The same as size >= 15: a full page of 15 keeps load-more on, while
                            // 14 or fewer turns it off as the last page.
                            if (list_data.size() > 0 && list_data.size() >= 15) {
                                listview.enableLoadMore(true);
                            } else {
                                listview.enableLoadMore(false);
                            }
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                            list_data = new ArrayList<>();
                        }
                    }
                });
    }

    /**
     * Each bindFenlei_List method binds one grid; they differ only in which filter field a tap
     * sets (theme, flock, rate or territory).
     */
    private void bindFenlei_List(GridView gridview, final List<Theme_tag> theme_tag) {
        final Classify_adapter classify_adapter = new Classify_adapter(this, theme_tag);
        gridview.setAdapter(classify_adapter);
        // Item 0 is highlighted at first, though the filter value is not taken from it until a
        // tap.
        classify_adapter.setSeclection(0);
        classify_adapter.notifyDataSetChanged();
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap restarts paging: offset 0 and a cleared adapter, then the first page for
                // the new filter set, with the other three filters keeping their values.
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
     * Same as bindFenlei_List, but a tap sets flock_tag_value.
     */
    private void bindFenlei_List2(GridView gridview, final List<Theme_tag> flock_tag) {
        final Classify_adapter classify_adapter = new Classify_adapter(this, flock_tag);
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
     * Same as bindFenlei_List, but a tap sets rate_value.
     */
    private void bindFenlei_List3(GridView gridview, final List<Theme_tag> rate_tag) {
        final Classify_adapter classify_adapter = new Classify_adapter(this, rate_tag);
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
     * Same as bindFenlei_List, but a tap sets territory_value.
     */
    private void bindFenlei_List4(GridView gridview, final List<Theme_tag> territory) {
        final Classify_adapter classify_adapter = new Classify_adapter(this, territory);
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
     * Gson target for the class_tag reply; the field names must match the JSON keys, and each list
     * fills one grid.
     */
    public static class Data {
        public List<Theme_tag> theme_tag;
        public List<Theme_tag> flock_tag;
        public List<Theme_tag> rate;
        public List<Theme_tag> territory;
    }

    /**
     * Asks class_tag for the four tag lists, sending only the source parameter, unencrypted.
     */
    private void gethttp_lovedata(final GridView gridview, final GridView gridview2, final GridView gridview3, final GridView gridview4) {
        OkHttpUtils.post()
                .url(TheNote.class_tag)
                .addParams("source", TheNote.source)
                .build()
                .execute(new GenericsCallback<Gm_bean>() {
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
                            // An exception here is only printed; grids bound before the failing
                            // one keep their items.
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

}
