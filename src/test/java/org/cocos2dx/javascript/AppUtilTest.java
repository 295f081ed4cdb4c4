/*
 * Checks AppUtil under Robolectric against a freshly launched AppActivity, whose application is
 * MyApplication, so its onCreate has already set the static context and SDK fields. Each test
 * either reads static AppUtil state or makes a call, then inspects what the shadow activity,
 * package manager or notification manager recorded. Store tests add market handlers through
 * installStore, so the order of installs within one test decides which store is chosen. The
 * notification tests need sendNotification to run before updateNotification, since the update
 * reposts what the send kept.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.soultear.bhrslmx.vivo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AppUtilTest {

    /**
     * Expected package of the app under test; the default market URIs and the notification view
     * package all use it.
     */
    private static final String PACKAGE = "com.soultear.bhrslmx.vivo";

    private AppActivity activity;

    @Before
    public void setUp() {
        // setup() drives the activity through create, start and resume, giving every test a live
        // context.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @Test
    public void startKeepsContextAndSetsBhrslmxIds() {
        assertTrue(activity.getApplication() instanceof MyApplication);
        assertSame(activity.getApplicationContext(), MyApplication.getMyApplicationContext());
        assertEquals("YOUR_APP_SECRET", AppUtil.app_secret);
        assertEquals("YOUR_CP_VIDEO_AD_ID", AppUtil.ad_id_cp_video);
        assertEquals("YOUR_FLOAT_ICON_AD_ID", AppUtil.ad_id_float_icon);
        assertEquals("YOUR_NATIVE_EXPRESS_BANNER_AD_ID", AppUtil.ad_id_native_express_banner);
        assertTrue(AppUtil.isAdOpen());
    }

    @Test
    public void packageChecks() {
        assertEquals(PACKAGE, AppUtil.getPackageName(activity));
        assertTrue(AppUtil.isPackageExist(activity, PACKAGE));
        assertFalse(AppUtil.isPackageExist(activity, "com.not.installed"));
        assertTrue(AppUtil.isIntentAvailable(activity, new Intent(activity, AppActivity.class)));
        // Robolectric's package manager has no handler for the market scheme until installStore
        // adds one, so this intent resolves to nothing.
        assertFalse(AppUtil.isIntentAvailable(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PACKAGE))));
    }

    @Test
    public void gotoMarketVivo() {
        AppUtil.gotoMarket(activity, "vivo", null, true);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // Passing true appends the th_name query parameter, and a null package falls back to this
        // app's own package.
        assertEquals("market://details?id=" + PACKAGE + "&th_name=need_comment", started.getDataString());
        assertEquals("com.bbk.appstore", started.getPackage());

        AppUtil.gotoMarket(activity, "vivo", "com.other.game", false);
        // With an explicit package and false, the URI carries only that id.
        assertEquals("market://details?id=com.other.game", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void gotoMarketOppoTriesOppoThenHeytap() throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        AppUtil.gotoMarket(activity, "oppo", null, false);
        // With no store installed, gotoMarket starts nothing rather than failing.
        assertNull(shadow.getNextStartedActivity());

        installStore("com.heytap.market");
        AppUtil.gotoMarket(activity, "oppo", null, false);
        Intent started = shadow.getNextStartedActivity();
        assertEquals("com.heytap.market", started.getPackage());
        assertEquals("market://details?id=" + PACKAGE, started.getDataString());

        // Once both stores are present this one wins, which shows the order in which gotoMarket
        // tries them.
        installStore("com.oppo.market");
        AppUtil.gotoMarket(activity, "oppo", null, false);
        assertEquals("com.oppo.market", shadow.getNextStartedActivity().getPackage());

        AppUtil.gotoMarket(activity, "VIVO", null, false);
        AppUtil.gotoMarket(activity, "huawei", null, false);
        // Channel matching is case sensitive and unknown channels start nothing; one null check
        // covers both calls because neither queued an intent.
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void sendNotificationPostsOneReplacingNotification() {
        AppUtil.sendNotification(activity);
        AppUtil.sendNotification(activity);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Both posts use id 1370, so the second replaces the first instead of adding another.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        assertEquals("slbhman", manager.getNotificationChannel("slbhman").getId());
        Notification notification = shadowOf(manager).getNotification(1370);
        assertEquals("slbhman", notification.getChannelId());
        assertEquals(PACKAGE, notification.contentView.getPackage());
        assertEquals(R.layout.notice_normal, notification.contentView.getLayoutId());
        assertEquals(R.layout.notice_expand, notification.bigContentView.getLayoutId());
        assertEquals(R.drawable.icon_alpha, notification.getSmallIcon().getResId());
        assertEquals(AppActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // The same pending intent opens AppActivity both on tap and as the full-screen intent.
        assertSame(notification.contentIntent, notification.fullScreenIntent);
    }

    @Test
    public void updateNotificationPostsTheKeptNotificationAgain() {
        AppUtil.sendNotification(activity);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing the manager first shows that updateNotification reposts the kept notification
        // rather than relying on the one still shown.
        manager.cancelAll();
        AppUtil.updateNotification();
        assertEquals(R.layout.notice_normal, shadowOf(manager).getNotification(1370).contentView.getLayoutId());
    }

    /**
     * Registers an activity for pname with a VIEW filter on the market scheme, so that
     * gotoMarket's availability check can resolve a market intent to that package.
     */
    private void installStore(String pname) throws Exception {
        ComponentName store = new ComponentName(pname, pname + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("market");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(store, filter);
    }
}
