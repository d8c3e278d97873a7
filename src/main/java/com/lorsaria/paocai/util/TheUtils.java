/*
 * Gathers static helpers with no shared state: a String cache in the preferences file huancun, a
 * numeric version compare, status-bar setup, Glide image loading with rounded or circular shapes,
 * and measuring and emptying the cache folders. getCacheSize and deleteCache walk the same two
 * folders, internal and, when present, external, so one reports what the other clears.
 */
package com.lorsaria.paocai.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bridarex.library.Utils.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.io.File;
import java.util.Locale;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * 常用工具：本地缓存、全屏、图片加载、清除缓存
 */
public class TheUtils {

    private static final String FILE_NAME = "huancun";

    //缓存一个值（注意参数顺序：值在前，键在后）
    public static void huanCun(Context context, String value, String key) {
        // commit blocks until the write is done; its result is ignored.
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    //读取缓存的值，没有时返回 ""
    public static String getHuanCun(Context context, String key) {
        // An empty stored value and a missing key read the same.
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    //按段比较两个版本号的数值，缺的段算 0：“1.1” 比 “1.0.9” 新
    public static int compareVersion(String a, String b) {
        // split takes a regex, so the dot is escaped; a plain "." would match every character and
        // leave no segments.
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // Segments compare as numbers, not text: "2.10" vs "2.9" gives 0 at i=0, then 10−9=1
            // at i=1, so 2.10 is newer. A non-numeric segment such as "1a", or an empty string,
            // makes parseInt throw NumberFormatException.
            int d = Integer.parseInt(i < x.length ? x[i] : "0") - Integer.parseInt(i < y.length ? y[i] : "0");
            if (d != 0) {
                // The raw segment difference comes back, not −1/0/1, so only its sign is
                // meaningful.
                return d;
            }
        }
        return 0;
    }

    //全屏：状态栏透明，内容延伸到状态栏下
    public static void fullScreen(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The translucent flag is cleared first because while it is set the status-bar colour
            // set below does not take effect; the layout flags then let content draw under the now
            // transparent bar.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    //圆角（dp）+ CenterCrop
    public static void loadRound_CenterCrop_Image(Context context, String url, ImageView imageView, int radius) {
        // The radius is given in dp and converted to pixels; CenterCrop runs before the rounding,
        // so the corners are cut on the cropped bitmap the view shows.
        Glide.with(context).load(url)
                .bitmapTransform(new CenterCrop(context), new RoundedCornersTransformation(context, ScreenUtils.dp2px(context, radius), 0))
                .crossFade()
                .into(imageView);
    }

    //圆角（dp）+ FitCenter
    public static void load_FitCenter_Image(Context context, String url, ImageView imageView, int radius) {
        // FitCenter keeps the whole image, so the corners are rounded on the scaled image's edges,
        // which may not reach the view's edges.
        Glide.with(context).load(url)
                .bitmapTransform(new FitCenter(context), new RoundedCornersTransformation(context, ScreenUtils.dp2px(context, radius), 0))
                .crossFade()
                .into(imageView);
    }

    //圆角（dp），不裁剪
    public static void load_Image(Context context, String url, ImageView imageView, int radius) {
        Glide.with(context).load(url)
                .bitmapTransform(new RoundedCornersTransformation(context, ScreenUtils.dp2px(context, radius), 0))
                .crossFade()
                .into(imageView);
    }

    //圆形头像
    public static void loadCircleImageView(final Context context, String url, final ImageView imageView) {
        // centerCrop fills the view first; setResource then wraps the bitmap in a drawable drawn
        // as a circle instead of showing it as is.
        Glide.with(context).load(url).asBitmap().centerCrop().into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circular = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                circular.setCircular(true);
                imageView.setImageDrawable(circular);
            }
        });
    }

    //缓存大小，如 "1.2MB"
    public static String getCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir());
        // getExternalCacheDir returns null when shared storage is unavailable, so that folder is
        // counted only when it exists.
        if (context.getExternalCacheDir() != null) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return formatSize(size);
    }

    //清除缓存
    public static void deleteCache(Context context) {
        deleteFiles(context.getCacheDir());
        if (context.getExternalCacheDir() != null) {
            deleteFiles(context.getExternalCacheDir());
        }
    }

    private static long getFolderSize(File file) {
        long size = 0;
        // listFiles returns null for a path that is not a readable directory, which counts as 0
        // bytes instead of failing.
        File[] files = file.listFiles();
        if (files == null) {
            return 0;
        }
        for (File f : files) {
            size += f.isDirectory() ? getFolderSize(f) : f.length();
        }
        return size;
    }

    //删除目录下的全部内容，目录本身保留
    private static void deleteFiles(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                // Children go first because File.delete fails on a non-empty directory; a failed
                // delete is ignored and the file simply stays.
                deleteFiles(f);
            }
            f.delete();
        }
    }

    private static String formatSize(long size) {
        // Each step divides by 1024: 1023 gives "1023B", 1536 gives "1.5KB", 5,242,880 gives
        // "5.0MB". Locale.US keeps the decimal point a dot whatever the device locale.
        if (size < 1024) {
            return size + "B";
        }
        double kb = size / 1024.0;
        if (kb < 1024) {
            return String.format(Locale.US, "%.1fKB", kb);
        }
        double mb = kb / 1024;
        if (mb < 1024) {
            return String.format(Locale.US, "%.1fMB", mb);
        }
        return String.format(Locale.US, "%.1fGB", mb / 1024);
    }
}
