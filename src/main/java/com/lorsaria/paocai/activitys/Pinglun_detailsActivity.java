/*
 * Shows a single review with its replies and lets the user like or unlike it or open a reply
 * editor. initData reads the review id from the intent and the cached user id, and setData then
 * calls get_review_info. That method posts an encrypted request, decrypts the answer into the
 * shared data field and fills the header views and, through bindHot_List, the reply list. Tapping
 * the like row changes data and the views at once and sends like_Click in the background. Coming
 * back from the editor with request code 2 reloads everything.
 */
package com.lorsaria.paocai.activitys;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bridarex.library.Adapter.recycleAdapter.RCommonAdapter;
import com.bridarex.library.Adapter.recycleAdapter.RMultiItemTypeAdapter;
import com.bridarex.library.Adapter.recycleAdapter.base.ViewHolder;
import com.bridarex.library.Http.OkHttpUtils;
import com.bridarex.library.Http.callback.GenericsCallback;
import com.bridarex.library.Utils.LogUtils;
import com.bridarex.library.View.LrRecycleview.recyclerview.LRecyclerView;
import com.bridarex.library.View.LrRecycleview.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorsaria.paocai.R;
import com.lorsaria.paocai.bean.Gm_Stringbean;
import com.lorsaria.paocai.bean.Gm_bean;
import com.lorsaria.paocai.bean.Pinglun_Class;
import com.lorsaria.paocai.bean.Pinglun_bean;
import com.lorsaria.paocai.httputils.TheNote;
import com.lorsaria.paocai.util.FileCryptoUtils;
import com.lorsaria.paocai.util.TheUtils;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;

public class Pinglun_detailsActivity extends BaseActivity {
    private ImageView iv_ncover, iv_dianzan;
    private TextView tv_title_name, tv_content, tv_replies, tv_username, tv_datetime, tv_like;
    private RelativeLayout iv_finish;
    private LinearLayout ll_dianzan, ll_pinglun;

    /**
     * Replaced by a new adapter on every bindHot_List call, so a reload never adds to the old
     * rows.
     */
    private RMultiItemTypeAdapter<Pinglun_Class.Replies> love_adapter;
    private LRecyclerView pinglun_listview;
    private String reviewid, uid;
    /**
     * Holds the last decoded review. It is null until the first response and replaced on each
     * reload, and onClick both reads and changes it.
     */
    Pinglun_Class data;

    @Override
    protected int getContentView() {
        return R.layout.activity_pinglun_details;
    }

    @Override
    protected void initData() {
        // Hidden by get_review_info's callbacks.
        showProgressDialog("正在加载中...");
        tv_title_name.setText("评论详情");
        // The same id is sent to the server and handed to the reply editor.
        reviewid = getIntent().getStringExtra("reviewid");
        uid = TheUtils.getHuanCun(this, "userid");
        iv_finish.setOnClickListener(this);
        ll_pinglun.setOnClickListener(this);
        ll_dianzan.setOnClickListener(this);
    }

