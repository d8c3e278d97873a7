/*
 * Shows the user's followed titles in a pull-to-refresh list, with a two-column grid of suggested
 * titles inside the list footer. Every resume rebuilds the list and its footer. A refresh clears
 * the rows and posts the cached user id, encrypted, to TheNote.mysubscribe. The decrypted answer
 * is kept in data: its sub entries fill the main list and its like entries fill the footer grid.
 * Rows open DetailsActivity or Readview_Activity. A follow tap in the grid posts to TheNote.add
 * and, on success, clears the list and posts a new refresh.
 */
package com.lorsaria.paocai.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bridarex.library.Adapter.recycleAdapter.RCommonAdapter;
import com.bridarex.library.Adapter.recycleAdapter.RMultiItemTypeAdapter;
import com.bridarex.library.Adapter.recycleAdapter.base.ViewHolder;
import com.bridarex.library.Http.OkHttpUtils;
import com.bridarex.library.Http.callback.GenericsCallback;
import com.bridarex.library.Utils.LogUtils;
import com.bridarex.library.View.LoadingView;
import com.bridarex.library.View.LrRecycleview.recyclerview.LRecyclerView;
import com.bridarex.library.View.LrRecycleview.recyclerview.LRecyclerViewAdapter;
import com.bridarex.library.pullrecyclerview.BaseRecyclerAdapter;
import com.bridarex.library.pullrecyclerview.BaseViewHolder;
import com.bridarex.library.pullrecyclerview.PullRecyclerView;
import com.bridarex.library.pullrecyclerview.layoutmanager.XLinearLayoutManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorsaria.paocai.R;
import com.lorsaria.paocai.activitys.DetailsActivity;
import com.lorsaria.paocai.activitys.MainActivity;
import com.lorsaria.paocai.activitys.Readview_Activity;
import com.lorsaria.paocai.bean.Class_mysubscribe;
import com.lorsaria.paocai.bean.Gm_bean;
import com.lorsaria.paocai.bean.Gm_list_Bean;
import com.lorsaria.paocai.bean.Mysubscribe_bean;
import com.lorsaria.paocai.bean.Sub_bean;
import com.lorsaria.paocai.bean.liulan_bean;
import com.lorsaria.paocai.enums.TabbarEnum;
import com.lorsaria.paocai.httputils.TheNote;
import com.lorsaria.paocai.util.FileCryptoUtils;
import com.lorsaria.paocai.util.SharedPreferencesUtils;
import com.lorsaria.paocai.util.TheUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;

/**
 * 功能：我的关注
 */
public class AFragment_guanzhu extends BaseFragment {
    private PullRecyclerView listview;
    /**
     * Backing list of the main adapter; each successful response appends its sub entries here.
     */
    private List<Gm_list_Bean> list;
    private BaseRecyclerAdapter adapter;
    /**
     * Filled from the "userid" cache in setData and sent as uid in both requests.
     */
    private String userid = "";
    private RMultiItemTypeAdapter<Gm_list_Bean> love_adapter;
    private SpacesItemDecoration itemDecoration;
    /**
     * Holds the last decrypted subscription response. bind_loveData reads its like list, so this
     * must be set before bindHot_List runs, which is the order onResponse follows.
     */
    Mysubscribe_bean data;
    /**
     * This is the is_add flag that gates follow taps, described at the tap handler.
     */
    private boolean is_add = true;
    /**
     * Footer built by the latest bind_List. onResponse looks up the lv_love grid inside it, so the
     * grid is always bound into the current footer.
     */
    View convertView;

    @Override
    protected int getContentView() {
        return R.layout.fragment_a_guanzhu;
    }

    @Override
    protected void initData() {
        // One decoration instance made once, so bindHot_List can remove it and add it again
        // without stacking spacing.
        itemDecoration = new SpacesItemDecoration(10);
    }

