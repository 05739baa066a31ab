/*
 * Sets up process-wide services once when the app process starts, and offers an optional floating
 * badge that shows the socket connection state. onCreate stores the instance in the static
 * application field and initializes MMKV before the stored id is read. It then opens the greenDAO
 * database into one DaoSession, which getDaoSession returns. After that it registers the WeChat
 * API in the static mWxApi, configures OkGo, sets up JPush with two notification styles, and
 * starts crash reporting and PageManager. showPop adds a small floating circle and starts a
 * handler loop that recolors it every second from the NettyClient state.
 */
package com.elritra.ailove;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.multidex.MultiDex;
import android.util.Log;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.LogUtils;
import com.kk.state.PageManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.elritra.ailove.db.DuckDBOpenHelper;
import com.elritra.ailove.db.greendao.DaoMaster;
import com.elritra.ailove.db.greendao.DaoSession;
import com.elritra.ailove.moe.network.client.ClientManager;
import com.elritra.ailove.moe.network.client.NettyClient;
import com.elritra.ailove.moe.www.MoeUncauthtException;
import com.elritra.ailove.utils.HLog;
import com.mm.image.R;
import com.mysiga.lib.view.CircleTextView;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;
import com.yhao.floatwindow.FloatWindow;
import com.yhao.floatwindow.PermissionListener;
import com.yhao.floatwindow.ViewStateListener;

import java.util.UUID;

import okhttp3.OkHttpClient;

public class MOEApplication extends Application {

    private DaoSession mDaoSession;

    public static MOEApplication application;

    public static IWXAPI mWxApi;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that anything reached later in onCreate, and classes such as AtUtils, can
        // get resources through MOEApplication.application.
        application = this;

        // MMKV must be initialized before initUUID, because that method reads the default MMKV
        // instance.
        MMKV.initialize(this);
        initUUID();

        LogUtils.getConfig().setBorderSwitch(false);
        LogUtils.getConfig().setLogHeadSwitch(true);
        LogUtils.getConfig().setStackOffset(1);

        // The helper opens or creates the named database file, and its writable handle backs the
        // single DaoSession kept for the process.
        DuckDBOpenHelper helper = new DuckDBOpenHelper(this, "moe-db-05.db", null);
        DaoMaster daoMaster = new DaoMaster(helper.getWritableDatabase());
        mDaoSession = daoMaster.newSession();
        MultiDex.install(this);

        registToWX();

        initOkGo();
        //jpush
        JPushInterface.init(MOEApplication.this);
        jpushSet();

        new MoeUncauthtException().init(this);

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        CrashReport.setAppChannel(MOEApplication.this, getString(R.string.app_name));

