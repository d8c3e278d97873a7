/*
 * Covers the list screens reached from the recommend tab: search, rankings, categories and the VIP
 * area. home goes back to the recommend tab, clicks the n-th view with the given id and stores the
 * screen text in s, which has then checks. rows counts the data rows in the first RecyclerView
 * under listview. more, lastFilterOnly and scrollWhileRefreshing compare that count before and
 * after a page load, a burst of filter clicks or a refresh. banner clicks the page currently shown
 * and checks the id sent to the details screen.
 */
package com.lorsaria.paocai;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.TextView;

import com.bridarex.library.BannerView.BannerView;
import com.bridarex.library.pullrecyclerview.PullRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListsTest {
    private Phone p;
    private String s;

    private void home(String id, int n) {
        // 页签序号是静态的：同一 JVM 里先回到推荐
        s = (p = new Phone().start().allow().click("btn_left").click("ll_tuijian")).click(id, n).screen();
    }

    private void has(String... all) {
        for (String a : all) {
            assertTrue(a + " in\n" + s, s.contains(a));
        }
    }

    private void find(String k) {
        p.type("et_selete", k);
        ((TextView) p.view("et_selete", 0)).onEditorAction(EditorInfo.IME_ACTION_SEND);
        s = p.settle().screen();
    }

    private static RecyclerView list(View v) {
        RecyclerView r = v instanceof RecyclerView ? (RecyclerView) v : null;
        for (int i = 0; r == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            r = list(((ViewGroup) v).getChildAt(i));
        }
        return r;
    }

    /** 列表的数据行数（不算头、尾） */
    private int rows() {
        RecyclerView.Adapter<?> a = list(p.view("listview", 0)).getAdapter();
        int n = 0;
        // Position 0 is skipped, and each later item counts only if its view type matches that of
        // position 1, so a footer of another type is left out. A header, 12 rows and a footer give
        // 14 items and a count of 12. With fewer than 2 items the loop never runs and the result
        // is 0.
        for (int i = 1; i < a.getItemCount(); i++) {
            n += a.getItemViewType(i) == a.getItemViewType(1) ? 1 : 0;
        }
        return n;
    }

    private void more(String start, int added) {
        int n = rows();
        // The request fragment in start shows which page was asked for, and the row count must
        // grow by exactly added.
        s = p.more("listview").screen();
        has(start);
        assertEquals(n + added, rows());
    }

    /** 两次筛选紧接着点、回答都还没到：只显示后一次（冒险）的结果 */
    private void lastFilterOnly() {
        // 冒险 sets a starting filter, and the row count is taken only after that filter settles.
        p.settle().tap("冒险");
        int n = rows();
        GridView g = (GridView) p.view("gridview", 0);
        // Both grid clicks go out before settle, with position 5 sent first and position 2 last.
        // getChildAt needs at least six grid children on screen.
        g.performItemClick(g.getChildAt(5), 5, 5);
        g.performItemClick(g.getChildAt(2), 2, 2);
        p.settle();
        // The rows after both clicks must equal the count under 冒险.
        assertEquals(n, rows());
    }

    /** 下拉刷新，回答没到就滑列表：不因旧行数出错，刷新后还是同样的第一页 */
    private void scrollWhileRefreshing() {
        int n = rows();
        PullRecyclerView v = (PullRecyclerView) p.view("listview", 0);
        v.onRefresh();
        // The list scrolls 600 px before settle, so the scroll lands while the refresh is still in
        // flight.
        list(v).scrollBy(0, 600);
        p.settle();
        assertEquals(n, rows());
    }

    /** 当前轮播页点进详情 */
    private void banner(int pages, int... ids) {
        ViewPager vp = ((BannerView<?>) p.view("banner", 0)).getViewPager();
        assertEquals(pages, vp.getAdapter().getCount());
        int at = vp.getCurrentItem();
        for (int i = 0; i < vp.getChildCount(); i++) {
            // The page on show is the child whose left edge equals the ViewPager's scroll offset,
            // not necessarily child at.
            if (vp.getChildAt(i).getLeft() == vp.getScrollX()) {
                vp.getChildAt(i).performClick();
            }
        }
        s = p.settle().screen();
        // ids is indexed by the current page and needs one entry per page; with banner(3, 2, 4,
        // 7), page 1 expects id 4.
        has("== DetailsActivity", "\"id\":\"" + ids[at] + "\"");
    }

    /** 搜索：书名的结果、历史的保存（去重、倒序）与清空、空关键字 */
    @Test
    public void search() {
        home("iv_right", 0);
        has("tv_null TextView \"暂无搜索记录\"");
        find("星海");
        has("tv_keywords TextView \"星海\"", "tv_item_size TextView \"1\"", "tv_title=\"星海归途\" tv_authorstr=\"林木\"");
        find("苏七");
        has("tv_item_size TextView \"4\"", "雪国王子", "雾城侦探");
        find("");
        has("toast: 请输入搜索内容");
        p.back();
        s = p.click("iv_right").screen();
        // History is newest first, so the later search, 苏七, must come before 星海.
        assertTrue(s, s.indexOf("tv_content=\"苏七\"") < s.indexOf("tv_content=\"星海\""));
        s = p.tap("星海").screen();
        has("\"keywords\":\"星海\"", "tv_title=\"星海归途\"");
        find("苏七");
        s = p.click("iv_clear").screen();
        // 苏七 was searched twice, yet the history must list it once; the split length minus one
        // counts its occurrences.
        assertEquals(s, 1, s.split("tv_content=\"苏七\"").length - 1);
        s = p.click("ll_clear_jilu").screen();
        has("暂无搜索记录");
        find("星海");
        s = p.click("tv_yuedu").screen();
        has("== DetailsActivity", "tv_title=\"星海归途\"");
    }

    /** 榜单页：三个榜、头部前三、加载更多取下一页 */
    @Test
    public void bangdan() {
        home("ll_bangdan", 0);
        has("tv_title_name TextView \"榜单\"", "tv_top1_name=\"逆光球场\"", "tv_top2_name=\"云端之城\"",
                "tv_top3_name=\"梦游者\"", "tv_paiming=\"4\" iv_img=image tv_title=\"深海回声\"");
        assertEquals(12, rows());
        scrollWhileRefreshing();
        // Loading more asks for start 15 and adds 15 rows, so 12 becomes 27.
        more("\"check\":\"click\",\"order\":\"0\",\"source\":\"android\",\"start\":\"15\"", 15);
        s = p.click("rl_xinzuobang").screen();
        has("tv_top1_name=\"镜中人\"", "tv_top3_name=\"星海归途\"");
        s = p.click("rl_wanjiebang").screen();
        has("tv_top1_name=\"星海归途\"", "tv_top2_name=\"山海异闻\"");
        s = p.click("rl_item1").screen();
        has("== DetailsActivity", "tv_title=\"星海归途\"");
    }

    /** 排行榜：榜型、题材、时间三组筛选，名次与列表；加载更多按所选的榜 */
    @Test
    public void paihangbang() {
        home("ll_paihangbang", 0);
        has("== PaihangbangActivity", "iv_paiming=image iv_img=image tv_title=\"逆光球场\"", "云端之城");
        scrollWhileRefreshing();
        s = p.tap("吐槽榜").screen();
        has("\"check\":\"comment\"", "tv_title=\"镜中人\"");
        more("\"check\":\"comment\",\"order\":\"0\",\"source\":\"android\",\"start\":\"15\",\"theme_tag\":\"0\"", 15);
        list(p.view("listview", 0)).scrollToPosition(0);
        s = p.settle().tap("恋爱").screen();
        // Each new filter resets start to 0 and keeps the others: 恋爱 adds theme_tag 3 to check
        // comment, and 本周 below adds order 2.
        has("\"check\":\"comment\",\"order\":\"0\",\"source\":\"android\",\"start\":\"0\",\"theme_tag\":\"3\"", "星海归途");
        assertEquals(10, rows());
        s = p.tap("本周").screen();
        has("\"check\":\"comment\",\"order\":\"2\",\"source\":\"android\",\"start\":\"0\",\"theme_tag\":\"3\"");
        assertEquals(10, rows());
        s = p.more("listview").screen();
        // After loading more, ranks 7 and 10 must be shown along with the end-of-list footer.
        has("tv_paiming=\"7\" iv_img=image tv_title=\"魔女的信\"", "tv_paiming=\"10\"", "没有更多了");
        s = p.tap("魔女的信").screen();
        has("== DetailsActivity", "tv_title=\"魔女的信\"");
    }

    /** 分类页签：四组筛选、收起展开、分页、只显示最后一次筛选、刷新中滑动 */
    @Test
    public void fenlei() {
        home("ll_fenlei", 1);
        has("tv_title_name TextView \"分类\"", "tv_item=\"都市\"", "tv_item=\"韩漫\"", "tv_title=\"风起长安\"");
        assertEquals(15, rows());
        s = p.click("iv_ss").screen();
        // iv_ss collapses the filter groups, so gridview_boy must vanish from the screen.
        assertFalse(s, s.contains("gridview_boy"));
        s = p.tap("恐怖").screen();
        has("\"start\":0,\"territory\":\"0\",\"theme_tag\":\"5\"");
        assertEquals(12, rows());
        // Every line that shows a tv_theme_tag must contain 恐怖, so no row outside the chosen theme
        // may appear.
        for (String line : s.split("\n")) {
            assertTrue(line, !line.contains("tv_theme_tag") || line.contains("恐怖"));
        }
        s = p.click("iv_ss").tap("全部").screen();
        has("gridview_boy", "\"theme_tag\":\"0\"");
        more("\"start\":15,", 15);
        list(p.view("listview", 0)).scrollToPosition(0);
        lastFilterOnly();
        scrollWhileRefreshing();
    }

    /** 分类界面：刷新中滑动、翻页、筛选叠加（只显示最后一次筛选的回答）、返回 */
    @Test
    public void classify() {
        home("ll_fenlei", 0);
        has("== Classify_Activity", "tv_title=\"风起长安\"");
        scrollWhileRefreshing();
        more("\"start\":15,", 15);
        // The second page returns only 10 rows, and its request starts at 30 after the first 15
        // plus 15.
        more("\"start\":30,", 10);
        list(p.view("listview", 0)).scrollToPosition(0);
        lastFilterOnly();
        s = p.tap("少年").screen();
        // The request carries all the filter values at once, which shows that the filters stack,
        // and only 2 rows come back.
        has("{\"flock_tag\":\"11\",\"rate\":\"0\",\"source\":\"android\",\"start\":0,\"territory\":\"0\",\"theme_tag\":\"2\"}",
                "tv_title=\"红莲少年\"", "tv_title=\"天才偶像\"", "没有更多了");
        assertEquals(2, rows());
        s = p.click("iv_finish").screen();
        has("== MainActivity");
    }

    /** VIP 专区：轮播和列表 */
    @Test
    public void vip() {
        home("ll_vip", 0);
        has("tv_title_name TextView \"VIP专区\"", "late_title=\"梦游者\" tv_click=\" 热血 悬疑\"", "late_title=\"第七扇门\"");
        s = p.tap("红莲少年").screen();
        has("== DetailsActivity", "\"id\":\"7\"");
        p.back();
        // The banner has three pages, with ids 2, 4 and 7 in page order.
        banner(3, 2, 4, 7);
    }
}
