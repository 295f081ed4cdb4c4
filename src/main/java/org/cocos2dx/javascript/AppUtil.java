/*
 * Static helpers for the app's Android activity. Package lookups check whether an app or intent
 * target is installed, and gotoMarket uses them to open a store page. A set of constant flag
 * methods picks which block of ad identifiers init_sdk_params copies into shared static fields.
 * Those fields stay empty until init_sdk_params runs, so readers must call it first.
 * sendNotification posts a custom-layout notification and keeps its builder and manager in static
 * fields, so updateNotification only has an effect after sendNotification has run once.
 */
package org.cocos2dx.javascript;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.soultear.bhrslmx.vivo.R;

import java.util.List;

public class AppUtil {
    
    public static final String PACKAGE_VIVO_MARKET = "com.bbk.appstore";//vivo应用商店包名
    public static final String VIVO_MARKET_PAGE = "com.bbk.appstore.ui.AppStoreTabActivity";//vivo应用商店首页类名
    public static final String PACKAGE_OPPO_MARKET = "com.oppo.market";
    public static final String OPPO_MARKET_PAGE = "a.a.a.aoz";//oppo应用商店首页类名
    
    /**
     * Shared ad configuration read by other code. A block in init_sdk_params that omits a field
     * leaves it unchanged; for example, the second and third blocks never set ad_id_cp_video,
     * ad_id_float_icon or ad_id_native_express_banner.
     */
    public static String app_secret = "";
    public static String ad_app_id = "";
    public static String ad_id_splash = "";
    public static String ad_id_native_express = "";
    public static String ad_id_banner = "";
    public static String ad_id_cp = "";
    public static String ad_id_cp_video = "";
    public static String ad_id_video = "";
    public static Boolean is_native_black = false;
    public static String ad_id_float_icon = "";
    public static String ad_id_native_express_banner = "";
    
    /**
     * Looks up this app's own package info through the package manager and returns its package
     * name. It returns null if the lookup throws NameNotFoundException; gotoMarket keeps that null
     * unless a pname is passed.
     */
    public static String getPackageName(Context context) { //获取包路径
        try {

            // 获取包管理者
            PackageManager pm = context.getPackageManager();
            // 获取包的基本信息
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            return info.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
         }
    }
    
