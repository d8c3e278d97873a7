/*
 * Shows the locally stored reading history as a pull-to-refresh list of cards. initData creates
 * the shared list and setData builds the adapter over that same list, so this order must hold. A
 * refresh empties the adapter, then gethttp_data reads the JSON kept under the "liulan" key,
 * reverses it and copies it into the list. Each card opens the details screen for its id, and its
 * read button opens the reader at the chapter id stored for that id.
 */
package com.lorsaria.paocai.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridarex.library.pullrecyclerview.BaseRecyclerAdapter;
import com.bridarex.library.pullrecyclerview.BaseViewHolder;
import com.bridarex.library.pullrecyclerview.PullRecyclerView;
import com.bridarex.library.pullrecyclerview.layoutmanager.XLinearLayoutManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorsaria.paocai.R;
import com.lorsaria.paocai.bean.liulan_bean;
import com.lorsaria.paocai.util.SharedPreferencesUtils;
import com.lorsaria.paocai.util.SpacesItemDecoration;
import com.lorsaria.paocai.util.TheUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class LiulanjiluActivity extends BaseActivity{

    private RelativeLayout iv_finish;
    private TextView tv_title_name;

    private PullRecyclerView listview;//浏览记录列表

    private BaseRecyclerAdapter adapter;//动态数据适配
    /**
     * Backing list handed to the adapter by reference; gethttp_data clears and refills this same
     * object rather than replacing it, so the adapter sees the new rows after
     * notifyDataSetChanged.
     */
    private List<liulan_bean> list;
    private SpacesItemDecoration itemDecoration;

    private String userid = "";

    @Override
    protected int getContentView() {
        return R.layout.activity_liulanjilu;
    }

    @Override
    protected void initData() {
        // Must exist before setData runs bind_List, because the adapter is built around this
        // reference.
        list = new ArrayList<>();
        tv_title_name.setText("浏览记录");

        itemDecoration = new SpacesItemDecoration(16);
        userid = TheUtils.getHuanCun(this, "userid");

        iv_finish.setOnClickListener(this);
    }

    @Override
    protected void setData() {
        bind_List();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_finish://返回
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * 动态加载数据
     */
    private void bind_List() {

        listview.setLayoutManager(new XLinearLayoutManager(this));
        // Each row uses the item_guanzhu layout and is filled from one liulan_bean; the position
        // argument is not used.
        adapter = new BaseRecyclerAdapter<liulan_bean>(LiulanjiluActivity.this, R.layout.item_guanzhu, list) {
            @Override
            protected void convert_item(BaseViewHolder holder, final liulan_bean bean, int position) {

                ImageView iv_img = holder.getView(R.id.iv_img);
                LinearLayout ll_item = holder.getView(R.id.ll_item);
                // The last argument 10 is passed through to TheUtils.load_Image along with the
                // cover address and target view.
                TheUtils.load_Image(mContext, bean.getCover(), iv_img, 10);

                holder.setText(R.id.tv_title, "" + bean.getTitle());
                holder.setText(R.id.tv_authorstr, "作者：" + bean.getAuthorstr());
                holder.setText(R.id.tv_click, bean.getClick());
                holder.setText(R.id.tv_latest_title, bean.getV_title());
                // The whole row and the ll_quanji view below both open DetailsActivity with the id
                // as a string extra and request code 1.
                ll_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(LiulanjiluActivity.this, DetailsActivity.class);
                        intent.putExtra("manhua_id", "" + bean.getId());
                        startActivityForResult(intent, 1);

                    }
                });

                holder.getView().findViewById(R.id.ll_quanji).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(LiulanjiluActivity.this, DetailsActivity.class);
                        intent.putExtra("manhua_id", "" + bean.getId());
                        startActivityForResult(intent, 1);

                    }
                });
                holder.getView().findViewById(R.id.tv_yuedu).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Re-reads the stored history instead of trusting the bound bean, so the
                        // chapter id sent to the reader is the one currently saved for this id.
                        String shar = SharedPreferencesUtils.getDataList(LiulanjiluActivity.this, "liulan");
                        if (shar != null) {
                            Type shar_type = new TypeToken<LinkedList<liulan_bean>>() {
                            }.getType();
                            Gson strgson = new Gson();
                            List<liulan_bean> list_data = strgson.fromJson(shar, shar_type);
                            // Every stored entry whose id equals the row's id starts a reader, so
                            // duplicates start one reader each and no match starts none.
                            for (int i = 0; i < list_data.size(); i++) {
                                if (list_data.get(i).getId() == bean.getId()) {
                                    Intent intent = new Intent(LiulanjiluActivity.this, Readview_Activity.class);
                                    intent.putExtra("id", "" + bean.getId());
                                    intent.putExtra("cpid", list_data.get(i).getChapterid());
                                    startActivity(intent);
                                }
                            }
                        } else {
                            // With nothing stored under "liulan", the chapter id carried by the
                            // row's own bean is used.
                            Intent intent = new Intent(LiulanjiluActivity.this, Readview_Activity.class);
                            intent.putExtra("id", "" + bean.getId());
                            intent.putExtra("cpid", bean.getChapterid());
                            startActivity(intent);
                        }
                    }
                });

            }

            // Overridden so that setting a listener immediately starts DetailsActivity with no
            // extras; the listener passed in is ignored.
            @Override
            public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener onRecyclerItemClickListener) {
                startActivity(DetailsActivity.class);

            }

        };

        listview.setAdapter(adapter);
        listview.setColorSchemeResources(R.color.colorAccent);
        listview.enablePullRefresh(true);
        listview.enableLoadMore(false);
        listview.setOnRecyclerRefreshListener(new PullRecyclerView.OnRecyclerRefreshListener() {
            //下拉刷新
            @Override
            public void onPullRefresh() {
                // The adapter is cleared first, so if nothing is stored the list stays empty after
                // the refresh.
                adapter.clear();
                gethttp_data();
                listview.stopRefresh();
            }

            //上拉加载更多
            @Override
            public void onLoadMore() {
                // Load-more is disabled above; if this is still called, after 1500 ms both
                // indicators are stopped and load-more is turned on.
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

        // Called after the refresh listener is set, so a refresh started here reaches
        // onPullRefresh and fills the list without a manual pull.
        listview.postRefreshing();

    }

    /**
     * Does nothing when no history JSON is stored; otherwise parses it as a LinkedList of
     * liulan_bean and replaces the list contents.
     */
    private void gethttp_data() {

        String historyJson = SharedPreferencesUtils.getDataList(LiulanjiluActivity.this, "liulan");
        if (historyJson != null) {
            list.clear();
            Type listType = new TypeToken<LinkedList<liulan_bean>>() {
            }.getType();
            Gson gson = new Gson();
            List<liulan_bean> list_data = gson.fromJson(historyJson, listType);
            // Entries are stored in append order and shown in reverse, so the most recently
            // appended entry comes first: stored [A, B, C] is shown as C, B, A.
            Collections.reverse(list_data);
            list.addAll(list_data);
            adapter.notifyDataSetChanged();

        }
    }

}
