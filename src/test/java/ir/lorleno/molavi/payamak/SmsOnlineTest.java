/*
 * Drives the SmsOnline activity, which sends the stored text to a typed number and adds that
 * number to the chosen group. start() logs in and writes the TEXTSMS, SENDER, GROUP and SENDERID
 * preferences before the activity is built. With SENDERID 1 the text goes out from the phone
 * through SmsManager, and with 2 it goes through the panel. In both cases the number lands in
 * group 12 and #date# becomes today's Jalali date. Further tests cover a run without login, bad
 * input, no network, date picking and the exit dialog.
 */
package ir.lorleno.molavi.payamak;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.android.internal.telephony.ISms;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import ir.lorleno.molavi.payamak.Class.JalaliCalendar;
import ir.lorleno.molavi.payamak.Class.Setting;
import stub.PanelServer;

public class SmsOnlineTest extends StubTest {

    private Locale locale;

    /**
     * The default locale is saved before each test and restored after it, so a change made during
     * one test cannot reach the next.
     */
    @Before
    public void saveLocale() {
        locale = Locale.getDefault();
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /**
     * The preferences must be written before setup so that the built activity finds them; senderId
     * 1 is the phone line and 2 is the panel.
     */
    private static SmsOnline start(String text, int senderId) {
        loginDemo();
        Setting s = new Setting();
        Context c = RuntimeEnvironment.getApplication();
        s.Prefs_String_Write(c, "TEXTSMS", text);
        s.Prefs_String_Write(c, "SENDER", "30001234");
        s.Prefs_String_Write(c, "GROUP", "12");
        s.Prefs_int_Write(c, "SENDERID", senderId);
        return Robolectric.buildActivity(SmsOnline.class).setup().get();
    }

    /**
     * Returns the number field so that callers can check it was cleared after a successful send.
     */
    private static EditText send(SmsOnline a, String number) {
        EditText field = a.findViewById(R.id.editText_sms_online_activity);
        field.setText(number);
        a.findViewById(R.id.button_sms_online_activity).performClick();
        return field;
    }

    /**
     * Index 1 of the demo user's groups is the group with id 12, the one that start() stores in
     * GROUP.
     */
    private static List<Map<String, Object>> group12() {
        return stubList(stubList(PanelServer.user("demo"), "groups").get(1), "numbers");
    }

    @Test
    public void sendsFromPhoneLineAndRegisters() {
        // A telephony service for SmsManager.divideMessage, which Robolectric lacks
        ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(),
                new Class<?>[] {ISms.class}, (p, m, args) -> m.getName().equals("asBinder") ? new Binder()
                        : m.getReturnType() == int.class ? (Object) 1 : m.getReturnType() == boolean.class ? (Object) false : null));
        EditText field = send(start("سلام #date#", 1), "09351112233");
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        // The phone path sends a multipart message, and its parts joined together equal the text
        // with #date# replaced.
        await(() -> sms.getLastSentMultipartTextMessageParams() != null);
        assertEquals("09351112233", sms.getLastSentMultipartTextMessageParams().getDestinationAddress());
        assertEquals("سلام " + new JalaliCalendar().getJalaliDate(new Date()),
                String.join("", sms.getLastSentMultipartTextMessageParams().getParts()));
        assertEquals("", field.getText().toString());
        await(() -> group12().size() == 1);
        assertEquals("09351112233", group12().get(0).get("number"));
        // A phone-line send adds nothing to the panel's "sent" list.
        assertTrue(stubList(PanelServer.user("demo"), "sent").isEmpty());
    }

    @Test
    public void sendsThroughPanelAndRegisters() {
        EditText field = send(start("سلام #date#", 2), "09351112233");
        // Both the send and the group registration finish asynchronously, so the test waits for
        // both.
        await(() -> group12().size() == 1 && stubList(PanelServer.user("demo"), "sent").size() == 1);
        List<Map<String, Object>> sent = stubList(PanelServer.user("demo"), "sent");
        assertEquals("09351112233", sent.get(0).get("receiver_number"));
        assertEquals("30001234", sent.get(0).get("sender_number"));
        assertEquals("سلام " + new JalaliCalendar().getJalaliDate(new Date()), sent.get(0).get("note"));
        assertEquals("", field.getText().toString());
    }

    @Test
    public void reportsRefusedSend() {
        SmsOnline a = start("سلام", 2);
        // Changing SENDER after setup still changes the line used, so the activity reads SENDER
        // when it sends, and the server refuses the unowned line.
        new Setting().Prefs_String_Write(a, "SENDER", "30009999");
        send(a, "09351112233");
        await(() -> "ارسال انجام نشد : شماره فرستنده متعلق به شما نیست".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(stubList(PanelServer.user("demo"), "sent").isEmpty());
    }

    /**
     * Checks that the activity started MainActivity and is finishing.
     */
    private static void leftForMain(SmsOnline a) {
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void refusesGuestAndBadInput() {
        // Built before any login, SmsOnline goes straight to MainActivity and finishes.
        leftForMain(Robolectric.buildActivity(SmsOnline.class).setup().get());
        SmsOnline a = start("", 2);
        // A ten-digit number is rejected as an invalid mobile.
        send(a, "0935111223");
        assertEquals("شماره موبایل نامعتبر است", ShadowToast.getTextOfLatestToast());
        send(a, "09351112233");
        // An empty TEXTSMS is rejected even with a valid number.
        assertEquals("متن پیامک توسط مدیریت ثبت نشده", ShadowToast.getTextOfLatestToast());

        new Setting().Prefs_String_Write(a, "TEXTSMS", "سلام");
        // With no active network the send is reported as network unavailable.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        send(a, "09351112233");
        await(() -> "شبکه در دسترس نیست".equals(ShadowToast.getTextOfLatestToast()));

        send(a, "09121234567");
        // The other number, still with no network, ends with the activity leaving for
        // MainActivity, and nothing reaches the panel or group 12.
        leftForMain(a);
        assertTrue(stubList(PanelServer.user("demo"), "sent").isEmpty());
        assertTrue(group12().isEmpty());
    }

    /**
     * Walks the view tree depth-first and collects NumberPickers in layout order.
     */
    private static List<NumberPicker> pickers(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) out.add((NumberPicker) v);
        else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) pickers(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    @Test
    public void picksDateAndAsksBeforeLeaving() {
        SmsOnline a = start("سلام", 2);
        TextView date = a.findViewById(R.id.textView_date_sms_online);
        date.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) a.getSupportFragmentManager().getFragments().get(0);
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) picker.getDialog();
        List<NumberPicker> p = pickers(dialog.getWindow().getDecorView(), new ArrayList<>());
        // The pickers come as day, month and year, so 13, 4 and 1396 give the Jalali date shown
        // alongside 2017/7/4.
        p.get(0).setValue(13);
        p.get(1).setValue(4);
        p.get(2).setValue(1396);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1396/4/13 (2017/7/4)", date.getText().toString());

        // Back asks for confirmation first, and the positive button finishes the activity.
        a.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("آیا شما اطمنان دارید از برنامه خارج شود؟", shadowOf(exit).getMessage().toString());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }
}
