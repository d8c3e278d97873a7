/*
 * Shows a full-screen chapter list for one comic and opens the chosen chapter in
 * Readview_Activity. The caller passes the comic id and the current chapter's name; initData reads
 * them, sizes the window and binds the list, whose refresh and load-more listeners call
 * gethttp_data. That request posts the encrypted id and source, and its response replaces mlist,
 * the title and the chapter count. The reverse button flips mlist in place. Tapping a chapter
 * closes both the open reader and this window and opens the chosen chapter in a new reader.
 */
package com.lorsaria.paocai.activitys;

import android.content.Intent;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.lorsaria.paocai.bean.Gm_bean;
import com.lorsaria.paocai.bean.Mulu_class;
import com.lorsaria.paocai.httputils.TheNote;
import com.lorsaria.paocai.util.FileCryptoUtils;
import com.lorsaria.paocai.util.SpacesItemDecoration;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;

public class MuluActivity extends BaseActivity {

    private PullRecyclerView listview;
    private BaseRecyclerAdapter adapter;
    /**
     * Backing list shared with the adapter; it is changed in place and never reassigned, so the
     * adapter keeps seeing the same rows.
     */
    List<Mulu_class.Calist> mlist;
    private SpacesItemDecoration itemDecoration;
    private View view;
    private String title_name;
    private TextView tv_title_name;
    private String manhua_id;
    private LinearLayout ll_daoxu;
    private ImageView img_daoxu;
    private TextView tv_daoxu;
    private TextView tv_lianzai;
    /**
     * 0 while mlist is in server order, 1 while it is reversed; the button label names the order a
     * tap would switch to.
     */
    private int flg=0;
    @Override
    protected int getContentView() {
        return R.layout.activity_mulu;
    }

    @Override
    protected void initData() {
        mlist = new ArrayList<>();
        // Name of the chapter being read; the row with the same name is drawn in red, and
        // convert_item calls equals on it, so it must be present.
        title_name=getIntent().getStringExtra("title_name");
        manhua_id=getIntent().getStringExtra("manhua_id");
        /*自定义父窗体大小*/
        setFloat();
        itemDecoration = new SpacesItemDecoration(8);
        bind_List();
        view.setOnClickListener(this);//点击任意地方销毁当前页面
        ll_daoxu.setOnClickListener(this);//倒序
    }

    @Override
    protected void setData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.view:
                finish();
                break;
            case R.id.ll_daoxu:
                if(flg==0){
                    flg=1;
                    // Reversing in place keeps the list shared with the adapter; chapters 1, 2, 3
                    // become 3, 2, 1.
                    Collections.reverse(mlist);
                    adapter.notifyDataSetChanged();
                    img_daoxu.setImageResource(R.mipmap.img_zhengxu);
                    tv_daoxu.setText("正序");
                }else{
                    flg=0;
                    Collections.reverse(mlist);
                    adapter.notifyDataSetChanged();
                    img_daoxu.setImageResource(R.mipmap.img_daoxu);
                    tv_daoxu.setText("倒序");
                }
                break;
        }
    }
    private void setFloat() {
        /*获取屏幕的高度和宽度*/
        Display display = getWindowManager().getDefaultDisplay();
        /*获取floatwindow screen activity所在窗体的布局参数*/
        WindowManager.LayoutParams params = getWindow().getAttributes();
        /*设置activity的高度和宽度与屏幕相同*/
        params.height = display.getHeight();
        // The window takes the display's full width and height, so the backdrop view covers the
        // screen and a tap outside the list closes it.
        params.width = display.getWidth();
        /*设置activity所在窗体的布局参数*/
        getWindow().setAttributes(params);
    }
    private void bind_List() {
        listview.setLayoutManager(new XLinearLayoutManager(this));
        adapter = new BaseRecyclerAdapter(this, R.layout.item_mulu_textview, mlist) {
            @Override
            protected void convert_item(BaseViewHolder holder, Object item,int position) {
                final Mulu_class.Calist bean = (Mulu_class.Calist) item;
                TextView tv_name = (TextView) holder.getView().findViewById(R.id.tv_item);
                // Only an exact name match is highlighted; every other row is white.
                if(title_name.equals(bean.getChaptername())){
                    tv_name.setTextColor(getResources().getColor(R.color.red));
                }else{
                    tv_name.setTextColor(getResources().getColor(R.color.white));
                }
                tv_name.setText(bean.getChaptername());
                tv_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Starts the reader for the chosen chapter, then finishes any reader
                        // already open and this list, so only the new reader remains.
                        Intent intent = new Intent(MuluActivity.this, Readview_Activity.class);
                        intent.putExtra("id", manhua_id);
                        intent.putExtra("cpid", bean.getChapterid());
                        startActivity(intent);
                        if(Readview_Activity.instans!=null){
                            Readview_Activity.instans.finish();
                        }
                        finish();
                    }
                });
            }
        };
        listview.setAdapter(adapter);
        listview.setColorSchemeResources(R.color.colorAccent);
        // Users cannot pull to refresh; the listener's refresh path is reached only from code.
        listview.enablePullRefresh(false);//分页关闭下拉刷新
        listview.setOnRecyclerRefreshListener(new PullRecyclerView.OnRecyclerRefreshListener() {
            @Override
            public void onPullRefresh() {
                // The rows are cleared first, so the list stays empty until the asynchronous
                // response refills it.
                mlist.clear();
                gethttp_data();
                adapter.notifyDataSetChanged();
                listview.stopRefresh();
            }

            @Override
            public void onLoadMore() {
                // Load more fetches the whole list again after 1.5 s and then turns loading off;
                // the response replaces the rows.
                listview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gethttp_data();
                        adapter.notifyDataSetChanged();
                        listview.stopRefresh();
                        listview.stopLoadMore();
                        // Load more is turned off after one round, since each fetch already
                        // returns every chapter.
                        listview.enableLoadMore(false);
                    }
                }, 1500L);
            }
        });
        listview.enableLoadDoneTip(false, R.string.list_footer_end);
        // Called last, once the adapter and listener are in place, because gethttp_data is reached
        // only through that listener.
        listview.postRefreshing();
    }

    private void gethttp_data() {
        // Mulu_bean is serialised by fastjson, encrypted and sent as form field str; if encryption
        // fails, an empty str is sent.
        Mulu_bean bean = new Mulu_bean();
        bean.id = manhua_id;
        bean.source = TheNote.source;
        String json_str = "";
        try {
            json_str = FileCryptoUtils.Jiami(JSON.toJSONString(bean));
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils.post().url(TheNote.getlist).addParams("str", json_str).build().execute(new GenericsCallback<Gm_bean>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Only request failures show this toast; a payload that fails to decrypt or parse
                // is just printed.
                Toast.makeText(MuluActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Gm_bean response, int id) {
                try {
                    String bodyresult = FileCryptoUtils.Decrypt(response.getData().str);
                    Type listType = new TypeToken<Mulu_class>() {
                    }.getType();
                    Gson gson = new Gson();
                    Mulu_class data = gson.fromJson(bodyresult, listType);
                    // The whole list arrives each time, so it replaces the rows.
                    mlist.clear();
                    mlist.addAll(data.getCalist());
                    tv_title_name.setText(data.getTitle());
                    // 120 chapters shows 共120话  连载中.
                    tv_lianzai.setText("共"+data.getCalist().size()+"话  连载中");
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 目录请求参数
     */
    public static class Mulu_bean {
        /**
         * fastjson writes these public fields into the request JSON as id and source.
         */
        public String id;
        public String source;
    }
}
