/*
 * Drives the book details screen through Phone against StubServer, checking both what the screen
 * shows and which requests it sent. Each test starts from @Before: the app is launched, permission
 * is granted, the cached userid is read and that user is set to non-VIP. open starts
 * DetailsActivity with a manhua_id extra. see, scroll and open all store the latest screen() text
 * in s, which the assertions and their failure messages read.
 */
package com.lorsaria.paocai;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridarex.library.pullrecyclerview.PullRecyclerView;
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
public class DetailsTest {
    private Phone ph;
    private String uid;
    /**
     * Holds the latest screen text and stays stale until the next see call, so each assertion must
     * come after the step it checks.
     */
    private String s;

    @Before
    public void start() {
        ph = new Phone().start().allow();
        uid = TheUtils.getHuanCun(RuntimeEnvironment.getApplication(), "userid");
        StubServer.setVip(uid, false);
        ph.screen();
    }

    @After
    public void reset() {
        // @After runs even when a test fails, so the stub user is always put back to non-VIP for
        // later tests.
        StubServer.setVip(uid, false);
    }

    private String open(String id) {
        return see(ph.open(new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class).putExtra("manhua_id", id)));
    }

    private String see(Phone p) {
        return s = p.screen();
    }

    private String text(String id) {
        return ((TextView) ph.view(id, 0)).getText().toString();
    }

    private String scroll(int dy) {
        // Assumes the first child of listview is a ViewGroup. Every RecyclerView directly under it
        // is scrolled, then the screen settles before it is read.
        ViewGroup g = (ViewGroup) ((ViewGroup) ph.view("listview", 0)).getChildAt(0);
        for (int i = 0; i < g.getChildCount(); i++) {
            if (g.getChildAt(i) instanceof RecyclerView) {
                g.getChildAt(i).scrollBy(0, dy);
            }
        }
        return see(ph.settle());
    }

    /** 11: 详情、简介收起展开、章节价格、书架、推荐、评论点赞、广告、开始/继续阅读 */
    @Test
    public void details() {
        open("2");
        assertTrue(s, s.contains("tv_title=\"雾城侦探\"") && s.contains("tv_authorstr=\"苏七\"")
                && s.contains("搞笑 | 恐怖") && s.contains("tv_brief=\"平凡的日常被一封信打破。\"") && s.contains("\"开始阅读\""));
        // iv_shousuo toggles the brief: the first click removes tv_brief from the screen and the
        // second brings it back.
        assertFalse(see(ph.click("iv_shousuo")).contains("tv_brief"));
        assertTrue(see(ph.click("iv_shousuo")).contains("tv_brief"));
        // The two passes toggle the shelf state and end where they began. If tv_guangzhu starts as
        // 加入书架, pass one expects 已加入 and subscribe/add, and pass two expects the reverse.
        for (int k = 0; k < 2; k++) {
            boolean in = text("tv_guangzhu").equals("已加入");
            // Java evaluates arguments left to right, so see(...) refreshes s before s.contains
            // reads it. The same holds for every assertTrue(see(...), s...) in this file.
            assertTrue(see(ph.click("rl_guangzhu")), s.contains(in ? "\"加入书架\"" : "\"已加入\"")
                    && s.contains((in ? "subscribe/del" : "subscribe/add") + " {\"id\":\"2\""));
        }
        assertTrue(see(ph.click("rv_kan")), ph.top() instanceof Readview_Activity && s.contains("\"第1话\""));
        assertTrue(see(ph.back()), s.contains("\"继续阅读\""));
        scroll(1200);
        // The user is non-VIP from @Before, so chapter prices show and no VIP label may appear.
        assertTrue(s, s.contains("tv_title=\"第3话\"") && s.contains("tv_gold=\"免费\"")
                && s.contains("tv_gold=\"0金币\" tv_xianmian=\"限时免费\"") && s.contains("tv_gold=\"40金币\"") && !s.contains("VIP:"));
        ph.more("listview");
        String like = text("tv_like");
        see(ph.click("ll_dianzan"));
        // The count must rise by exactly one, for example 5 to 6, and drop back to 5 on the second
        // click. parseInt fails the test if tv_like is not an integer.
        assertTrue(s, text("tv_like").equals("" + (Integer.parseInt(like) + 1)) && s.contains("add_like"));
        see(ph.click("ll_dianzan"));
        assertTrue(s, text("tv_like").equals(like) && s.contains("del_like"));
        ph.click("iv_adv_image");
        assertEquals("http://api.example:9188/ad/2.html", ph.outside().get(0).getDataString());
        String book = text("tv_title");
        // The first tv_title on screen must reappear as tv_title1 on the screen that ll_layout
        // leads to.
        ph.click("ll_layout");
        assertTrue(ph.screen().contains("tv_title1=\"" + book + "\""));
    }

    /** 11: VIP 看不到价格；没有广告就不显示；下载型广告要存储权限，下完交给安装 */
    @Test
    public void vipAndAds() {
        StubServer.setVip(uid, true);
        // The VIP flag is set before any details screen is opened, so the book pages below load
        // with VIP on.
        ph.tap("取消").click("ll_wode");
        open("1");
        // With VIP on, no price, limited-free label or gold icon may appear in the chapter list.
        assertFalse(scroll(1200), s.contains("tv_gold") || s.contains("tv_xianmian") || s.contains("iv_jinbi"));
        ph.more("listview");
        assertNull(ph.view("iv_adv_image", 0));
        open("3");
        ph.more("listview");
        // The ad for book 3 asks for storage permission. Once permission is allowed, the download
        // is handed out as an APK intent.
        assertTrue(see(ph.click("iv_adv_image")), s.contains("permission asked: WRITE_EXTERNAL_STORAGE"));
        ph.allow();
        assertEquals("application/vnd.android.package-archive", ph.outside().get(0).getType());
    }

    /** 14: 写评论（空的不发）、评论列表（刷新中滑动）与点赞、评论的回复与回复它 */
    @Test
    public void comments() {
        open("1");
        ph.more("listview");
        ph.click("ll_pinglun");
        // An empty comment must leave the edit screen open and send no add_review request.
        assertTrue(see(ph.click("sendok")), ph.top() instanceof Show_edittext_Activity && s.contains("toast: 请输入评论内容！")
                && !s.contains("add_review"));
        ph.type("huifu_edit", "新的评论");
        assertTrue(see(ph.click("sendok")), ph.top() instanceof DetailsActivity && s.contains("toast: 评论成功"));
        ph.click("tv_pinglun_gengduo");
        ((PullRecyclerView) ph.view("listview", 0)).onRefresh();
        scroll(600);
        scroll(-600);
        // The new comment shows first, under the guest name built from uid, with one like after
        // the click.
        assertTrue(see(ph.click("ll_dianzan")), s.contains("[0] iv_ncover=image ll_details tv_username=\"游客" + uid
                + "\" tv_content=\"新的评论\"") && s.contains("tv_like=\"1\"") && s.contains("add_like"));
        ph.more("listview").more("listview");
        see(ph.tap("太好看了，一口气看完"));
        assertTrue(s, s.contains("tv_replies TextView \"2\"") && s.contains("同感！") && s.contains("催更+1"));
        ph.click("ll_pinglun").type("huifu_edit", "我也觉得");
        // Replying to a comment raises its reply count from 2 to 3 and shows the new text.
        assertTrue(see(ph.click("sendok")), s.contains("tv_replies TextView \"3\"") && s.contains("tv_content=\"我也觉得\""));
    }
}
