/*
 * Settings screen that shows the app version and cache size, clears the cache after confirmation,
 * logs out, and checks for and installs updates. The update path goes from versionName_android's
 * decrypted response through mhandler to setPermissions. Once storage write access is granted,
 * setPermissions opens the download dialog and starts downloadApkThread. That thread streams the
 * APK to external storage and posts progress and completion to its handler, which redraws the
 * dialog and launches the installer. The cancelUpdate flag is shared between the dialog's cancel
 * button on the UI thread and the download loop on the worker thread.
 */
package com.lorsaria.paocai.activitys;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridarex.library.Http.OkHttpUtils;
import com.bridarex.library.Http.callback.GenericsCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorsaria.paocai.R;
import com.lorsaria.paocai.bean.Gm_bean;
import com.lorsaria.paocai.bean.Main_class;
import com.lorsaria.paocai.httputils.TheNote;
import com.lorsaria.paocai.util.FileCryptoUtils;
import com.lorsaria.paocai.util.TheUtils;
import com.lorsaria.paocai.view.MakeSureDialog;
import com.lorsaria.paocai.view.Update_dialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import okhttp3.Call;

public class SettingActivity extends BaseActivity {
    private RelativeLayout iv_finish;
    private TextView tv_title_name;
    private TextView tv_cache;
    private LinearLayout ll_clear;
    private TextView tv_VerName;
    private LinearLayout ll_gengxin;
    private TextView tv_login;
    /**
     * Message codes understood by the download thread's handler: progress update and install.
     */
    private static final int DOWNLOAD = 1;
    private static final int DOWNLOAD_FINISH = 2;
    /**
     * Both permissions are requested together; only the result for the first, write access,
     * decides whether the download starts.
     */
    static final String[] PERMISSION = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    private ProgressBar mProgress;
    /**
     * Percentage downloaded, written by the download thread and read by its handler when it
     * updates the dialog.
     */
    private int progress;
    private String mSavePath;
    /**
     * volatile so the download loop sees a cancel set on the UI thread.
     */
    private volatile boolean cancelUpdate = false;
    private Update_dialog update_dialog;
    /**
     * Server version from the update check; it becomes one segment of the download URL.
     */
    private String versions = "";
    /**
     * Flag from the update check; when it equals "1", cancelling the download also closes this
     * screen.
     */
    private String issave = "";

    @Override
    protected int getContentView() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initData() {
        tv_title_name.setText("设置");
        tv_VerName.setText(getVerName(this));

        iv_finish.setOnClickListener(this);
        tv_cache.setText(TheUtils.getCacheSize(this));
        ll_clear.setOnClickListener(this);
        ll_gengxin.setOnClickListener(this);
        tv_login.setOnClickListener(this);
    }

