/*
 * Sets up process-wide state when the app starts. Every process gets its own WebView data
 * directory on API 28 and above unless it is the main process, and only the main process runs a
 * blocking startup chain for static components, pre-initialises Umeng, registers with WeChat and
 * initialises LaTeX rendering. Third-party SDKs start only once the user has accepted the privacy
 * policy, either here in onCreate or later through initOtherSDK, which a static flag stops from
 * running its body twice in a process. The WeChat handle and the instance sit in static fields for
 * other code.
 */
package com.cyrolia.lztz;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.webkit.WebView;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ProcessUtils;
import com.rousetime.android_startup.StartupManager;
import com.rousetime.android_startup.model.LoggerLevel;
import com.rousetime.android_startup.model.StartupConfig;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.commonsdk.UMConfigure;
import com.cyrolia.lib_model.base.BaseApplication;
import com.cyrolia.lib_model.util.UserUtils;
import com.cyrolia.lib_model.util.Util;
import com.cyrolia.lztz.startup.HxSDKStartup;
import com.cyrolia.lztz.startup.LoggerStartup;
import com.cyrolia.lztz.startup.ThirdSDKStartup;
import com.cyrolia.lztz.startup.UIComponentStartup;

import io.reactivex.plugins.RxJavaPlugins;

import org.scilab.forge.jlatexmath.core.AjLatexMath;

public class MyApplication extends BaseApplication {

    /**
     * Static, so it holds per process; it is set only at the end of initOtherSDK, which makes any
     * later call return at once.
     */
    private static boolean isInitOtherSDK;//是否初始化其他的服务，第三方sdk等

    /**
     * Assigned only in registerToWX, which runs only in the main process, so other processes see
     * null.
     */
    public static IWXAPI wxApi;
    /**
     * Assigned at the start of onCreate, so it is null before the application has been created.
     */
    private static MyApplication myApplication;

    public static MyApplication getMyApplication() {
        return myApplication;
    }

    private static final String TAG = "MyApplication";

    public MyApplication(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        myApplication = this;

        // Must run before anything creates a WebView in this process, because the platform rejects
        // a data directory suffix once WebView is in use.
        fixWebViewDataDirectoryBug();

        if (ProcessUtils.isMainProcess()) {//只在主进程初始化
            initComponent();//初始化静态组件

            preInitUmeng();//友盟预初始化

            registerToWX();

            AjLatexMath.init(getApplication());
        }
        //用户已同意隐私政策，初始化其他第三方sdk
        if (UserUtils.INSTANCE.getUserAgreePrivacyPolicy()) {
            // This runs in every process; inside initOtherSDK only the startup chain is limited to
            // the main process.
            initOtherSDK();//初始化第三方sdk等
        }

        // Each launch writes false to is_show_speed in this file, so a value saved by an earlier
        // run never carries over; apply() writes in the background.
        SharedPreferences sharedPreferences = getApplication().getSharedPreferences("alivc_guide_record", Context.MODE_PRIVATE);
        //存入boolean类型的数据
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean("is_show_speed", false);
        edit.apply();
        //忽略RxJava未处理的异常
        RxJavaPlugins.setErrorHandler(e -> {
        });
    }

    private void registerToWX() {
        String WX_KEY = Util.INSTANCE.getAppKey(getApplication(), Util.APPKEYTYPE.WX_KEY);
        // The key comes from Util, and the same key is used for the first registration and for
        // each re-registration in the receiver below.
        wxApi = WXAPIFactory.createWXAPI(getApplication(), WX_KEY, true);
        // 将该app注册到微信
        wxApi.registerApp(WX_KEY);
        // WeChat sends this refresh broadcast, and the receiver answers it by registering again
        // with the stored key.
        getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 将该app注册到微信
                wxApi.registerApp(WX_KEY);
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    /**
     * 修复webview目录导致的app崩溃
     */
    public void fixWebViewDataDirectoryBug() {
        // API 28 (Android 9) is the first level that has WebView.setDataDirectorySuffix.
        if (Build.VERSION.SDK_INT >= 28) {
            //非主进程使用单独的webview数据目录
            String processName = ProcessUtils.getCurrentProcessName();
            // The main process is named after the package, so only secondary processes get a
            // suffix, and that suffix is their own process name.
            if (!getApplication().getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    /**
     * 初始化静态组件
     */
    private void initComponent() {
        StartupConfig startupConfig = new StartupConfig.Builder()
                .setLoggerLevel(LoggerLevel.DEBUG)
                .setListener((totalCostTime, costTimesModels) -> LogUtils.d("AppInit", "初始化静态组件完毕"))
                .build();

        StartupManager startupManager = new StartupManager.Builder()
                .setConfig(startupConfig)
                .addStartup(new LoggerStartup())
                .addStartup(new UIComponentStartup())
                .build(getApplication());
        // await() holds onCreate here until the startup chain reports done, so later steps can
        // rely on the logger and UI components.
        startupManager.start().await();
        LogUtils.d("AppInit", "初始化静态组件结束，往下走");
    }

    /**
     * 初始化三方组件
     * 采用AndroidStartUp 进行多任务依赖的分发
     */
    public void initOtherSDK() {
        if (isInitOtherSDK) {
            return;
        }
        LogUtils.d("AppInit", "initOtherSDK");
        //初始化极光sdk
        initJpush();
        // Push and hot-fix setup run in every process, and they run before the main-process-only
        // chain.
        initHotFix();
        if (ProcessUtils.isMainProcess()) {//只在主进程初始化
            StartupConfig startupConfig = new StartupConfig.Builder()
                    .setLoggerLevel(LoggerLevel.DEBUG)
                    .setListener((totalCostTime, costTimesModels) -> LogUtils.d("AppInit", "初始化三方组件完毕"))
                    .build();

            StartupManager startupManager = new StartupManager.Builder()
                    .setConfig(startupConfig)
                    .addStartup(new ThirdSDKStartup())
                    .addStartup(new HxSDKStartup())
                    .build(getApplication());
            startupManager.start().await();
        }
        LogUtils.d("AppInit", "初始化结束往下走");

        // The flag is set only after every step has finished, so an exception partway through
        // leaves it false and a later call starts over.
        isInitOtherSDK = true;
    }

    private void initJpush() {
        JPushInterface.setDebugMode(false);
        // JPush debug mode and wake-up are turned off before init, so init runs with these
        // settings already in place.
        JCoreInterface.setWakeEnable(getApplication(), false);
        JPushInterface.init(getApplication());
        LogUtils.d("AppInit", "初始化极光完成");
        //初始化极光认证
        JVerificationInterface.init(getApplication(), new RequestCallback<String>() {
            @Override
            public void onResult(int code, String s) {
                // Every result code is logged at error level, whether the verification init
                // succeeded or failed.
                LogUtils.e("superman", "JVerificationInterface.init code = " + code + " msg = " + s);
            }
        });
        JVerificationInterface.setDebugMode(false);
    }

    private void preInitUmeng() {
        String UM_KEY = Util.INSTANCE.getAppKey(getApplication(), Util.APPKEYTYPE.UM_KEY);
        // Only the pre-init step runs here, with the key from Util and the channel "umeng", and it
        // runs before the privacy check.
        UMConfigure.preInit(getApplication(), UM_KEY, "umeng");
    }



}
