/*
 * Shows one comic chapter as a vertical list of page images, with bars for going back, the chapter
 * list, previous and next chapter, and turning the screen. bind_List builds an adapter over the
 * shared list and installs a refresh listener that calls gethttp_data. gethttp_data posts the
 * encrypted book id, chapter id and user id, decodes the answer into data, appends its page URLs
 * to list and stores the neighbouring chapter ids. Previous and next first record the new chapter
 * in the browsing history through update_list, then rebuild with bind_List. Each page loads with a
 * Referer header and is scaled to the screen width.
 */
package com.lorsaria.paocai.activitys;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bridarex.library.Http.OkHttpUtils;
import com.bridarex.library.Http.callback.GenericsCallback;
import com.bridarex.library.Utils.LogUtils;
import com.bridarex.library.pullrecyclerview.BaseRecyclerAdapter;
import com.bridarex.library.pullrecyclerview.BaseViewHolder;
import com.bridarex.library.pullrecyclerview.PullRecyclerView;
import com.bridarex.library.pullrecyclerview.layoutmanager.XLinearLayoutManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorsaria.paocai.R;
import com.lorsaria.paocai.bean.ClassReadView;
import com.lorsaria.paocai.bean.Gm_bean;
import com.lorsaria.paocai.bean.Readview_bean;
import com.lorsaria.paocai.bean.liulan_bean;
import com.lorsaria.paocai.httputils.TheNote;
import com.lorsaria.paocai.util.FileCryptoUtils;
import com.lorsaria.paocai.util.SharedPreferencesUtils;
import com.lorsaria.paocai.util.TheUtils;
import com.lorsaria.paocai.view.MyImage;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;

import org.apache.http.util.TextUtils;

public class Readview_Activity extends BaseActivity {
    private PullRecyclerView listview;
    private BaseRecyclerAdapter adapter;
    private RelativeLayout rl_layout_top;
    private TextView tv_title_name, tv_henshu;
    private LinearLayout ll_buttom;
    private LinearLayout ll_finish, ll_mulu, ll_shang, ll_hengping, ll_xiayizhang;
    private String uid;

    /**
     * Page URLs shared with the adapter. The refresh listener clears it and gethttp_data appends
     * to it.
     */
    List<String> list;
    /**
     * Set only in the same callback that fills list, so convert_item, which reads data.getPay(),
     * runs only once data exists.
     */
    ClassReadView data;
    /**
     * flg is 1 while the top and bottom bars are hidden and 0 while shown. mflg is 1 after
     * landscape was requested and 0 for portrait.
     */
    private int flg = 0, mflg = 0;
    private String id, cpid, nextcpid, prevcpid, title_name;
    /**
     * Assigned in initData, so it refers to the most recently initialised reader.
     */
    public static Readview_Activity instans = null;

    @Override
    protected int getContentView() {
        return R.layout.activity_readview;
    }

    @Override
    protected void initData() {
        // Hidden by gethttp_data's callbacks.
        showProgressDialog("正在加载...");
        list = new ArrayList<>();
        instans = this;

        uid = TheUtils.getHuanCun(this, "userid");

        id = getIntent().getStringExtra("id");
        // id names the book and stays fixed. cpid names the chapter and is replaced when moving to
        // the previous or next one.
        cpid = getIntent().getStringExtra("cpid");

        ll_finish.setOnClickListener(this);
        ll_hengping.setOnClickListener(this);
        ll_mulu.setOnClickListener(this);
        ll_shang.setOnClickListener(this);
        ll_xiayizhang.setOnClickListener(this);

        bind_List();
    }

