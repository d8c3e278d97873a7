/*
 * Shows the comments on one comic, identified by the "manhua_id" intent extra, in a list with
 * pull-to-refresh and paging of 15 rows per page. `gethttp_data` posts encrypted JSON with the
 * user id, comic id and offset, then decrypts the reply and appends the parsed comments to
 * `mlist`, which the adapter shows. Each row's like button flips its state and count on screen
 * right away and posts to the add or remove endpoint. Tapping a row opens the comment detail
 * screen with request code 2.
 */
package com.lorsaria.paocai.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.lorsaria.paocai.bean.Details_bean;
import com.lorsaria.paocai.bean.Gm_Stringbean;
import com.lorsaria.paocai.bean.Gm_bean;
import com.lorsaria.paocai.bean.Gm_list_Bean;
import com.lorsaria.paocai.bean.Pinglun_bean;
import com.lorsaria.paocai.httputils.TheNote;
import com.lorsaria.paocai.util.FileCryptoUtils;
import com.lorsaria.paocai.util.TheUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;

/**
 * 评论
 */
public class Pinglun_Activity extends BaseActivity {

    private RelativeLayout iv_finish;
    private TextView tv_title_name;
    private PullRecyclerView listview;
    private BaseRecyclerAdapter adapter;
    /**
     * Backing list for the adapter; pages accumulate here until a refresh clears it.
     */
    private  List<Gm_list_Bean.Reviews> mlist;
    /**
     * Offset of the next page, moved by 15 per load-more.
     */
    private int start=0;
    /**
     * Last page received; its size controls paging, and onError replaces it with an empty list.
     */
    List<Gm_list_Bean.Reviews> list_data;
    /**
     * Comic id from the launching intent, sent as the id of every comment request.
     */
    private String manhua_id;

    @Override
    protected int getContentView() {
        return R.layout.activity_pinglun;
    }

    @Override
    protected void initData() {
        tv_title_name.setText("评论");
        // The lists and the comic id are set before bind_List, because the adapter keeps mlist and
        // the refresh it starts reads manhua_id.
        manhua_id=getIntent().getStringExtra("manhua_id");
        mlist=new ArrayList<>();
        list_data=new ArrayList<>();
        iv_finish.setOnClickListener(this);
        bind_List();
    }

