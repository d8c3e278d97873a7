package com.lorsaria.paocai;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.widget.ProgressBar;

import com.lorsaria.paocai.util.TheUtils;
import com.lorsaria.paocai.view.Update_dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    static void has(String screen, String... parts) {
        for (String p : parts) {
            assertTrue(p + " not in:\n" + screen, screen.contains(p));
        }
    }

    // 允许权限：以设备号登录，到首页，用设备的 uid
    @Test
    public void allowedLogsInByDeviceAndOpensHome() {
        Phone p = new Phone().start();
        has(p.screen(), "permission asked: READ_PHONE_STATE");
        has(p.allow().screen(), "== MainActivity",
                "login {\"cid\":\"10021\",\"code\":\"" + Phone.IMEI + "\",\"source\":\"android\"}",
                "getuserinfo {\"source\":\"android\",\"start\":0,\"uid\":\"1001\"}");
    }

    // 拒绝：提示框；立即开启去系统设置，回来再问；取消就关掉
    @Test
    public void deniedShowsDialog() {
        Phone p = new Phone().start();
        String s = p.deny().screen();
        has(s, "== StartActivity", "权限不可用", "立即开启");
        assertFalse(s.contains("/client/user/login"));
        p.tap("立即开启");
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, p.outside().get(0).getAction());
        has(p.back().screen(), "permission asked: READ_PHONE_STATE");
        has(p.deny().tap("取消").screen(), "(no screen)");
    }

    // 登录过的用户启动时用账号密码再登录
    @Test
    public void loggedInUserLogsInAgainByAccount() {
        Context c = RuntimeEnvironment.getApplication();
        TheUtils.huanCun(c, "1", "is_login");
        TheUtils.huanCun(c, "reader01", "username");
        TheUtils.huanCun(c, "pc123456", "password");
        has(new Phone().start().allow().screen(), "== MainActivity", "toast: 登录成功",
                "account_login {\"password\":\"pc123456\",\"source\":\"android\",\"username\":\"reader01\"}",
                "getuserinfo {\"source\":\"android\",\"start\":0,\"uid\":\"1000\"}");
    }

    // 四个页卡各显示自己的页；两次返回退出
    @Test
    public void tabsShowTheirPagesAndBackTwiceLeaves() {
        Phone p = new Phone().start().allow().tap("取消");
        p.screen();
        String s = p.click("ll_bangdan").screen();
        has(s, "人气榜", "新作榜");
        assertFalse(s.contains("人气推荐"));
        s = p.click("ll_fenlei").screen();
        has(s, "\"分类\"", "连载中");
        assertFalse(s.contains("人气榜"));
        has(p.click("ll_wode").screen(), "MT1001", "绑定手机");
        s = p.click("ll_tuijian").screen();
        has(s, "人气推荐");
        assertFalse(s.contains("绑定手机"));
        has(p.back().screen(), "== MainActivity", "toast: 再按一次退出程序");
        has(p.back().screen(), "(no screen)");
    }

    // 新版本：提示、下载带进度；不是本 app 签名的包不装、删掉
    @Test
    public void newerReleaseDownloadedButForeignFileNotInstalled() {
        Phone p = new Phone().start().allow();
        has(p.screen(), "-- dialog MakeSureDialog", "发现新版本，是否更新？");
        has(p.tap("确定").screen(), "permission asked: WRITE_EXTERNAL_STORAGE");
        has(p.allow().screen(), "Download /android/1.1/10021.apk");
        Update_dialog d = (Update_dialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < 50 && d.isShowing(); i++) {
            p.settle();
        }
        assertFalse(d.isShowing());
        assertTrue(((ProgressBar) d.findViewById(R.id.update_progress)).getProgress() > 90);
        assertTrue(p.outside().isEmpty());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "download/mitao.apk").exists());
    }
}
