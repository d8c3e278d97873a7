/*
 * Runs each popup from the library inside one resumed Activity and prints what its listener
 * receives. pick shows a popup at the bottom of the decor view, drags the named wheels through
 * drag, then clicks the confirm view. drag replays a slow finger gesture as raw MotionEvents.
 * Every step ends with idle, which moves the main looper's clock forward 500 ms so that posted
 * layout and scroll work runs before the next step reads views. The BaseDialog part follows the
 * same show, idle, click order without wheels.
 */
package com.bridarex.library;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.aspsine.library.R;
import com.bridarex.library.View.BaseDialog;
import com.bridarex.library.View.popuwindow.AddressPopuWindow;
import com.bridarex.library.View.popuwindow.BasePopuWindow;
import com.bridarex.library.View.popuwindow.BaseSelectorPopuwindow;
import com.bridarex.library.View.popuwindow.DatePopuWindow;
import com.bridarex.library.View.wheel.model.selector.Selector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * 例子：在一个普通界面里打开日期、地址、选择弹窗和 BaseDialog，拨动滚轮、点确定，打印监听收到的值。
 * 运行：bash tools/start.sh com.bridarex.library.PopupExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PopupExample {

    @Test
    public void run() {
        // setupActivity drives the Activity through create, start and resume, so its decor view is
        // attached and can anchor showAsBottom.
        Activity act = Robolectric.setupActivity(Activity.class);

        DatePopuWindow date = new DatePopuWindow(act);
        date.setonCheckListener((y, m, d) -> System.out.println("日期弹窗: " + y + "年" + m + "月" + d + "日"));
        date.setCurrentDate(2024, 1, 31);
        pick(act, date, R.id.id_city, 1);   // 1月 → 2月：31 日收到闰年的 29 日

        AddressPopuWindow address = new AddressPopuWindow(act);
        address.setonCheckListener((p, c, a) ->
                System.out.println("地址弹窗: " + p.getName() + " " + c.getName() + " " + a.getName()));
        pick(act, address, R.id.id_province, 1, R.id.id_city, 1, R.id.id_district, 2);

        BaseSelectorPopuwindow selector = new BaseSelectorPopuwindow(act,
                Arrays.asList(new Selector("漫画"), new Selector("小说"), new Selector("动画")));
        selector.setonCheckListener(item -> System.out.println("选择弹窗: " + item.getValue()));
        pick(act, selector, R.id.wheel, 2);

        BaseDialog dialog = new BaseDialog(act, R.layout.dialog_make_sure);
        dialog.setText(R.id.tv_title, "删除这本书？");
        dialog.setOnClickListener(R.id.btn_right, v -> {
            System.out.println("BaseDialog: 点了 确定");
            dialog.dismiss();
        });
        dialog.show();
        idle();
        // The listener set above prints and then dismisses, so this one click both reports and
        // closes the dialog.
        dialog.getId(R.id.btn_right).performClick();
    }

    /** 显示弹窗，依次把滚轮 wheelRows[i] 拨 wheelRows[i + 1] 行，再点确定 */
    private static void pick(Activity act, BasePopuWindow pop, int... wheelRows) {
        pop.showAsBottom(act.getWindow().getDecorView());
        idle();
        // Rows come in pairs of view id and rows to drag, handled in the order given. An odd count
        // throws ArrayIndexOutOfBoundsException at wheelRows[i + 1]. For the address call that
        // means province 1, city 1, then district 2.
        for (int i = 0; i < wheelRows.length; i += 2) {
            drag(pop.getContentView().findViewById(wheelRows[i]), wheelRows[i + 1]);
        }
        pop.getContentView().findViewById(R.id.right).performClick();
        idle();
    }

    /** 手指慢慢往上拖 rows 行（负数往下），松手，滚轮对齐 */
    static void drag(View wheel, int rows) {
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        // The integer division runs first: a 700 px wheel gives 100 px per row, so rows = 2 gives
        // dy = 200, and a 702 px wheel gives the same 100.
        float dy = wheel.getHeight() / 7 * rows;   // 行高 = 高度 / 7 行
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // There are 20 moves 100 ms apart, each adding dy / 20 (10 px in the example above), so
        // the finger reaches y - dy at 2000 ms.
        for (int i = 1; i <= 20; i++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, y - dy * i / 20, 0));
        }
        // The up event comes 400 ms after the last move and at the same point, so the final
        // stretch has no motion.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2400, MotionEvent.ACTION_UP, x, y - dy, 0));
        idle();
    }

    static void idle() {
        // idleFor advances the Robolectric main-looper clock and runs every task that falls due by
        // then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
