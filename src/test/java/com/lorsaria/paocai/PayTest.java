/*
 * Tests the wallet, VIP top-up and payment screens. The confirm button on each entry page opens
 * ShowPayActivity, and pay reads the code and value extras that activity was started with, for
 * example pay 2 for the second gold pack. The WeChat payment result comes from
 * WXAPIFactory.setPayAnswer, and the Alipay step shows up as an intent in Phone.outside.
 */
package com.lorsaria.paocai;

import android.content.Intent;
import android.widget.TextView;

import com.lorsaria.paocai.activitys.GoldActivity;
import com.lorsaria.paocai.activitys.ShowPayActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PayTest {

    private Phone mine(String entry) {
        return new Phone().start().allow().tap("取消").click("ll_wode").click(entry);
    }

    /** 打开的支付界面收到的 code 和 value */
    private static String pay(Phone p) {
        // Fails with the screen text if the confirm click did not open the payment screen.
        assertTrue(p.screen(), p.top() instanceof ShowPayActivity);
        Intent i = p.top().getIntent();
        return i.getStringExtra("code") + " " + i.getStringExtra("value");
    }

    @After
    public void unpaid() {
        // Puts back -2, the answer under which pay() expects 支付失败, so each following test starts
        // unpaid.
        WXAPIFactory.setPayAnswer(-2);
    }

    // 我的钱包：金币包与 VIP 卡，未选时按高亮的第二项付金币，选中 VIP 卡付 vip
    @Test
    public void wallet() {
        Phone p = mine("ll_gold");
        String s = p.screen();
        assertTrue(s, s.contains("我的钱包") && s.contains("tv_buy=\"600金币\" tv_price=\"¥ 6\"")
                && s.contains("\"3000+300金币\"") && s.contains("tv_buy=\"VIP季卡\" tv_price=\"¥ 45\" tv_dateils=\"90天免费看\""));
        // With nothing picked, the highlighted second gold pack is the one paid.
        assertEquals("pay 2", pay(p.click("tv_ok")));
        // back() returns to the wallet, so each pick starts from there.
        assertEquals("vip 5", pay(p.back().tap("VIP季卡").click("tv_ok")));
        assertEquals("pay 1", pay(p.back().tap("600金币").click("tv_ok")));
    }

    // VIP 充值：三档会员，点哪档哪档变红，立即开通去付那一档
    @Test
    public void vip() {
        Phone p = mine("ll_huiyuan");
        String s = p.screen();
        assertTrue(s, s.contains("会员充值") && s.contains("金币：")
                && s.contains("tv_price=\"3个月VIP\" tv_text=\"季度VIP\" tv_outprice=\"原价 ¥90\" tv_kaitong=\"¥ 40\""));
        int white = p.top().getResources().getColor(R.color.white);
        assertEquals(white, ((TextView) p.view("tv_kaitong", 0)).getCurrentTextColor());
        p.click("tv_kaitong", 2);
        // Selecting the third tier recolors the first tier and makes the third white.
        assertNotEquals(white, ((TextView) p.view("tv_kaitong", 0)).getCurrentTextColor());
        assertEquals(white, ((TextView) p.view("tv_kaitong", 2)).getCurrentTextColor());
        assertEquals("vip 13", pay(p.click("tv_ok")));
    }

    // 支付：微信未付是“支付失败”并留在支付页，付了是“支付成功”并关掉；支付宝到 app 外的订单页
    @Test
    public void pay() {
        Phone p = mine("ll_gold").click("tv_ok").click("tv_zhifu");
        String s = p.screen();
        assertTrue(s, s.contains("toast: 支付失败") && p.top() instanceof ShowPayActivity);
        // Answer 0 makes the next WeChat attempt succeed and close the payment screen.
        WXAPIFactory.setPayAnswer(0);
        s = p.click("tv_zhifu").screen();
        assertTrue(s, s.contains("toast: 支付成功") && p.top() instanceof GoldActivity);
        p.click("tv_ok").click("ll_zhifubao_pay").click("tv_zhifu");
        List<Intent> out = p.outside();
        // Exactly one intent must leave the app, an ACTION_VIEW on the order page, while the app
        // stays on GoldActivity.
        assertEquals(1, out.size());
        assertEquals(Intent.ACTION_VIEW, out.get(0).getAction());
        assertTrue(out.get(0).getDataString(), out.get(0).getDataString().contains("/pay/order?no="));
        assertTrue(p.top() instanceof GoldActivity);
    }
}
