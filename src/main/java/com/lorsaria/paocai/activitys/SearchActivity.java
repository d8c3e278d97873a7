/*
 * Shows a keyword search screen that switches between a saved history of recent keywords and a
 * list of search results. Submitted keywords are stored under the "sousuo" preference key, oldest
 * first and at most six, and are shown newest first. Tapping a history entry or pressing enter
 * sets keywords and calls bind_List, whose refresh listener calls gethttp_data. That method posts
 * the keyword encrypted, then decrypts and parses the reply into search_list, which the result
 * adapter shares, and switches which views are visible. The progress dialog opened before a search
 * is closed on success, network failure and parse failure alike.
 */
package com.lorsaria.paocai.activitys;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bridarex.library.Adapter.recycleAdapter.RCommonAdapter;
import com.bridarex.library.Adapter.recycleAdapter.RMultiItemTypeAdapter;
import com.bridarex.library.Adapter.recycleAdapter.base.ViewHolder;
import com.bridarex.library.Http.OkHttpUtils;
import com.bridarex.library.Http.callback.GenericsCallback;
import com.bridarex.library.View.LrRecycleview.recyclerview.LRecyclerView;
import com.bridarex.library.View.LrRecycleview.recyclerview.LRecyclerViewAdapter;
import com.bridarex.library.View.LrRecycleview.view.ArrowRefreshHeader;
import com.bridarex.library.pullrecyclerview.BaseRecyclerAdapter;
import com.bridarex.library.pullrecyclerview.BaseViewHolder;
import com.bridarex.library.pullrecyclerview.PullRecyclerView;
import com.bridarex.library.pullrecyclerview.layoutmanager.XLinearLayoutManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorsaria.paocai.R;
import com.lorsaria.paocai.bean.Gm_bean;
import com.lorsaria.paocai.bean.Gm_list_Bean;
import com.lorsaria.paocai.bean.Paihangbang_bean;
import com.lorsaria.paocai.httputils.TheNote;
import com.lorsaria.paocai.util.FileCryptoUtils;
import com.lorsaria.paocai.util.SharedPreferencesUtils;
import com.lorsaria.paocai.util.TheUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;

public class SearchActivity extends BaseActivity {

    private EditText et_selete;
    private TextView tv_finish;
    private ImageView iv_clear;
    private LinearLayout tv_lishi;
    private TextView tv_null;
    private LRecyclerView lishi_listview;
    private RMultiItemTypeAdapter<String> lishi_adapter;
    private View vw_view;
    private LinearLayout ll_clear_jilu;
    private PullRecyclerView listview;
    private LinearLayout ll_search;
    private TextView tv_keywords;
    private TextView tv_item_size;
    /**
     * Backing list handed to the result adapter in bind_List; gethttp_data appends to it in place
     * and onPullRefresh clears it, so the adapter sees changes after notifyDataSetChanged without
     * being rebuilt.
     */
    private List<Gm_list_Bean> search_list;
    private BaseRecyclerAdapter adapter;
    /**
     * Stored keyword history, oldest first; reloaded from preferences by Refreshing_list and
     * edited in place on enter before being written back.
     */
    private List<String> sousuo_list;
    /**
     * Reversed copy of sousuo_list fed to the history adapter so the newest keyword is on top;
     * cleared before each refill so repeated binds do not pile up entries.
     */
    private List<String> list;
    //关键字
    private String keywords = "";

    @Override
    protected int getContentView() {
        return R.layout.activity_search;
    }

    @Override
    protected void initData() {
        // Lists exist before Refreshing_list runs, although it replaces sousuo_list with the
        // stored history.
        search_list = new ArrayList<>();
        sousuo_list = new ArrayList<>();
        list = new ArrayList<>();

        iv_clear.setOnClickListener(this);
        tv_finish.setOnClickListener(this);
        ll_clear_jilu.setOnClickListener(this);

        //刷新界面
        Refreshing_list();
    }

