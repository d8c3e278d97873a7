/*
 * Shows the user's bookshelf as a pull-to-refresh list with a header grid of subscribed comics.
 * Every onResume rebuilds the list adapter and header, then starts a refresh. The refresh posts
 * the user id to TheNote.mysubscribe, and the parsed response is kept in data. From it, at most
 * three "like" entries fill the main list and the "sub" entries fill the three-column header grid.
 * Tapping an item in either list opens DetailsActivity with the comic id.
 */
package com.lorsaria.paocai.activitys;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bridarex.library.Adapter.recycleAdapter.RCommonAdapter;
import com.bridarex.library.Adapter.recycleAdapter.RMultiItemTypeAdapter;
import com.bridarex.library.Adapter.recycleAdapter.base.ViewHolder;
import com.bridarex.library.Http.OkHttpUtils;
import com.bridarex.library.Http.callback.GenericsCallback;
import com.bridarex.library.View.LrRecycleview.recyclerview.LRecyclerView;
import com.bridarex.library.View.LrRecycleview.recyclerview.LRecyclerViewAdapter;
import com.bridarex.library.pullrecyclerview.BaseRecyclerAdapter;
import com.bridarex.library.pullrecyclerview.BaseViewHolder;
import com.bridarex.library.pullrecyclerview.PullRecyclerView;
import com.bridarex.library.pullrecyclerview.layoutmanager.XGridLayoutManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorsaria.paocai.R;
import com.lorsaria.paocai.bean.Class_mysubscribe;
import com.lorsaria.paocai.bean.Gm_bean;
import com.lorsaria.paocai.bean.Gm_list_Bean;
import com.lorsaria.paocai.bean.Mysubscribe_bean;
import com.lorsaria.paocai.httputils.TheNote;
import com.lorsaria.paocai.util.FileCryptoUtils;
import com.lorsaria.paocai.util.TheUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ShujiaActivity extends BaseActivity {
    private PullRecyclerView listview;
    /**
     * list is the backing list for the main adapter. It is filled in place, so the adapter created
     * in bind_List sees new entries without being rebuilt.
     */
    private List<Gm_list_Bean> list;
    private List<Gm_list_Bean> reviewsList = new ArrayList<>();
    private BaseRecyclerAdapter adapter;
    private String userid;
    private TextView tv_title_name;
    private RelativeLayout iv_finish;
    private RMultiItemTypeAdapter<Gm_list_Bean> love_adapter;
    View convertView;
    LinearLayout iv_add;
    /**
     * data holds the last parsed Mysubscribe_bean. gethttp_lovedata reads it and only runs after
     * gethttp_data has assigned it.
     */
    Mysubscribe_bean data;

    @Override
    protected int getContentView() {
        return R.layout.activity_shujia;
    }

    @Override
    protected void initData() {
        list = new ArrayList<>();
        tv_title_name.setText("书架");
        userid = TheUtils.getHuanCun(ShujiaActivity.this, "userid");
        iv_finish.setOnClickListener(this);
        // Top3 is created here, before any request, because gethttp_data clears it on every
        // response.
        Top3 = new ArrayList<>();
    }

    @Override
    protected void setData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_finish:
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
       // Rebuilding on every resume means that returning from DetailsActivity reloads the whole
       // shelf. Each rebuild also inflates and adds a new header view.
       bind_List();
    }

    private void bind_List() {
        // A grid with one column, so the main list shows one comic per row.
        listview.setLayoutManager(new XGridLayoutManager(this, 1));
        adapter = new BaseRecyclerAdapter(this, R.layout.item_shujia, list) {
            @Override
            protected void convert_item(BaseViewHolder holder, Object item, int position) {
                final Gm_list_Bean bean = (Gm_list_Bean) item;
                ImageView iv_img = (ImageView) holder.getView(R.id.iv_img);
                TheUtils.loadRound_CenterCrop_Image(mContext, bean.getCover(), iv_img, 10);
                holder.setText(R.id.late_title, bean.getTitle());
                holder.setText(R.id.tv_authorstr, "作者：" + bean.getAuthorstr());
                // The third line shows the title of the comic's latest volume.
                holder.setText(R.id.tv_click, "" + bean.getLatestVolume().getTitle());
                holder.getView().findViewById(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ShujiaActivity.this, DetailsActivity.class);
                        intent.putExtra("manhua_id", "" + bean.getId());
                        startActivityForResult(intent, 1);
                    }
                });
            }
        };
        listview.setAdapter(adapter);
        listview.setColorSchemeResources(R.color.colorAccent);
        listview.enablePullRefresh(true);
        listview.setOnRecyclerRefreshListener(new PullRecyclerView.OnRecyclerRefreshListener() {
            @Override
            public void onPullRefresh() {
                // The adapter is emptied and the request is started, but stopRefresh runs
                // immediately rather than when the response arrives.
                adapter.clear();
                gethttp_data();
                listview.stopRefresh();
            }

            @Override
            public void onLoadMore() {
                listview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listview.stopRefresh();
                        listview.stopLoadMore();
                        listview.enableLoadMore(true);
                    }
                }, 1500);
            }
        });
        listview.enableLoadDoneTip(false, R.string.list_footer_end);
        // The header layout holds both the subscribed-comics grid (lv_listview) and the iv_add
        // placeholder used when there are no subscriptions.
        convertView = View.inflate(this, R.layout.layout_shujia_banner, null);
        iv_add= (LinearLayout) convertView.findViewById(R.id.iv_add);
        listview.addHeaderView(convertView);
        listview.postRefreshing();
    }

    /**
     * Posts the cached user id and TheNote.source, passed through FileCryptoUtils.Jiami, as the
     * "str" field. It then decrypts the response's data.str and parses it into data.
     */
    private void gethttp_data() {
        Class_mysubscribe bean = new Class_mysubscribe();
        bean.setUid(userid);
        bean.setSource(TheNote.source);
        String jiam = "";
        try {
            jiam = FileCryptoUtils.Jiami(JSON.toJSONString(bean));
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils.post()
                .url(TheNote.mysubscribe)
                .addParams("str", jiam)
                .build()
                .execute(new GenericsCallback<Gm_bean>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(Gm_bean response, int id) {
                        try {
                            String bodyresult = FileCryptoUtils.Decrypt(response.getData().str);
                            Type listType = new TypeToken<Mysubscribe_bean>() {
                            }.getType();
                            Gson gson = new Gson();
                            data = gson.fromJson(bodyresult, listType);
                            // Both lists are cleared before refilling, so repeated refreshes do
                            // not stack old entries.
                            list.clear();
                            Top3.clear();
                            // At most three "like" entries are shown. With 5 entries, indices 0 to
                            // 2 go through Top3 into list. With exactly 3 or fewer, the test fails
                            // and all of them are added directly.
                            if(data.getLike().size()>3) {
                                for (int i = 0; i < 3; i++) {
                                    Top3.add(data.getLike().get(i));
                                }
                                list.addAll(Top3);
                            }else{
                                list.addAll(data.getLike());
                            }
                            // The header grid is rebuilt from the same response before the main
                            // adapter is told to redraw.
                            bindHot_List();
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    List<Gm_list_Bean> Top3;
    /**
     * Creates a fresh adapter for the header's LRecyclerView in a three-column grid, fills it from
     * data.getSub() and then attaches it. Load-more and refresh are turned off on that inner list.
     */
    private void bindHot_List() {
            LRecyclerView lv_listview = (LRecyclerView) convertView.findViewById(R.id.lv_listview);
            lv_listview.setLayoutManager(new GridLayoutManager(this, 3));
            love_adapter = new RCommonAdapter<Gm_list_Bean>(this, R.layout.item_shujia_top) {
                @Override
                protected void convert(ViewHolder holder, final Gm_list_Bean bean, int position) {
                    ImageView iv_img = holder.getImageView(R.id.iv_img);
                    TextView late_title = (TextView) holder.getConvertView().findViewById(R.id.late_title);
                    LinearLayout ll_item= (LinearLayout) holder.getConvertView().findViewById(R.id.ll_item);
                    TheUtils.loadRound_CenterCrop_Image(mContext, bean.getCover(), iv_img, 10);
                    late_title.setText(bean.getTitle());
                    ll_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, DetailsActivity.class);
                            intent.putExtra("manhua_id", "" + bean.getId());
                            // Unlike the main list, header items open DetailsActivity with plain
                            // startActivity, without a request code.
                            startActivity(intent);
                        }
                    });
                }
            };
            // Despite its name this makes no network call. It copies data.getSub() into
            // love_adapter before the adapter is wrapped and attached below.
            gethttp_lovedata();
            LRecyclerViewAdapter mLRecyclerViewAdapter = new LRecyclerViewAdapter(love_adapter);
            lv_listview.setAdapter(mLRecyclerViewAdapter);
            lv_listview.setLoadMoreEnable(false);
            lv_listview.setRefreshEnabled(false);

    }

    private void gethttp_lovedata() {
        // With at least one subscription the iv_add placeholder is hidden and the grid is filled.
        // With none, only the placeholder is shown and the grid stays empty.
        if(data.getSub().size()>0){
            iv_add.setVisibility(View.GONE);
            love_adapter.add(data.getSub());
            love_adapter.notifyDataSetChanged();
        }else{
            iv_add.setVisibility(View.VISIBLE);
        }
    }

}