    @Override
    protected void setData() {
        showLoadingLayout();
        list = new ArrayList<>();
        // Read once here; both requests send this value, and it stays an empty string until this
        // runs.
        userid = TheUtils.getHuanCun(getContext(), "userid");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the adapter and footer are rebuilt each time the fragment comes
        // back, for example after a DetailsActivity opened with startActivityForResult closes.
        bind_List();
    }

    @Override
    protected void processLogic() {

    }


    @Override
    public void onClick(View view) {

    }

    /**
     * 绑定关注列表
     */
    private void bind_List() {
        listview.setLayoutManager(new XLinearLayoutManager(getContext()));
        adapter = new BaseRecyclerAdapter(getContext(), R.layout.item_guanzhu, list) {
            @Override
            protected void convert_item(BaseViewHolder holder, Object item, int postion) {
                // Each row shows the cover, title, author, click count and the latest volume's
                // title. The whole row and its ll_quanji area both open DetailsActivity with the
                // book id under manhua_id and request code 1.
                final Gm_list_Bean bean = (Gm_list_Bean) item;
                ImageView iv_img = (ImageView) holder.getView(R.id.iv_img);
                LinearLayout ll_item = (LinearLayout) holder.getView(R.id.ll_item);
                TheUtils.load_Image(mContext, bean.getCover(), iv_img, 10);
                holder.setText(R.id.tv_title, "" + bean.getTitle());
                holder.setText(R.id.tv_authorstr, "作者：" + bean.getAuthorstr());
                holder.setText(R.id.tv_click, bean.getClick());
                holder.setText(R.id.tv_latest_title, bean.getLatestVolume().getTitle());
                ll_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent mintent = new Intent(getContext(), DetailsActivity.class);
                        mintent.putExtra("manhua_id", "" + bean.getId());
                        startActivityForResult(mintent, 1);
                    }
                });
                holder.getView().findViewById(R.id.ll_quanji).setOnClickListener(new View.OnClickListener() {//ll_quanji
                    @Override
                    public void onClick(View v) {
                        //全集 点击之后进入详情界面
                        Intent mintent = new Intent(getContext(), DetailsActivity.class);
                        mintent.putExtra("manhua_id", "" + bean.getId());
                        startActivityForResult(mintent, 1);
                    }
                });
                holder.getView().findViewById(R.id.tv_yuedu).setOnClickListener(new View.OnClickListener() {//阅读
                    @Override
                    public void onClick(View v) {
                        // Looks for a resume point: the JSON list saved under "liulan" is parsed,
                        // and the first entry with this book's id gives the chapter to open.
                        // Example: the history holds ids 5 and 9 and this book is 9, so the reader
                        // opens at entry 9's chapterid; for book 7 nothing matches.
                        String shar = SharedPreferencesUtils.getDataList(getContext(), "liulan");
                        // Stays false when nothing is stored under "liulan" or no entry matches.
                        boolean found = false;
                        if (shar != null) {
                            Type shar_type = new TypeToken<LinkedList<liulan_bean>>() {
                            }.getType();
                            Gson strgson = new Gson();
                            List<liulan_bean> list_data = strgson.fromJson(shar, shar_type);
                            for (int i = 0; i < list_data.size(); i++) {
                                if (list_data.get(i).getId() == bean.getId()) {
                                    Intent intent = new Intent(getContext(), Readview_Activity.class);
                                    intent.putExtra("id", "" + bean.getId());
                                    intent.putExtra("cpid", list_data.get(i).getChapterid());
                                    startActivity(intent);
                                    found = true;
                                    break;
                                }
                            }
                        }
                        if (!found) {
                            // 没有阅读记录时从第一章开始
                            Intent intent = new Intent(getContext(), Readview_Activity.class);
                            intent.putExtra("id", "" + bean.getId());
                            intent.putExtra("cpid", bean.getFirsttVolume().getId());
                            startActivity(intent);
                        }
                    }
                });
            }

            @Override
            public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener l) {
                startActivity(DetailsActivity.class);
            }
        };
        listview.setAdapter(adapter);
        listview.setColorSchemeResources(R.color.colorAccent);
        listview.enablePullRefresh(true);
        // Load-more is off because the followed list comes in a single request.
        listview.enableLoadMore(false);
        listview.setOnRecyclerRefreshListener(new PullRecyclerView.OnRecyclerRefreshListener() {
            @Override
            public void onPullRefresh() {
                // The loading layout covers the list until onResponse hides it.
                showLoadingLayout();
                // Cleared first because onResponse only appends to list.
                adapter.clear();
                gethttp_data();
                // gethttp_data only starts the request, so the pull indicator stops at once while
                // the loading layout covers the wait.
                listview.stopRefresh();
            }

            @Override
            public void onLoadMore() {
                // Load-more is switched off above, so this fetches nothing; after 1500 ms it stops
                // both indicators and turns load-more on.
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
        // gethttp_data is reached only from onPullRefresh and from the error-layout retry, so rows
        // load only through a refresh.
        listview.postRefreshing();

        // A new footer is inflated on each call; it holds the lv_love grid and the tv_gengduo
        // link.
        convertView = View.inflate(getContext(), R.layout.layout_love, null);
        TextView tv_gengduo = convertView.findViewById(R.id.tv_gengduo);
        tv_gengduo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the static MainActivity instance to switch the main tab bar to
                // YUEDU, and does nothing while that instance is null.
                if (MainActivity.mainActivity != null) {
                    MainActivity.mainActivity.setTabSelection(TabbarEnum.YUEDU);
                }
            }
        });
        listview.addFooterView(convertView);
    }

    /**
     * 从网络获取数据
     */
    private void gethttp_data() {
        // The request body is uid and source, serialized by fastjson, encrypted with Jiami and
        // sent as the single str form field. If encryption throws, the trace is printed and str is
        // sent empty.
        Class_mysubscribe mysubscribe = new Class_mysubscribe();
        mysubscribe.setUid(userid);
        mysubscribe.setSource(TheNote.source);
        String json_str = "";
        try {
            json_str = FileCryptoUtils.Jiami(JSON.toJSONString(mysubscribe));
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils.post()
                .url(TheNote.mysubscribe)
                .addParams("str", json_str)
                .build()
                .execute(new GenericsCallback<Gm_bean>() {
                    // On a network error the error layout covers the loading layout; a tap on it
                    // asks again.
                    @Override
                    public void onError(Call call, Exception e, int id) {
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
                            // The payload is the encrypted str inside data. Any failure from here
                            // on, such as a bad decrypt, a parse error or a null field, is printed
                            // and skips the rest of this block.
                            String bodyresult = FileCryptoUtils.Decrypt(response.getData().str);
                            LogUtils.e("ggg", "bodyresult===" + bodyresult);
                            Type listType = new TypeToken<Mysubscribe_bean>() {
                            }.getType();
                            Gson gson = new Gson();
                            data = gson.fromJson(bodyresult, listType);
                            // An empty sub list adds the layout_kong header and leaves list as it
                            // is. Otherwise the old header is removed, a header titled "我的关注" is
                            // added and the entries are appended.
                            if (data.getSub().size() <= 0) {
                                //填充空布局
                                View layout_kong = View.inflate(getContext(), R.layout.layout_kong, null);
                                listview.addHeaderView(layout_kong);
                            } else {
                                listview.removeHeaderView();
                                View headerview = View.inflate(getContext(), R.layout.header_remen, null);
                                TextView tv_title = headerview.findViewById(R.id.tv_title);
                                tv_title.setText("我的关注");
                                listview.addHeaderView(headerview);
                                list.addAll(data.getSub());
                                adapter.notifyDataSetChanged();
                            }
                            // The suggestion grid is bound only after data is set, because
                            // bind_loveData reads data.getLike().
                            LRecyclerView lv_love = convertView.findViewById(R.id.lv_love);
                            bindHot_List(lv_love);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // This sits outside the try, so the loading layout is hidden even when
                        // decrypting or parsing fails.
                        hideLoadingLayout();
                    }
                });

    }

    /**
     * 绑定猜你喜欢数据
     */
    private void bindHot_List(LRecyclerView lv_love) {
        // Two columns; the grid lives in the list footer, so it scrolls with the followed titles.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        lv_love.setLayoutManager(manager);
        love_adapter = new RCommonAdapter<Gm_list_Bean>(getActivity(), R.layout.item_love) {

            @Override
            protected void convert(ViewHolder viewHolder, final Gm_list_Bean bean, int position) {

                ImageView imageView = viewHolder.getImageView(R.id.iv_img);
                TheUtils.loadRound_CenterCrop_Image(getActivity(), bean.getBook_cover(), imageView, 8);
                viewHolder.setText(R.id.tv_title, "" + bean.getTitle());
                viewHolder.setText(R.id.tv_zuozhe, "" + bean.getAuthorstr());
                // A follow tap sends this suggested book's id to add_subscription.
                viewHolder.getConvertView().findViewById(R.id.iv_guanzhu).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // is_add blocks duplicate follow requests. While it is false, every follow
                        // tap is ignored. Any answer to the request, or its failure, sets it back
                        // to true.
                        if (is_add) {
                            is_add = false;
                            add_subscription("" + bean.getId());
                        }
                    }
                });
                // Tapping the cell opens DetailsActivity for this book with request code 1, the
                // same as the main rows.
                viewHolder.getConvertView().findViewById(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent mintent = new Intent(getContext(), DetailsActivity.class);
                        mintent.putExtra("manhua_id", "" + bean.getId());
                        startActivityForResult(mintent, 1);
                    }
                });
            }
        };
        // The rows are filled before the adapter is wrapped in LRecyclerViewAdapter and attached.
        bind_loveData();
        LRecyclerViewAdapter mLRecyclerViewAdapter = new LRecyclerViewAdapter(love_adapter);
        lv_love.setAdapter(mLRecyclerViewAdapter);
        // Removing before adding keeps one copy of the spacing when the same grid is bound again
        // on a later refresh. Without it, each response would add another 10 px on both sides of
        // every cell.
        lv_love.removeItemDecoration(itemDecoration);
        lv_love.addItemDecoration(itemDecoration);
        // The grid neither refreshes nor loads more; all its rows come from the subscription
        // response.
        lv_love.setLoadMoreEnable(false);
        lv_love.setRefreshEnabled(false);
    }

    /**
     * 填充猜你喜欢列表
     */
    private void bind_loveData() {
        // Adds the whole like list in one call. Each bindHot_List builds a new adapter, so rows
        // from earlier responses do not carry over.
        love_adapter.add(data.getLike());
        love_adapter.notifyDataSetChanged();
    }

    /**
     * 关注  切会有一个刷新效果
     */
    private void add_subscription(String id) {
        // The follow request holds source, uid and the tapped book id, encrypted and sent as str
        // in the same way as gethttp_data.
        Class_mysubscribe bean = new Class_mysubscribe();
        bean.setSource(TheNote.source);
        bean.setUid(userid);
        bean.setId(id);
        String json_str = "";
        try {
            json_str = FileCryptoUtils.Jiami(JSON.toJSONString(bean));
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils.post()
                .url(TheNote.add)
                .addParams("str", json_str)
                .build()
                .execute(new GenericsCallback<Sub_bean>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        is_add = true;
                    }

                    @Override
                    public void onResponse(Sub_bean response, int id) {
                        is_add = true;
                        // State "1" means success: the followed list is cleared and a refresh is
                        // posted so it can be fetched again. Any other state changes nothing on
                        // screen.
                        if (response.getState().equals("1")) {
                            adapter.clear();
                            listview.postRefreshing();
                        }
                    }
                });
    }

    /**
     * Sets the label's text and makes it visible.
     */
    private void set_Tag(TextView tv, String limit) {
        tv.setText(limit);
        tv.setVisibility(View.VISIBLE);
    }

    @Override
    public View getScrollableView() {
        return null;
    }

    /**
     * Pads each item it decorates by space pixels on the left and right and by 2 px on top, with
     * none below. With 10, two grid cells side by side end up 20 px apart.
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
