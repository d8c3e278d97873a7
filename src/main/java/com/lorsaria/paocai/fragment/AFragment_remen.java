/*
 * Shows a paged, pull-to-refresh list of titles from TheNote.Hot_index, with a header_remen header
 * on top. A refresh resets the offset start to 0, clears the rows and asks for the first page. A
 * load-more moves start on by 15 when the last page had rows, then asks again after a 1500 ms
 * delay. onResponse decrypts each page into list_data, appends it to remen_list and turns
 * load-more on only for a full page. The refresh handlers and the callback share start and
 * list_data.
 */
package com.lorsaria.paocai.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bridarex.library.Adapter.recycleAdapter.RMultiItemTypeAdapter;
import com.bridarex.library.Http.OkHttpUtils;
import com.bridarex.library.Http.callback.GenericsCallback;
import com.bridarex.library.View.LoadingView;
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
import com.lorsaria.paocai.httputils.TheNote;
import com.lorsaria.paocai.util.FileCryptoUtils;
import com.lorsaria.paocai.util.TheUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;

/**
 * 功能：a 模块下的热门更新
 */
public class AFragment_remen extends BaseFragment {
    private PullRecyclerView listview;
    private BaseRecyclerAdapter adapter;
    /**
     * remen_list backs the adapter and collects every page; list_data holds only the latest page
     * and decides paging.
     */
    private List<Gm_list_Bean> remen_list, list_data;

    private RMultiItemTypeAdapter<String> love_adapter;
    private SpacesItemDecoration itemDecoration;

    private int start = 0;//做首页热门漫画热门更新分页用

    @Override
    protected int getContentView() {
        return R.layout.fragment_a_remen;
    }

    @Override
    protected void initData() {
        // Created here so the adapter built in setData has a list to hold.
        remen_list = new ArrayList<>();
        itemDecoration = new SpacesItemDecoration(16);
    }

    @Override
    protected void setData() {
        // Shown before binding and hidden by onResponse once the first page arrives.
        showLoadingLayout();
        bindHot_List();
    }