        PageManager.initInApp(this);
    }

    private void initOkGo() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // The builder carries no custom timeouts or interceptors, so OkHttp's defaults apply to
        // every OkGo request.
        OkGo.getInstance().init(this)
                .setOkHttpClient(builder.build())
                .setCacheMode(CacheMode.NO_CACHE)        //全局统一缓存模式
                .setCacheTime(-1L)                       //全局统一缓存时间
                .setRetryCount(3);                       //全局统一超时重连次数
    }

    /**
     * 设置uuid
     */
    private void initUUID() {
        MMKV settingSharePref = MMKV.defaultMMKV();
        // The id is written only when it is absent, so the same value is reused on every later
        // launch.
        if (!settingSharePref.contains("ccid")) {
            settingSharePref.encode("ccid", UUID.randomUUID().toString());
        }
    }

    private void jpushSet() {

        // Registers two notification styles with JPush under builder ids 1 and 2, so a push can
        // choose either style by its id.
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(this);
        builder.statusBarDrawable = com.oem.wyl8t8s.R.drawable.app_icon;
        builder.notificationDefaults = 7;
        JPushInterface.setPushNotificationBuilder(1, builder);

        // Style 2 inflates a custom layout and fills its icon, title and text views, found by ids
        // from com.kk.state.R.
        CustomPushNotificationBuilder customPushNotificationBuilder = new CustomPushNotificationBuilder(MOEApplication.this, com.oem.wyl8t8s.R.layout.customer_notitfication_layout,
                com.kk.state.R.id.icon, com.kk.state.R.id.title, com.kk.state.R.id.text);
        customPushNotificationBuilder.layoutIconDrawable = com.oem.wyl8t8s.R.drawable.app_icon;
        builder.developerArg0 = "developerArg2";
        JPushInterface.setPushNotificationBuilder(2, customPushNotificationBuilder);
    }

    public DaoSession getDaoSession() {
        return mDaoSession;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        HLog.e("app-life", " MOEApplication - onLowMemory  == " + getPackageName());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onTerminate() {
        HLog.e("app-life", " MOEApplication - onTerminate  == " + getPackageName());
        super.onTerminate();
    }

    private void registToWX() {
        mWxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
    }

    /**
     * Non-null once showPop has run; the null check there uses this so the window and the refresh
     * loop are created only once.
     */
    CircleTextView statusBadge;

    public void showPop() {

        if (statusBadge != null) {
            return;
        }
        statusBadge = new CircleTextView(this);
        statusBadge.setTextColor(Color.WHITE);
        statusBadge.setCircleBackgroundColor(Color.GREEN);

        // The window is 100 by 100 at x 0, y 100, and is also shown on the desktop outside the
        // app.
        FloatWindow.with(getApplicationContext()).setView(statusBadge)
                .setWidth(100)
                .setHeight(100)
                .setX(0)
                .setY(100)
                .setDesktopShow(true)
                .setViewStateListener(mViewStateListener)
                .setPermissionListener(mPermissionListener)
                .build();
        // Starts the refresh loop, and handleMessage then reposts itself every second.
        handler.sendEmptyMessage(0);
    }

    /**
     * No Looper is passed, so this binds to the thread that creates the Application, the main
     * thread. That makes updating statusBadge from handleMessage valid.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (statusBadge != null) {
                StringBuilder sb = new StringBuilder();

                // The badge is dark green with the connected label only in state AUTH; every other
                // client state shows red with the reconnecting label.
                if (ClientManager.getClient().getState() == NettyClient.ClientState.AUTH) {
                    sb.append("已连接");
                    statusBadge.setCircleBackgroundColor(Color.parseColor("#006400"));

                } else {
                    sb.append("正在重连..");
                    statusBadge.setCircleBackgroundColor(Color.RED);
                }
                statusBadge.setText(sb.toString());
            }
            // Reposted unconditionally, so once started the one-second poll keeps running even if
            // statusBadge is null; nothing in this class stops it.
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    };
    /**
     * Only logs the result of the floating-window permission request.
     */
    private PermissionListener mPermissionListener = new PermissionListener() {
        @Override
        public void onSuccess() {
            Log.d("TAG", "onSuccess");
        }

        @Override
        public void onFail() {
            Log.d("TAG", "onFail");
        }
    };

    /**
     * Each callback only logs the floating-window event and changes no state.
     */
    private ViewStateListener mViewStateListener = new ViewStateListener() {
        @Override
        public void onPositionUpdate(int x, int y) {
            Log.d("TAG", "onPositionUpdate: x=" + x + " y=" + y);
        }

        @Override
        public void onShow() {
            Log.d("TAG", "onShow");
        }

        @Override
        public void onHide() {
            Log.d("TAG", "onHide");
        }

        @Override
        public void onDismiss() {
            Log.d("TAG", "onDismiss");
        }

        @Override
        public void onMoveAnimStart() {
            Log.d("TAG", "onMoveAnimStart");
        }

        @Override
        public void onMoveAnimEnd() {
            Log.d("TAG", "onMoveAnimEnd");
        }

        @Override
        public void onBackToDesktop() {
            Log.d("TAG", "onBackToDesktop");
        }
    };
}