    /**
     * When bind_List runs here, keywords is still empty unless already set, so the first request
     * it leads to carries an empty keyword.
     */
    @Override
    protected void setData() {
        //设置输入监听
        set_EdittextListener();
        //绑定列表
        bind_List();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_clear:
                // Clearing the field leaves the stored history alone; Refreshing_list only hides
                // the results and shows the history again.
                et_selete.setText("");
                Refreshing_list();
                break;
            case R.id.tv_finish:
                finish();
                break;
            case R.id.ll_clear_jilu:
                //清空记录
                SharedPreferencesUtils.remove(this, "sousuo");
                // Re-reads the history after the key is removed so the history list and the empty
                // hint reflect the cleared state.
                Refreshing_list();
                break;
            default:
                break;
        }
    }

    /**
     * Returns the screen to its history state: result views are hidden, and either the history
     * list or the empty hint is shown depending on whether any keyword is stored.
     */
    private void Refreshing_list() {
        //获取搜索记录
        sousuo_list = SharedPreferencesUtils.getDataList2(this, "sousuo");
        //隐藏搜索结果控件
        ll_search.setVisibility(View.GONE);
        vw_view.setVisibility(View.GONE);
        if (sousuo_list.size() > 0) {
            tv_lishi.setVisibility(View.VISIBLE);
            lishi_listview.setVisibility(View.VISIBLE);
            tv_null.setVisibility(View.GONE);
            // The history adapter is rebuilt from scratch on each call rather than updated.
            bindHistory_List();
        } else {
            lishi_listview.setVisibility(View.GONE);
            tv_null.setVisibility(View.VISIBLE);
        }
        listview.setVisibility(View.GONE);
    }


    /**
     * Builds a fresh single-column history list (a grid with span 1), with refresh and load-more
     * turned off, and fills it with the stored keywords in reverse order.
     */
    private void bindHistory_List() {
        // 创建布局管理
        GridLayoutManager manager = new GridLayoutManager(this, 1);

        lishi_listview.setLayoutManager(manager);
        lishi_listview.setRefreshHeader(new ArrowRefreshHeader(this));

        // 创建Adapter
        lishi_adapter = new RCommonAdapter<String>(this, R.layout.item_searchactivity) {
            @Override
            protected void convert(ViewHolder viewHolder, final String str, int position) {
                viewHolder.setText(R.id.tv_content, str.toString());
                viewHolder.getConvertView().findViewById(R.id.item_onclick).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Keyword is stored before bind_List so that the request built in
                        // gethttp_data uses the tapped entry; this path does not reorder the saved
                        // history.
                        keywords = str;
                        //填写关键字
                        et_selete.setText(str);
                        //显示进度条
                        showProgressDialog("正在搜索中...");
                        //隐藏搜索记录
                        lishi_listview.setVisibility(View.GONE);
                        tv_lishi.setVisibility(View.GONE);
                        //加载搜索结果
                        bind_List();
                    }
                });
            }
        };

        LRecyclerViewAdapter mLRecyclerViewAdapter = new LRecyclerViewAdapter(lishi_adapter);

        lishi_listview.setLoadMoreEnable(false);
        lishi_listview.setRefreshEnabled(false);
        lishi_listview.setAdapter(mLRecyclerViewAdapter);
        lishi_listview.setRefreshing(true);

        //倒序
        list.clear();
        // Reverses the oldest-first history: stored [a, b, c] becomes [c, b, a], putting the
        // latest search first.
        for (int i = 0; i < sousuo_list.size(); i++) {
            list.add(sousuo_list.get(sousuo_list.size() - 1 - i));
        }
        lishi_adapter.add(list);
        lishi_adapter.notifyDataSetChanged();
    }

    /**
     * 设置输入监听
     */
    private void set_EdittextListener() {
        et_selete.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Reacts only to the keyboard's send action or a hardware Enter key; any other
                // action returns false and is left to the system.
                if ((actionId == EditorInfo.IME_ACTION_SEND) || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // A soft-keyboard action arrives with a null event and is treated as a key
                    // release; an Enter ACTION_DOWN falls through to return true, so the search
                    // runs once, on release.
                    switch (event != null ? event.getAction() : KeyEvent.ACTION_UP) {
                        case KeyEvent.ACTION_UP:
                            keywords = et_selete.getText().toString();
                            //空关键字不进搜索记录
                            if (!keywords.equals("")) {
                                //判断是否相同
                                for (int i = 0; i < sousuo_list.size(); i++) {
                                    // An existing copy of the keyword is removed so it is re-added
                                    // at the end, moving it to the newest position instead of
                                    // duplicating it.
                                    if (sousuo_list.get(i).equals(keywords)) {
                                        sousuo_list.remove(i);
                                    }
                                }
                                //最多保留六条
                                if (sousuo_list.size() == 6) {
                                    // History holds at most six: with [k1..k6] stored, entering k7
                                    // drops k1 and leaves [k2..k7]; re-entering k3 instead removes
                                    // k3 first, leaving five, so nothing else is dropped.
                                    sousuo_list.remove(0);
                                }
                                sousuo_list.add(keywords);
                                SharedPreferencesUtils.setDataList(SearchActivity.this, "sousuo", sousuo_list);
                                // Saves, reloads and redraws the history; the block below then
                                // hides the history again for the search.
                                Refreshing_list();
                            }
                            if (!keywords.equals("")) {
                                //显示进度条
                                showProgressDialog("正在搜索中...");
                                //隐藏搜索记录
                                lishi_listview.setVisibility(View.GONE);
                                tv_lishi.setVisibility(View.GONE);
                                //加载搜索结果
                                bind_List();
                            } else {
                                // Empty input only shows a prompt; it is neither saved nor
                                // searched.
                                Toast.makeText(SearchActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
                            }
                            return true;

                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Recreates the result list and its adapter over the shared search_list on each search. The
     * request is issued only from the refresh listener below; pull-to-refresh and load-more are
     * disabled, so postRefreshing at the end is the call meant to start it.
     */
    private void bind_List() {
        listview.setLayoutManager(new XLinearLayoutManager(this));
        //创建adapter
        adapter = new BaseRecyclerAdapter(this, R.layout.item_search, search_list) {
            @Override
            protected void convert_item(BaseViewHolder holder, Object item, int position) {
                final Gm_list_Bean bean = (Gm_list_Bean) item;
                ImageView iv_img = (ImageView) holder.getView(R.id.iv_img);
                TheUtils.load_FitCenter_Image(mContext, bean.getCover(), iv_img, 8);
                holder.setText(R.id.tv_title, bean.getTitle());
                holder.setText(R.id.tv_authorstr, bean.getAuthorstr());
                holder.setText(R.id.tv_rate, "更新到" + bean.getRate() + "话");
                String theme_tag = "";
                // Puts a space before each tag, so ["a", "b"] becomes " a b"; an empty array gives
                // an empty label.
                for (int i = 0; i < bean.getTheme_tag().length; i++) {
                    theme_tag = theme_tag + " " + bean.getTheme_tag()[i];
                }
                holder.setText(R.id.tv_theme_tag, theme_tag);

                // The whole row and the read button both open DetailsActivity with the item id
                // passed as the string extra "manhua_id".
                holder.getView().findViewById(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(SearchActivity.this, DetailsActivity.class);
                        intent.putExtra("manhua_id", "" + bean.getId());
                        startActivity(intent);
                    }
                });
                holder.getView().findViewById(R.id.tv_yuedu).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(SearchActivity.this, DetailsActivity.class);
                        intent.putExtra("manhua_id", "" + bean.getId());
                        startActivity(intent);
                    }
                });
            }
        };
        listview.setAdapter(adapter);
        //设置刷新时动画的颜色
        listview.setColorSchemeResources(R.color.colorAccent);
        listview.enablePullRefresh(false);
        listview.enableLoadMore(false);
        listview.enableLoadDoneTip(false, R.string.list_footer_end);
        listview.setOnRecyclerRefreshListener(new PullRecyclerView.OnRecyclerRefreshListener() {
            @Override
            public void onPullRefresh() {
                // Clearing before the request means results from an earlier keyword are replaced,
                // not appended to.
                search_list.clear();
                gethttp_data();
                // The indicator stops as soon as the request is sent; the results arrive later in
                // the callback.
                listview.stopRefresh();
            }

            @Override
            public void onLoadMore() {
            }

        });
        listview.postRefreshing();
    }

    /**
     * Builds the request body from TheNote.source and the current keywords, serialises it with
     * fastjson and encrypts it; if encryption throws, the empty string is posted as "str".
     */
    private void gethttp_data() {
        Paihangbang_bean bean = new Paihangbang_bean();
        bean.setSource(TheNote.source);
        bean.setKeywords(keywords);

        String json_str = "";
        try {
            json_str = FileCryptoUtils.Jiami(JSON.toJSONString(bean));

        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .post()
                .url(TheNote.search)
                .addParams("str", json_str)
                .build()
                .execute(new GenericsCallback<Gm_bean>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hintProgressDialog();
                        Toast.makeText(SearchActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Gm_bean response, int id) {
                        try {
                            // The payload comes encrypted in data.str; once decrypted it is parsed
                            // by Gson into a list of Gm_list_Bean.
                            String bodyresult = FileCryptoUtils.Decrypt(response.getData().str);

                            Type listType = new TypeToken<LinkedList<Gm_list_Bean>>() {
                            }.getType();
                            Gson gson = new Gson();
                            List<Gm_list_Bean> datalist = gson.fromJson(bodyresult, listType);
                            //显示控件
                            ll_search.setVisibility(View.VISIBLE);
                            // The header shows the keyword and the result count even when the
                            // count is zero.
                            vw_view.setVisibility(View.VISIBLE);
                            tv_keywords.setText(keywords);
                            tv_item_size.setText("" + datalist.size());

                            // With zero results only the header showing 0 appears; the result list
                            // stays hidden.
                            if (datalist.size() > 0) {
                                listview.setVisibility(View.VISIBLE);
                                lishi_listview.setVisibility(View.GONE);
                                tv_lishi.setVisibility(View.GONE);
                                search_list.addAll(datalist);
                                //更新
                                adapter.notifyDataSetChanged();
                            }
                            //取消进度条
                            hintProgressDialog();

                        } catch (Exception e) {
                            // Any failure in decrypting, parsing or reading the response ends here
                            // and is reported like a network error.
                            e.printStackTrace();
                            hintProgressDialog();
                            Toast.makeText(SearchActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
