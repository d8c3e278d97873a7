/*
 * Shows the VIP section as a two-column pull-to-refresh grid of comics under a banner header,
 * filled page by page from the viplist endpoint. Each page is requested with a "start" offset that
 * moves in steps of 15; the encrypted reply is decrypted, parsed into VipData, its comics appended
 * to vip_list, which backs the adapter, and its banners handed to the header's BannerView.
 * list_data holds only the latest page and decides whether loading more stays enabled. Tapping a
 * grid item or a banner opens DetailsActivity with the comic's id as "manhua_id".
 */
package com.lorsaria.paocai.activitys;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridarex.library.BannerView.BannerView;
import com.bridarex.library.Http.OkHttpUtils;
import com.bridarex.library.Http.callback.GenericsCallback;
import com.bridarex.library.pullrecyclerview.BaseRecyclerAdapter;
import com.bridarex.library.pullrecyclerview.BaseViewHolder;
import com.bridarex.library.pullrecyclerview.PullRecyclerView;
import com.bridarex.library.pullrecyclerview.layoutmanager.XGridLayoutManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorsaria.paocai.R;
import com.lorsaria.paocai.bean.Banner_bean;
import com.lorsaria.paocai.bean.Gm_bean;
import com.lorsaria.paocai.bean.Gm_list_Bean;
import com.lorsaria.paocai.httputils.TheNote;
import com.lorsaria.paocai.util.FileCryptoUtils;
import com.lorsaria.paocai.util.TheUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

// VIP专区
public class VipZhuanquActivity extends BaseActivity {
    private RelativeLayout iv_finish;
    private TextView tv_title_name;
    private PullRecyclerView listview;
    private BaseRecyclerAdapter adapter;
    /**
     * Offset sent to the server: reset to 0 on refresh, raised by 15 on load-more when the last
     * page had items.
     */
    private int start = 0;
    /**
     * Every loaded comic across pages; the adapter holds this same list, so appending to it and
     * calling notifyDataSetChanged updates the grid.
     */
    private List<Gm_list_Bean> vip_list;
    private SpacesItemDecoration itemDecoration;
    /**
     * Only the most recent page; its size decides whether another page may exist.
     */
    private List<Gm_list_Bean> list_data;

    /**
     * Banner header inflated in bind_List; each response looks up its BannerView again to refresh
     * the banners.
     */
    View convertView;

    @Override
    protected int getContentView() {
        return R.layout.activity_vip_zhuanqu;
    }

    @Override
    protected void initData() {
        // Hidden by gethttp_data's error callback or after a response has been applied.
        showProgressDialog("正在加载中...");
        vip_list=new ArrayList<>();
        list_data=new ArrayList<>();
        // Zero side spacing; the decoration still adds a fixed 10-pixel bottom gap to every item.
        itemDecoration = new SpacesItemDecoration(0);

        tv_title_name.setText("VIP专区");
        iv_finish.setOnClickListener(this);

        bind_List();
    }