    @Override
    protected void setData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 is the return from the detail screen; only the refresh indicator is
        // stopped and nothing is reloaded.
        if (requestCode==2){
            listview.stopRefresh();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_finish:
                finish();
                break;
        }
    }


    private void bind_List() {
        listview.setLayoutManager(new XLinearLayoutManager(this));
        adapter = new BaseRecyclerAdapter(this, R.layout.item_pinglun, mlist) {
            @Override
            protected void convert_item(BaseViewHolder viewHolder, Object item, int pos) {
                final Gm_list_Bean.Reviews bean = (Gm_list_Bean.Reviews) item;
                ImageView iv_img = (ImageView) viewHolder.getView(R.id.iv_ncover);
                final ImageView iv_dianzan = (ImageView) viewHolder.getView(R.id.iv_dianzan);
                LinearLayout ll_dianzan = (LinearLayout) viewHolder.getView().findViewById(R.id.ll_dianzan);
                LinearLayout ll_details= (LinearLayout) viewHolder.getView().findViewById(R.id.ll_details);
                final TextView tv_like= (TextView) viewHolder.getView().findViewById(R.id.tv_like);
                TheUtils.loadCircleImageView(mContext, bean.getNcover(), iv_img);
                viewHolder.setText(R.id.tv_username, bean.getUsername());
                viewHolder.setText(R.id.tv_content, bean.getContent());
                viewHolder.setText(R.id.tv_datetime, bean.getDatetime());
                viewHolder.setText(R.id.tv_replies, bean.getReplies());
                viewHolder.setText(R.id.tv_like, bean.getLike());
                // is_like "0" means not liked; any other value shows the liked icon. is_like must
                // be non-null, or equals throws here.
                if (bean.getIs_like().equals("0")){
                    iv_dianzan.setImageResource(R.mipmap.weidianzan);
                }else {
                    iv_dianzan.setImageResource(R.mipmap.dianzanhou);
                }
                ll_dianzan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The count text is parsed as an int, e.g. "12" becomes 13 on a like or 11
                        // on an unlike, and a non-numeric count throws NumberFormatException.
                        // Values other than "0" and "1" make the tap do nothing.
                        if (bean.getIs_like().equals("0")) {
                            int likeCount=Integer.parseInt(bean.getLike());
                            likeCount++;
                            // like_Click gets is_like before it is flipped on the next line, so it
                            // picks the endpoint from the old state. The icon and count change
                            // without waiting for the reply.
                            like_Click(bean.getReviewid(),bean.getIs_like());
                            bean.setIs_like("1");
                            iv_dianzan.setImageResource(R.mipmap.dianzanhou);
                            bean.setLike(""+likeCount);
                            tv_like.setText(""+likeCount);
                        } else if (bean.getIs_like().equals("1")) {
                            int likeCount=Integer.parseInt(bean.getLike());
                            likeCount--;
                            like_Click(bean.getReviewid(),bean.getIs_like());
                            bean.setIs_like("0");
                            iv_dianzan.setImageResource(R.mipmap.weidianzan);
                            bean.setLike(""+likeCount);
                            tv_like.setText(""+likeCount);
                        }
                    }
                });
                ll_details.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent=new Intent(Pinglun_Activity.this,Pinglun_detailsActivity.class);
                        intent.putExtra("reviewid",""+bean.getReviewid());
                        // Request code 2 is matched in onActivityResult when the detail screen
                        // returns.
                        startActivityForResult(intent,2);
                    }
                });
            }
        };
        listview.setAdapter(adapter);
        listview.setColorSchemeResources(R.color.colorAccent);
        listview.enablePullRefresh(true);
        listview.enableLoadMore(true);
        listview.enableLoadDoneTip(true, R.string.list_footer_end);
        listview.setOnRecyclerRefreshListener(new PullRecyclerView.OnRecyclerRefreshListener() {
            @Override
            public void onPullRefresh() {
                // A refresh always restarts at offset 0 with an empty list; the spinner stops
                // right after the request is sent.
                start = 0;
                mlist.clear();
                adapter.notifyDataSetChanged();
                gethttp_data(start);
                listview.stopRefresh();
            }
            @Override
            public void onLoadMore() {
                // The offset advances only when the last page had rows, so after an empty or
                // failed page the same offset is requested again.
                if (list_data.size() > 0) {
                    start = start +15;
                }
                listview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The notify and enableLoadMore calls below run before this page's reply
                        // and use the previous list_data; onResponse sets load-more again later.
                        gethttp_data(start);
                        adapter.notifyDataSetChanged();
                        listview.stopLoadMore();
                        listview.enableLoadMore(list_data.size() > 0 && list_data.size() >= 15);
                    }
                }, 1500);
            }
        });
        listview.postRefreshing();
    }
    /**
     * The user id comes from the value cached under "userid". If encryption throws, an empty str
     * is still posted.
     */
    private void gethttp_data(int Start) {
        final Details_bean bean =new Details_bean();
        bean.setUid(TheUtils.getHuanCun(this,"userid"));
        bean.setId(manhua_id);
        bean.setStart(Start);
        bean.setSource(TheNote.source);
        String json_str="";
        try {
            json_str= FileCryptoUtils.Jiami(JSON.toJSONString(bean));
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils.post().url(TheNote.reviews).addParams("str", json_str).build().
                execute(new GenericsCallback<Gm_bean>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The failed page holds no rows, so the next load-more asks for it again.
                        list_data = new ArrayList<>();
                        Toast.makeText(Pinglun_Activity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Gm_bean response, int id) {
                        try{
                            // Any decryption or parse failure is only printed, leaving the list
                            // and list_data unchanged.
                            String bodyresult=FileCryptoUtils.Decrypt(response.getData().str);
                            Type listType = new TypeToken<LinkedList<Gm_list_Bean.Reviews>>() {}.getType();
                            Gson gson = new Gson();
                            list_data=gson.fromJson(bodyresult, listType);
                            mlist.addAll(list_data);
                            // Load-more stays on only after a full page of 15 or more comments.
                            if (list_data.size()>0&&list_data.size()>=15){
                                listview.enableLoadMore(true);
                            }else {
                                listview.enableLoadMore(false);
                            }
                            adapter.notifyDataSetChanged();
                        } catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                });
    }
    /**
     * is_like is the state before the tap: "0" posts to add_like and any other value posts to
     * del_like. Both callbacks are empty, so the row keeps the state set on tap whatever the
     * server answers.
     */
    private void like_Click( String reviewid,final String is_like) {
        Pinglun_bean bean=new Pinglun_bean();
        bean.setUid(TheUtils.getHuanCun(this,"userid"));
        bean.setSource(TheNote.source);
        bean.setReviewid(reviewid);
        String json_str="";
        try {
            json_str= FileCryptoUtils.Jiami(JSON.toJSONString(bean));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url="";
//        点赞/取消点赞 0未点赞 1已点赞
        if (is_like.equals("0")){
            url=TheNote.add_like;
        }else {
            url=TheNote.del_like;
        }
        OkHttpUtils.post().url(url).addParams("str", json_str).build().
                execute(new GenericsCallback<Gm_Stringbean>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(Gm_Stringbean response, int id) {

                    }
                });
    }
}