    public static boolean isPackageExist(Context context, String packagename){ //判断指定包名的应用是否存在
        PackageManager pkManager = context.getPackageManager();
        // An intent holding only a package name matches every activity of that package. So one or
        // more results means something is installed under that name, and a null or empty list
        // means it is absent.
        Intent intent = new Intent().setPackage(packagename);
        // 通过getPackageManager()的queryIntentActivities方法遍历
        List<ResolveInfo> resolveinfoList = pkManager.queryIntentActivities(intent,
                PackageManager.GET_INTENT_FILTERS);
        if (resolveinfoList != null && resolveinfoList.size() >= 1) {
            return true;
        }
        return false;
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        // 检验用意图有没有找到对应的包
        final PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.GET_ACTIVITIES);
        // True when at least one activity can resolve the intent. gotoMarket uses this to pick a
        // store package that can actually receive the intent before calling startActivity.
        return list.size() > 0;
    }
    
    public static void gotoMarket(Context context, String tag, String pname, boolean is_comment) {
        // context:上下文环境
        // pkname:要跳转的app的包名

        String pkname = getPackageName(context);

        // A non-null pname targets another app's page; otherwise the page is this app's own.
        if(pname != null) {
            pkname = pname;
        }

        // vivo跳转好评
        if("vivo".equals(tag)){
            String url="market://details?id="+pkname;// id为包名
            if(is_comment) {
                url += "&th_name=need_comment";
                Log.d("soida", url);
            }
            Log.d("soida", "url:" + url);
            Uri uri=Uri.parse(url);
            Intent intent=new Intent(Intent.ACTION_VIEW,uri);
            intent.setPackage(PACKAGE_VIVO_MARKET);
            context.startActivity(intent);
        }

        //OPPO实现应用内跳转
        if("oppo".equals(tag)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String url = "market://details?id=" +pkname;
            Log.d("soida", "url:" + url);
            intent.setData(Uri.parse(url));
            intent.setPackage(PACKAGE_OPPO_MARKET);
            // Tries the first store package. If no activity resolves, it switches the same intent
            // to com.heytap.market and checks again. If neither resolves, it only logs and starts
            // nothing.
            if (isIntentAvailable(context, intent)) {
                    context.startActivity(intent);
                    Log.d("soida", "shop name:com.oppo.market");

            }
            else {
                intent.setPackage("com.heytap.market");
                if(isIntentAvailable(context, intent)) {
                        context.startActivity(intent);
                        Log.d("soida", "shop name:com.heytap.market");
                }
                else {
                    Log.d("soida", "gotoMarket: intent not available.");
                }
            }
        }
    }

    static public boolean isAdOpen() { //检查是否关闭广告
        // The local flag is set to true, so this method returns true.
        boolean ad_is_open = true;
        if(!ad_is_open) {
            Log.d("soida", "广告已关闭! 请确认!");
        }
        return ad_is_open;
    }

    /**
     * Only is_bhrslmx among these four flag methods returns true, so init_sdk_params skips the
     * first three blocks and runs the last one.
     */
    static public boolean is_slbhman2() {
        return false;
    }

    static public boolean is_bhrdxmx() {
        return false;
    }

    static public boolean is_bhrtwdzz() {
        return false;
    }

    static public boolean is_bhrslmx() {
        return true;
    }

    /**
     * Tests the flags in order and runs only the first block whose flag is true. If none were
     * true, every field would keep its current value.
     */
    public static void init_sdk_params() { //初始化sdk参数
        if(is_slbhman2()) {
            app_secret = "YOUR_APP_SECRET";
            ad_app_id = "YOUR_AD_APP_ID";
            ad_id_splash = "YOUR_SPLASH_AD_ID";
            ad_id_native_express = "YOUR_NATIVE_EXPRESS_AD_ID";
            ad_id_banner = "YOUR_BANNER_AD_ID";
            ad_id_cp = "YOUR_CP_AD_ID";
            ad_id_cp_video = "YOUR_CP_VIDEO_AD_ID";
            ad_id_video = "YOUR_VIDEO_AD_ID";
            ad_id_float_icon = "YOUR_FLOAT_ICON_AD_ID";
            ad_id_native_express_banner = "YOUR_NATIVE_EXPRESS_BANNER_AD_ID";

        }
        else if(is_bhrdxmx()) {
            app_secret = "";
            ad_app_id = "";
            ad_id_splash = "";
            ad_id_native_express = "";
            ad_id_banner = "";
            ad_id_cp = "";
            ad_id_video = "";
        }
        else if(is_bhrtwdzz()) {
            app_secret = "YOUR_APP_SECRET";
            ad_app_id = "YOUR_AD_APP_ID";
            ad_id_splash = "YOUR_SPLASH_AD_ID";
            ad_id_native_express = "YOUR_NATIVE_EXPRESS_AD_ID";
            ad_id_banner = "YOUR_BANNER_AD_ID";
            ad_id_cp = "YOUR_CP_AD_ID";
            ad_id_video = "YOUR_VIDEO_AD_ID";
        }
        else if(is_bhrslmx()) {
            app_secret = "YOUR_APP_SECRET";
            ad_app_id = "YOUR_AD_APP_ID";
            ad_id_splash = "YOUR_SPLASH_AD_ID";
            ad_id_native_express = "YOUR_NATIVE_EXPRESS_AD_ID";
            ad_id_banner = "YOUR_BANNER_AD_ID";
            ad_id_cp = "YOUR_CP_AD_ID";
            ad_id_cp_video = "YOUR_CP_VIDEO_AD_ID";
            ad_id_video = "YOUR_VIDEO_AD_ID";
            ad_id_float_icon = "YOUR_FLOAT_ICON_AD_ID";
            ad_id_native_express_banner = "YOUR_NATIVE_EXPRESS_BANNER_AD_ID";
        }
    }

    /**
     * Kept between calls so updateNotification can rebuild and repost the same notification
     * without a Context.
     */
    private static NotificationCompat.Builder mBuilder;
    private static NotificationManager mNotificationManager;

    public static void updateNotification() {
        // Posts the kept notification again under 1370; does nothing before sendNotification.
        if(mBuilder != null) {
            mNotificationManager.notify(1370, mBuilder.build());
        }
    }

    public static void sendNotification(Context context) {

        Log.d("soida", "sendNotification ");
        Intent intent = new Intent(context, AppActivity.class);
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26. The builder below posts to channel id
        // "slbhman", so that id must stay equal to the one created here.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = "slbhman";
            String name = "slbhman_name";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(id, name, importance);
            mNotificationManager.createNotificationChannel(channel);
        }
        // Both custom layouts come from this app's own package: notice_normal is the collapsed
        // view and notice_expand the expanded one.
        RemoteViews cusRemoteView = new RemoteViews(getPackageName(MyApplication.getMyApplicationContext()), R.layout.notice_normal);
        RemoteViews cusRemoteExpandView = new RemoteViews(getPackageName(MyApplication.getMyApplicationContext()), R.layout.notice_expand);

        // Title and text are empty because the custom views carry the content. The same pi opens
        // AppActivity on tap and also serves as the full-screen intent, with high priority set to
        // true.
        mBuilder = new NotificationCompat.Builder(context, "slbhman")
                .setContentTitle("")
                .setContentText("")
                .setShowWhen(false)
                .setSmallIcon(R.drawable.icon_alpha)
                .setContentIntent(pi).setCustomContentView(cusRemoteView).setCustomBigContentView(cusRemoteExpandView)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC).setFullScreenIntent(pi, true);

        // The fixed id 1370 makes each call replace the earlier notification instead of adding a
        // new one.
        mNotificationManager.notify(1370, mBuilder.build());// 发送通知
    }
}
