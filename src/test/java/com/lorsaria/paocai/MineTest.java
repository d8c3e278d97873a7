/*
 * Tests the 我的 tab and its pages, plus login, through Phone, while changing StubServer state and
 * the app cache read by TheUtils.getHuanCun. mine launches the app, grants permission, dismisses
 * the update prompt with 取消 and opens ll_wode. Verification codes are read from the screen text
 * with code, so the bind and login tests send a code first and then type it back, once wrong and
 * once right. Checks use the shared has helper from StartTest.
 */
package com.lorsaria.paocai;

import android.content.Context;

import com.lorsaria.paocai.activitys.LoginActivity;
import com.lorsaria.paocai.util.TheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

import stubserver.StubServer;

import static com.lorsaria.paocai.StartTest.has;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineTest {
    /**
     * The Robolectric application, used for the cache directory and the cached keys.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** 启动、关掉更新提示、到「我的」 */
    private static Phone mine() {
        return new Phone().start().allow().tap("取消").click("ll_wode");
    }

    private static String code(String screen, String phone) {
        // (?s) lets .* cross line breaks. The greedy leading .* makes the last SMS to that phone
        // win, and the whole screen is replaced by its digits. With no match, replaceAll returns
        // the screen unchanged. The phone is put into the pattern as is, which is literal only for
        // numbers made of digits.
        return screen.replaceAll("(?s).*SMS to " + phone + ": (\\d+).*", "$1");
    }

    // 我的：uid、金币、VIP；回到这页时重新取
    @Test
    public void mineShowsUidGoldAndVip() {
        Phone p = mine();
        has(p.screen(), "\"MT1001\"", "tv_price TextView \"0金币\"", "tv_viptime TextView \"未开通\"",
                "tv_vip TextView \"开通\"");
        StubServer.setGold("1001", 120);
        StubServer.setVip("1001", true);
        // The stub values change after the page has shown, so going to settings and back must show
        // the new ones.
        String s = p.click("ll_setting").back().screen();
        // The stub is reset before the assertions, so a failing check does not leave gold or VIP
        // in place for later tests.
        StubServer.setGold("1001", 0);
        StubServer.setVip("1001", false);
        has(s, "tv_price TextView \"120金币\"", "到期\"");
        assertFalse(s.contains("开通"));
    }

    // 手机绑定：错号拒绝、发码、错码拒绝、对码绑定，之后不再进绑定页
    @Test
    public void bindPhone() {
        Phone p = mine().click("ll_bind_phone");
        String s = p.type("et_phone", "15412345678").click("tv_send").screen();
        has(s, "toast: 请输入正确的手机号！");
        // A rejected number must not reach the server, so no sendmsg request may appear.
        assertFalse(s.contains("sendmsg"));
        s = p.type("et_phone", "13800001111").click("tv_send").screen();
        has(s, "toast: 获取验证码成功", "秒后重新发送");
        String code = code(s, "13800001111");
        // The code plus an extra digit is wrong and must keep the bind screen open.
        has(p.type("et_code", code + "1").click("tv_bind_phone").screen(), "== Bind_phoneActivity", "toast: 验证码错误");
        has(p.type("et_code", code).click("tv_bind_phone").screen(), "== MainActivity", "toast: 绑定成功！",
                "uid 1001 bound phone 13800001111");
        has(p.click("ll_bind_phone").screen(), "== MainActivity", "toast: 已绑定过手机号");
    }

    // 意见反馈：联系方式、内容为空都拒绝；发出后清空
    @Test
    public void feedback() {
        Phone p = mine().click("ll_yijianfankui");
        has(p.click("tv_fabiao").screen(), "toast: 请输入正确的QQ或正确的Email");
        String s = p.type("et_email", "reader@example.com").click("tv_fabiao").screen();
        has(s, "toast: 请输入反馈意见");
        assertFalse(s.contains("userback"));
        has(p.type("editText", "翻页卡顿").click("tv_fabiao").screen(), "toast:  反馈成功",
                "Feedback from uid 1001 (reader@example.com): 翻页卡顿", "hint: \"QQ或邮箱\"", "hint: \"请输入反馈意见\"");
    }

    // 设置：缓存大小与清除、检查更新、退出到登录页
    @Test
    public void settings() throws Exception {
        Phone p = mine();
        // Writing 4096 zero bytes into the cache directory makes the cache size shown nonzero.
        Files.write(new File(app.getCacheDir(), "page.png").toPath(), new byte[4096]);
        String s = p.click("ll_setting").screen();
        has(s, "tv_VerName TextView \"1.0.0\"", "tv_cache TextView");
        assertFalse(s.contains("\"0B\""));
        has(p.click("ll_clear").screen(), "确定清除缓存？");
        has(p.tap("确定").screen(), "tv_cache TextView \"0B\"");
        has(p.click("ll_gengxin").screen(), "getversions", "permission asked: WRITE_EXTERNAL_STORAGE");
        has(p.deny().screen(), "toast: 请在设置应用中打开读写手机权限权限");
        // is_login is set to 1 first, so the check below proves that logging out writes 0.
        TheUtils.huanCun(app, "1", "is_login");
        has(p.click("tv_login").screen(), "== LoginActivity", "\"账号登录\"");
        assertEquals("0", TheUtils.getHuanCun(app, "is_login"));
    }

    // 登录（手机号）：空号、错号、空码、错码拒绝，对码登录（199 号段）
    @Test
    public void loginByPhoneCode() {
        Phone p = new Phone().open(LoginActivity.class);
        has(p.click("tv_send").screen(), "toast: 请输入手机号！");
        has(p.type("et_phone", "1380000").click("tv_send").screen(), "toast: 请输入正确的手机号！");
        // Login is refused on the number before any code check.
        has(p.click("tv_login").screen(), "toast: 请输入正确的手机号！");
        String s = p.type("et_phone", "19900002222").click("tv_send").screen();
        has(s, "toast: 获取成功", "秒后重新发送");
        String code = code(s, "19900002222");
        has(p.click("tv_login").screen(), "toast: 请输入验证码！");
        // A wrong code gives the same toast as a wrong password.
        has(p.type("et_code", code + "1").click("tv_login").screen(), "== LoginActivity", "toast: 账号或密码错误");
        has(p.type("et_code", code).click("tv_login").screen(), "== MainActivity", "toast: 登录成功",
                "Phone login 19900002222");
        assertEquals("1", TheUtils.getHuanCun(app, "is_login"));
    }

    // 登录（账号）：切换方式，空账号、空密码、错密码拒绝，对的登录；再切回手机号
    @Test
    public void loginByAccount() {
        Phone p = new Phone().open(LoginActivity.class);
        String s = p.click("iv_login_type").screen();
        has(s, "hint: \"请输入您的账号\"", "et_pwd", "\"手机号登录\"");
        assertFalse(s.contains("et_code"));
        has(p.click("tv_login").screen(), "toast: 请输入您的账号！");
        has(p.type("et_phone", "reader01").click("tv_login").screen(), "toast: 请输入您的密码！");
        has(p.type("et_pwd", "wrong").click("tv_login").screen(), "== LoginActivity", "toast: 账号或密码错误");
        s = p.click("iv_login_type").screen();
        has(s, "et_code", "\"账号登录\"");
        assertFalse(s.contains("et_pwd"));
        // This toggle returns to account mode. et_phone is not retyped, so succeeding as reader01
        // relies on the account text surviving the two toggles.
        p.click("iv_login_type").type("et_pwd", "pc123456");
        has(p.click("tv_login").screen(), "== MainActivity", "toast: 登录成功", "\"uid\":\"1000\"");
        assertEquals("reader01", TheUtils.getHuanCun(app, "username"));
        assertEquals("1", TheUtils.getHuanCun(app, "is_login"));
    }
}
