/*
 * Builds a recommendation screen: a header with a blurred backdrop, an image banner and three
 * navigation entries, followed by a vertical list of sections, each holding a nested grid of
 * books. bindHot_List sets up the outer list, the header and pull-to-refresh, and the refresh
 * listener calls gethttp_data. The response is decrypted and parsed into Data. Its banner list
 * drives the banner and the backdrop through mhandler, and its comic sections are appended to list
 * for the outer adapter. Each section picks its nested grid from its position and has a button
 * that reorders the section's shujs and rebinds that grid.
 */
package com.lorsaria.paocai.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bridarex.library.Adapter.recycleAdapter.RCommonAdapter;
import com.bridarex.library.Adapter.recycleAdapter.RMultiItemTypeAdapter;
import com.bridarex.library.Adapter.recycleAdapter.base.ViewHolder;
import com.bridarex.library.BannerView.BannerView;
import com.bridarex.library.Http.OkHttpUtils;
import com.bridarex.library.Http.callback.GenericsCallback;
import com.bridarex.library.Utils.LogUtils;
import com.bridarex.library.View.LoadingView;
import com.bridarex.library.View.LrRecycleview.recyclerview.LRecyclerView;
import com.bridarex.library.View.LrRecycleview.recyclerview.LRecyclerViewAdapter;
import com.bridarex.library.pullrecyclerview.BaseRecyclerAdapter;
import com.bridarex.library.pullrecyclerview.BaseViewHolder;
import com.bridarex.library.pullrecyclerview.PullRecyclerView;
import com.bridarex.library.pullrecyclerview.layoutmanager.XGridLayoutManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorsaria.paocai.R;
import com.lorsaria.paocai.activitys.Classify_Activity;
import com.lorsaria.paocai.activitys.DetailsActivity;
import com.lorsaria.paocai.activitys.PaihangbangActivity;
import com.lorsaria.paocai.activitys.VipZhuanquActivity;
import com.lorsaria.paocai.adapter.New_bookAdapter;
import com.lorsaria.paocai.adapter.Zhubo_lijianAdapter;
import com.lorsaria.paocai.bean.Banner_bean;
import com.lorsaria.paocai.bean.Gm_bean;
import com.lorsaria.paocai.bean.Shujs_bean;
import com.lorsaria.paocai.httputils.TheNote;
import com.lorsaria.paocai.util.FileCryptoUtils;
import com.lorsaria.paocai.util.TheUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import okhttp3.Call;

import org.apache.http.util.TextUtils;

public class BFragment_tuijian extends BaseFragment {

    /**
     * Set in initData, so it always points at the most recently initialised instance and other
     * classes can reach it statically.
     */
    public static BFragment_tuijian instans = null;
    private LinearLayout ll_paihangbang, ll_fenlei, ll_vip;
    private BaseRecyclerAdapter adapter;
    private ImageView iv_banner;
    private PullRecyclerView listview;
    /**
     * Section beans backing the outer adapter; emptied on pull-to-refresh and refilled only in the
     * request callback.
     */
    private List<Comic_bean> list = new ArrayList<>();
    /**
     * Header inflated once in bindHot_List; onResponse later looks up the banner inside it.
     */
    private View convertView;
    private List<Banner_bean> banners;
    /**
     * Last successfully parsed response; null until the first one arrives, and read by both
     * getBanner and mhandler.
     */
    private Data data;
    /**
     * A single field shared by every bindrenqi_List call: each call replaces it, so the position-0
     * shuffle reads whichever grid was bound last.
     */
    private RMultiItemTypeAdapter<Shujs_bean> love_adapter;
    /**
     * Created once in initData and reused by every nested grid, which is why each bind removes it
     * before adding it.
     */
    private SpacesItemDecoration itemDecoration;

    @Override
    protected int getContentView() {
        return R.layout.fragment_b_tuijian;
    }

    @Override
    protected void initData() {
        instans = this;
        // The value is in pixels and becomes the left and right offset of every nested grid item.
        itemDecoration = new SpacesItemDecoration(15);   //添加item间距
    }

    @Override
    protected void setData() {

        banners = new ArrayList<>();
        // The loading layout is shown before the list is built, so it covers the screen until a
        // response or error replaces it.
        showLoadingLayout();
        bindHot_List();
    }

    @Override
    protected void processLogic() {
    }

    @Override
    public void onResume() {
        super.onResume();

        // set_gone replaces the scroll listener rather than adding one, so calling it on each
        // resume does not stack listeners.
        set_gone();
    }

