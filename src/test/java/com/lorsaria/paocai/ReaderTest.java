/*
 * Robolectric tests that drive the reader, the paid chapters and the catalogue through Phone
 * against StubServer and assert on the text that screen() prints. Before each test the app starts,
 * the permission question is allowed, the user id is read from the cache, and VIP and gold are
 * reset on the server; VIP is reset again after each test.
 */
package com.lorsaria.paocai;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorsaria.paocai.activitys.*;
import com.lorsaria.paocai.util.TheUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderTest {
    /**
     * s holds the text from the last see() call, so an assertion can pass it as the failure
     * message and test it in the same call.
     */
    private Phone ph;
    private String uid;
    private String s;

    @Before
    public void start() {
        ph = new Phone().start().allow();
        // The cached "userid" is the key the stub server uses for VIP and gold.
        uid = TheUtils.getHuanCun(RuntimeEnvironment.getApplication(), "userid");
        StubServer.setVip(uid, false);
        StubServer.setGold(uid, 0);
        // Drains notes and server log lines from the launch so each test sees only its own.
        ph.screen();
    }

    @After
    public void reset() {
        StubServer.setVip(uid, false);
    }

    /**
     * Extras are key/value pairs of strings; an odd count throws on the missing value.
     */
    private Phone open(Class<?> cls, String... extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (int k = 0; k < extras.length; k += 2) {
            i.putExtra(extras[k], extras[k + 1]);
        }
        return ph.open(i);
    }

    private String see(Phone p) {
        return s = p.screen();
    }

    /** 拉到底加载更多，目录的项数不变；再回到顶 */
    private void moreKeepsRows() {
        // The catalogue is already fully loaded, so load-more must not change the adapter's item
        // count; afterwards the list goes back to the top and settles.
        int n = list(ph.view("listview", 0)).getAdapter().getItemCount();
        RecyclerView r = list(ph.more("listview").view("listview", 0));
        assertEquals(n, r.getAdapter().getItemCount());
        r.scrollToPosition(0);
        ph.settle();
    }

    /**
     * Depth-first search for the first RecyclerView, v itself included; null if none.
     */
    private static RecyclerView list(View v) {
        RecyclerView r = v instanceof RecyclerView ? (RecyclerView) v : null;
        for (int i = 0; r == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            r = list(((ViewGroup) v).getChildAt(i));
        }
        return r;
    }

    /**
     * Opaque pure red text marks the highlighted chapter.
     */
    private boolean red(String id, int n) {
        return ((TextView) ph.view(id, n)).getCurrentTextColor() == 0xffff0000;
    }

    /** 13: 翻页、上一话下一话及两头、横竖屏、工具栏隐藏显示、浏览记录 */
    @Test
    public void reader() {
        open(DetailsActivity.class, "manhua_id", "1").click("rv_kan");
        assertTrue(see(ph), s.contains("tv_title_name TextView \"第1话\"") && s.contains("[1] iv_img=image"));
        // On the first chapter, previous shows a toast and sends no request for a reader view.
        assertTrue(see(ph.click("ll_shang")), s.contains("toast: 已是第一章") && !s.contains("/read/view"));
        assertTrue(see(ph.click("ll_xiayizhang")), s.contains("\"第2话\"") && s.contains("\"cpid\":\"1002\""));
        // The first tap on the image hides both toolbars, the second brings them back.
        assertFalse(see(ph.click("iv_img")), s.contains("ll_buttom") || s.contains("rl_layout_top"));
        assertTrue(see(ph.click("iv_img")), s.contains("ll_buttom") && s.contains("rl_layout_top"));
        // Asking for landscape makes process() turn the phone; rotate() then turns it back to
        // portrait, and the second ll_hengping plus rotate leaves portrait again.
        assertTrue(see(ph.click("ll_hengping")), s.contains("\"竖屏\"")
                && ph.top().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        assertTrue(see(ph.rotate()), s.contains("\"第2话\"") && s.contains("[0] iv_img=image") && s.contains("\"cpid\":\"1002\""));
        ph.click("ll_hengping").rotate();
        assertTrue(see(ph.back()), s.contains("\"继续阅读\""));
        assertTrue(see(ph.click("rv_kan")), s.contains("\"第2话\""));
        // Opens the last chapter directly to check the upper end.
        open(Readview_Activity.class, "id", "1", "cpid", "1020");
        assertTrue(see(ph.click("ll_xiayizhang")), s.contains("\"第20话\"") && s.contains("toast: 已是最后一章"));
    }

    /** 13: 金币不够的收费章节要充值，够了再读就解锁；VIP 专享要开通 VIP */
    @Test
    public void paidChapters() {
        // With 0 gold the paid chapter asks for a recharge; giving 40 gold and coming back unlocks
        // it, as the server log line shows.
        assertTrue(see(open(Readview_Activity.class, "id", "10", "cpid", "10006")), s.contains("您的金币可用余额不足哟"));
        ph.click("tv_chongzhi");
        assertTrue(ph.top() instanceof GoldActivity);
        StubServer.setGold(uid, 40);
        assertTrue(see(ph.back()), !s.contains("tv_chongzhi") && s.contains("unlocked chapter 10006 for 40 gold, 0 left"));
        assertTrue(see(open(Readview_Activity.class, "id", "7", "cpid", "7006")), s.contains("此书为VIP用户专享哦"));
        ph.click("tv_chongzhi");
        assertTrue(ph.top() instanceof Vip_ChongzhiActivity);
        StubServer.setVip(uid, true);
        assertTrue(see(ph.back()), !s.contains("tv_chongzhi") && s.contains("\"第6话\""));
    }

    /** 12: 详情进目录（正序、倒序，标出读到的一话）；阅读页进目录，标出当前一话 */
    @Test
    public void catalogue() {
        // The catalogue from the details screen highlights the first chapter before any reading;
        // after reading chapter 3 it highlights index 2 instead.
        open(DetailsActivity.class, "manhua_id", "1").click("ll_mulu");
        assertTrue(see(ph), s.contains("共20话  连载中") && s.contains("更新至20话") && red("tv_title", 0));
        moreKeepsRows();
        assertTrue(see(ph.click("tv_daoxu")), s.indexOf("第20话") < s.indexOf("第19话") && !s.contains("第1话\""));
        assertTrue(see(ph.click("tv_zhengxu")), s.indexOf("第1话") < s.indexOf("第2话") && !s.contains("第20话"));
        assertTrue(see(ph.click("ll_title", 2)), s.contains("tv_title_name TextView \"第3话\""));
        ph.back();
        assertTrue(red("tv_title", 2) && !red("tv_title", 0));
        // From the reader the catalogue marks the current chapter, the second, at index 1.
        ph.back().click("rv_kan").click("ll_xiayizhang").click("ll_mulu");
        assertTrue(see(ph), ph.top() instanceof MuluActivity && red("tv_item", 1) && !red("tv_item", 0));
        moreKeepsRows();
        assertTrue(see(ph.click("ll_daoxu")), s.contains("[0] tv_item=\"第20话\"") && s.contains("\"正序\""));
        assertTrue(see(ph.click("tv_item")), s.contains("\"第20话\""));
        assertTrue(ph.back().top() instanceof DetailsActivity);
    }
}
