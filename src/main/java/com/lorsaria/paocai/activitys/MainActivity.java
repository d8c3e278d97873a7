/*
 * Hosts the app's four bottom tabs and runs the self-update flow. Tab clicks go through
 * setTabSelection, which hides every fragment, creates the chosen one on first use and shows it
 * afterwards, and saves the choice in the application object. On setup, initData restores the
 * saved tab and caches the user's info. setData then asks the server for the latest version; a
 * newer one reaches mhandler, which either asks the user first or goes straight to the storage
 * permission check and the download dialog. downloadApkThread writes the package to external
 * storage, reports progress through its own handler, and installs it only when its signer matches
 * the running app.
 */
package com.lorsaria.paocai.activitys;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bridarex.library.Http.OkHttpUtils;
import com.bridarex.library.Http.callback.GenericsCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorsaria.paocai.R;
import com.lorsaria.paocai.bean.Details_bean;
import com.lorsaria.paocai.bean.Gm_bean;
import com.lorsaria.paocai.bean.Main_class;
import com.lorsaria.paocai.bean.User_info;
import com.lorsaria.paocai.enums.TabbarEnum;
import com.lorsaria.paocai.fragment.BFragment;
import com.lorsaria.paocai.fragment.BangdanFragmeng;
import com.lorsaria.paocai.fragment.CFragment;
import com.lorsaria.paocai.fragment.FenleiFragment;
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
import java.util.Arrays;

import okhttp3.Call;

public class MainActivity extends BaseActivity {

    private FragmentManager fragmentManager = getSupportFragmentManager();
    private Fragment homeFragment;
    private Fragment bfragment;
    private Fragment cfragment;
    private Fragment dfragment;
    private Fragment efragment;
    private Fragment shujiafragment;
    private ImageView iv_shipin;
    private ImageView iv_yuedu;
    private ImageView iv_shujia;
    private ImageView iv_huiyuan;
    /**
     * Volatile because the cancel button sets it on the UI thread while downloadApkThread reads it
     * in its loop condition; true stops the copy before the next chunk, and DOWNLOAD_FINISH is
     * then never sent, so nothing is installed.
     */
    private volatile boolean cancelUpdate = false;//判断是否点击取消取消了下载
    /**
     * Version string from the server; besides being compared, it forms the middle path segment of
     * the download URL.
     */
    private String versions = "";
    /**
     * Set from the server response before mhandler can run: "0" makes mhandler ask the user first
     * and any other value skips the question; "1" also closes this activity when the download is
     * cancelled.
     */
    private String issave="";
    /**
     * Message codes for the download thread's own handler: DOWNLOAD refreshes the progress text
     * and DOWNLOAD_FINISH starts the install.
     */
    private static final int DOWNLOAD = 1;
    private static final int DOWNLOAD_FINISH = 2;
    /* 下载保存路径 */
    private String mSavePath;
    /* 记录进度条数量 */
    private int progress;

