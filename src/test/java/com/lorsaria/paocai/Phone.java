/*
 * Runs the app inside Robolectric the way a phone would, keeping its own back stack of Screen
 * entries and moving each ActivityController through pause, stop, restart, resume and destroy
 * itself. Every command ends in settle(), which runs the main looper, advances the clock, waits
 * while OkHttp calls are in flight, and calls process(). process() turns started intents into
 * pushed screens or outside notes, and finishing activities into closed screens whose results go
 * back to their caller. Notes from miss() collect in events, which screen() empties ahead of a
 * text dump of the visible windows.
 */
package com.lorsaria.paocai;

import android.app.*;
import android.content.*;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.*;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.*;
import android.view.inputmethod.EditorInfo;
import android.widget.*;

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
import org.robolectric.shadows.*;

import java.io.*;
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
 * run() with commands on standard input; tests use it as a plain object: new Phone().start(), click(...), screen().
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {
    /**
     * Device id set on the TelephonyManager of the application and of every activity that push()
     * builds.
     */
    public static final String IMEI = "868012034567891";
    /**
     * Printed by run() whenever command() returns false.
     */
    static final String USAGE = "commands: click <id> [n] (n counts from 0) | tap <text> | type <id> <text> | enter <id>"
            + " | back | page <pager id> <n> | refresh <id> | more <id> | allow | deny | wait <seconds> | shot <file.png>"
            + " | rotate | start | quit";

    /** 栈里的一屏 */
    static class Screen {
        /**
         * c.get() is the live activity; after a configuration change it can be a new instance,
         * which turn() checks for.
         */
        ActivityController<? extends Activity> c;
        Screen caller;          // 打开它的那屏
        int requestCode;        // -1：不要结果
        /**
         * Set when an opaque screen opened on top stopped this one, so close() restarts it before
         * resuming and does not stop it a second time.
         */
        boolean stopped;
        /**
         * Each entry is {requestCode, resultCode, resultIntent}; close() delivers them in order
         * once this screen is back on top, then clears the list.
         */
        final List<Object[]> results = new ArrayList<>();   // 待交回的结果
    }

    /**
     * Filled lazily by app(), which also does the one-time setup; popup() reads the field directly
     * and treats null as no pop-up.
     */
    private Application app;
    private final List<Screen> stack = new ArrayList<>();
    /**
     * Intents whose component is not in this package, kept in the order they were started.
     */
    private final List<Intent> outside = new ArrayList<>();
    /**
     * Lines from miss(); screen() prints them first and then empties the buffer.
     */
    private final StringBuilder events = new StringBuilder();
    private ShadowActivity.IntentForResult away;   // 为结果打开的外部界面，back 返回
    /**
     * The screen on top when away was started; back() reports RESULT_CANCELED to it only if it is
     * still on the stack.
     */
    private Screen awayCaller;
    /**
     * The request already answered, compared by identity, so asked() does not offer the same
     * request object again.
     */
    private ShadowActivity.PermissionsRequest answered;
    /**
     * Toast count already reported, so screen() prints the newest toast only when the count has
     * grown since the last call.
     */
    private int toasts;

    /**
     * Reads commands until end of input or "quit", echoing each with "> " and answering with the
     * screen, or USAGE when command() rejects it. A Throwable is turned into an app-fault note and
     * the screen is still printed, so one failing command does not end the session.
     */
    @Test
    public void run() throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        System.out.println(start().screen());
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
            if (!line.trim().isEmpty()) {
                System.out.println("> " + line.trim());
                try {
                    System.out.println(command(line.trim()) ? screen() : USAGE);
                } catch (Throwable t) {
                    fault(t);
                    System.out.println(screen());
                }
            }
        }
    }

    /** 一行命令；不认识的（或参数不对的）返回 false */
    public boolean command(String line) {
        // The limit of 3 keeps the rest of the line whole in w[2], so "type et_search hello world"
        // gives a2 = "hello world".
        String[] w = line.split("\\s+", 3);
        String a1 = w.length > 1 ? w[1] : null;
        String a2 = w.length > 2 ? w[2] : null;
        // click and page need the third word to be a plain non-negative integer.
        boolean num = a2 != null && a2.matches("\\d+");
        // A bare word passes only if it is back, allow, deny, rotate or start; any other bare
        // word, such as "wait" or "shot", maps to "" and falls to default, which also keeps a1
        // non-null in every case that uses it.
        switch (a1 != null || w[0].matches("back|allow|deny|rotate|start") ? w[0] : "") {
            // "click x 2" presses the third match, "click x" the first, and "click x two" is
            // rejected.
            case "click": if (a2 != null && !num) return false; click(a1, num ? Integer.parseInt(a2) : 0); break;
            // Takes everything after the word "tap", not a1, so text with spaces stays whole: "tap
            // Read now" looks for "Read now".
            case "tap": tap(line.substring(3).trim()); break;
            case "type": type(a1, a2 == null ? "" : a2); break;
            case "enter": enter(a1); break;
            case "back": back(); break;
            case "page": if (!num) return false; page(a1, Integer.parseInt(a2)); break;
            case "refresh": refresh(a1); break;
            case "more": more(a1); break;
            case "allow": allow(); break;
            case "deny": deny(); break;
            // Seconds may be fractional: "wait 2.5" gives settle() a clock budget of 2500 ms.
            case "wait": if (!a1.matches("\\d+(\\.\\d+)?")) return false; settle((long) (Double.parseDouble(a1) * 1000)); break;
            case "shot": shot(a1); break;
            case "rotate": rotate(); break;
            // A second start while a screen is open only adds a note.
            case "start": if (top() == null) start(); else miss("the app is open already"); break;
            default: return false;
        }
        return true;
    }

    // ---------------------------------------------------------------- opening and closing screens

    /** 像系统那样从启动器打开 app（开屏动画 3 秒） */
    public Phone start() {
        // Prefers the package manager's launch intent and otherwise builds a MAIN/LAUNCHER intent
        // for StartActivity; the 4000 ms clock budget covers the splash.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return open(launch != null ? launch : new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, StartActivity.class), 4000);
    }

    public Phone open(Class<? extends Activity> cls) {
        return open(new Intent(app(), cls), 1500);
    }

    public Phone open(Intent intent) {
        return open(intent, 1500);
    }

    /**
     * The intent must name its component, since the class to build is read from it; request code
     * -1 means no result goes back.
     */
    private Phone open(Intent intent, long clock) {
        push(intent.getComponent().getClassName(), intent, -1);
        return settle(clock);
    }

    /**
     * One-time setup on first use: StubServer.startIfAbsent(), the device id, and external storage
     * reported as mounted.
     */
    private Application app() {
        if (app == null) {
            StubServer.startIfAbsent();
            app = RuntimeEnvironment.getApplication();
            imei(app);
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);   // 手机的存储卡
        }
        return app;
    }

    /**
     * push() also calls this with each new activity as the context, not only with the application.
     */
    private static void imei(Context c) {
        shadowOf((TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
    }

    /**
     * Reads this driver's own stack, not Robolectric's; null when the stack is empty.
     */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).c.get();
    }

    /** 打开到 app 外面的隐式 Intent（网址、设置、安装包） */
    public List<Intent> outside() {
        // Returns the live list, so callers see later additions.
        return outside;
    }

    private void push(String className, Intent intent, int requestCode) {
        // The caller is the current top, or null for the first screen.
        Screen s = new Screen();
        s.caller = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        s.requestCode = requestCode;
        try {
            // The screen below is paused before the new activity is built, as the system does.
            if (s.caller != null) {
                s.caller.c.pause();
            }
            s.c = Robolectric.buildActivity(Class.forName(className).asSubclass(Activity.class), intent);
            // Set before setup() so the device id is already in place during onCreate.
            imei(s.c.get());
            // Added before setup(), so top() already names the new screen while its onCreate,
            // onStart and onResume run. If setup() throws, the entry stays on the stack.
            stack.add(s);
            s.c.setup();
            // A translucent or floating screen leaves the one below only paused; otherwise the one
            // below is stopped and flagged for a later restart.
            if (s.caller != null && !seeThrough(s.c.get())) {
                s.caller.c.stop();
                s.caller.stopped = true;
            }
        } catch (Throwable t) {
            // A failure in class loading or in the lifecycle becomes an app-fault note instead of
            // ending the command.
            fault(t);
        }
    }

    /**
     * True when the theme sets windowIsTranslucent or the window floats, as dialog-themed
     * activities do; the TypedArray is recycled after the read.
     */
    private static boolean seeThrough(Activity a) {
        TypedArray t = a.obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        boolean see = t.getBoolean(0, false) || a.getWindow().isFloating();
        t.recycle();
        return see;
    }

    /** 打开 app 启动的界面，关掉结束了的界面并把结果交回；有变化返回 true */
    private boolean process() {
        // Three passes run in order: drain the activities started since the last call, close every
        // finishing screen, then turn the phone if the top screen demands the other orientation.
        boolean changed = false;
        ShadowApplication sa = shadowOf(app());
        ShadowActivity.IntentForResult f;
        while ((f = sa.getNextStartedActivityForResult()) != null) {
            // The plain started-activity queue is drained one entry per loop as well, so it stays
            // in step with the for-result queue.
            sa.getNextStartedActivity();
            changed = true;
            Intent i = f.intent;
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(i.getAction())) {
                continue;   // 系统的权限询问：screen() 把它列成问题
            }
            ComponentName c = i.getComponent();
            // Only an implicit intent is resolved through the package manager; if nothing
            // resolves, c stays null and the intent counts as outside.
            ResolveInfo r = c == null ? app.getPackageManager().resolveActivity(i, 0) : null;
            c = r != null ? new ComponentName(r.activityInfo.packageName, r.activityInfo.name) : c;
            // Only components of this package become screens, carrying the request code of the
            // start, which is -1 for a plain startActivity.
            if (c != null && c.getPackageName().equals(app.getPackageName())) {
                push(c.getClassName(), i, f.requestCode);
            } else {
                outside.add(i);
                miss("opens outside the app: " + i.getAction() + " " + i.getData() + " " + i.getType());
                // Only a for-result start waits for back(); a plain outside start sets away to
                // null.
                away = f.requestCode >= 0 ? f : null;
                awayCaller = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            }
        }
        // Walks from the top down so removals do not shift indexes still to visit; because wasTop
        // is compared with the current size, once the top closes, a finishing screen just below it
        // counts as top as well.
        for (int k = stack.size() - 1; k >= 0; k--) {
            Screen s = stack.get(k);
            if (s.c.get().isFinishing()) {
                changed = true;
                close(s, k == stack.size() - 1);
            }
        }
        Activity a = top();
        // If the top screen asks for a fixed orientation opposite to the current one, the phone
        // turns: a screen requesting landscape while in portrait triggers turn().
        boolean land = app.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (a != null && (land ? ActivityInfo.isFixedOrientationPortrait(a.getRequestedOrientation())
                : ActivityInfo.isFixedOrientationLandscape(a.getRequestedOrientation()))) {
            turn();   // 界面要的方向：手机跟着转
            changed = true;
        }
        return changed;
    }

    private void close(Screen s, boolean wasTop) {
        // Removed first, so the checks below see only the screens that remain.
        stack.remove(s);
        try {
            if (s.requestCode >= 0 && stack.contains(s.caller)) {   // 结果等打开它的那屏回到前台时交回
                // The result code and intent come from the shadow, which records what the activity
                // passed to setResult.
                ShadowActivity done = shadowOf(s.c.get());
                s.caller.results.add(new Object[]{s.requestCode, done.getResultCode(), done.getResultIntent()});
            }
            // Only the top screen is resumed, so only it is paused here; a screen already stopped
            // is not stopped again, and every closed screen is destroyed.
            if (wasTop) {
                s.c.pause();
            }
            if (!s.stopped) {
                s.c.stop();
            }
            s.c.destroy();
            // The screen now on top is restarted if it was stopped, then receives its queued
            // results, then resumes, so onActivityResult runs before onResume.
            if (wasTop && !stack.isEmpty()) {
                Screen below = stack.get(stack.size() - 1);
                if (below.stopped) {
                    below.c.restart();
                    below.stopped = false;
                }
                for (Object[] r : below.results) {
                    shadowOf(below.c.get()).callOnActivityResult((Integer) r[0], (Integer) r[1], (Intent) r[2]);
                }
                below.results.clear();
                below.c.resume();
            }
        } catch (Throwable t) {
            fault(t);
        }
    }

    // ---------------------------------------------------------------- settling

    public Phone settle() {
        // Default clock budget of 1500 ms.
        return settle(1500);
    }

    /**
     * 跑主线程直到网络、定时器和投递的工作都停下：网络在途时等真实时间，其余时候让时钟按 100 毫秒前进，
     * 最多 clock 毫秒（自动翻页这类定时器不会停）；每来一件真实的事再给至少 500 毫秒。
     */
    public Phone settle(long clock) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // A hard 30-second limit in real time, whatever is still going on.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(30);
        // quiet holds the real time of the last activity; the loop ends once 300 ms pass with
        // nothing to do.
        long quiet = System.nanoTime();
        while (System.nanoTime() < end) {
            // Due work runs first without moving the clock forward.
            boolean work = !looper.isIdle();
            if (work) {
                step(looper, 0);
            }
            // A change or a run of work resets quiet and lifts the budget to at least 500 ms: with
            // all 1500 ms spent, a late network reply brings clock from 0 back to 500.
            if (process() || work) {
                clock = Math.max(clock, 500);
                quiet = System.nanoTime();
            } else if (OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() > 0 || imagesLoading()) {
                quiet = System.nanoTime();
                sleep();
            } else if (clock > 0 && looper.getNextScheduledTaskTime().toMillis() > 0) {
                clock -= step(looper, Math.min(100, clock));
            } else if (System.nanoTime() - quiet > TimeUnit.MILLISECONDS.toNanos(300)) {
                break;
            } else {
                sleep();
            }
        }
        return this;
    }

    /** Glide 3 的取图解码线程（fifo-pool-thread-N）有在跑的：图片还在路上 */
    private static boolean imagesLoading() {
        // Matches threads by name prefix; only RUNNABLE ones count, so pool threads parked waiting
        // for work are ignored.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("fifo-pool-thread-") && t.getState() == Thread.State.RUNNABLE) {
                return true;
            }
        }
        return false;
    }

    /** 时钟前进 ms 毫秒（0：只跑到期的），再画一帧（画完就丢）：这里没有东西替窗口画，而滚动（computeScroll）靠画来走 */
    private long step(ShadowLooper looper, long ms) {
        try {
            // Every visible window is then drawn at screen size into a Picture that is thrown
            // away.
            looper.idleFor(ms, TimeUnit.MILLISECONDS);
            DisplayMetrics dm = app().getResources().getDisplayMetrics();
            for (View root : windows()) {
                Picture p = new Picture();
                root.draw(p.beginRecording(dm.widthPixels, dm.heightPixels));
                p.endRecording();
            }
        } catch (Throwable t) {
            fault(t);
        }
        // Returns the amount asked for even if drawing failed, so the budget in settle() always
        // shrinks.
        return ms;
    }

    private static void sleep() {
        try {
            // Fixed 10 ms pause used while waiting on real time.
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private void fault(Throwable t) {
        StringWriter w = new StringWriter();
        t.printStackTrace(new PrintWriter(w));
        // Keeps at most the first 25 lines of the trace and turns tabs into two spaces.
        String[] lines = w.toString().split("\n");
        miss("app fault: " + String.join("\n", Arrays.copyOf(lines, Math.min(lines.length, 25))).replace("\t", "  "));
    }

    private Phone miss(String what) {
        // Returns this so commands can end with return miss(...).
        events.append(what).append('\n');
        return this;
    }

    // ---------------------------------------------------------------- commands

    public Phone click(String id) {
        return click(id, 0);
    }

    /** 点第 n 个（从 0 数）可见的这个 id 的视图 */
    public Phone click(String id, int n) {
        // A missing match gives a note instead of an exception.
        View v = view(id, n);
        return v == null ? miss("no visible view " + id + " " + n) : press(v);
    }

    /** 点文字等于（否则包含）text 的可见视图 */
    public Phone tap(String text) {
        // An exact match is pressed at once; otherwise the first view in shown() order whose text
        // contains text is used. Views that are not visible TextViews compare as "".
        View hit = null;
        for (View v : shown()) {
            String t = v instanceof TextView && visible(v) ? ((TextView) v).getText().toString() : "";
            if (t.equals(text)) {
                return press(v);
            }
            // Only the first partial match is kept, so "tap Next" presses an exact "Next" even if
            // "Next chapter" came earlier.
            hit = hit == null && t.contains(text) ? v : hit;
        }
        return hit == null ? miss("no visible text " + text) : press(hit);
    }

    public Phone type(String id, String text) {
        View v = view(id, 0);
        if (!(v instanceof TextView)) {
            return miss("no text field " + id);
        }
        // Focus first, as when a user enters the field; text-change listeners then fire from
        // setText.
        v.requestFocus();
        ((TextView) v).setText(text);
        return settle();
    }

    /** 键盘的动作键（发送、搜索……）：像键盘那样交给输入框 */
    public Phone enter(String id) {
        View v = view(id, 0);
        if (!(v instanceof TextView)) {
            return miss("no text field " + id);
        }
        ((TextView) v).onEditorAction(((TextView) v).getImeOptions() & EditorInfo.IME_MASK_ACTION);
        return settle();
    }

    /** 返回键：先从外面的界面回到 app、关弹窗、关对话框，否则交给当前界面 */
    public Phone back() {
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        PopupWindow p = popup();
        Dialog d = dialog();
        // Returning from an outside screen reports RESULT_CANCELED with no data, and only if the
        // screen that started it is still open.
        if (away != null) {
            if (stack.contains(awayCaller)) {
                shadowOf(awayCaller.c.get()).callOnActivityResult(away.requestCode, Activity.RESULT_CANCELED, null);
            }
            away = null;
        } else if (p != null) {
            p.dismiss();
        } else if (d != null) {
            // A key-down and key-up pair, as a single press of the back key.
            d.dispatchKeyEvent(down);
            d.dispatchKeyEvent(up);
        } else if (top() != null) {
            // The top activity handles the key itself; if it finishes, process() closes it during
            // settle().
            top().dispatchKeyEvent(down);
            top().dispatchKeyEvent(up);
        }
        return settle();
    }

    /** 翻到 ViewPager（或别的有 setCurrentItem(int) 的视图）的第 n 页 */
    public Phone page(String id, int n) {
        View v = view(id, 0);
        try {
            // Uses reflection, so any view with a public setCurrentItem(int) works; a missing view
            // or method is caught and becomes a note.
            v.getClass().getMethod("setCurrentItem", int.class).invoke(v, n);
        } catch (Exception e) {
            return miss("cannot page " + id + ": " + e);
        }
        return settle();
    }

    /** 下拉刷新：视图有 onRefresh() 就调用，否则真的向下拖 */
    public Phone refresh(String id) {
        View v = view(id, 0);
        if (v == null) {
            return miss("no visible view " + id);
        }
        try {
            // Only a missing onRefresh() leads to the drag; with height 1000 the finger goes from
            // y=100 to y=1000.
            v.getClass().getMethod("onRefresh").invoke(v);
        } catch (NoSuchMethodException e) {
            drag(v, v.getHeight() * 0.1f, v.getHeight() * 0.1f + 900);
        } catch (Exception e) {
            fault(e);
        }
        return settle();
    }

    /** 把列表（或视图里的第一个列表）滚到底再往上拖，让加载更多触发 */
    public Phone more(String id) {
        View v = view(id, 0);
        View list = null;
        // The list is the first RecyclerView or AbsListView in walk order, which includes v
        // itself.
        for (View c : v == null ? new ArrayList<View>() : walk(v, new ArrayList<View>())) {
            list = list == null && (c instanceof RecyclerView || c instanceof AbsListView) ? c : list;
        }
        if (list == null) {
            return miss("no list in " + id);
        }
        // Scrolls one list height at a time, at most 200 times, stepping 20 ms each time so layout
        // can catch up.
        for (int i = 0; i < 200 && list.canScrollVertically(1); i++) {
            if (list instanceof RecyclerView) {
                list.scrollBy(0, list.getHeight());
            } else {
                ((AbsListView) list).scrollListBy(list.getHeight());
            }
            step(shadowOf(Looper.getMainLooper()), 20);
        }
        // The final upward drag from 80% to 20% of the height, 800 to 200 for height 1000, pulls
        // past the end where load-more listeners look.
        drag(list, list.getHeight() * 0.8f, list.getHeight() * 0.2f);
        return settle();
    }

    /**
     * Down at fromY, ten moves 16 ms apart in equal steps, up at 200 ms, all at the horizontal
     * centre in v's own coordinates: from 100 to 1000 the moves land at 190, 280 and on to 1000.
     */
    private void drag(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, toY, 0));
    }

    public Phone allow() {
        return answer(true);
    }

    public Phone deny() {
        return answer(false);
    }

    private Phone answer(boolean yes) {
        // The shadow application is granted or denied first, so permission checks made in the
        // callback agree with the answer; the array gives one result per requested permission.
        ShadowActivity.PermissionsRequest r = asked();
        if (r == null) {
            return miss("no permission asked");
        }
        // Stored so the same request is not offered again by asked().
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
        // The last request of the top activity, unless it is the very request already answered.
        ShadowActivity.PermissionsRequest r = top() == null ? null : shadowOf(top()).getLastRequestedPermission();
        return r != null && r != answered ? r : null;
    }

    /** 转屏（横竖切换） */
    public Phone rotate() {
        turn();
        return settle();
    }

    /**
     * Needs a screen on the stack. It flips the orientation qualifier and sends the configuration
     * change only to the top screen; the screens below keep the old configuration.
     */
    private void turn() {
        boolean land = app().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        RuntimeEnvironment.setQualifiers(land ? "+port" : "+land");
        Screen s = stack.get(stack.size() - 1);
        Activity before = s.c.get();
        s.c.configurationChange();
        if (s.c.get() != before) {
            s.c.visible();   // 重建的界面要挂上窗口
        }
    }

    /** 画出当前屏（对话框、弹窗在上面），存为 PNG */
    public Phone shot(String file) {
        // Draws on a white background, windows bottom to top; a window flagged FLAG_DIM_BEHIND
        // first darkens everything below it, e.g. dimAmount 0.6 gives alpha 153.
        DisplayMetrics dm = app().getResources().getDisplayMetrics();
        Bitmap b = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        canvas.drawColor(Color.WHITE);
        for (View root : windows()) {
            Rect at = new Rect();
            if (root.getLayoutParams() instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
                if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
                }
                // Places the window by its gravity and x/y offsets within the screen; a root
                // without window layout params is drawn at 0,0.
                Gravity.apply(lp.gravity, root.getWidth(), root.getHeight(), new Rect(0, 0, b.getWidth(), b.getHeight()),
                        lp.x, lp.y, at);
            }
            canvas.save();
            canvas.translate(at.left, at.top);
            root.draw(canvas);
            canvas.restore();
        }
        // A write failure is rethrown unchecked, which run() turns into a fault note.
        try (OutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return miss("saved " + file + " (" + b.getWidth() + "x" + b.getHeight() + ")");
    }

    // ---------------------------------------------------------------- windows and views

    /** 看得见的窗口，自下而上：透明界面下面的界面、当前界面、对话框、弹窗 */
    private List<View> windows() {
        // Starts at the top and steps down past see-through screens, stopping at the first opaque
        // one or at index 0, then lists upward from there: for [A, B translucent, C translucent]
        // the result is A, B, C, while for [A, B, C] with C opaque it is just C.
        List<View> out = new ArrayList<>();
        int i = stack.size() - 1;
        while (i > 0 && seeThrough(stack.get(i).c.get())) {
            i--;
        }
        for (; i >= 0 && i < stack.size(); i++) {
            out.add(stack.get(i).c.get().getWindow().getDecorView());
        }
        Dialog d = dialog();
        if (d != null) {
            out.add(d.getWindow().getDecorView());
        }
        PopupWindow p = popup();
        if (p != null) {
            out.add(p.getContentView().getRootView());
        }
        return out;
    }

    private Dialog dialog() {
        // The newest dialog still showing whose context is the top activity, or that belongs to no
        // activity.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Activity owner = activity(shown.get(i).getContext());
            if (shown.get(i).isShowing() && (owner == null || owner == top())) {
                return shown.get(i);
            }
        }
        return null;
    }

    private PopupWindow popup() {
        // Only the latest pop-up window is considered, and only if its content unwraps to the top
        // activity.
        PopupWindow p = app == null ? null : shadowOf(app).getLatestPopupWindow();
        return p != null && p.isShowing() && p.getContentView() != null
                && activity(p.getContentView().getContext()) == top() ? p : null;
    }

    private static Activity activity(Context c) {
        // Unwraps nested ContextWrappers until an Activity is found; null when the chain ends
        // elsewhere.
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? (Activity) c : null;
    }

    /** 显示着的视图：先弹窗，再对话框（它显示时只有它收得到点击），否则当前界面 */
    private List<View> shown() {
        // Walks windows from the top down and stops after the dialog or the top activity's decor,
        // so a pop-up and a dialog take views ahead of the activity, and screens below it are left
        // out. Empty when no screen is open.
        List<View> all = new ArrayList<>();
        List<View> w = windows();
        Dialog d = dialog();
        for (int i = w.size() - 1; i >= 0 && top() != null; i--) {
            walk(w.get(i), all);
            if (w.get(i) == top().getWindow().getDecorView() || d != null && w.get(i) == d.getWindow().getDecorView()) {
                break;
            }
        }
        return all;
    }

    /**
     * Pre-order walk that skips whole subtrees that are not shown.
     */
    private static List<View> walk(View v, List<View> out) {
        if (v.isShown()) {
            out.add(v);
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                walk(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    /** 第 n 个（从 0 数）可见的这个 id 的视图；一个都不可见时找显示着的（如滚出屏外的） */
    public View view(String id, int n) {
        // Matches with a visible rect on screen come first; only when none is visible are shown
        // but off-screen ones used, and n indexes the chosen list.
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
        // Rows scrolled out of the list still count as shown but fail the visible-rect test.
        return v.isShown() && v.getGlobalVisibleRect(new Rect());
    }

    static String name(View v) {
        // Ids whose top byte is zero, as with ids made at runtime, NO_ID and the content frame
        // give null; a failed resource lookup also gives null.
        int id = v.getId();
        try {
            return id == View.NO_ID || (id >>> 24) == 0 || id == android.R.id.content ? null
                    : v.getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** 点它：列表行交给列表的 performItemClick，否则点它或最近的可点的上层；都不可点时手指点在它的中心 */
    private Phone press(View v) {
        // Walks up from v: a non-clickable direct child of an AdapterView goes through
        // performItemClick with its position and item id; otherwise the first clickable view or
        // view with a click listener gets performClick, unless it is disabled, which gives a note.
        View cur = v;
        for (; cur != null; cur = cur.getParent() instanceof View ? (View) cur.getParent() : null) {
            if (cur.getParent() instanceof AdapterView && !cur.isClickable()) {
                AdapterView<?> list = (AdapterView<?>) cur.getParent();
                int pos = list.getPositionForView(cur);
                list.performItemClick(cur, pos, list.getItemIdAtPosition(pos));
                break;
            } else if (cur.isClickable() || cur.hasOnClickListeners()) {
                if (!cur.isEnabled()) {
                    return miss("disabled: " + name(cur));
                }
                cur.performClick();
                break;
            }
        }
        // Reached only when no ancestor could take the click: a down and up at v's centre in
        // window coordinates are sent to its root view 50 ms apart.
        if (cur == null) {   // 按下、抬起发给它的窗口
            int[] at = new int[2];
            v.getLocationInWindow(at);
            float x = at[0] + v.getWidth() / 2f;
            float y = at[1] + v.getHeight() / 2f;
            long t = SystemClock.uptimeMillis();
            v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        }
        return settle();
    }

    // ---------------------------------------------------------------- the screen as text

    /** 屏幕上显示的：当前界面、有 id 或文字的可见视图、列表行、对话框、弹窗、最新的提示、服务端日志、权限询问 */
    public String screen() {
        // Starts with the pending notes and then clears them, so each note is printed once.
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
            print(d.getWindow().getDecorView(), "", out.append("-- dialog ").append(d.getClass().getSimpleName()).append('\n'));
        }
        PopupWindow p = popup();
        if (p != null) {
            print(p.getContentView().getRootView(), "", out.append("-- pop-up\n"));
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        // The server log is taken, not just read, so each line appears in a single screen.
        for (String line : StubServer.takeLog()) {
            out.append("server: ").append(line).append('\n');
        }
        ShadowActivity.PermissionsRequest r = asked();
        if (r != null) {
            // Permission names lose their "android.permission." prefix for shorter output.
            out.append("permission asked: ").append(String.join(", ", r.requestedPermissions)
                    .replace("android.permission.", "")).append(" — allow or deny?\n");
        }
        return out.toString().trim();
    }

    /** 一个视图一行；列表按位置一行一行：行里的文字、图片、可点的 id 连成一行，行里的列表缩进列在下面 */
    private static void print(View v, String indent, StringBuilder out) {
        // An invisible view hides its whole subtree.
        if (!visible(v)) {
            return;
        }
        boolean list = v instanceof AdapterView || v instanceof RecyclerView;
        String n = name(v);
        String state = state(v);
        // 系统布局（对话框）的 id 只列文字和可点的
        boolean shown = n != null && ((v.getId() >>> 24) != 1 || v instanceof TextView || v.isClickable());
        // A view gets its own line if it has a name passing the filter, is a list, or has a state
        // other than an image state.
        if (shown || list || (state != null && !(v instanceof ImageView))) {
            out.append(indent).append(n != null ? n + " " : "").append(v.getClass().getSimpleName())
                    .append(state != null ? " " + state : "").append('\n');
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View child = ((ViewGroup) v).getChildAt(i);
            // Non-list children print at the same indent; each visible child of a list becomes one
            // row "[position]" with its inline items, e.g. "  [1] iv_img=image", and lists inside
            // the row print below it four spaces deeper.
            if (!list) {
                print(child, indent, out);
            } else if (visible(child)) {
                StringBuilder items = new StringBuilder();
                List<View> nested = new ArrayList<>();
                inline(child, items, nested);
                out.append(indent).append("  [").append(v instanceof RecyclerView
                        ? ((RecyclerView) v).getChildAdapterPosition(child)
                        : ((AdapterView<?>) v).getPositionForView(child)).append(']').append(items).append('\n');
                for (View inner : nested) {
                    print(inner, indent + "    ", out);
                }
            }
        }
    }

    /**
     * Flattens a row into one line: states as name=state or bare state, named clickable views as
     * bare names; lists inside the row are set aside in nested instead.
     */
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
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            inline(((ViewGroup) v).getChildAt(i), items, nested);
        }
    }

    /** 文字（没有文字时的提示）、勾选、图片有无 */
    private static String state(View v) {
        // Text is quoted with newlines shown as ⏎; empty text falls back to the hint, then to
        // null. A CompoundButton with text or hint gets [x] or [ ], and an ImageView reports
        // whether it has a drawable.
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String s = t.getText().length() > 0 ? '"' + t.getText().toString().replace("\n", "⏎") + '"'
                    : t.getHint() != null && t.getHint().length() > 0 ? "hint: \"" + t.getHint() + '"' : null;
            return s != null && v instanceof CompoundButton ? s + (((CompoundButton) v).isChecked() ? " [x]" : " [ ]") : s;
        }
        return v instanceof ImageView ? (((ImageView) v).getDrawable() != null ? "image" : "no image") : null;
    }
}
