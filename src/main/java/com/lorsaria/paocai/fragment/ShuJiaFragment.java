/*
 * Shows the current user's subscribed titles as a three-column pull-to-refresh grid, with a header
 * holding a second three-column grid of liked titles. bind_List builds the main adapter over the
 * shared list field, wires the refresh listener and adds the header view. The refresh listener
 * calls gethttp_data, which posts the encrypted uid and source and, on success, decrypts and
 * parses the reply into the data field. onResponse then fills list from data's sub entries, or
 * adds a footer when there are none, and calls bindHot_List, which loads data's like entries into
 * the header grid. Tapping an item in either grid opens DetailsActivity with that item's id.
 */
package com.lorsaria.paocai.fragment;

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
import com.bridarex.library.View.LoadingView;
import com.bridarex.library.View.LrRecycleview.recyclerview.LRecyclerView;
import com.bridarex.library.View.LrRecycleview.recyclerview.LRecyclerViewAdapter;
import com.bridarex.library.pullrecyclerview.BaseRecyclerAdapter;
import com.bridarex.library.pullrecyclerview.BaseViewHolder;
import com.bridarex.library.pullrecyclerview.PullRecyclerView;
import com.bridarex.library.pullrecyclerview.layoutmanager.XGridLayoutManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorsaria.paocai.R;
import com.lorsaria.paocai.activitys.DetailsActivity;
import com.lorsaria.paocai.activitys.MainActivity;
import com.lorsaria.paocai.bean.Class_mysubscribe;
import com.lorsaria.paocai.bean.Gm_bean;
import com.lorsaria.paocai.bean.Gm_list_Bean;
import com.lorsaria.paocai.bean.Mysubscribe_bean;
import com.lorsaria.paocai.enums.TabbarEnum;
import com.lorsaria.paocai.httputils.TheNote;
import com.lorsaria.paocai.util.FileCryptoUtils;
import com.lorsaria.paocai.util.TheUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ShuJiaFragment extends BaseFragment {
    private RelativeLayout iv_finish;
    private TextView tv_title_name;
    private PullRecyclerView listview;
    /**
     * Created in initData before bind_List hands it to the adapter; onResponse refills it with
     * clear and addAll rather than assigning a new list.
     */
    private List<Gm_list_Bean> list;
    private BaseRecyclerAdapter adapter;
    private RMultiItemTypeAdapter<Gm_list_Bean> love_adapter;
    /**
     * Header view inflated in bind_List; bindHot_List looks up the header grid inside it, so
     * bind_List must have run first.
     */
    View convertView;
    /**
     * Last parsed subscription reply, null until the first successful response; bind_loveData
     * reads its like entries.
     */
    Mysubscribe_bean data;
    /**
     * Reused buffer for the first three like entries; it is cleared before each fill so it never
     * holds more than three.
     */
    private List<Gm_list_Bean> likeTop3 = new ArrayList<>();

    private String userid;

    @Override
    protected int getContentView() {
        return R.layout.shujia_fragment;
    }

    @Override
    protected void initData() {
        list = new ArrayList<>();
        tv_title_name.setText("书架");

        showLoadingLayout();
        // Cached user id, sent as uid in every subscription request.
        userid = TheUtils.getHuanCun(getContext(), "userid");
        bind_List();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume shows the loader and runs bind_List again, which builds a new adapter and
        // refresh listener and calls postRefreshing.
        showLoadingLayout();
        bind_List();
    }

    @Override
    protected void setData() {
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
        // Three columns, matching the header grid built in bindHot_List.
        listview.setLayoutManager(new XGridLayoutManager(getContext(), 3));
        adapter = new BaseRecyclerAdapter(getContext(), R.layout.item_shujia, list) {
            @Override
            protected void convert_item(BaseViewHolder holder, Object item, final int position) {

                final Gm_list_Bean bean = (Gm_list_Bean) item;
                ImageView iv_img = holder.getView(R.id.iv_img);
                TheUtils.loadRound_CenterCrop_Image(mContext, bean.getBook_cover(), iv_img, 10);
                holder.setText(R.id.late_title, bean.getTitle());

                holder.getView().findViewById(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent(getContext(), DetailsActivity.class);
                        // String concatenation turns the id into a String extra under the key
                        // manhua_id.
                        intent.putExtra("manhua_id", "" + bean.getId());
                        // Started for a result with request code 1, unlike the header grid, which
                        // uses plain startActivity.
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
                // The grid is emptied before the request is issued, so rows from before the
                // refresh are gone even if the request fails.
                adapter.clear();
                gethttp_data();
                listview.stopRefresh();
            }

            @Override
            public void onLoadMore() {
                // No request is made here: after a 1500 ms delay it only stops both indicators and
                // turns load-more back on.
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

        // Inflated with no parent and added as the grid's header; the liked-titles grid lives
        // inside this view.
        convertView = View.inflate(getContext(), R.layout.layout_shujia_banner, null);
        listview.addHeaderView(convertView);

        listview.postRefreshing();
    }

    private void gethttp_data() {
        // The request body is the uid and source, serialized to JSON by fastjson and then
        // encrypted.
        Class_mysubscribe mysubscribe = new Class_mysubscribe();
        mysubscribe.setUid(userid);
        mysubscribe.setSource(TheNote.source);
        String json_str = "";
        try {
            json_str = FileCryptoUtils.Jiami(JSON.toJSONString(mysubscribe));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The encrypted JSON travels as the single form parameter named str.
        OkHttpUtils
                .post()
                .url(TheNote.mysubscribe)
                .addParams("str", json_str)
                .build()
                .execute(new GenericsCallback<Gm_bean>() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Each tap on the error layout shows the loader and issues one more
                        // request, with no limit on retries.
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
                            // The reply carries an encrypted payload in data.str, which is
                            // decrypted and then parsed by Gson into a Mysubscribe_bean.
                            String bodyresult = FileCryptoUtils.Decrypt(response.getData().str);
                            Type listType = new TypeToken<Mysubscribe_bean>() {
                            }.getType();
                            Gson gson = new Gson();
                            data = gson.fromJson(bodyresult, listType);

                            // With no subscriptions a footer is added, and tapping it switches the
                            // main screen to the YUEDU tab when MainActivity.mainActivity is set;
                            // list is left unchanged in this branch.
                            if (data.getSub().size() <= 0) {
                                View footer = View.inflate(getContext(), R.layout.shujia_footer, null);
                                LinearLayout footer_item = footer.findViewById(R.id.footer_item);
                                footer_item.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (MainActivity.mainActivity != null) {
                                            MainActivity.mainActivity.setTabSelection(TabbarEnum.YUEDU);
                                        }
                                    }
                                });
                                listview.addFooterView(footer);
                            } else {
                                // With subscriptions, any footer is removed and the list contents
                                // are replaced by the new sub entries.
                                listview.removeFooterView();
                                list.clear();
                                list.addAll(data.getSub());
                            }


                            // This has to run after data is assigned, because bind_loveData reads
                            // data.getLike().
                            bindHot_List();

                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        hideLoadingLayout();
                    }

                });
    }

    private void bindHot_List() {
        LRecyclerView lv_listview = convertView.findViewById(R.id.lv_listview);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
        lv_listview.setLayoutManager(manager);
        // A new adapter is built on every call; bind_loveData below fills it, so it must be
        // assigned first.
        love_adapter = new RCommonAdapter<Gm_list_Bean>(getContext(), R.layout.item_shujia_top) {
            @Override
            protected void convert(final ViewHolder viewHolder, final Gm_list_Bean bean, int position) {
                ImageView iv_img = viewHolder.getImageView(R.id.iv_img);
                TextView late_title = viewHolder.getConvertView().findViewById(R.id.late_title);
                LinearLayout ll_item = viewHolder.getConvertView().findViewById(R.id.ll_item);

                TheUtils.loadRound_CenterCrop_Image(mContext, bean.getCover(), iv_img, 10);
                late_title.setText(bean.getTitle());
                ll_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, DetailsActivity.class);
                        intent.putExtra("manhua_id", "" + bean.getId());
                        startActivity(intent);
                    }
                });

            }
        };
        bind_loveData();
        LRecyclerViewAdapter mLRecyclerViewAdapter = new LRecyclerViewAdapter(love_adapter);
        lv_listview.setAdapter(mLRecyclerViewAdapter);
        // The header grid neither refreshes nor loads more; only the outer list does.
        lv_listview.setLoadMoreEnable(false);
        lv_listview.setRefreshEnabled(false);
    }

    // Shows at most the first three "like" entries
    private void bind_loveData() {
        // For example, with five like entries indices 0, 1 and 2 are copied into likeTop3; with
        // three or fewer, the whole like list is added directly.
        if (data.getLike().size() > 3) {
            likeTop3.clear();
            for (int i = 0; i < 3; i++) {
                likeTop3.add(data.getLike().get(i));
            }
            love_adapter.add(likeTop3);
        } else {
            love_adapter.add(data.getLike());
            love_adapter.notifyDataSetChanged();
        }
    }


}
