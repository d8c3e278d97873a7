package com.lorsaria.paocai;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bridarex.library.Http.OkHttpUtils;
import com.lorsaria.paocai.activitys.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * 启动驱动 (the start driver): runs the app from its launcher in Robolectric and plays the phone's part: opens the
 * screens the app starts, hands results back, asks for permissions, prints what the screen shows. tools/start.sh runs
 * it with commands on standard input; tests use it as a plain object: new Phone().start(), click(...), screen().
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {
    public static final String IMEI = "868012034567891";
    static final String USAGE = "commands: click <id> [n] (n counts from 0) | tap <text> | type <id> <text> | back"
            + " | page <pager id> <n> | refresh <id> | more <id> | allow | deny | wait <seconds> | shot <file.png>"
            + " | rotate | quit";

    /** 栈里的一屏 */
    static class Screen {
        ActivityController<? extends Activity> c;
        Screen caller;
        int requestCode;
        boolean stopped;
    }

    private Application app;
    private final List<Screen> stack = new ArrayList<>();
    private final List<Intent> outside = new ArrayList<>();
    private final StringBuilder events = new StringBuilder();
    private ShadowActivity.IntentForResult away;   // 为结果打开的外部界面，back 返回
    private Screen awayCaller;
    private ShadowActivity.PermissionsRequest answered;
    private int toasts;

    @Test
    public void run() throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        start();
        System.out.println(screen());
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            System.out.println("> " + line);
            if (line.equals("quit")) {
                break;
            }
            try {
                if (!command(line)) {
                    System.out.println(USAGE);
                    continue;
                }
            } catch (Throwable t) {
                fault(t);
            }
            System.out.println(screen());
        }
    }

    /** 一行命令；不认识的（或参数不对的）返回 false */
    public boolean command(String line) {
        String[] w = line.split("\\s+", 3);
        String a1 = w.length > 1 ? w[1] : null;
        String a2 = w.length > 2 ? w[2] : null;
        String rest = line.substring(w[0].length()).trim();
        boolean num = a2 != null && a2.matches("\\d+");
        switch (w[0]) {
            case "click": if (a1 == null || a2 != null && !num) return false; click(a1, num ? Integer.parseInt(a2) : 0); break;
            case "tap": if (rest.isEmpty()) return false; tap(rest); break;
            case "type": if (a1 == null) return false; type(a1, a2 == null ? "" : a2); break;
            case "back": back(); break;
            case "page": if (!num) return false; page(a1, Integer.parseInt(a2)); break;
            case "refresh": if (a1 == null) return false; refresh(a1); break;
            case "more": if (a1 == null) return false; more(a1); break;
            case "allow": allow(); break;
            case "deny": deny(); break;
            case "wait": if (a1 == null || !a1.matches("\\d+(\\.\\d+)?")) return false; settle((long) (Double.parseDouble(a1) * 1000)); break;
            case "shot": if (a1 == null) return false; shot(a1); break;
            case "rotate": rotate(); break;
            default: return false;
        }
        return true;
    }

    // ------------------------------------------------------------------ opening screens

    /** 像系统那样从启动器打开 app */
    public Phone start() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, StartActivity.class);
        }
        return open(launch, 4000);
    }

    public Phone open(Class<? extends Activity> cls) {
        return open(new Intent(app(), cls));
    }

    public Phone open(Intent intent) {
        return open(intent, 1500);
    }

    private Phone open(Intent intent, long clock) {
        StubServer.startIfAbsent();
        app();
        push(intent.getComponent().getClassName(), intent, -1);
        settle(clock);
        return this;
    }

    private Application app() {
        if (app == null) {
            app = RuntimeEnvironment.getApplication();
            imei(app);
        }
        return app;
    }

    private static void imei(Context c) {
        shadowOf((TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).c.get();
    }

    public List<Intent> outside() {
        return outside;
    }

    private void push(String className, Intent intent, int requestCode) {
        Screen s = new Screen();
        s.caller = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        s.requestCode = requestCode;
        try {
            if (s.caller != null) {
                s.caller.c.pause();
            }
            s.c = Robolectric.buildActivity(Class.forName(className).asSubclass(Activity.class), intent);
            imei(s.c.get());
            stack.add(s);
            s.c.setup();
            if (s.caller != null && !seeThrough(s.c.get())) {
                s.caller.c.stop();
                s.caller.stopped = true;
            }
        } catch (Throwable t) {
            fault(t);
        }
    }

    private static boolean seeThrough(Activity a) {
        TypedArray t = a.obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        boolean see = t.getBoolean(0, false) || a.getWindow().isFloating();
        t.recycle();
        return see;
    }

    /** 打开 app 启动的界面，关掉结束的界面并交回结果；有变化返回 true */
    private boolean process() {
        boolean changed = false;
        ShadowApplication sa = shadowOf(app);
        ShadowActivity.IntentForResult f;
        while ((f = sa.getNextStartedActivityForResult()) != null) {
            sa.getNextStartedActivity();
            changed = true;
            Intent i = f.intent;
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(i.getAction())) {
                continue;   // 系统的权限询问：asked() 把它当作问题列出
            }
            ComponentName c = i.getComponent();
            if (c == null) {
                ResolveInfo r = app.getPackageManager().resolveActivity(i, 0);
                if (r != null) {
                    c = new ComponentName(r.activityInfo.packageName, r.activityInfo.name);
                }
            }
            if (c != null && c.getPackageName().equals(app.getPackageName())) {
                push(c.getClassName(), i, f.requestCode);
            } else {
                outside.add(i);
                events.append("opens outside the app: ").append(i.getAction()).append(' ').append(i.getData())
                        .append(' ').append(i.getType()).append('\n');
                if (f.requestCode >= 0) {
                    away = f;
                    awayCaller = stack.isEmpty() ? null : stack.get(stack.size() - 1);
                }
            }
        }
        for (int k = stack.size() - 1; k >= 0; k--) {
            Screen s = stack.get(k);
            Activity a = s.c.get();
            if (!a.isFinishing()) {
                continue;
            }
            changed = true;
            boolean wasTop = k == stack.size() - 1;
            stack.remove(k);
            try {
                if (wasTop) {
                    s.c.pause();
                }
                if (!s.stopped) {
                    s.c.stop();
                }
                s.c.destroy();
            } catch (Throwable t) {
                fault(t);
            }
            if (wasTop && !stack.isEmpty()) {
                Screen below = stack.get(stack.size() - 1);
                try {
                    if (below.stopped) {
                        below.c.restart();
                        below.stopped = false;
                    }
                    if (s.requestCode >= 0 && s.caller == below) {
                        shadowOf(below.c.get()).callOnActivityResult(s.requestCode,
                                shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                    }
                    below.c.resume();
                } catch (Throwable t) {
                    fault(t);
                }
            }
        }
        return changed;
    }

    // ------------------------------------------------------------------ settling

    public Phone settle() {
        return settle(1500);
    }

    /** 跑主线程直到网络、定时器和投递的工作停下；时钟最多前进 clock 毫秒（真实事件再各给 500 毫秒） */
    public Phone settle(long clock) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(30);
        long quiet = System.nanoTime();
        while (System.nanoTime() < end) {
            boolean work = false;
            try {
                if (!looper.isIdle()) {
                    looper.idle();
                    work = true;
                }
            } catch (Throwable t) {
                fault(t);
                work = true;
            }
            if (process()) {
                work = true;
            }
            if (work) {
                clock = Math.max(clock, 500);
                quiet = System.nanoTime();
                continue;
            }
            if (OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() > 0) {
                quiet = System.nanoTime();
                sleep(10);
                continue;
            }
            if (clock > 0 && looper.getNextScheduledTaskTime().toMillis() > 0) {
                long step = Math.min(100, clock);
                clock -= step;
                try {
                    looper.idleFor(step, TimeUnit.MILLISECONDS);
                } catch (Throwable t) {
                    fault(t);
                }
                continue;
            }
            if (System.nanoTime() - quiet > TimeUnit.MILLISECONDS.toNanos(300)) {
                break;
            }
            sleep(10);
        }
        return this;
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private void fault(Throwable t) {
        StringWriter w = new StringWriter();
        t.printStackTrace(new PrintWriter(w));
        String[] lines = w.toString().split("\n");
        events.append("app fault: ");
        for (int i = 0; i < lines.length && i < 25; i++) {
            events.append(lines[i].replace("\t", "  ")).append('\n');
        }
    }

    // ------------------------------------------------------------------ commands

    public Phone click(String id) {
        return click(id, 0);
    }

    /** 第 n 个（从 0 数）可见的这个 id 的视图 */
    public Phone click(String id, int n) {
        View v = view(id, n);
        if (v == null) {
            events.append("no visible view ").append(id).append(' ').append(n).append('\n');
            return this;
        }
        press(v);
        return settle();
    }

    public Phone tap(String text) {
        View hit = null;
        for (View v : shown()) {
            if (v instanceof TextView && visible(v)) {
                String t = ((TextView) v).getText().toString();
                if (t.equals(text)) {
                    hit = v;
                    break;
                }
                if (hit == null && t.contains(text)) {
                    hit = v;
                }
            }
        }
        if (hit == null) {
            events.append("no visible text ").append(text).append('\n');
            return this;
        }
        press(hit);
        return settle();
    }

    public Phone type(String id, String text) {
        View v = view(id, 0);
        if (!(v instanceof TextView)) {
            events.append("no text field ").append(id).append('\n');
            return this;
        }
        v.requestFocus();
        ((TextView) v).setText(text);
        return settle();
    }

    public Phone back() {
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        PopupWindow p = popup();
        Dialog d = dialog();
        if (away != null) {
            ShadowActivity.IntentForResult f = away;
            away = null;
            if (awayCaller != null && stack.contains(awayCaller)) {
                shadowOf(awayCaller.c.get()).callOnActivityResult(f.requestCode, Activity.RESULT_CANCELED, null);
            }
        } else if (p != null) {
            p.dismiss();
        } else if (d != null) {
            d.dispatchKeyEvent(down);
            d.dispatchKeyEvent(up);
        } else if (top() != null) {
            top().dispatchKeyEvent(down);
            top().dispatchKeyEvent(up);
        }
        return settle();
    }

    /** 翻到 ViewPager（或有 setCurrentItem(int) 的视图）的第 n 页 */
    public Phone page(String id, int n) {
        View v = view(id, 0);
        try {
            v.getClass().getMethod("setCurrentItem", int.class).invoke(v, n);
        } catch (Exception e) {
            events.append("cannot page ").append(id).append(": ").append(e).append('\n');
        }
        return settle();
    }

    /** 下拉刷新：有 onRefresh() 就调用，否则真的向下拖 */
    public Phone refresh(String id) {
        View v = view(id, 0);
        if (v == null) {
            events.append("no visible view ").append(id).append('\n');
            return this;
        }
        try {
            v.getClass().getMethod("onRefresh").invoke(v);
        } catch (NoSuchMethodException e) {
            drag(v, v.getHeight() * 0.1f, v.getHeight() * 0.1f + 900);
        } catch (Exception e) {
            fault(e);
        }
        return settle();
    }

    /** 上拉到底，让加载更多触发 */
    public Phone more(String id) {
        View v = view(id, 0);
        View list = v == null ? null : find(v, RecyclerView.class, AbsListView.class);
        if (list == null) {
            events.append("no list in ").append(id).append('\n');
            return this;
        }
        for (int i = 0; i < 200 && list.canScrollVertically(1); i++) {
            if (list instanceof RecyclerView) {
                list.scrollBy(0, list.getHeight());
            } else {
                ((AbsListView) list).scrollListBy(list.getHeight());
            }
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
        }
        drag(list, list.getHeight() * 0.8f, list.getHeight() * 0.2f);
        return settle();
    }

    public Phone allow() {
        return answer(true);
    }

    public Phone deny() {
        return answer(false);
    }

    private Phone answer(boolean yes) {
        ShadowActivity.PermissionsRequest r = asked();
        if (r == null) {
            events.append("no permission asked\n");
            return this;
        }
        answered = r;
        int[] results = new int[r.requestedPermissions.length];
        Arrays.fill(results, yes ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (yes) {
            shadowOf(app).grantPermissions(r.requestedPermissions);
        } else {
            shadowOf(app).denyPermissions(r.requestedPermissions);
        }
        top().onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results);
        return settle();
    }

    private ShadowActivity.PermissionsRequest asked() {
        ShadowActivity.PermissionsRequest r = top() == null ? null : shadowOf(top()).getLastRequestedPermission();
        return r != null && r != answered ? r : null;
    }

    /** 转屏（横竖切换） */
    public Phone rotate() {
        boolean land = app.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        RuntimeEnvironment.setQualifiers(land ? "+port" : "+land");
        stack.get(stack.size() - 1).c.configurationChange();
        return settle();
    }

    /** 画出当前屏（对话框、弹窗在上面）存为 PNG */
    public Phone shot(String file) {
        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        Bitmap b = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        canvas.drawColor(Color.WHITE);
        int i = stack.size() - 1;
        while (i > 0 && seeThrough(stack.get(i).c.get())) {
            i--;
        }
        for (; i >= 0 && i < stack.size(); i++) {
            draw(canvas, stack.get(i).c.get().getWindow().getDecorView());
        }
        Dialog d = dialog();
        if (d != null) {
            draw(canvas, d.getWindow().getDecorView());
        }
        PopupWindow p = popup();
        if (p != null) {
            draw(canvas, p.getContentView().getRootView());
        }
        try (OutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        events.append("saved ").append(file).append(" (").append(b.getWidth()).append('x').append(b.getHeight()).append(")\n");
        return this;
    }

    private static void draw(Canvas canvas, View root) {
        Rect screen = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(screen.width(), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(screen.height(), View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        Rect at = new Rect();
        ViewGroup.LayoutParams p = root.getLayoutParams();
        if (p instanceof WindowManager.LayoutParams) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) p;
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
            }
            Gravity.apply(lp.gravity, root.getWidth(), root.getHeight(), screen, lp.x, lp.y, at);
        }
        canvas.save();
        canvas.translate(at.left, at.top);
        root.draw(canvas);
        canvas.restore();
    }

    // ------------------------------------------------------------------ finding views

    private Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            Activity owner = activity(d.getContext());
            if (d.isShowing() && (owner == null || owner == top())) {
                return d;
            }
        }
        return null;
    }

    private PopupWindow popup() {
        PopupWindow p = app == null ? null : shadowOf(app).getLatestPopupWindow();
        return p != null && p.isShowing() && p.getContentView() != null
                && activity(p.getContentView().getContext()) == top() ? p : null;
    }

    private static Activity activity(Context c) {
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? (Activity) c : null;
    }

    /** 弹窗、对话框、当前界面里显示着的视图，按这个次序 */
    private List<View> shown() {
        List<View> all = new ArrayList<>();
        PopupWindow p = popup();
        if (p != null) {
            collect(p.getContentView().getRootView(), all);
        }
        Dialog d = dialog();
        if (d != null) {
            collect(d.getWindow().getDecorView(), all);
        }
        if (top() != null) {
            collect(top().getWindow().getDecorView(), all);
        }
        return all;
    }

    private static void collect(View v, List<View> out) {
        if (!v.isShown()) {
            return;
        }
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** 第 n 个（从 0 数）可见的这个 id 的视图；没有可见的就找显示着的（如滚出屏外的） */
    public View view(String id, int n) {
        List<View> seen = new ArrayList<>();
        List<View> rest = new ArrayList<>();
        for (View v : shown()) {
            if (id.equals(name(v))) {
                (visible(v) ? seen : rest).add(v);
            }
        }
        List<View> from = seen.isEmpty() ? rest : seen;
        return n < from.size() ? from.get(n) : null;
    }

    private static boolean visible(View v) {
        return v.isShown() && v.getGlobalVisibleRect(new Rect());
    }

    private static View find(View v, Class<?>... types) {
        for (Class<?> t : types) {
            if (t.isInstance(v)) {
                return v;
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), types);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    static String name(View v) {
        int id = v.getId();
        if (id == View.NO_ID || (id >>> 24) == 0) {
            return null;
        }
        try {
            return v.getResources().getResourceEntryName(id);
        } catch (Exception e) {
            return null;
        }
    }

    /** 点它：列表行交给列表的 performItemClick，否则点它或最近的可点的上层 */
    private void press(View v) {
        for (View cur = v; cur != null; ) {
            ViewParent p = cur.getParent();
            if (p instanceof AdapterView && !cur.isClickable()) {
                AdapterView<?> list = (AdapterView<?>) p;
                int pos = list.getPositionForView(cur);
                list.performItemClick(cur, pos, list.getItemIdAtPosition(pos));
                return;
            }
            if (cur.isClickable() || cur.hasOnClickListeners()) {
                if (!cur.isEnabled()) {
                    events.append("disabled: ").append(name(cur)).append('\n');
                    return;
                }
                cur.performClick();
                return;
            }
            cur = p instanceof View ? (View) p : null;
        }
        v.performClick();
    }

    private void drag(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, toY, 0));
    }

    // ------------------------------------------------------------------ the screen as text

    /** 屏幕上显示的：当前界面、有 id 的可见视图、列表行、对话框、弹窗、最新的提示、服务端日志 */
    public String screen() {
        StringBuilder out = new StringBuilder(events);
        events.setLength(0);
        Activity a = top();
        out.append("== ").append(a == null ? "(no screen)" : a.getClass().getSimpleName()).append('\n');
        if (away != null) {
            out.append("(outside the app; back returns)\n");
        } else if (a != null) {
            print(a.getWindow().getDecorView(), "", out);
        }
        Dialog d = dialog();
        if (d != null) {
            out.append("-- dialog ").append(d.getClass().getSimpleName()).append('\n');
            print(d.getWindow().getDecorView(), "", out);
        }
        PopupWindow p = popup();
        if (p != null) {
            out.append("-- pop-up\n");
            print(p.getContentView().getRootView(), "", out);
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        for (String line : StubServer.takeLog()) {
            out.append("server: ").append(line).append('\n');
        }
        ShadowActivity.PermissionsRequest r = asked();
        if (r != null) {
            for (String perm : r.requestedPermissions) {
                out.append("permission asked: ").append(perm.replace("android.permission.", ""))
                        .append(" — allow or deny?\n");
            }
        }
        return out.toString().trim();
    }

    private static void print(View v, String indent, StringBuilder out) {
        if (!visible(v)) {
            return;
        }
        String line = describe(v);
        if (v instanceof AdapterView || v instanceof RecyclerView) {
            out.append(indent).append(line != null ? line : v.getClass().getSimpleName()).append('\n');
            ViewGroup list = (ViewGroup) v;
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (!visible(row)) {
                    continue;
                }
                int pos = v instanceof RecyclerView ? ((RecyclerView) v).getChildAdapterPosition(row)
                        : ((AdapterView<?>) v).getPositionForView(row);
                StringBuilder items = new StringBuilder();
                List<View> nested = new ArrayList<>();
                inline(row, items, nested);
                out.append(indent).append("  [").append(pos).append(']').append(items).append('\n');
                for (View n : nested) {
                    print(n, indent + "    ", out);
                }
            }
            return;
        }
        if (line != null) {
            out.append(indent).append(line).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent, out);
            }
        }
    }

    /** 一行列表行：文字、图片状态、可点的 id；嵌套的列表另外列出 */
    private static void inline(View v, StringBuilder items, List<View> nested) {
        if (!visible(v)) {
            return;
        }
        if (v instanceof AdapterView || v instanceof RecyclerView) {
            nested.add(v);
            return;
        }
        String n = name(v);
        String state = state(v);
        if (state != null) {
            items.append(' ').append(n != null ? n + "=" : "").append(state);
        } else if (n != null && v.isClickable()) {
            items.append(' ').append(n);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                inline(((ViewGroup) v).getChildAt(i), items, nested);
            }
        }
    }

    private static String describe(View v) {
        String n = name(v);
        String state = state(v);
        if (n == null && (state == null || v instanceof ImageView)) {
            return null;
        }
        return (n != null ? n + " " : "") + v.getClass().getSimpleName() + (state != null ? " " + state : "");
    }

    /** 文字（或提示）、勾选、图片有无 */
    private static String state(View v) {
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String s;
            if (t.getText().length() > 0) {
                s = '"' + t.getText().toString().replace("\n", "⏎") + '"';
            } else if (t.getHint() != null && t.getHint().length() > 0) {
                s = "hint: \"" + t.getHint() + '"';
            } else {
                return null;
            }
            return v instanceof CompoundButton ? s + (((CompoundButton) v).isChecked() ? " [x]" : " [ ]") : s;
        }
        if (v instanceof ImageView) {
            return ((ImageView) v).getDrawable() != null ? "image" : "no image";
        }
        return null;
    }
}