    @Override
    protected void setData() {
        get_review_info();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 matches the startActivityForResult call in onClick. The result code is
        // not checked, so the review reloads even when the editor is left without posting.
        if (requestCode == 2) {
            showProgressDialog("正在加载中...");
            get_review_info();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_finish:
                finish();
                break;
            case R.id.ll_pinglun:
                Intent intent = new Intent(this, Show_edittext_Activity.class);
                // The review id goes out under the key manhua_id together with flg "2", as the
                // editor expects.
                intent.putExtra("manhua_id", reviewid);
                intent.putExtra("flg", "2");
                startActivityForResult(intent, 2);
                break;
            case R.id.ll_dianzan:
                // data is only set once get_review_info has answered; a tap before then does
                // nothing. is_like is compared as the text "0" or "1"; any other value leaves the
                // tap without effect.
                if (data == null) {
                    break;
                }
                // like_Click gets the old is_like before it is flipped, so "0" makes it post to
                // add_like. Example: like "5" and is_like "0" send add_like, show 6 and set
                // is_like to "1". parseInt throws if like is not numeric.
                if (data.getIs_like().equals("0")) {
                    int like = Integer.parseInt(data.getLike());
                    like += 1;

                    like_Click(data.getReviewid(), data.getIs_like());

                    data.setIs_like("1");
                    iv_dianzan.setImageResource(R.mipmap.dianzanhou);
                    data.setLike(like + "");
                    tv_like.setText(like + "");
                } else if (data.getIs_like().equals("1")) {
                    // Mirror of the branch above: like "3" and is_like "1" send del_like, show 2
                    // and set is_like to "0".
                    int like = Integer.parseInt(data.getLike());
                    like -= 1;
                    like_Click(data.getReviewid(), data.getIs_like());

                    data.setIs_like("0");
                    iv_dianzan.setImageResource(R.mipmap.weidianzan);
                    data.setLike(like + "");
                    tv_like.setText(like + "");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Serialises a pinglun_details with fastjson, encrypts it with Jiami and posts it as the form
     * field "str". If encryption throws, json_str stays empty and the request is still sent.
     */
    private void get_review_info() {
        pinglun_details bean = new pinglun_details();
        bean.setUid(uid);
        bean.setReviewid(reviewid);
        bean.setSource(TheNote.source);

        String json_str = "";
        try {
            json_str = FileCryptoUtils.Jiami(JSON.toJSONString(bean));
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .post()
                .url(TheNote.review_info)
                .addParams("str", json_str)
                .build()
                .execute(new GenericsCallback<Gm_bean>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hintProgressDialog();
                        Toast.makeText(Pinglun_detailsActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Gm_bean response, int id) {
                        try {
                            // The payload is the encrypted string in data.str; Gson parses it once
                            // decrypted.
                            String bodyresult = FileCryptoUtils.Decrypt(response.getData().str);
                            Type listType = new TypeToken<Pinglun_Class>() {
                            }.getType();
                            Gson gson = new Gson();
                            data = gson.fromJson(bodyresult, listType);

                            tv_username.setText(data.getUsername());
                            tv_datetime.setText(data.getDatetime());
                            tv_content.setText(data.getContent());

                            TheUtils.loadCircleImageView(mContext, data.getNcover(), iv_ncover);
                            // The count shown is the size of the returned reply list. A null list
                            // throws into the catch below.
                            tv_replies.setText(data.getReplies().size() + "");

                            tv_like.setText(data.getLike());
                            // Any value other than "0" shows the liked icon here, while onClick
                            // reacts only to "0" or "1".
                            if (data.getIs_like().equals("0")) {
                                iv_dianzan.setImageResource(R.mipmap.weidianzan);
                            } else {
                                iv_dianzan.setImageResource(R.mipmap.dianzanhou);
                            }
                            bindHot_List(data.getReplies());
                            // onError also hides the progress dialog; here it is hidden only on a
                            // fully successful parse, and any exception here leaves it showing.
                            hintProgressDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Request body for review_info. fastjson serialises it through its getters as the keys
     * reviewid, uid and source.
     */
    public static class pinglun_details {
        private String reviewid;
        private String uid;
        private String source;

        public String getReviewid() {
            return reviewid;
        }

        public void setReviewid(String reviewid) {
            this.reviewid = reviewid;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }
    }

    private void bindHot_List(List<Pinglun_Class.Replies> reviewsList) {
        // A new layout manager and adapter are set on each call, so the list is rebuilt from
        // reviewsList alone.
        GridLayoutManager manager = new GridLayoutManager(this, 1);
        pinglun_listview.setLayoutManager(manager);
        love_adapter = new RCommonAdapter<Pinglun_Class.Replies>(this, R.layout.item_pinglun_details) {
            @Override
            protected void convert(ViewHolder holder, Pinglun_Class.Replies bean, int position) {
                ImageView iv_ncover = holder.getView(R.id.iv_ncover);
                TheUtils.loadCircleImageView(mContext, bean.getNcover(), iv_ncover);

                holder.setText(R.id.tv_username, bean.getUsername());
                holder.setText(R.id.tv_content, bean.getContent());
                holder.setText(R.id.tv_datetime, bean.getDatetime());
            }
        };
        // Rows are filled before the adapter is wrapped and attached.
        show_replies(reviewsList);
        LRecyclerViewAdapter mLRecyclerViewAdapter = new LRecyclerViewAdapter(love_adapter);
        pinglun_listview.setAdapter(mLRecyclerViewAdapter);
        // Paging and pull-to-refresh are off because all replies arrive in one response.
        pinglun_listview.setLoadMoreEnable(false);
        pinglun_listview.setRefreshEnabled(false);
    }

    private void show_replies(List<Pinglun_Class.Replies> reviewsList) {
        love_adapter.add(reviewsList);
        love_adapter.notifyDataSetChanged();
    }

    /**
     * Chooses add_like when is_like is "0" and del_like otherwise, so callers must pass the value
     * from before the toggle. Errors are ignored and the response is only logged, so the counter
     * on screen stays as onClick set it whatever the server answers.
     */
    private void like_Click(String reviewid, String is_like) {
        Pinglun_bean bean = new Pinglun_bean();
        // The user id is read from the cache again instead of from the uid field.
        bean.setUid(TheUtils.getHuanCun(this, "userid"));
        bean.setSource(TheNote.source);
        bean.setReviewid(reviewid);

        String json_str = "";
        try {
            json_str = FileCryptoUtils.Jiami(JSON.toJSONString(bean));
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url;
        if (is_like.equals("0")) {
            url = TheNote.add_like;
        } else {
            url = TheNote.del_like;
        }
        OkHttpUtils
                .post()
                .url(url)
                .addParams("str", json_str)
                .build()
                .execute(new GenericsCallback<Gm_Stringbean>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(Gm_Stringbean response, int id) {
                        LogUtils.e("ggg", "点赞response====" + response.getState());
                    }
                });

    }
}
