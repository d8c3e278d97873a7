/*
 * Checks the recommend and update tabs of the home screen by reading Phone.screen() into s and
 * matching fragments of it with has. home starts the app, grants permission and clicks btn_left.
 * row scrolls the first RecyclerView inside listview so that a given item sits at the top, then
 * settles and rereads the screen.
 */
package com.lorsaria.paocai;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bridarex.library.BannerView.BannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {
    private Phone p;
    private String s;

    private void home() {
        p = new Phone().start().allow().click("btn_left");
        s = p.screen();
    }

    private void has(String... all) {
        for (String a : all) {
            // The failure message names the missing fragment and prints the whole screen.
            assertTrue(a + " in\n" + s, s.contains(a));
        }
    }

    private static RecyclerView list(View v) {
        // Searches depth-first: it returns v itself if v is a RecyclerView, otherwise the first
        // one found among its descendants, or null if there is none. The loop stops as soon as one
        // is found.
        RecyclerView r = v instanceof RecyclerView ? (RecyclerView) v : null;
        for (int i = 0; r == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            r = list(((ViewGroup) v).getChildAt(i));
        }
        return r;
    }

    private void row(int n) {
        ((LinearLayoutManager) list(p.view("listview", 0)).getLayoutManager()).scrollToPositionWithOffset(n, 0);
        s = p.settle().screen();
    }

    /** 推荐：轮播页、三个栏目和换一换、点书进详情 */
    @Test
    public void tuijian() {
        home();
        has("tv_title=\"人气推荐\"", "tv_title=\"逆光球场\" tv_authorstr=\"墨白\"", "云端之城");
        // ll_huanyihuan swaps the books in a section: new titles must appear and the old one must
        // be gone.
        s = p.click("ll_huanyihuan").screen();
        has("雪国王子", "镜中人");
        assertFalse(s, s.contains("逆光球场"));
        row(2);
        has("tv_title=\"主编力荐\"", "第七扇门", "青梅竹马的剑");
        s = p.click("ll_huanyihuan").screen();
        has("late_title=\"白夜列车\"", "第七扇门");
        assertFalse(s, s.contains("青梅竹马的剑"));
        row(3);
        has("tv_title=\"新书推荐\"", "late_title=\"星海归途\"", "猫咪管家");
        s = p.click("ll_item").screen();
        has("== DetailsActivity", "tv_title=\"星海归途\"");
        p.back();
        row(0);
        ViewPager vp = ((BannerView<?>) p.view("banner", 0)).getViewPager();
        assertEquals(4, vp.getAdapter().getCount());
        int at = vp.getCurrentItem();
        for (int i = 0; i < vp.getChildCount(); i++) {
            // ViewPager children need not be in page order, so the page on show is the child whose
            // left edge equals the current scroll offset.
            if (vp.getChildAt(i).getLeft() == vp.getScrollX()) {
                vp.getChildAt(i).performClick();
            }
        }
        s = p.settle().screen();
        // The expected id is indexed by the current page; for example, page 2 expects id 32.
        has("== DetailsActivity", "\"id\":\"" + new int[]{28, 26, 32, 8}[at] + "\"");
    }

    /** 更新：最新列表、下拉刷新、点书进详情 */
    @Test
    public void gengxin() {
        home();
        s = p.click("rl_dongtai").screen();
        has("tv_title=\"风起长安\" authorstr=\"作者：苏七\"", "late_title=\"第12话\"", "tv_title=\"废土骑士\"");
        RecyclerView r = list(p.view("listview", 0));
        int n = r.getAdapter().getItemCount();
        s = p.refresh("listview").screen();
        has("newlist", "风起长安");
        // A refresh must replace the list rather than append to it: the item count stays the same
        // and the newlist request was sent.
        assertEquals(n, r.getAdapter().getItemCount());
        s = p.click("ll_title", 1).screen();
        has("== DetailsActivity", "tv_title=\"废土骑士\"");
    }
}
