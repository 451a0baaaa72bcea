/*
 * Tests the two background paths. A boot broadcast starts NotificationsService, whose single
 * polling thread raises a notification for a message newer than IDNOTRECEIVE, but only while the
 * NOTIFUCATIN pref is on. A connectivity broadcast stores the network type and state. The polling
 * runs on its own thread with real delays, so the test sleeps in wall-clock time and counts live
 * threads to check that the thread is started once and stopped on destroy.
 */
package ir.lorleno.molavi.payamak;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import ir.lorleno.molavi.payamak.Class.Payam;
import ir.lorleno.molavi.payamak.Class.Setting;
import ir.lorleno.molavi.payamak.Service.NotificationsService;
import ir.lorleno.molavi.payamak.ServiseSMS.SendSms;
import stub.PanelServer;

public class NotificationsTest extends StubTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Setting s = new Setting();

    @Test
    public void bootStartsServiceThatNotifiesNewMessages() throws Exception {
        // IDNOTRECEIVE starts at 25, one below the received count of 26 that the send produces, so
        // exactly one message is new.
        s.Prefs_String_Write(app, "USER", "demo");
        s.Prefs_String_Write(app, "PASSWORD", "demo123");
        s.Prefs_int_Write(app, "IDNOTRECEIVE", 25);
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        Payam.alertDialog = null;
        // A send through the panel adds a message to the demo account's received list; the Payam
        // dialog shows that the answer came back.
        new SendSms().SendSMS(a, "30005678", "پیام تازه", "30001234", "");
        await(() -> Payam.alertDialog != null);
        assertEquals(26, ((List<?>) PanelServer.user("demo").get("received")).size());

        // Robolectric only records a started service, so the test finds the recorded intent and
        // then creates and starts the service by hand.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        main.idle();
        Intent started = shadowOf(app).getAllStartedServices().stream()
                .filter(i -> i.getComponent().getClassName().equals(NotificationsService.class.getName()))
                .findFirst().orElseThrow();
        // Counts the threads whose stack has a frame from NotificationsService or one of its inner
        // classes, since the prefix match covers both.
        long before = pollThreads();
        ServiceController<NotificationsService> service =
                Robolectric.buildService(NotificationsService.class, started).create().startCommand(0, 1);
        // A second start command must not add a thread, so the count rises by exactly one.
        service.startCommand(0, 2);
        assertEquals(before + 1, pollThreads());
        // the first tick, 10 s after the start, finds NOTIFUCATIN off
        for (int i = 0; i < 600 && main.isIdle(); i++) Thread.sleep(20);
        assertFalse(main.isIdle());
        // 700 ms later there is still no notification and IDNOTRECEIVE is unchanged, because the
        // pref is off.
        long t1 = System.currentTimeMillis() + 700;
        await(() -> System.currentTimeMillis() > t1);
        ShadowNotificationManager nm = shadowOf(app.getSystemService(NotificationManager.class));
        assertEquals(0, nm.size());
        assertEquals(25, s.Prefs_int_Read(app, "IDNOTRECEIVE"));

        s.Prefs_Boolean_Write(app, "NOTIFUCATIN", true);
        // The 8 s sleep spans the next tick with the pref on. It is switched off again right
        // after, so no further tick adds a second notification.
        Thread.sleep(8000);
        await(() -> nm.size() == 1);
        s.Prefs_Boolean_Write(app, "NOTIFUCATIN", false);
        // The notification text is the sender line, " : " and the body, and IDNOTRECEIVE has moved
        // up to 26.
        assertEquals("30001234 : پیام تازه", nm.getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(26, s.Prefs_int_Read(app, "IDNOTRECEIVE"));
        service.destroy();
        // Destroying the service has to end its thread, which is given up to 100 × 20 ms to
        // disappear.
        for (int i = 0; i < 100 && pollThreads() > before; i++) Thread.sleep(20);
        assertEquals(before, pollThreads());
    }

    private static long pollThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> Arrays.stream(t.getStackTrace())
                .anyMatch(f -> f.getClassName().startsWith(NotificationsService.class.getName()))).count();
    }

    @Test
    public void networkChangeIsStored() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // Wi-Fi is connected and mobile is not, so the networkType extra alone decides which state
        // gets stored.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(ConnectivityManager.TYPE_WIFI, "WIFI", true));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info(ConnectivityManager.TYPE_MOBILE, "MOBILE", false));
        broadcast(ConnectivityManager.TYPE_WIFI);
        // The stored value is the type name and the state joined by " - ". NETWORK and
        // MainActivity.net follow the connected flag.
        assertEquals("WIFI - CONNECTED", s.Prefs_String_Read(app, "INTERNET"));
        assertTrue(s.Prefs_Boolean_Read(app, "NETWORK"));
        assertTrue(MainActivity.net);
        broadcast(ConnectivityManager.TYPE_MOBILE);
        assertEquals("MOBILE - DISCONNECTED", s.Prefs_String_Read(app, "INTERNET"));
        assertFalse(s.Prefs_Boolean_Read(app, "NETWORK"));
        assertFalse(MainActivity.net);
    }

    private static NetworkInfo info(int type, String name, boolean connected) {
        NetworkInfo i = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected);
        // Set by reflection because the shadow's factory takes no type name, and the stored text
        // comes from it.
        ReflectionHelpers.setField(i, "mTypeName", name);
        return i;
    }

    private void broadcast(int type) {
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE").putExtra("networkType", type));
        // The broadcast is delivered on the main looper, so the looper is idled before the prefs
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
