/*
 * Runs Robolectric tests against the library's pop-up wheels, dialogs, loading view, list views
 * and HTTP callback. Each test drives the widgets through a Phone helper opened on a bare
 * Activity, appends what the callbacks report to got in order, and compares got's printed form at
 * the end. JUnit builds a new instance per test, so got starts empty each time, and setUp opens a
 * fresh activity.
 */
package com.bridarex.library;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.aspsine.library.R;
import com.bridarex.library.Adapter.recycleAdapter.RCommonAdapter;
import com.bridarex.library.Adapter.recycleAdapter.base.ViewHolder;
import com.bridarex.library.Http.OkHttpUtils;
import com.bridarex.library.Http.callback.GenericsCallback;
import com.bridarex.library.View.BaseDialog;
import com.bridarex.library.View.LoadingDialog;
import com.bridarex.library.View.LoadingView;
import com.bridarex.library.View.LrRecycleview.recyclerview.LRecyclerView;
import com.bridarex.library.View.LrRecycleview.recyclerview.LRecyclerViewAdapter;
import com.bridarex.library.View.popuwindow.AddressPopuWindow;
import com.bridarex.library.View.popuwindow.BasePopuWindow;
import com.bridarex.library.View.popuwindow.BaseSelectorPopuwindow;
import com.bridarex.library.View.popuwindow.DatePopuWindow;
import com.bridarex.library.View.wheel.WheelView;
import com.bridarex.library.View.wheel.model.selector.Selector;
import com.bridarex.library.pullrecyclerview.BaseRecyclerAdapter;
import com.bridarex.library.pullrecyclerview.BaseViewHolder;
import com.bridarex.library.pullrecyclerview.PullRecyclerView;
import com.bridarex.library.pullrecyclerview.layoutmanager.XLinearLayoutManager;
import com.lorsaria.paocai.Phone;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

import static com.bridarex.library.PopupExample.drag;
import static org.junit.Assert.*;