    @Override
    protected void setData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_finish:
                finish();
                break;
            default:
                break;
        }
    }


    private void bind_List() {



        listview.setLayoutManager(new XGridLayoutManager(this,2));
        // The adapter is built over vip_list, which is why responses append to that list rather
        // than replacing it.
        adapter = new BaseRecyclerAdapter(this,R.layout.item_vip,vip_list) {
            @Override
            protected void convert_item(BaseViewHolder holder, Object item, int position) {
                final Gm_list_Bean bean = (Gm_list_Bean) item;

                ImageView iv_img=(ImageView)holder.getView(R.id.iv_img);
                TheUtils.loadRound_CenterCrop_Image(mContext,bean.getCover(),iv_img,6);
                holder.setText(R.id.late_title,bean.getTitle());

                // Tags are joined with a leading space each, for example ["a","b"] gives " a b";
                // when the array is null the tag text is left unchanged.
                String theme_tag="";
                if (bean.getTheme_tag()!=null){
                    for (int i=0;i<bean.getTheme_tag().length;i++){
                        theme_tag=theme_tag+" "+bean.getTheme_tag()[i];
                    }
                    holder.setText(R.id.tv_click,theme_tag);
                }

                holder.getView().findViewById(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent=new Intent(VipZhuanquActivity.this,DetailsActivity.class);
                        intent.putExtra("manhua_id",bean.getId()+"");
                        startActivityForResult(intent,1);
                    }
                });

            }
        };
        listview.setAdapter(adapter);
        // Removing before adding keeps the decoration from being applied twice if this setup runs
        // again.
        listview.removeItemDecoration(itemDecoration);
        listview.addItemDecoration(itemDecoration);
        listview.setColorSchemeResources(R.color.colorAccent);
        listview.enablePullRefresh(true);
        listview.setOnRecyclerRefreshListener(new PullRecyclerView.OnRecyclerRefreshListener() {
            @Override
            public void onPullRefresh() {
                // A refresh resets the offset and empties the adapter before asking for the first
                // page; the spinner is stopped at once rather than when the reply arrives.
                start = 0;
                adapter.clear();
                gethttp_data(start+"");
                listview.stopRefresh();//刷新停止
            }

            @Override
            public void onLoadMore() {
                // The offset only moves after a non-empty page, for example 0 becomes 15 after a
                // 15-item page; after an empty page the same offset is requested again.
                if (list_data.size()>0){
                    start=start+15;
                }
                // After a 1.5-second delay the request starts, but because the call is
                // asynchronous the load-more switch set here uses list_data from the previous
                // reply; onResponse sets it again once the new page arrives.
                listview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gethttp_data(start+"");
                        adapter.notifyDataSetChanged();
                        listview.stopLoadMore();
                        listview.enableLoadMore(list_data.size()>0?(list_data.size()>=15):false);
                    }
                }, 1500);
            }
        });
        listview.enableLoadDoneTip(vip_list.size() > 0, R.string.list_footer_end);
        listview.postRefreshing();


        convertView= View.inflate(this,R.layout.layout_vip_banner,null);
        listview.addHeaderView(convertView);
    }

    /**
     * Posts the offset and source to the VIP list endpoint and applies the decrypted reply to the
     * grid and banner.
     */
    private void gethttp_data(String start){

        OkHttpUtils.post()
                .url(TheNote.viplist)
                .addParams("start",start)
                .addParams("source",TheNote.source)
                .build()
                .execute(new GenericsCallback<Gm_bean>() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hintProgressDialog();
                        Toast.makeText(VipZhuanquActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Gm_bean response, int id) {
                        try {
                            String bodyresult= FileCryptoUtils.Decrypt(response.getData().str);
                            Type listType = new TypeToken<VipData>() {
                            }.getType();
                            Gson gson = new Gson();
                            VipData vipData=gson.fromJson(bodyresult,listType);

                            // The new page replaces list_data and is appended to vip_list; a page
                            // of fewer than 15 items, such as 9, turns load-more off as the last
                            // page.
                            list_data.clear();
                            list_data.addAll(vipData.comic);
                            vip_list.addAll(list_data);

                            if (list_data.size()>0){
                                listview.enableLoadMore(list_data.size()>=15);
                            } else {
                                listview.enableLoadMore(false);
                            }
                            // The banner is set up again on every page reply, not only on the
                            // first.
                            BannerView banner=(BannerView)convertView.findViewById(R.id.banner);
                            getBanner(banner,vipData.banner);

                            adapter.notifyDataSetChanged();
                            hintProgressDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
    }


    public void getBanner(BannerView banner,List<Banner_bean> banner_List){
        // An empty banner list leaves the header banner as it was.
        if (banner_List.size()==0)
            return;
        banner.setViewFactory(new BannerViewFactory());
        banner.setDataList(banner_List);
        banner.start();
    }

    /**
     * Builds one fit-center ImageView per banner item; its click opens DetailsActivity through the
     * container's context with the item's id as "manhua_id".
     */
    public static class BannerViewFactory implements BannerView.ViewFactory<Banner_bean> {
        @Override
        public View create(final Banner_bean item, int position, final ViewGroup container) {
            ImageView iv = new ImageView(container.getContext());
            TheUtils.load_FitCenter_Image(container.getContext(),item.getImage_url(),iv,0);

            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(container.getContext(),DetailsActivity.class);
                    intent.putExtra("manhua_id",item.getId()+"");
                    container.getContext().startActivity(intent);
                }
            });
            return iv;
        }
    }

    /**
     * Gson target for the decrypted VIP reply; the field names must match the JSON keys "banner"
     * and "comic".
     */
    public static class VipData{
        public List<Banner_bean> banner;
        public List<Gm_list_Bean> comic;
    }


    /**
     * Applies the given spacing on the left and right, a fixed 10 pixels below and nothing above
     * each item.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = 10;
            outRect.top = 0;

        }
    }

}