    @Override
    protected void processLogic() {
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * 绑定热门漫画列表
     */
    private void bindHot_List() {
        listview.setLayoutManager(new XLinearLayoutManager(getContext()));
        // Each row shows the cover, title, author, click count and the latest volume's title.
        // ll_title and the ll_quanji area, which is made visible on every bind, both open
        // DetailsActivity with manhua_id and request code 1.
        adapter = new BaseRecyclerAdapter(getContext(), R.layout.item_gengxin, remen_list) {
            @Override
            protected void convert_item(BaseViewHolder holder, Object item, int position) {
                final Gm_list_Bean list_bean = (Gm_list_Bean) item;
                ImageView iv_img = (ImageView) holder.getView(R.id.iv_img);
                TheUtils.load_Image(mContext, list_bean.getCover().toString(), iv_img, 10);
                holder.setText(R.id.tv_title, "" + list_bean.getTitle());
                holder.setText(R.id.authorstr, "作者：" + list_bean.getAuthorstr());
                holder.setText(R.id.tv_click, list_bean.getClick());
                holder.setText(R.id.late_title, list_bean.getLatestVolume().getTitle());

                holder.getView().findViewById(R.id.ll_title).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent mintent = new Intent(getContext(), DetailsActivity.class);
                        mintent.putExtra("manhua_id", "" + list_bean.getId());
                        startActivityForResult(mintent, 1);
                    }
                });
                holder.getView().findViewById(R.id.ll_quanji).setVisibility(View.VISIBLE);
                holder.getView().findViewById(R.id.ll_quanji).setOnClickListener(new View.OnClickListener() {//ll_quanji
                    @Override
                    public void onClick(View v) {
                        //全集 点击之后进入详情界面
                        Intent mintent = new Intent(getContext(), DetailsActivity.class);
                        mintent.putExtra("manhua_id", "" + list_bean.getId());
                        startActivityForResult(mintent, 1);
                    }
                });
            }
        };
        listview.setAdapter(adapter);
        listview.setColorSchemeResources(R.color.colorAccent);
        listview.enablePullRefresh(true);
        listview.enableLoadDoneTip(true, R.string.list_footer_end);
        listview.setOnRecyclerRefreshListener(new PullRecyclerView.OnRecyclerRefreshListener() {
            @Override
            public void onPullRefresh() {
                showLoadingLayout();
                // Back to the first page: start is 0, the rows are cleared and page "0" is
                // requested.
                start = 0;
                adapter.clear();
                gethttp_data("" + start);
                // gethttp_data only starts the request, so the pull indicator stops at once while
                // the loading layout covers the wait.
                listview.stopRefresh();
            }

            @Override
            public void onLoadMore() {
                // Trace: page 0 returned 15 rows, so start becomes 15. If that page then failed,
                // list_data is empty and start stays 15; a full answer instead moves the next
                // request to 30.
                if (list_data.size() > 0) {
                    start = start + 15;
                }
                // The fetch runs after 1500 ms and its answer arrives later still, so the
                // enableLoadMore here reads the previous page; onResponse sets it again from the
                // new one.
                listview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gethttp_data("" + start);
                        adapter.notifyDataSetChanged();
                        listview.stopLoadMore();
                        listview.enableLoadMore(list_data.size() > 0 && list_data.size() >= 15);
                    }
                }, 1500);
            }
        });
        listview.postRefreshing();
        View convertView = View.inflate(getContext(), R.layout.header_remen, null);
        // The header_remen view sits above all the rows.
        listview.addHeaderView(convertView);
    }

    /**
     * 从网络获取漫画列表
     *
     * @param start 分页
     */
    private void gethttp_data(String start) {
        OkHttpUtils.post()
                .url(TheNote.Hot_index)
                .addParams("start", start)
                .addParams("source", TheNote.source)
                .build()
                .execute(new GenericsCallback<Gm_bean>() {
                    // A failed first page shows the error layout, and a tap on it asks again. A
                    // failed later page holds no rows, so the next load-more asks for it again.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Here start is the string parameter, not the field; "0" marks the first
                        // page.
                        if (start.equals("0")) {
                            showErrorLayout(new LoadingView.LayoutUIListener() {
                                @Override
                                public void onClick() {
                                    showLoadingLayout();
                                    // Retries the same offset.
                                    gethttp_data(start);
                                }
                            });
                        } else {
                            list_data = new ArrayList<>();
                        }
                    }

                    @Override
                    public void onResponse(Gm_bean response, int id) {
                        try {
                            String bodyresult = FileCryptoUtils.Decrypt(response.getData().str);
                            Type listType = new TypeToken<LinkedList<Gm_list_Bean>>() {
                            }.getType();
                            Gson gson = new Gson();
                            // The page replaces list_data but is appended to remen_list, so
                            // earlier pages stay on screen.
                            list_data = gson.fromJson(bodyresult, listType);
                            remen_list.addAll(list_data);
                            // Only a full page of 15 or more rows keeps load-more on; 14 or fewer
                            // is treated as the last page.
                            if (list_data.size() > 0 && list_data.size() >= 15) {
                                listview.enableLoadMore(true);
                            } else {
                                listview.enableLoadMore(false);
                            }
                            adapter.notifyDataSetChanged();
                            // Inside the try; a decrypt or parse failure is handled as a failed
                            // request instead.
                            hideLoadingLayout();
                        } catch (Exception e) {
                            e.printStackTrace();
                            onError(null, e, id);
                        }

                    }
                });
    }

    @Override
    public View getScrollableView() {
        return null;
    }

    /**
     * Pads each item it decorates by space pixels on the left and right and 2 px on top, with none
     * below. The instance built in initData uses 16.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State
                state) {
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = 0;
            outRect.top = 2;

        }
    }
}
