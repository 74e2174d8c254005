/*
 * Sets up process-wide services when the app process starts. onCreate first stores the instance in
 * a static field, then opens the local database helper, installs the crash handler and registers
 * the WeChat API. It starts the Rong IM SDK only in the main process, then initialises image
 * caching, push debug mode, xUtils and emoji support. getInstance and the static push methods read
 * the stored instance, so they work only after onCreate has run.
 */
package com.alvino.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.alvino.inferface.Watched;
import com.alvino.inferface.WatchedImplement;
import com.alvino.ui.rongIM.RongCloudEvent;
import com.alvino.utils.AndroidEmoji;
import com.alvino.utils.CrashHandler;
import com.alvino.utils.UtilsTool;
import com.gartelio.rongPic.AlbumBitmapCacheHelper;
import com.jalnelor.chatdemo.db.base.BaseManager;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import io.rong.imkit.RongIM;

import org.xutils.x;

public class MyApplication extends Application {
    private static MyApplication application;
    public Context mContext;
    public Watched watched;
    // 微信API
    public IWXAPI api;
    public int scene;
    public static String WinXin_ID = "YOUR_WECHAT_APP_ID";
    public static String CamCard_ID = "YOUR_CAMCARD_APP_KEY";
    public static boolean isANR = true;

    /**
     * Runs before onCreate. MultiDex has to be installed here so that the initialisation which
     * follows can load classes from secondary dex files.
     */
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public boolean isDebug = false;

    public void onCreate() {
        super.onCreate();
        // Stored first, so that getInstance and the static push methods return this instance from
        // this point on.
        application = this;
        mContext = getApplicationContext();
        BaseManager.initOpenHelper(this);
        // The debug check has to run before the XGPushConfig call below, which reads this flag.
        isDebug = UtilsTool.isApkInDebug(this);
        watched = new WatchedImplement();
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(this);
        // 创建并注册微信API
        api = WXAPIFactory.createWXAPI(this, WinXin_ID, false);
        api.registerApp(WinXin_ID);
        /**
         * 只在主进程进行融云初始化（包括IMKit和IMLib的初始化）
         */
        if (isMainProcess()) {
            /**
             * IMKit SDK调用第一步 初始化
             */
            RongIM.init(this);
            /**
             * 融云SDK事件监听处理
             */
            RongCloudEvent.init(this);
        }
        //图片加载
        AlbumBitmapCacheHelper.init(this);
        // TPush调试开关，仅调试包打开
        XGPushConfig.enableDebug(this, isDebug);
        x.Ext.init(this);
        AndroidEmoji.init(this);
    }

    /**
     * 获取应用实例
     *
     * @return
     */
    public static MyApplication getInstance() {
        return application;
    }

    public static void RegisterPush(String name) {
        XGPushManager.registerPush(application, name);
    }

    public static void RegisterPush() {
        // Registers with the account string "*", while the overload above passes the caller's
        // name.
        XGPushManager.registerPush(application, "*");
    }

    public static void UnregisterPush(String name) {
        XGPushManager.unregisterPush(application);
    }

    public boolean isMainProcess() {
        // Returns true only when this process's pid appears in the running list with a name
        // exactly equal to the package name. A process whose name adds a suffix to the package
        // name yields false.
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String mainProcessName = getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid && mainProcessName.equals(appProcess.processName)) {
                return true;
            }
        }
        return false;
    }

    public static String session;
}