    @Override
    protected void setData() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // When a configuration change is delivered here instead of recreating the activity,
        // bind_List rebuilds the list so page heights are worked out again for the new screen
        // width.
        super.onConfigurationChanged(newConfig);
        bind_List();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from the gold and VIP screens opened in convert_item. Asking the
        // list to refresh reloads the chapter so its new pay state shows.
        if (requestCode == 1) {

            if (listview != null) {
                listview.onRefresh();
            }
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_finish:
                finish();
                break;
            case R.id.ll_shang:
                // prevcpid and nextcpid are only set by a successful response, so tapping previous
                // or next before one arrives does nothing. The text "0" means there is no
                // neighbouring chapter.
                if (prevcpid == null) {
                    break;
                }
                if (!prevcpid.equals("0")) {
                    showProgressDialog("正在加载...");
                    // cpid is changed before update_list and bind_List so both the history and the
                    // next request use the new chapter.
                    cpid = prevcpid;

                    update_list(cpid);
                    bind_List();
                } else {
                    Toast.makeText(Readview_Activity.this, "已是第一章", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_mulu:
                Intent mulu = new Intent(this, MuluActivity.class);
                mulu.putExtra("manhua_id", id);
                mulu.putExtra("title_name", title_name);
                startActivity(mulu);
                break;
            case R.id.ll_hengping:
                // The label names the orientation that the next tap will switch to.
                if (mflg == 0) {

                    mflg = 1;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    tv_henshu.setText("竖屏");
                } else {
                    mflg = 0;
                    tv_henshu.setText("横屏");
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            case R.id.ll_xiayizhang:
                if (nextcpid == null) {
                    break;
                }
                if (!nextcpid.equals("0")) {
                    showProgressDialog("正在加载...");
                    cpid = nextcpid;

                    update_list(cpid);
                    bind_List();
                } else {
                    Toast.makeText(Readview_Activity.this, "已是最后一章", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Rewrites the browsing history stored under "liulan". The entry whose id matches this book is
     * copied with the new chapter id, removed, and the copy appended at the end. Example: for [A,
     * B, C] with B matching, the result is [A, C, B']. When nothing is stored, an empty list is
     * written.
     */
    private void update_list(String chapterid) {
        List<liulan_bean> sdp_list2 = new ArrayList<>();
        String shar = SharedPreferencesUtils.getDataList(this, "liulan");
        if (shar != null) {
            Type shar_type = new TypeToken<LinkedList<liulan_bean>>() {
            }.getType();
            Gson strgson = new Gson();
            List<liulan_bean> list_data = strgson.fromJson(shar, shar_type);

            liulan_bean liulanBean = new liulan_bean();
            for (int i = 0; i < list_data.size(); i++) {
                // Removing at i while i still advances skips the entry that follows. If the book
                // is not found, nothing is appended for it.
                if ((list_data.get(i).getId() + "").equals(id)) {
                    liulanBean.setId(list_data.get(i).getId());
                    liulanBean.setClick(list_data.get(i).getClick());
                    liulanBean.setTitle(list_data.get(i).getTitle());
                    liulanBean.setAuthorstr(list_data.get(i).getAuthorstr());

                    liulanBean.setChapterid(chapterid);
                    liulanBean.setCover(list_data.get(i).getCover());
                    // v_title gets the stored book title, not a chapter title.
                    liulanBean.setV_title(list_data.get(i).getTitle());
                    list_data.remove(i);
                }
            }

            if (list_data.size() > 0) {
                sdp_list2.addAll(list_data);
            }
            // A chapter id is present only when a matching entry was copied above.
            if (liulanBean.getChapterid() != null) {
                sdp_list2.add(liulanBean);
            }

        }
        SharedPreferencesUtils.setDataList(this, "liulan", sdp_list2);

    }

    private void bind_List() {

        listview.setLayoutManager(new XLinearLayoutManager(this));
        // The adapter wraps list itself, so appending to list and calling notifyDataSetChanged
        // shows new pages.
        adapter = new BaseRecyclerAdapter(this, R.layout.item_readview, list) {
            @Override
            protected void convert_item(BaseViewHolder holder, Object item, int position) {
                final ImageView iv_img = (ImageView) holder.getView(R.id.iv_img);

                final RelativeLayout rl_gold = (RelativeLayout) holder.getView().findViewById(R.id.rl_gold);
                TextView tv_chongzhi = (TextView) holder.getView().findViewById(R.id.tv_chongzhi);
                TextView tv_cont1 = (TextView) holder.getView().findViewById(R.id.tv_cont1);
                TextView tv_cont2 = (TextView) holder.getView().findViewById(R.id.tv_cont2);

                LogUtils.e("ggg", "data.getPay()===" + data.getPay());
                // pay applies to the whole chapter, so every row shows the same overlay. "1" hides
                // it, "0" asks for gold, "-1" asks for VIP, and any other value leaves the
                // recycled row's visibility as it was.
                if (data.getPay().equals("1")) {
                    rl_gold.setVisibility(View.GONE);
                } else if (data.getPay().equals("0")) {
                    tv_cont1.setText("您的金币可用余额不足哟");
                    tv_cont2.setText("请充值后继续阅读吧！");
                    rl_gold.setVisibility(View.VISIBLE);
                } else if (data.getPay().equals("-1")) {
                    tv_cont1.setText("此书为VIP用户专享哦");
                    tv_cont2.setText("请升级VIP后继续阅读吧!");
                    rl_gold.setVisibility(View.VISIBLE);
                }

                // The row remembers which page it shows now, so a late load for a page it showed
                // before is dropped.
                iv_img.setTag(R.id.iv_img, item);
                // A SimpleTarget receives the bitmap so the row height can be set by hand before
                // the image is shown.
                Glide.with(Readview_Activity.this).load(buildGlideUrl(item.toString())).asBitmap().centerCrop().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (iv_img.getTag(R.id.iv_img) != item) {
                            return;
                        }
                        // Height is the MyImage height times the screen width divided by the
                        // MyImage width, in integer arithmetic with the multiplication first.
                        // Example: fields 800 and 1200 on a 1080 px screen give 1200 * 1080 / 800
                        // = 1620.
                        int width = getApplicationContext().getResources().getDisplayMetrics().widthPixels;

                        int height = new MyImage(item.toString(), resource.getWidth(), resource.getHeight()).height * width /
                                new MyImage(item.toString(), resource.getWidth(), resource.getHeight()).width;

                        ViewGroup.LayoutParams layoutParams = iv_img.getLayoutParams();
                        layoutParams.height = height;
                        iv_img.setLayoutParams(layoutParams);
                        iv_img.setImageBitmap(resource);
                    }
                });

                // Tapping any page toggles both bars together.
                iv_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (flg == 0) {
                            flg = 1;
                            rl_layout_top.setVisibility(View.GONE);
                            ll_buttom.setVisibility(View.GONE);
                        } else {
                            flg = 0;
                            rl_layout_top.setVisibility(View.VISIBLE);
                            ll_buttom.setVisibility(View.VISIBLE);
                        }
                    }
                });
                // Opens the gold or VIP screen with request code 1, which onActivityResult answers
                // by reloading.
                tv_chongzhi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (data.getPay().equals("0")) {
                            Intent intent = new Intent(Readview_Activity.this, GoldActivity.class);
                            startActivityForResult(intent, 1);
                        } else if (data.getPay().equals("-1")) {
                            Intent intent = new Intent(Readview_Activity.this, Vip_ChongzhiActivity.class);
                            startActivityForResult(intent, 1);
                        }
                    }
                });
            }
        };
        listview.setAdapter(adapter);
        listview.setColorSchemeResources(R.color.colorAccent);
        // The user cannot pull to refresh; the refresh is requested in code by postRefreshing
        // below and by onActivityResult.
        listview.enablePullRefresh(false);
        listview.setOnRecyclerRefreshListener(new PullRecyclerView.OnRecyclerRefreshListener() {
            @Override
            public void onPullRefresh() {
                // The list is emptied at once while the fetch runs asynchronously. The pages
                // appear when gethttp_data's own notifyDataSetChanged runs.
                list.clear();
                gethttp_data();
                adapter.notifyDataSetChanged();
                listview.stopRefresh();
            }

            @Override
            public void onLoadMore() {
                // After 1500 ms the same chapter is fetched without clearing list, so its pages
                // are appended after those shown, and load-more is then switched off.
                listview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gethttp_data();
                        adapter.notifyDataSetChanged();

                        listview.stopRefresh();
                        listview.stopLoadMore();
                        listview.enableLoadMore(false);
                    }
                }, 1500);
            }
        });
        listview.enableLoadDoneTip(false, R.string.list_footer_end);
        listview.postRefreshing();
    }

    /**
     * Returns null for an empty or null URL. Otherwise the image request carries a Referer header
     * set to TheNote.whitelist_url.
     */
    public static GlideUrl buildGlideUrl(String url) {
        return TextUtils.isEmpty(url) ? null : new GlideUrl(url, new LazyHeaders.Builder()
                .addHeader("Referer", TheNote.whitelist_url)
                .build());
    }

    /**
     * Sends the current id and cpid encrypted as the form field "str" to TheNote.view. If
     * encryption throws, an empty string is sent.
     */
    private void gethttp_data() {
        Readview_bean bean = new Readview_bean();
        bean.setUid(uid);
        bean.setCpid(cpid);
        bean.setId(id);
        bean.setSource(TheNote.source);

        String json_str = "";
        try {
            json_str = FileCryptoUtils.Jiami(JSON.toJSONString(bean));
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .post()
                .url(TheNote.view)
                .addParams("str", json_str)
                .build()
                .execute(new GenericsCallback<Gm_bean>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hintProgressDialog();
                        Toast.makeText(Readview_Activity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Gm_bean response, int id) {
                        try {
                            LogUtils.e("ggg", "response.getData().str===" + response.getData().str);
                            String bodyresult = FileCryptoUtils.Decrypt(response.getData().str);
                            LogUtils.e("ggg", "bodyresult===" + bodyresult);
                            Type listType = new TypeToken<ClassReadView>() {
                            }.getType();
                            Gson gson = new Gson();
                            data = gson.fromJson(bodyresult, listType);

                            // Pages are appended in the order the server lists them.
                            for (int i = 0; i < data.getVolume().getPages().length; i++) {
                                list.add(data.getVolume().getPages()[i]);
                            }
                            title_name = data.getVolume().getTitle();
                            tv_title_name.setText(title_name);

                            // The text "0" in either field means there is no such chapter, which
                            // onClick checks.
                            nextcpid = data.getNextcpid();
                            prevcpid = data.getPrevcpid();
                            adapter.notifyDataSetChanged();
                            // onError hides the dialog; only an exception while handling the
                            // response above leaves it up, because the catch below does not hide it.
                            hintProgressDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Divides by the display density and rounds half up. Example: 301 px at density 2.0 gives
     * 150.5 + 0.5, which truncates to 151.
     */
    private int px2dp(float pxValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

}