    @Override
    protected void setData() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_login:
                //退出登陆
                TheUtils.huanCun(this, "0", "is_login");
                // Passes "0" with the key "is_login" to TheUtils.huanCun, then opens the login
                // screen.
                startActivity(LoginActivity.class);
                break;
            case R.id.ll_clear:
                show_dialog();
                break;
            case R.id.ll_gengxin:
                //手机版本更新
                versionName_android();
                break;
            case R.id.iv_finish:
                finish();
                break;
            default:
                break;
        }
    }

    private void show_dialog() {
        // The right button clears the cache, and both buttons close the dialog.
        final MakeSureDialog dialog = new MakeSureDialog(this, "确定清除缓存？", true, true);
        dialog.show();
        dialog.setOnRightBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCache();
                dialog.dismiss();
            }
        });
        dialog.setOnLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /***
     * 清除缓存
     */
    private void clearCache() {
        TheUtils.deleteCache(this);
        // Recomputes the size label after deletion so it shows what remains.
        tv_cache.setText(TheUtils.getCacheSize(this));
    }

    /**
     * 获取版本号
     */
    public static String getVerName(Context context) {
        // Stays empty if the package lookup fails.
        String verName = "";
        try {
            verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }

    /**
     * Posts to TheNote.getversions with no parameters; a network error is ignored and shows
     * nothing.
     */
    private void versionName_android() {
        OkHttpUtils
                .post()
                .url(TheNote.getversions)
                .build()
                .execute(new GenericsCallback<Gm_bean>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(Gm_bean response, int id) {
                        try {
                            // The reply's data.str is decrypted and parsed by Gson into a
                            // Main_class holding version, issave flag and download base URL.
                            String bodyresult = FileCryptoUtils.Decrypt(response.getData().str);
                            Type listType = new TypeToken<Main_class>() {
                            }.getType();
                            Gson gson = new Gson();
                            final Main_class data = gson.fromJson(bodyresult, listType);

                            final String varname = getVerName(SettingActivity.this);
                            String data_varname = data.getVersions();
                            versions = data.getVersions();
                            issave = data.getIssave();
                            // The download base URL is kept in a static field of TheNote, where
                            // the download thread reads it.
                            TheNote.DOWN_URL = data.getUrl();

                            // An update is offered only when the server version compares greater
                            // than the installed one; an equal or older version shows the
                            // up-to-date toast.
                            if (TheUtils.compareVersion(data_varname, varname) > 0) {
//                                有最新版本
                                mhandler.sendEmptyMessage(1);
                            } else {
                                Toast.makeText(SettingActivity.this, "已是最新版本", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Message 1 routes the update offer to setPermissions; the API 23 annotation matches the
     * requestPermissions call it can lead to.
     */
    Handler mhandler = new Handler() {
        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    setPermissions();
                    break;
                default:
                    break;
            }
        }
    };

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void setPermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            showputong_DownloadDialog();
        } else {
            // Request code 1 ties this request to the check in onRequestPermissionsResult.
            requestPermissions(PERMISSION, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result, for WRITE_EXTERNAL_STORAGE, is checked; an empty result
        // array is ignored.
        if (requestCode == 1 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showputong_DownloadDialog();
            } else {
                Toast.makeText(this, "请在设置应用中打开读写手机权限权限", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 显示文字下载显示
     */
    private void showputong_DownloadDialog() {
        // The dialog opens and the download starts at the same time; its cancel button is the only
        // way to stop the transfer.
        update_dialog = new Update_dialog(this);
        update_dialog.show();
        update_dialog.setHeaderText("正在下载");
        update_dialog.setbtn_leftText("取消");
        update_dialog.setLeftVisibil(View.VISIBLE);
        update_dialog.setOnLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The download loop stops after the chunk it is writing.
                cancelUpdate = true;
                update_dialog.dismiss();
                if (issave.equals("1")) {
                    finish();
                }
            }
        });
        downloadApk();
    }

    /**
     * 下载
     */
    downloadApkThread thread;

    /**
     * Resets the cancel flag so an earlier cancel does not stop the new download.
     */
    private void downloadApk() {
        cancelUpdate = false;
        thread = new downloadApkThread();
        thread.start();
    }

    /**
     * Downloads the APK on a worker thread into the download folder of external storage as
     * mitao.apk, creating the folder if needed; nothing is downloaded when external storage is not
     * mounted.
     */
    private class downloadApkThread extends Thread {

        @Override
        public void run() {
            try {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    String sdpath = Environment.getExternalStorageDirectory() + "/";
                    mSavePath = sdpath + "download";
                    // The URL is DOWN_URL, then the server version, then a fixed file name.
                    URL url = new URL(TheNote.DOWN_URL + "/" + versions + "/1000.apk");
                    //创建连接
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
//                  获取文件大小
                    int length = conn.getContentLength();
//                    创建输入流
                    InputStream is = conn.getInputStream();

                    File file = new File(mSavePath);
//                    判断文件夹是否存在
                    if (!file.exists()) {
//                        创建文件夹
                        file.mkdir();
                    }
//                    创建apk
                    File apkFile = new File(mSavePath, "mitao.apk");
                    // Any earlier download under the same name is deleted first.
                    if (apkFile.exists()) {
//                        存在
                        apkFile.delete();
                    }
                    FileOutputStream fos = new FileOutputStream(apkFile);
                    int count = 0;
//                  数据
                    byte buf[] = new byte[1024];
                    do {
//                       下载
                        int numread = is.read(buf);
//                        更新下载的大小
                        count += Math.max(numread, 0);
//                        下载进度
                        progress = (int) (((float) count / length) * 100);
                        // Progress is a percentage of the content length: 512000 of 1024000 bytes
                        // gives (512000 / 1024000) * 100 = 50. count only grows by positive reads,
                        // so the final -1 read does not lower it.
                        mHandler.sendEmptyMessage(DOWNLOAD);
                        // A read of zero or less ends the download and triggers installation; the
                        // loop also ends after a write once cancelUpdate is set, and then no
                        // install happens.
                        if (numread <= 0) {
//                           下载完成
                            mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                            break;
                        }
//                        写入
                        fos.write(buf, 0, numread);
                    } while (!cancelUpdate);
                    fos.close();
                    is.close();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The dialog is dismissed after completion, cancel or an exception alike.
            update_dialog.dismiss();

        }

        /**
         * Initialised when downloadApk constructs the thread on the UI thread, so this handler is
         * bound to the main looper and the progress update and install run there, not on the
         * worker.
         */
        private Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case DOWNLOAD:
//                        设置进度条
                        if (update_dialog != null) {
                            update_dialog.setmProgressText(progress);
                        }
                        break;
                    case DOWNLOAD_FINISH:
//                        安装程序
                        installApk();
                        break;
                    default:
                        break;
                }
            }
        };

        /**
         * Opens the system installer only if the file exists. From Android 7 the file is shared
         * through the FileProvider authority with read permission granted, since file URIs can't
         * be handed to other apps there; older versions use a file URI.
         */
        private void installApk() {
            File apkfile = new File(mSavePath, "mitao.apk");
            if (apkfile.exists()) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                Uri apkUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    apkUri = FileProvider.getUriForFile(SettingActivity.this, "com.lorsaria.paocai.fileprovider", apkfile);
                    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    i.setDataAndType(apkUri, "application/vnd.android.package-archive");
                } else {
                    apkUri = Uri.fromFile(apkfile);
                    i.setDataAndType(apkUri, "application/vnd.android.package-archive");
                }
                startActivity(i);
            }
        }
    }
}
