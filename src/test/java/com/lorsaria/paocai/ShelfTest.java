package com.lorsaria.paocai;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.lorsaria.paocai.fragment.AFragment;
import com.lorsaria.paocai.fragment.ShuJiaFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShelfTest {

    /** 像 MainActivity 切换 tab 那样：藏起别的，把 f 加进 fl_content */
    private static String host(Phone p, Fragment f) {
        FragmentManager fm = ((FragmentActivity) p.top()).getSupportFragmentManager();
        FragmentTransaction t = fm.beginTransaction();
        for (Fragment o : fm.getFragments()) {
            t.hide(o);
        }
        t.add(R.id.fl_content, f).commitAllowingStateLoss();
        return p.settle().screen();
    }

    // 书架：没订阅时是提示和至多三本推荐；订阅一本后它在上面，取消后又回到提示
    @Test
    public void shelf() {
        Phone p = new Phone().start().allow().tap("取消").click("ll_wode").click("ll_shujia");
        String s = p.screen();
        assertTrue(s, s.contains("\"书架\"") && s.contains("[0] \"还没有订阅的漫画\"")
                && s.contains("[3] ll_item iv_img=image late_title=\"梦游者\" tv_authorstr=\"作者：南风\" tv_click=\"第22话\"")
                && !s.contains("[4]"));
        s = p.tap("逆光球场").click("rl_guangzhu").back().screen();
        assertTrue(s, s.contains("lv_listview LRecyclerView\n      [0] ll_item iv_img=image late_title=\"逆光球场\"")
                && !s.contains("还没有订阅的漫画") && s.contains("[3] ll_item iv_img=image late_title=\"深海回声\""));
        s = p.click("ll_item", 0).click("rl_guangzhu").back().screen();
        assertTrue(s, s.contains("还没有订阅的漫画"));
    }

    // 浏览记录：看过的书新的在前，“阅读”从上次看到的那一话接着看
    @Test
    public void history() {
        Phone p = new Phone().start().allow().tap("取消").click("ll_wode").click("ll_shujia");
        p.tap("逆光球场").back().tap("云端之城").tap("第2话").back().back().back().click("ll_liulanjilu");
        String s = p.screen();
        assertTrue(s, s.contains("浏览记录") && s.contains("[0] ll_item iv_img=image tv_title=\"云端之城\" tv_authorstr=\"作者：苏七\"")
                && s.contains("[1] ll_item iv_img=image tv_title=\"逆光球场\""));
        s = p.click("tv_yuedu", 0).screen();
        assertTrue(s, s.contains("== Readview_Activity") && s.contains("tv_title_name TextView \"第2话\""));
    }

    // 没有界面打开的 AFragment（关注、热门、关注一本）和 ShuJiaFragment（空书架、有订阅）
    @Test
    public void fragments() {
        Phone p = new Phone().start().allow().tap("取消");
        String s = host(p, new ShuJiaFragment());
        assertTrue(s, s.contains("\"书架\"") && s.contains("[2] ll_item iv_img=image late_title=\"梦游者\"")
                && !s.contains("[3] ll_item") && s.contains("footer_item \"去找漫画\""));
        s = host(p, new AFragment());
        assertTrue(s, s.contains("\"还没有关注的漫画\"") && s.contains("\"猜你喜欢\"")
                && s.contains("[5] ll_item") && s.contains("tv_title=\"逆光球场\" tv_zuozhe=\"墨白\" iv_guanzhu=\"+关注\""));
        s = p.click("rl_dongtai").screen();
        assertTrue(s, s.contains("[0] tv_title=\"热门\"") && s.contains("tv_title=\"逆光球场\" authorstr=\"作者：墨白\" tv_click=\"86.6\" late_title=\"第22话\" ll_quanji"));
        s = p.click("rl_fujin").click("iv_guanzhu", 0).screen();
        assertTrue(s, s.contains("[0] tv_title=\"我的关注\"\n  [1] ll_item iv_img=image tv_title=\"逆光球场\"")
                && !s.contains("还没有关注的漫画"));
        s = host(p, new ShuJiaFragment());
        assertTrue(s, s.contains("[1] ll_item iv_img=image late_title=\"逆光球场\"") && !s.contains("去找漫画"));
        s = p.tap("逆光球场").click("rl_guangzhu").back().screen();
        assertTrue(s, s.contains("去找漫画"));
    }
}