    /**
     * Static reference to the last instance that ran initData, reachable from other classes;
     * nothing here clears it.
     */
    public static MainActivity mainActivity = null;
    downloadApkThread thread;
    private Update_dialog update_dialog;
    /**
     * Requested together in setPermissions under request code 1; onRequestPermissionsResult checks
     * only the first result, which is the write permission.
     */
    final static String[] PERMISSION = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };
    /**
     * Created with the activity on the main thread, so code 1, sent from the network callback in
     * versionName_android, opens dialogs and requests permissions on the main thread.
     */
    Handler mhandler = new Handler() {
        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // "0" asks first through Show_makesure; any other value goes straight to the
                    // permission check and download.
                    if(issave.equals("0")){
                        Show_makesure();
                    }else {
                        setPermissions();
                    }
                    break;
            }
        }
    };
    private ProgressBar mProgress;

    @Override
    protected int getContentView() {
        return R.layout.activity_main;
    }

    @Override
    protected void initData() {
        mainActivity = this;
        // Reopens the tab last chosen through setTabSelection, which stores it in the application
        // object.
        setTabSelection(application.getTabIndex());
        // Caches the user's gold, VIP flag and phone; the version check runs separately from
        // setData.
        Http_getinfo();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void setData() {
        /**
         * 获取版本
         */
        versionName_android();
    }

    @Override
    public void onClick(View view) {
        // Each bottom bar item maps to one TabbarEnum value; other ids are ignored.
        switch (view.getId()) {
            case R.id.ll_tuijian:
                setTabSelection(TabbarEnum.SHIPIN);
                break;
            case R.id.ll_bangdan:
                setTabSelection(TabbarEnum.YUEDU);
                break;
            case R.id.ll_fenlei:
                setTabSelection(TabbarEnum.SHUJIA);
                break;
            case R.id.ll_wode:
                setTabSelection(TabbarEnum.HUIYUAN);
                break;
            default:
                break;
        }
    }

    /**
     * 根据传入的index参数来设置选中的tab页。
     *
     * @param index 要选中的tab页。
     */
    public void setTabSelection(TabbarEnum index) {
        // One transaction both hides the old fragment and adds or shows the new one, so the switch
        // is applied as a single step.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Resets all four icons to their unselected images and hides every fragment created so
        // far, before the chosen one is highlighted and shown.
        clearSelection(transaction);
        switch (index) {
            case SHIPIN:
                // 当点击了推荐tab时，改变控件的图片
                iv_shipin.setImageResource(R.mipmap.hou_manghua);
                // Each fragment is created and added only on first selection and kept afterwards,
                // so returning to a tab shows the same instance with its state.
                if (homeFragment == null) {
                    homeFragment = new BFragment();
                    transaction.add(R.id.fl_content, homeFragment);
                } else {
                    transaction.show(homeFragment);
                }
                break;
            case YUEDU:
                // 当点击了榜单tab时，改变控件的图片
                iv_yuedu.setImageResource(R.mipmap.hou_faxian);
                if (bfragment == null) {
                    bfragment = new BangdanFragmeng();
                    transaction.add(R.id.fl_content, bfragment);
                } else {
                    transaction.show(bfragment);
                }
                break;
            case SHUJIA:
                // 当点击了分类tab时，改变控件的图片
                iv_shujia.setImageResource(R.mipmap.hou_shujia);
                if (shujiafragment == null) {
                    shujiafragment = new FenleiFragment();
                    transaction.add(R.id.fl_content, shujiafragment);
                } else {
                    transaction.show(shujiafragment);
                }
                break;
            case HUIYUAN:
                iv_huiyuan.setImageResource(R.mipmap.hou_wode);
                if (cfragment == null) {
                    cfragment = new CFragment();
                    transaction.add(R.id.fl_content, cfragment);
                } else {
                    transaction.show(cfragment);
                }
                break;
            default:
                break;
        }
        // commitAllowingStateLoss lets the switch go through even after the activity state has
        // been saved, though such a change can then be lost on restore.
        transaction.commitAllowingStateLoss();
        // Saved so initData can reopen this tab.
        application.setTabIndex(index);
    }

    /**
     * 清除掉所有的选中状态。
     */
    private void clearSelection(FragmentTransaction transaction) {
        iv_shipin.setImageResource(R.mipmap.manhua);
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        iv_yuedu.setImageResource(R.mipmap.faxian);
        if (bfragment != null) {
            transaction.hide(bfragment);
        }
        iv_shujia.setImageResource(R.mipmap.shujia);
        if (shujiafragment != null) {
            transaction.hide(shujiafragment);
        }
        iv_huiyuan.setImageResource(R.mipmap.wode);
        if (cfragment != null) {
            transaction.hide(cfragment);
        }
    }

    /**
     * 监听返回键的操作
     */
    private long firstTime = 0;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first down event of a back press counts; repeats from holding the key do not.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            long secondTime = System.currentTimeMillis();
            // Two presses within 2000 ms exit: a press at 10000 ms with firstTime 0 gives 10000 >
            // 2000, so a toast shows and the event is consumed; a second at 11500 ms gives 1500,
            // so the activity finishes.
            if (secondTime - firstTime > 2000) {
                Toast.makeText(MainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                firstTime = secondTime;
                return true;
            } else {
                MainActivity.this.finish();
            }
        }
        // Other keys, and the press that finishes the activity, fall through to the default
        // handling.
        return super.dispatchKeyEvent(event);
    }

    /**
     * 版本更新
     */
    private void versionName_android() {
        // Posts with no parameters; a failed request is ignored, so no update is offered.
        OkHttpUtils.post().url(TheNote.getversions).build().execute(new GenericsCallback<Gm_bean>() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(Gm_bean response, int id) {
                try {
                    // The payload arrives encrypted in data.str and is decrypted before Gson
                    // parses it as Main_class.
                    String bodyresult = FileCryptoUtils.Decrypt(response.getData().str);
                    Type listType = new TypeToken<Main_class>() {
                    }.getType();
                    Gson gson = new Gson();
                    Main_class data = gson.fromJson(bodyresult, listType);
                    // Versions are compared part by part as numbers, so "1.3" is newer than
                    // "1.2.10".
                    String varname = getVerName(MainActivity.this);
                    String data_varname = data.getVersions();
                    versions = data.getVersions();
                    issave=data.getIssave();
                    // Stored globally so downloadApkThread can build the package URL from it.
                    TheNote.DOWN_URL = data.getUrl();
                    if (TheUtils.compareVersion(data_varname, varname) > 0) {
                        // The network callback hands off to mhandler instead of opening dialogs
                        // itself.
                        mhandler.sendEmptyMessage(1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //获取当前应用版本apk版本,工具类静态
    public static String getVerName(Context context) {
        // Returned unchanged, as an empty string, if the package lookup fails.
        String verName = "";
        try {
            verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }

    /**
     * Needs API 23 because it calls Activity.requestPermissions; when the write permission is
     * missing, both permissions are requested and the download waits for
     * onRequestPermissionsResult.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void setPermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {//沒有读写权限
            requestPermissions(PERMISSION, 1);
        } else {//已经有了权限
            showputong_DownloadDialog();//可以下载新版本
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // An empty result array, as when the request is interrupted, does nothing.
            if (grantResults.length > 0) {
                //读写权限
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showputong_DownloadDialog();
                } else {
                    Toast.makeText(this, "请在设置应用中打开读写手机权限权限", Toast.LENGTH_LONG).show();
                }
            }
        }
    }
    private void Show_makesure() {
        // Left button only closes the prompt; right button continues to the permission check and
        // download.
        final MakeSureDialog dialog = new MakeSureDialog(this,"发现新版本，是否更新？",true,true);
        dialog.show();
        dialog.setOnLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnRightBtnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                setPermissions();
                dialog.dismiss();
            }
        });
    }
    private void showputong_DownloadDialog() {
        // A new dialog is made for each download; the thread's handler updates its progress text,
        // and the thread dismisses it when it ends.
        update_dialog = new Update_dialog(this);
        update_dialog.show();
        update_dialog.setHeaderText("正在下载");
        update_dialog.setbtn_leftText("取消");
        update_dialog.setLeftVisibil(View.VISIBLE);
        update_dialog.setOnLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the download loop; when issave is "1", the activity is closed as well.
                cancelUpdate = true;
                update_dialog.dismiss();
                if(issave.equals("1")){
                    finish();
                }
            }
        });
        // 下载文件
        downloadApk();
    }

    //下载apk
    private void downloadApk() {
        // Each call starts a new thread; the field keeps only the latest one. The flag is reset
        // here, before the thread runs, so a cancel tapped at once is not lost.
        cancelUpdate = false;
        thread = new downloadApkThread();
        thread.start();
    }

    /**
     * getuserinfo
     */
    private void Http_getinfo() {
        // Request body holds the source and the user id from the local cache; it is serialised to
        // JSON, encrypted and sent as the form field str.
        Details_bean bean = new Details_bean();
        bean.setSource(TheNote.source);
        bean.setUid(TheUtils.getHuanCun(this, "userid"));
        String json_str = "";
        try {
            json_str = FileCryptoUtils.Jiami(JSON.toJSONString(bean));
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils.post().url(TheNote.getuserinfo).addParams("str", json_str).build().execute(new GenericsCallback<Gm_bean>() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(Gm_bean response, int id) {
                try {
                    String bodyresult = FileCryptoUtils.Decrypt(response.getData().str);
                    Type listType = new TypeToken<User_info>() {
                    }.getType();
                    Gson gson = new Gson();
                    User_info data = gson.fromJson(bodyresult, listType);
                    // Price is cached under the key gold, next to isvip and phone; a failed
                    // request leaves the earlier cached values.
                    TheUtils.huanCun(MainActivity.this, data.getPrice(), "gold");
                    TheUtils.huanCun(MainActivity.this, data.getIsvip(), "isvip");
                    TheUtils.huanCun(MainActivity.this, data.getPhone(), "phone");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Downloads the package to download/mitao.apk on external storage, sends progress through
     * mHandler, and dismisses the dialog when it ends, whether finished, cancelled or stopped by
     * an IO error.
     */
    private class downloadApkThread extends Thread {
        @Override
        public void run() {
            try {
                // When external storage is not mounted, nothing is downloaded and only the dialog
                // is dismissed.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    String sdpath = Environment.getExternalStorageDirectory() + "/";
                    mSavePath = sdpath + "download";
                    // The path is base URL, version and channel id; version 1.3 gives
                    // <base>/1.3/<Channelid>.apk.
                    URL url = new URL(TheNote.DOWN_URL + "/" + versions + "/" + TheNote.Channelid + ".apk");
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    int length = conn.getContentLength();
                    InputStream is = conn.getInputStream();
                    File file = new File(mSavePath);
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    File apkFile = new File(mSavePath, "mitao.apk");
                    // Any earlier file of the same name is removed before the new one is written.
                    if (apkFile.exists()) {
                        apkFile.delete();
                    }
                    FileOutputStream fos = new FileOutputStream(apkFile);
                    int count = 0;
                    byte[] buf = new byte[1024];
                    do {
                        int numread = is.read(buf);
                        // On end of stream numread is -1 and adds nothing, so 2048 of 2048 bytes
                        // read shows 100.
                        count += Math.max(numread, 0);
                        // Percent of the running total: 512 of 2048 bytes gives 25.
                        progress = (int) (((float) count / length) * 100);
                        // One progress message is sent for each read of up to 1024 bytes.
                        mHandler.sendEmptyMessage(DOWNLOAD);
                        // A read of zero or less ends the copy and triggers installation; a cancel
                        // leaves through the loop condition without it.
                        if (numread <= 0) {
                            mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                            break;
                        }
                        fos.write(buf, 0, numread);
                    } while (!cancelUpdate);// 点击取消就停止下载.
                    fos.close();
                    is.close();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Reached after success, cancel or a caught IO error.
            update_dialog.dismiss();
        }

        //更新下载进度，下载到本地后执行安装
        private Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case DOWNLOAD:
                        if (update_dialog != null) {
                            update_dialog.setmProgressText(progress);
                        }
                        break;
                    case DOWNLOAD_FINISH:
                        installApk();
                        break;
                    default:
                        break;
                }
            }
        };

        private void installApk() {
            File apkfile = new File(mSavePath, "mitao.apk");
            if (apkfile.exists()) {
                // A package whose signer does not match the installed app is deleted and not
                // installed.
                if (!hasSameSigner(apkfile)) {
                    apkfile.delete();
                    return;
                }
                Intent i = new Intent(Intent.ACTION_VIEW);
                // From Android 7, file URIs cannot be passed to other apps, so a FileProvider
                // content URI with a read grant is used; older versions pass the file URI
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri apkUri = FileProvider.getUriForFile(MainActivity.this, "com.lorsaria.paocai.fileprovider", apkfile);
                    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    i.setDataAndType(apkUri, "application/vnd.android.package-archive");
                } else {
                    i.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
                }
                startActivity(i);
            }
        }

        /**
         * Returns true only when the archive can be parsed, declares signatures, has this app's
         * package name, and its signature array equals the installed one element by element and in
         * order; all other cases, including a failed lookup of the installed package, give false.
         */
        private boolean hasSameSigner(File apkfile) {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            try {
                PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
                return Arrays.equals(installed.signatures, archive.signatures);
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
    }
}
