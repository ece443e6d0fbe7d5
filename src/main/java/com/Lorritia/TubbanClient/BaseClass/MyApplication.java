/*
 * Sets up shared state for the whole process when the Android application starts. This covers a
 * Volley request queue, the "infoManager" SharedPreferences with its one editor, a Gson instance,
 * the SQLite helper, display metrics, two cart lists and the image loader. Most of it is exposed
 * through static fields and static helpers, so those helpers work only after onCreate has run.
 * onCreate also registers Umeng push handlers. A tapped notification opens an order, deals, coupon
 * or login screen, chosen from the stored login flag and the message's "code" extra. Incoming
 * notifications and custom messages are re-posted as EventBus events. logout clears the session
 * keys and posts a User_login event.
 */
package com.Lorritia.TubbanClient.BaseClass;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.Lorritia.TubbanClient.EventBus_post.EnsureRorder;
import com.Lorritia.TubbanClient.EventBus_post.News_Notification;
import com.Lorritia.TubbanClient.EventBus_post.User_login;
import com.Lorritia.TubbanClient.Gson.Rorder_cart.CartDishes;
import com.Lorritia.TubbanClient.Helper.MySQLiteOpenHelper;
import com.Lorritia.TubbanClient.TestActivity.ActivityOrderDetail;
import com.Lorritia.TubbanClient.TestActivity.Coupon;
import com.Lorritia.TubbanClient.TestActivity.MorderDetail;
import com.Lorritia.TubbanClient.TestActivity.PackageDeals;
import com.Lorritia.TubbanClient.TestActivity.login;
import com.Lorritia.TubbanClient.picAlbum.common.LocalImageHelper;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyApplication extends MultiDexApplication {
    public static Gson gson;
    /**
     * Created in onCreate and reachable through getCartList and setCartList; being static, one
     * list is shared by the whole process.
     */
    public static List<CartDishes> cartList;
    public static List<CartDishes> cList;
    public Display display;
    public static DisplayMetrics mDisplayMetrics;
    /**
     * Both are bound to the "infoManager" file in onCreate, and every static read and write helper
     * below goes through them, so calling those helpers before onCreate throws a
     * NullPointerException.
     */
    public static SharedPreferences sharedPreferences;
    public static SharedPreferences.Editor editor;
    public static RequestQueue requestQueue;
    public static MySQLiteOpenHelper sqLiteOpenHelper;
    public static String pkName;

    public static String versionName;
    public static int versionCode;
    public static boolean needUpdate = false;
    public boolean isDirty = false;
    /**
     * Instance accessors over the static cartList, so setting the list through any reference
     * replaces it for every reader.
     */
    public List<CartDishes> getCartList() {
        return cartList;
    }

    public void setCartList(List<CartDishes> cartList) {
        this.cartList = cartList;
    }

    public static int loginType = 0;

    private static MyApplication appContext = null;

    /**
     * Returns null until onCreate has assigned appContext.
     */
    public static MyApplication getInstance() {
        return appContext;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        sharedPreferences = getSharedPreferences("infoManager", MODE_PRIVATE);// 创建或读取配置文件
        editor = sharedPreferences.edit();

        gson = new Gson();
        sqLiteOpenHelper = new MySQLiteOpenHelper(getApplicationContext());
        mDisplayMetrics = getResources().getDisplayMetrics();
        cartList = new ArrayList<CartDishes>();
        cList = new ArrayList<CartDishes>();

        // Runs on every process start, so "_i18n_" is reset to "zh_CN" and "uid" and "mobile" to
        // empty, whatever was stored before.
        initSharePreferences();
        getAppInfo();
        // appContext must be set before init(), because initImageLoader hands appContext to
        // BaseImageDownloader; swapping these lines would give it null.
        appContext= this;
        init();

        mPushAgent = PushAgent.getInstance(this);
        // Handles a tap on a push notification by starting a screen chosen from the stored login
        // flag and the message's "code" extra.
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                // getSharePrefsData defaults to "", so isLogin is never null here; logout writes
                // "" to this key, which sends later taps to the login screen.
                String isLogin = MyApplication.getSharePrefsData("1.1.3isLogin");
                Intent pullRorders = new Intent();
                // The activity is started from the application rather than from an activity, and
                // Android requires FLAG_ACTIVITY_NEW_TASK in that case.
                pullRorders.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if(!isLogin.equals("")){
                    String code = msg.extra.get("code");
                    // A missing code becomes "" so the equals chain below cannot throw; a code
                    // that matches no branch starts nothing.
                    if (code == null) code = "";
                    // ActivityOrderDetail gets the id under "order". MorderDetail gets it under
                    // "id", plus a "status" (1 when consumed or paid, 5 when the refund is accepted).
                    if(code.equals("push_rorder_taken")){
                        Bundle bundle = new Bundle();
                        bundle.putString("order", msg.extra.get("order_id"));
                        Log.d("pullRorders",msg.extra.get("order_id"));
                        pullRorders.setClass(context, ActivityOrderDetail.class);
                        pullRorders.putExtras(bundle);
                        startActivity(pullRorders);
                    }else if(code.equals("push_morder_consumed") || code.equals("push_morder_payed")){
                        Bundle bundle = new Bundle();
                        bundle.putInt("status", 1);
                        bundle.putString("id", msg.extra.get("order_id"));
                        pullRorders.setClass(context, MorderDetail.class);
                        pullRorders.putExtras(bundle);
                        startActivity(pullRorders);
                    }
                    else if(code.equals("push_get_gift")){
                        pullRorders.setClass(context, PackageDeals.class);
                        startActivity(pullRorders);
                    }else if(code.equals("push_get_coupon")){//你获得了一张新的优惠券
                        pullRorders.setClass(context, Coupon.class);
                        startActivity(pullRorders);
                    } else if(code.equals("push_refund_accept")){
                        Bundle bundle = new Bundle();
                        bundle.putInt("status", 5);
                        bundle.putString("id", msg.extra.get("order_id"));
                        pullRorders.putExtras(bundle);
                        pullRorders.setClass(context, MorderDetail.class);
                        startActivity(pullRorders);
                    }
                }else{
                    // When logged out, every tap opens the login screen whatever the code is.
                    pullRorders.setClass(context, login.class);
                    startActivity(pullRorders);
                }

            }
        };
        mPushAgent.setNotificationClickHandler(notificationClickHandler);
        // Handles arriving messages; both kinds end in a News_Notification event on the default
        // EventBus.
        UmengMessageHandler messageHandler = new UmengMessageHandler() {

            @Override
            public void dealWithNotificationMessage(Context context, UMessage msg) {
                EventBus.getDefault().post(new News_Notification());
                // The literal comes first so a missing "code" extra yields false instead of
                // throwing; a taken rorder also posts EnsureRorder.
                if("push_rorder_taken".equals(msg.extra.get("code"))){
                    EventBus.getDefault().post(new EnsureRorder());
                }
                // super keeps the library's default handling of the notification after the events
                // are posted.
                super.dealWithNotificationMessage(context, msg);
            }
            /**
             * 自定义消息的回调方法
             * */
            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                // Posting through a Handler on the main looper makes the EventBus post happen on
                // the main thread, whatever thread this callback arrived on.
                new Handler(getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        Log.d("News_Notification","已经获得了");
                        EventBus.getDefault().post(new News_Notification());
                    }
                });
            }
        };
        mPushAgent.setMessageHandler(messageHandler);




    }
    private PushAgent mPushAgent;
    private void init() {
        initImageLoader(this.getApplicationContext());
        // 图片库初始化
        LocalImageHelper.init(this);

        // display is looked up once here; getQuarterWidth reads it, so it depends on init having
        // run.
        if (display == null) {
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            display = windowManager.getDefaultDisplay();
        }
    }
    /**
     * Static so it can take any context; init calls it with the application context.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
                context);
        config.threadPriority(Thread.NORM_PRIORITY);
        config.denyCacheImageMultipleSizesInMemory();
        // The cast binds to maxMemory before the division, so a 268435456-byte heap gives a
        // 67108864-byte memory cache, one quarter.
        config.memoryCacheSize((int) Runtime.getRuntime().maxMemory() / 4);
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(100 * 1024 * 1024); // 100 Mb
        // LIFO loads the most recently requested images first.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        // Connect and read timeouts are both 5 * 1000 ms, so 5 seconds each.
        config.imageDownloader(new BaseImageDownloader(appContext, 5 * 1000, 5 * 1000));
        ImageLoader.getInstance().init(config.build());
    }
    public int getQuarterWidth(){
        // Integer division: a 1080-pixel-wide display gives 270, and so does a 1081-pixel one;
        // display must already be set by init.
        return display.getWidth()/4;
    }
    /**
     * Uses the external cache when external storage is mounted and the internal cache otherwise,
     * creates the directory if it is missing, and returns its absolute path.
     */
    public String getCachePath() {
        File f;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            f = getExternalCacheDir();
        } else {
            f = getCacheDir();
        }
        if (!f.exists()) {
            f.mkdirs();
        }
        return f.getAbsolutePath();
    }
    private void initSharePreferences() {
        updataSharePrefsData("_i18n_","zh_CN");
        updataSharePrefsData("uid","");
        updataSharePrefsData("mobile","");
    }

    /**
     * Writes through the single shared editor; commit saves synchronously before returning.
     */
    public static void updataSharePrefsData(String key, String value) {
        editor.putString(key, value).commit();
    }

    /**
     * Missing keys read as "", which the push click handler treats as logged out.
     */
    public static String getSharePrefsData(String key) {
        return sharedPreferences.getString(key, "");
    }
    /*
提供string型数字的数据类型
 */
    public static String getSharePrefsData_num(String key) {
        // Missing keys read as "0", matching the "0" that logout writes to the counter keys.
        return sharedPreferences.getString(key, "0");
    }

    /**
     * 获取app的信息
     */
    private String getAppInfo() {
        // Fills the static pkName, versionName and versionCode; if the package lookup fails they
        // keep their defaults, null and 0. The return value is always null and onCreate ignores
        // it.
        try {
            this.pkName = this.getPackageName();
            this.versionName = this.getPackageManager().getPackageInfo(
                    this.pkName, 0).versionName;
            this.versionCode = this.getPackageManager().getPackageInfo(
                    this.pkName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Blanks the session and login keys, resets the three counters to "0", then posts
     * User_login(false, false) so subscribers can react to the logout.
     */
    public static void logout() {
        MyApplication.updataSharePrefsData("SESSIONID", "");
        MyApplication.updataSharePrefsData("1.1.3isLogin", "");
        MyApplication.updataSharePrefsData("1.1.3UserInfo", "");
        MyApplication.updataSharePrefsData("num_tickets", "0");
        MyApplication.updataSharePrefsData("num_res", "0");
        MyApplication.updataSharePrefsData("num_groupbuy", "0");
        EventBus.getDefault().post(new User_login(false, false));
    }
    public static Bitmap decodeBitmap(Resources res, int pic) {


        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 stores 2 bytes per pixel and has no alpha channel, so a 100x100 image takes
        // 20000 bytes, half of what ARGB_8888 needs.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // 获取资源图片
        return BitmapFactory.decodeResource(res, pic, opt);
    }
}