    /**
     * Toggles a view in BFragment from the scroll position: canScrollVertically(-1) is true
     * whenever the list has moved away from the top, which calls set_Gone, and back at the top
     * set_visible runs. When listview is null, nothing is attached.
     */
    public void set_gone() {
        if (listview != null) {
            listview.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);


                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    if (recyclerView.canScrollVertically(-1)) {
                        BFragment.instains.set_Gone();
                    } else {
                        BFragment.instains.set_visible();
                    }
                }
            });
        }

    }

    @Override
    public void onClick(View view) {
        // Routes the three header entries, whose click listeners are set to this fragment in
        // bindHot_List, to their activities.
        switch (view.getId()) {
            case R.id.ll_fenlei:
                startActivity(Classify_Activity.class);
                break;
            case R.id.ll_vip:
                startActivity(VipZhuanquActivity.class);
                break;
            case R.id.ll_paihangbang:
                startActivity(PaihangbangActivity.class);
                break;
        }
    }

    private void bindHot_List() {
        // A grid with a single span lays the sections out as a plain vertical list.
        XGridLayoutManager manager = new XGridLayoutManager(getContext(), 1);
        listview.setLayoutManager(manager);
        adapter = new BaseRecyclerAdapter(getContext(), R.layout.item_tuijian, list) {
            @Override
            protected void convert_item(BaseViewHolder holder, Object item, int position) {
                final Comic_bean comic_bean = (Comic_bean) item;
                LRecyclerView lv_love = (LRecyclerView) holder.getView().findViewById(R.id.lv_love);
                ImageView iv_heder = (ImageView) holder.getView().findViewById(R.id.iv_heder);
                LinearLayout ll_huanyihuan = (LinearLayout) holder.getView().findViewById(R.id.ll_huanyihuan);
                // The section title picks the header text and icon; a title outside these three
                // leaves the recycled view's previous text and icon in place.
                if (comic_bean.title.equals("人气最旺")) {
                    holder.setText(R.id.tv_title, "人气推荐");
                    iv_heder.setImageResource(R.mipmap.renqizuiwang);
                } else if (comic_bean.title.equals("御宅福利")) {
                    holder.setText(R.id.tv_title, "主编力荐");
                    iv_heder.setImageResource(R.mipmap.yuzhaifuli);
                } else if (comic_bean.title.equals("深度恐惧")) {
                    holder.setText(R.id.tv_title, "新书推荐");
                    iv_heder.setImageResource(R.mipmap.shendukongju);
                }
                // Position, not title, chooses the nested grid: 0 uses the title-driven grid from
                // bindrenqi_List, 1 the new-book adapter, and 2 the two-column
                // Zhubo_lijianAdapter.
                if (position == 0)
                    bindrenqi_List(lv_love, comic_bean.shujs, comic_bean.title, true);
                else if (position == 1) {
                    // Books are copied only when there are more than five; with five or fewer,
                    // list_top5 stays empty and the grid binds no items.
                    List<Shujs_bean> list_top5 = new ArrayList<>();
                    if (comic_bean.shujs.size() > 5) {
                        for (int k = 0; k < 5; k++) {
                            list_top5.add(comic_bean.shujs.get(k));
                        }
                    }

                    init_recycler_newbook(lv_love, list_top5);
                } else if (position == 2) {
                    List<Shujs_bean> list_top5 = new ArrayList<>();
                    if (comic_bean.shujs.size() > 5) {
                        for (int k = 0; k < 5; k++) {
                            list_top5.add(comic_bean.shujs.get(k));
                        }
                    }
                    init_recycler(lv_love, list_top5);
                }

                // The listener captures this row's position and comic_bean, so each click mutates
                // that bean's shujs and the change survives later rebinds of the row.
                ll_huanyihuan.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // Each book in shujs whose title matches one in the shown grid is removed
                        // and appended to the end, so the next bindrenqi_List picks up different
                        // books. Removing at j shifts the later items down by one, so j steps back
                        // to meet the next item, and n stops the walk before the moved books.
                        if (position == 0) {
                            // Example: shujs A B C D E F with A B C D shown. Each of A to D is
                            // found, removed and appended, giving E F A B C D with n ending at 2.
                            // E and F match nothing, the loop ends, and the rebind then shows E F
                            // A B.
                            for (int j = 0, n = comic_bean.shujs.size(); j < n; j++) {
                                for (int i = 0; i < love_adapter.getList().size(); i++) {
                                    if (love_adapter.getList().get(i).title.equals(comic_bean.shujs.get(j).title)) {
                                        comic_bean.shujs.remove(j--);
                                        n--;
                                        comic_bean.shujs.add(love_adapter.getList().get(i));
                                        break;
                                    }
                                }
                            }
                            // Rebinding creates a new love_adapter and refills it through
                            // getHotData, so the notify call below acts on that new adapter.
                            bindrenqi_List(lv_love, comic_bean.shujs, comic_bean.title, true);
                            love_adapter.notifyDataSetChanged();
                        } else if (position == 1) {
                            // Moves the first five books to the end. Example: books 1 to 7 become
                            // 6 7 1 2 3 4 5, and the grid shows 6 7 1 2 3. With exactly five
                            // books, the order comes back unchanged.
                            if (comic_bean.shujs.size() >= 5) {
                                List<Shujs_bean> firstFive = new ArrayList<>();
                                List<Shujs_bean> rotated = new ArrayList<>();
                                rotated.addAll(comic_bean.shujs);
                                for (int i = 0; i < 5; i++) {
                                    firstFive.add(comic_bean.shujs.get(i));
                                    rotated.remove(0);
                                }
                                for (int j = 0; j < firstFive.size(); j++) {
                                    rotated.add(firstFive.get(j));
                                }
                                // Storing the rotated list back on the bean makes the next click
                                // rotate from the new order.
                                comic_bean.shujs = rotated;
                                List<Shujs_bean> top5 = new ArrayList<>();
                                for (int k = 0; k < 5; k++) {
                                    top5.add(rotated.get(k));
                                }
                                init_recycler_newbook(lv_love, top5);
                            }
                        } else if (position == 2) {
                            // Same five-book rotation as position 1, but the result is bound
                            // through init_recycler instead of the new-book adapter.
                            if (comic_bean.shujs.size() >= 5) {
                                List<Shujs_bean> firstFive = new ArrayList<>();
                                List<Shujs_bean> rotated = new ArrayList<>();
                                rotated.addAll(comic_bean.shujs);
                                for (int i = 0; i < 5; i++) {
                                    firstFive.add(comic_bean.shujs.get(i));
                                    rotated.remove(0);
                                }
                                for (int j = 0; j < firstFive.size(); j++) {
                                    rotated.add(firstFive.get(j));
                                }
                                comic_bean.shujs = rotated;
                                List<Shujs_bean> top5 = new ArrayList<>();
                                for (int k = 0; k < 5; k++) {
                                    top5.add(rotated.get(k));
                                }
                                init_recycler(lv_love, top5);
                            }
                        }
                    }
                });

            }
        };
        listview.setAdapter(adapter);
        //设置下拉刷新监听
        listview.setColorSchemeResources(R.color.colorAccent);
        listview.enablePullRefresh(true);
        // The request is asynchronous: the list is emptied and redrawn empty, and the spinner
        // stops at once. Sections reappear when onResponse appends to list and notifies the
        // adapter.
        listview.setOnRecyclerRefreshListener(new PullRecyclerView.OnRecyclerRefreshListener() {
            @Override
            public void onPullRefresh() {
                showLoadingLayout();
                list.clear();
                gethttp_data();
                adapter.notifyDataSetChanged();
                listview.stopRefresh();
            }

            @Override
            public void onLoadMore() {

            }
        });

        listview.enableLoadDoneTip(false, R.string.list_footer_end);
        // Load-more stays off because the whole screen comes from one request with no paging.
        listview.enableLoadMore(false);
        listview.postRefreshing();
        // The header is inflated with a null parent and added as the list's header view; its
        // banner is filled later from onResponse.
        convertView = View.inflate(getContext(), R.layout.layout_banner, null);
        iv_banner = (ImageView) convertView.findViewById(R.id.iv_banner);
        convertView.findViewById(R.id.ll_paihangbang).setOnClickListener(this);
        convertView.findViewById(R.id.ll_fenlei).setOnClickListener(this);
        convertView.findViewById(R.id.ll_vip).setOnClickListener(this);
        listview.addHeaderView(convertView);
        // Called here as well as in onResume, so the scroll listener exists from the first
        // display.
        set_gone();
    }

    /**
     * Returns null for a null or empty url. Otherwise it wraps the url with a Referer header set
     * to TheNote.whitelist_url.
     */
    public static GlideUrl buildGlideUrl(String url) {
        return TextUtils.isEmpty(url) ? null : new GlideUrl(url, new LazyHeaders.Builder()
                .addHeader("Referer", TheNote.whitelist_url)
                .build());
    }

    /**
     * Does nothing until data is set. Once it is, every pager scroll callback posts a message to
     * mhandler carrying the pager position, which then becomes the backdrop index.
     */
    public void getBanner(final BannerView banner) {
        if (data != null) {
            banner.setViewFactory(new BannerViewFactory());
            banner.setDataList(data.banner);
            banner.start();
            banner.getViewPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // onPageScrolled fires repeatedly during a drag, so a message, and with it a
                    // Glide load, is sent for each callback, not once per page.
                    Message message = new Message();
                    message.what = 1;
                    message.arg1 = position;
                    mhandler.sendMessage(message);
                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }

    }

    /**
     * Created during field initialisation with no explicit Looper, so it runs on the thread that
     * constructs the fragment.
     */
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    // arg1 is used directly as an index into data.banner. The image is
                    // centre-cropped, blurred with radius 40 and given 0-radius corners, then
                    // cross-faded in over 1000 ms.
                    Glide.with(mContext)
                            .load(buildGlideUrl(data.banner.get(msg.arg1).getImage_url().toString()))
                            .crossFade(1000)
                            .bitmapTransform(new CenterCrop(mContext), new BlurTransformation(mContext, 40),
                                    new RoundedCornersTransformation(mContext, 0, 0))
                            .into(iv_banner);

                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Holds the adapter most recently created by init_recycler.
     */
    Zhubo_lijianAdapter multipleItemAdapter;

    @Override
    public View getScrollableView() {
        return null;
    }

    /**
     * Makes one ImageView per banner item. A click opens DetailsActivity with the item id, turned
     * into a string, under the "manhua_id" extra.
     */
    public static class BannerViewFactory implements BannerView.ViewFactory<Banner_bean> {
        @Override
        public View create(final Banner_bean item, int position, final ViewGroup container) {
            ImageView iv = new ImageView(container.getContext());

            TheUtils.loadRound_CenterCrop_Image(
                    container.getContext(),
                    item.getImage_url(), iv, 0);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(container.getContext(), DetailsActivity.class);
                    intent.putExtra("manhua_id", "" + item.getId());
                    container.getContext().startActivity(intent);
                }
            });
            return iv;
        }
    }

    /**
     * is_two picks a two-column item_hot grid or a three-column item_hot2 grid. Each call builds a
     * fresh love_adapter, turns off the nested list's own refresh and load-more, and fills it
     * through getHotData.
     */
    private void bindrenqi_List(LRecyclerView lv_love, List<Shujs_bean> list, String title, boolean is_two) {
        GridLayoutManager manager;
        int layoutid;
        if (is_two) {
            manager = new GridLayoutManager(getActivity(), 2);
            layoutid = R.layout.item_hot;
        } else {
            manager = new GridLayoutManager(getActivity(), 3);
            layoutid = R.layout.item_hot2;
        }
        lv_love.setLayoutManager(manager);
        love_adapter = new RCommonAdapter<Shujs_bean>(getActivity(), layoutid) {
            @Override
            protected void convert(ViewHolder viewHolder, final Shujs_bean clickBean, int position) {
                ImageView iv = viewHolder.getImageView(R.id.iv_img);
                TheUtils.loadRound_CenterCrop_Image(BFragment_tuijian.this.getContext(), clickBean.cover, iv, 8);
                viewHolder.setText(R.id.tv_title, clickBean.title);
                viewHolder.setText(R.id.tv_authorstr, clickBean.authorstr);
                viewHolder.getConvertView().findViewById(R.id.ll_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(BFragment_tuijian.this.getContext(), DetailsActivity.class);
                        intent.putExtra("manhua_id", "" + clickBean.id);
                        BFragment_tuijian.this.startActivity(intent);
                    }
                });
            }
        };
        LRecyclerViewAdapter mLRecyclerViewAdapter = new LRecyclerViewAdapter(love_adapter);
        lv_love.setAdapter(mLRecyclerViewAdapter);

        // Removing before adding keeps the same decoration from being applied twice when a row is
        // rebound.
        lv_love.removeItemDecoration(itemDecoration);
        lv_love.addItemDecoration(itemDecoration);
        lv_love.setLoadMoreEnable(false);
        lv_love.setRefreshEnabled(false);
        getHotData(list, title);
    }

    /**
     * The title sets how many books are shown: 4, 3 or 6 for the three known titles. Books are
     * taken only when the list is strictly longer than that count. Example: ten books under the
     * first title show the first four, but exactly four show none.
     */
    public void getHotData(List<Shujs_bean> list, String title) {
        List<Shujs_bean> shown = new ArrayList<Shujs_bean>();
        if (title.equals("人气最旺")) {

            if (list.size() > 4) {
                for (int i = 0; i < 4; i++) {
                    shown.add(list.get(i));
                }
            }
        } else if (title.equals("御宅福利")) {

            if (list.size() > 3) {
                for (int i = 0; i < 3; i++) {
                    shown.add(list.get(i));
                }
            }
        } else if (title.equals("深度恐惧")) {

            if (list.size() > 6) {
                for (int i = 0; i < 6; i++) {
                    shown.add(list.get(i));
                }
            }
        }
        // Clearing first makes this a replacement, so calling it again never appends duplicates.
        love_adapter.clear();
        love_adapter.add(shown);
        love_adapter.notifyDataSetChanged();

    }

    private void init_recycler(LRecyclerView recycler_view, final List<Shujs_bean> list) {
        recycler_view.removeItemDecoration(itemDecoration);
        recycler_view.addItemDecoration(itemDecoration);
        // the first item spans both grid columns
        for (int i = 0; i < list.size(); i++) {
            // setItemType mutates the shared Shujs_bean objects, which also sit in
            // comic_bean.shujs, so a book keeps its type until it is bound again.
            if (i == 0)
                list.get(i).setItemType(2);
            else
                list.get(i).setItemType(1);
        }
        multipleItemAdapter = new Zhubo_lijianAdapter(list);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        recycler_view.setLayoutManager(manager);
        // Span size equals the item type in a two-column grid. With five items, the first fills a
        // whole row and the other four form two rows of two.
        multipleItemAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                return list.get(position).getItemType();
            }
        });
        recycler_view.setAdapter(multipleItemAdapter);
    }

    /**
     * Same layout as init_recycler but with New_bookAdapter. The adapter is held only locally, so
     * rebinding creates a new one each time.
     */
    private void init_recycler_newbook(LRecyclerView recycler_view, final List<Shujs_bean> list) {
        recycler_view.removeItemDecoration(itemDecoration);
        recycler_view.addItemDecoration(itemDecoration);
        // the first item spans both grid columns
        for (int i = 0; i < list.size(); i++) {
            if (i == 0)
                list.get(i).itemType = 2;
            else
                list.get(i).itemType = 1;
        }
        New_bookAdapter new_bookAdapter = new New_bookAdapter(list);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        recycler_view.setLayoutManager(manager);
        new_bookAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                return list.get(position).getItemType();
            }
        });
        recycler_view.setAdapter(new_bookAdapter);
    }

    /**
     * Posts the source parameter to TheNote.get_index. On error, an error layout offers a retry
     * that shows loading and reissues the request. On success, the payload is decrypted, parsed,
     * and used for the banner and the sections.
     */
    private void gethttp_data() {
        OkHttpUtils
                .post()
                .url(TheNote.get_index)
                .addParams("source", TheNote.source)
                .build()
                .execute(new GenericsCallback<Gm_bean>() {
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
                        // Loading is hidden before parsing, so a payload that fails to decrypt or
                        // parse leaves an empty screen instead of the loading layout.
                        hideLoadingLayout();
                        try {
                            // The response carries its real payload as an encrypted string in
                            // getData().str, which is decrypted into JSON text before parsing.
                            String bodyresult = FileCryptoUtils.Decrypt(response.getData().str);
                            LogUtils.e("ggg", "bodyresult===" + bodyresult);
                            Gson gson = new Gson();
                            // The TypeToken tells Gson to build a Data instance, whose public
                            // fields are filled from matching JSON keys.
                            Type type = new TypeToken<BFragment_tuijian.Data>() {
                            }.getType();
                            data = gson.fromJson(bodyresult, type);
                            final BannerView banner = (BannerView) convertView.findViewById(R.id.banner);
                            getBanner(banner);
                            // A null comic array throws here and is caught below, so the sections
                            // stay empty while the banner may already be running.
                            list.addAll(data.comic);
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Shape of the decrypted JSON: the field names must match its keys for Gson to fill them.
     */
    public static class Data {
        public List<Banner_bean> banner;
        public List<Comic_bean> comic;
    }

    /**
     * One section of the outer list. Its title selects the header and the slice size, and its
     * shujs order is changed in place by the shuffle button.
     */
    public static class Comic_bean {
        public List<Shujs_bean> shujs;
        public String title;
    }

    /**
     * Inner class, so each instance belongs to a fragment. It adds the configured space to the
     * left and right of every item, 2 px on top and nothing below; with 15, neighbours in a row
     * sit 30 px apart.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {


            outRect.left = space;
            outRect.right = space;
            outRect.bottom = 0;

            outRect.top = 2;


        }
    }
}
