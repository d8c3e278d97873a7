/*
 * Shows a single-column, pull-to-refresh list of comic entries and opens a detail screen when a
 * row is tapped. setData creates the shared list, shows the loading layout and builds the adapter
 * over that list. gethttp_data posts a request whose response carries an encrypted string, which
 * is decrypted, parsed by Gson into entries and appended to the list. Refresh clears the list
 * before fetching, while load-more fetches again and appends. A pageSize counter, reset to 0 after
 * each refresh and lowered by each load-more, decides whether load-more stays enabled.
 */
package com.lorsaria.paocai.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bridarex.library.Http.OkHttpUtils;
import com.bridarex.library.Http.callback.GenericsCallback;
import com.bridarex.library.Utils.LogUtils;
import com.bridarex.library.View.LoadingView;
import com.bridarex.library.pullrecyclerview.BaseRecyclerAdapter;
import com.bridarex.library.pullrecyclerview.BaseViewHolder;
import com.bridarex.library.pullrecyclerview.PullRecyclerView;
import com.bridarex.library.pullrecyclerview.layoutmanager.XGridLayoutManager;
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

public class BFragment_gengxin extends BaseFragment {
    private PullRecyclerView listview;
    private List<Gm_list_Bean> list;
    private SpacesItemDecoration itemDecoration;
    private BaseRecyclerAdapter adapter;
    /**
     * Load-more is enabled only while this is above 0. It starts at 0, so the first refresh turns
     * load-more off.
     */
    private int pageSize = 0;

    @Override
    protected int getContentView() {
        return R.layout.fragment_a_remen;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void initData() {
        itemDecoration = new SpacesItemDecoration(7);

    }

    @Override
    protected void setData() {
        // Must exist before bindHot_List, because the adapter is built over this same list object
        // and later clear and addAll change it in place.
        list = new ArrayList<>();
        showLoadingLayout();
        bindHot_List();


    }

    /**
     * Looks up the platform dimen by name and returns its size in pixels; if the name is not
     * found, getDimensionPixelSize throws Resources.NotFoundException.
     */
    private int getStatusBarHeight() {
        Resources resources = getActivity().getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    @Override
    protected void processLogic() {

    }

    @Override
    public void onClick(View v) {

    }

    private void bindHot_List() {
        // Span count 1 gives a single column.
        listview.setLayoutManager(new XGridLayoutManager(getContext(), 1));
        adapter = new BaseRecyclerAdapter(getContext(), R.layout.item_gengxin, list) {
            @Override
            protected void convert_item(BaseViewHolder holder, final Object item, int positon) {
                final Gm_list_Bean data = (Gm_list_Bean) item;
                ImageView iv_img = (ImageView) holder.getView(R.id.iv_img);
                TheUtils.loadRound_CenterCrop_Image(mContext, data.getCover(), iv_img, 0);
                holder.setText(R.id.tv_title, data.getTitle());
                holder.setText(R.id.authorstr, "作者：" + data.getAuthorstr());
                holder.setText(R.id.tv_click, data.getClick() + "万");
                holder.setText(R.id.late_title, data.getLatestVolume().getTitle());
                // The cover area and the title area open the same detail screen with the entry id
                // as a string extra and request code 1.
                holder.getView().findViewById(R.id.ll_quanji).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), DetailsActivity.class);
                        intent.putExtra("manhua_id", data.getId() + "");
                        startActivityForResult(intent, 1);
                    }
                });
                holder.getView().findViewById(R.id.ll_title).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), DetailsActivity.class);
                        intent.putExtra("manhua_id", data.getId() + "");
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
                showLoadingLayout();
                // The list is cleared before the asynchronous fetch, so new results replace old
                // ones rather than append. The notify here shows the emptied list, and the
                // response's own notify shows the new items.
                list.clear();
                gethttp_data();
                adapter.notifyDataSetChanged();

                listview.stopRefresh();
                // This reads pageSize before it is reset, so it decides from the value left by
                // earlier load-mores.
                if (pageSize > 0) {
                    listview.enableLoadMore(true);
                } else {
                    listview.enableLoadMore(false);
                }
                pageSize = 0;
            }


            @Override
            public void onLoadMore() {
                // Lowered before the delayed fetch. From 0 it becomes -1, and the check below then
                // turns load-more off.
                pageSize--;
                // Fetches again after 1500 ms on the list view. The request sends the same
                // parameters as a refresh, so its results are appended after the existing items.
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

        listview.enableLoadDoneTip(true, R.string.list_footer_end);
        listview.postRefreshing();

    }

    private void gethttp_data() {
        // A failed request shows the error layout over the loading layout; a tap on it asks
        // again.
        OkHttpUtils.post().url(TheNote.newlist)
                .addParams("source", TheNote.source)
                .build().execute(new GenericsCallback<Gm_bean>() {

            @Override
            public void onError(Call call, Exception e, int id) {
                // The retry shows the loading layout again and repeats the same request with the
                // same callback.
                showErrorLayout(new LoadingView.LayoutUIListener() {
                    @Override
                    public void onClick() {
                        showLoadingLayout();
                        gethttp_data();
                    }
                });
            }

            @Override
            public void onResponse(Gm_bean response, int id) {
                try {
                    String bodyresult = FileCryptoUtils.Decrypt(response.getData().str);
                    LogUtils.e("ggg", "bodyresult===" + bodyresult);
                    // The anonymous TypeToken subclass keeps the generic type, so Gson builds
                    // Gm_list_Bean elements rather than untyped maps.
                    Type listType = new TypeToken<LinkedList<Gm_list_Bean>>() {
                    }.getType();
                    Gson gson = new Gson();
                    List<Gm_list_Bean> list_data = gson.fromJson(bodyresult, listType);
                    list.addAll(list_data);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    onError(null, e, id);
                }
                // Runs on both the success path and the failure path.
                hideLoadingLayout();
            }
        });
    }

    @Override
    public View getScrollableView() {
        return null;
    }

    /**
     * Insets each row by space pixels on the left and right, adds 2 pixels above and none below.
     * With the 7 passed in initData, each row is 7 px in from both sides.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            //左右留出间距，顶部留 2 像素
            outRect.left = space;
            outRect.right = space;

            outRect.bottom = 0;
            outRect.top = 2;
        }
    }
}