/**
 * xhdpi makes one dp two pixels, so the 360×640 dp screen is 720×1280 px; the pixel numbers
 * asserted below rely on this.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryTest {
    private Phone p;
    private Activity act;
    /**
     * Comparing toString checks both which callbacks ran and in what order.
     */
    private final List<String> got = new ArrayList<>();

    @Before
    public void setUp() {
        p = new Phone().open(Activity.class);
        act = p.top();
    }

    /**
     * Shows the pop-up at the bottom of the activity's decor view, settles, and returns its
     * content view so wheels can be looked up by id.
     */
    private View show(BasePopuWindow pop) {
        pop.showAsBottom(act.getWindow().getDecorView());
        p.settle();
        return pop.getContentView();
    }

    private WheelView wheel(View v, int id) {
        // The cast is unchecked: a missing id gives null and a non-wheel view throws
        // ClassCastException.
        return (WheelView) v.findViewById(id);
    }

    // 日期弹窗：每月天数（闰年二月 29 天），换月时日滚轮跟着变
    @Test
    public void datePopup() {
        DatePopuWindow pop = new DatePopuWindow(act);
        pop.setonCheckListener((y, m, d) -> got.add(y + "-" + m + "-" + d));
        View v = show(pop);
        // Each row is year, month and expected number of day items: 2023 is not a leap year, 2024
        // is divisible by 4 and 2000 by 400, so both give 29; April has 30 and December 31.
        int[][] days = {{2023, 2, 28}, {2024, 2, 29}, {2000, 2, 29}, {2023, 4, 30}, {2023, 12, 31}};
        for (int[] c : days) {
            // Day 1 is valid in every month tested, so only the month decides the count.
            pop.setCurrentDate(c[0], c[1], 1);
            assertEquals(c[2], wheel(v, R.id.id_district).getViewAdapter().getItemsCount());
        }
        // From 31 January, one step on the month wheel reaches February, which has no day 31; the
        // expected report 2024-2-29 shows the day pulled back to the month's last day, with months
        // reported from 1.
        pop.setCurrentDate(2024, 1, 31);
        drag(wheel(v, R.id.id_city), 1);
        // right is the confirm button; confirming reports once and dismisses the pop-up.
        p.click("right");
        assertEquals("[2024-2-29]", got.toString());
        assertFalse(pop.isShowing());
    }

    // 地址弹窗：换省时市、区回到新省的第一项，确定报出滚轮上的省市区
    @Test
    public void addressPopup() {
        AddressPopuWindow pop = new AddressPopuWindow(act);
        pop.setonCheckListener((pr, c, a) -> got.add(pr.getName() + c.getName() + a.getName()));
        View v = show(pop);
        // One step on the province wheel must reset the city wheel to the new province's first
        // city, 广州市, instead of keeping the old index.
        drag(wheel(v, R.id.id_province), 1);
        assertEquals("广州市", wheel(v, R.id.id_city).getViewAdapter().getItem(wheel(v, R.id.id_city).getCurrentItem()));
        drag(wheel(v, R.id.id_city), 1);
        // City one step on from 广州市 and district two steps give 广东省深圳市罗湖区, which the listener
        // joins with no separator.
        drag(wheel(v, R.id.id_district), 2);
        p.click("right");
        assertEquals("[广东省深圳市罗湖区]", got.toString());
    }

    // 选择弹窗：报出拨到的项；空列表确定时不报也不崩
    @Test
    public void selectorPopup() {
        // Three items; two steps from A land on C.
        BaseSelectorPopuwindow pop = new BaseSelectorPopuwindow(act, Arrays.asList(new Selector("A"), new Selector("B"), new Selector("C")));
        pop.setonCheckListener(item -> got.add(item.getValue()));
        drag(wheel(show(pop), R.id.wheel), 2);
        p.click("right");
        assertFalse(pop.isShowing());
        // An empty list has nothing to pick, so confirming must neither call the listener nor
        // throw, leaving got with only C.
        BaseSelectorPopuwindow empty = new BaseSelectorPopuwindow(act, new ArrayList<Selector>());
        empty.setonCheckListener(item -> got.add(item.getValue()));
        drag(wheel(show(empty), R.id.wheel), 1);
        p.click("right");
        assertEquals("[C]", got.toString());
        // The first pop-up was dismissed by its confirm, so the pop-up still on screen is the
        // empty one, which confirm left open.
        assertTrue(p.screen().contains("-- pop-up"));
    }

    // BaseDialog：填字、九成屏宽、按钮回调、返回键关；LoadingDialog：提示语、90dp 见方、返回键关
    @Test
    public void dialogs() {
        BaseDialog d = new BaseDialog(act, R.layout.dialog_make_sure);
        d.setText(R.id.tv_title, "删除这本书？");
        d.setOnClickListener(R.id.btn_right, v -> got.add("ok"));
        d.show();
        assertTrue(p.settle().screen().contains("tv_title TextView \"删除这本书？\""));
        // 648 px is 90% of the 720 px screen width.
        assertEquals(648, d.getWindow().getAttributes().width);
        // setWidth and setGravity change the shown dialog's window attributes at once, as the next
        // two asserts check.
        d.setWidth(500);
        d.setGravity(Gravity.BOTTOM);
        assertEquals(500, d.getWindow().getAttributes().width);
        assertEquals(Gravity.BOTTOM, d.getWindow().getAttributes().gravity);
        p.click("btn_right");
        // The click records ok, then back closes the dialog.
        p.back();
        assertEquals("[ok]", got.toString());
        assertFalse(d.isShowing());
        LoadingDialog l = new LoadingDialog(act);
        l.setMessage("提交中");
        l.show();
        assertTrue(p.settle().screen().contains("\"提交中\""));
        // 90 dp at two pixels per dp is 180 px.
        assertEquals(180, l.getWindow().getAttributes().height);
        p.back();
        assertFalse(l.isShowing());
    }

    // LoadingView：加载中盖住内容，出错时点一下重试，完成后露出内容
    @Test
    public void loadingViewRetry() {
        TextView content = new TextView(act);
        content.setText("正文");
        LoadingView lv = new LoadingView(act, content);
        // The view returned by attchView, not content itself, is set as the activity's content.
        act.setContentView(lv.attchView());
        lv.showLoadingLayout();
        assertTrue(p.settle().screen().contains("加载中..."));
        // Loading is hidden before the error layer is shown, so the check after the tap proves the
        // retry callback brought loading back.
        lv.hideLoadingLayout();
        lv.showErrorLayout(() -> {
            got.add("retry");
            lv.showLoadingLayout();
        });
        assertTrue(p.settle().screen().contains("加载失败，点击重试"));
        // The tap runs the retry callback, which records retry and shows loading again; the error
        // text must then be gone.
        p.tap("加载失败，点击重试");
        String s = p.screen();
        assertTrue(s.contains("加载中...") && !s.contains("加载失败"));
        lv.hideLoadingLayout();
        // With loading hidden and no error shown, the content text is visible.
        assertTrue(p.settle().screen().contains("正文"));
        assertEquals("[retry]", got.toString());
    }

    // 网格 LRecyclerView：header 占满一行，内容一格一项
    @Test
    public void gridHeaderSpansRow() {
        LRecyclerView list = new LRecyclerView(act);
        // Three columns; the header added through LRecyclerViewAdapter takes adapter position 0.
        list.setLayoutManager(new GridLayoutManager(act, 3));
        RCommonAdapter<String> inner = new RCommonAdapter<String>(act, R.layout.item_textview) {
            @Override
            protected void convert(ViewHolder h, String s, int position) {
                h.setText(R.id.tv_item, s);
            }
        };
        inner.add(Arrays.asList("a", "b", "c", "d"));
        LRecyclerViewAdapter adapter = new LRecyclerViewAdapter(inner);
        TextView header = new TextView(act);
        header.setText("头部");
        adapter.addHeaderView(header);
        list.setAdapter(adapter);
        act.setContentView(list);
        p.settle();
        // The header spans all three columns, so it is as wide as the list.
        assertEquals(list.getWidth(), header.getWidth());
        // Position 2 is item b, right after the header, and takes one column: a third of the list
        // width.
        assertEquals(list.getWidth() / 3, list.findViewHolderForAdapterPosition(2).itemView.getWidth());
    }

    // PullRecyclerView：滑到底加载更多；不再有下一页时底部显示结束提示
    @Test
    public void pullLoadDoneTip() {
        List<String> data = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            data.add("第" + i + "项");
        }
        PullRecyclerView list = new PullRecyclerView(act, null);
        // The id lets the helper find this list by the name listview when scrolling it to the end.
        list.setId(R.id.listview);
        list.setLayoutManager(new XLinearLayoutManager(act));
        list.setAdapter(new BaseRecyclerAdapter<String>(act, R.layout.item_textview, data) {
            @Override
            protected void convert_item(BaseViewHolder h, String s, int position) {
                h.setText(R.id.tv_item, s);
            }
        });
        list.enableLoadMore(true);
        // The end tip uses R.string.list_footer_end, which the asserts read as 没有更多了.
        list.enableLoadDoneTip(true, R.string.list_footer_end);
        list.setOnRecyclerRefreshListener(new PullRecyclerView.OnRecyclerRefreshListener() {
            public void onPullRefresh() {
            }

            // The only load-more stops itself and switches loading off; with no next page, the end
            // tip is expected to appear.
            public void onLoadMore() {
                got.add("more");
                list.stopLoadMore();
                list.enableLoadMore(false);
            }
        });
        act.setContentView(list);
        // Before any scroll, no load-more has run and the end tip is hidden.
        assertFalse(p.settle().screen().contains("没有更多了"));
        // Scrolling to the end triggers exactly one load-more, after which the tip shows.
        assertTrue(p.more("listview").screen().contains("没有更多了"));
        assertEquals("[more]", got.toString());
    }

    // GenericsCallback：连不上、错误状态码、解析不了的内容都在主线程走 onError
    @Test
    public void callbackErrors() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from getAddress.
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // /500 sends valid JSON with status 500, so only the status can cause its error; /bad
        // sends status 200 with text that is not JSON; /ok parses into a Selector whose value is
        // x.
        serve(s, "/500", 500, "{\"value\":\"x\"}");
        serve(s, "/bad", 200, "<html>");
        serve(s, "/ok", 200, "{\"value\":\"x\"}");
        s.start();
        String base = "http://127.0.0.1:" + s.getAddress().getPort();
        try {
            for (String url : new String[]{"http://127.0.0.1:1/", base + "/500", base + "/bad", base + "/ok"}) {
                OkHttpUtils.post().url(url).addParams("a", "1").build().execute(new GenericsCallback<Selector>() {
                    public void onError(Call call, Exception e, int id) {
                        // Each callback records whether it ran on the main looper, so all four
                        // entries must start with true.
                        got.add((Looper.myLooper() == Looper.getMainLooper()) + " error");
                    }

                    public void onResponse(Selector r, int id) {
                        got.add((Looper.myLooper() == Looper.getMainLooper()) + " " + r.getValue());
                    }
                });
                // Settling after each request lets its callback finish before the next starts,
                // keeping got in URL order.
                p.settle();
            }
        } finally {
            // The server stops even if a request throws; 0 means no wait for open exchanges.
            s.stop(0);
        }
        assertEquals("[true error, true error, true error, true x]", got.toString());
    }

    private static void serve(HttpServer s, String path, int code, String body) {
        s.createContext(path, ex -> {
            // The header gets the byte count of the UTF-8 body, not the String length, which
            // differs for non-ASCII text.
            byte[] b = body.getBytes("UTF-8");
            ex.sendResponseHeaders(code, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
    }
}
