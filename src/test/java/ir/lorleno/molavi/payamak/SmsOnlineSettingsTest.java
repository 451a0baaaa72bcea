/*
 * Checks the screen that picks SmsOnline's sender line, group and message text and saves them to
 * preferences. open() logs in and opens the screen, and save() sets both spinners and returns the
 * Payam dialog text from the save button. The sender spinner starts with two fixed entries, the
 * service line and the phone line, followed by the user's lines.
 */
package ir.lorleno.molavi.payamak;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;

import ir.lorleno.molavi.payamak.Class.Setting;

public class SmsOnlineSettingsTest extends StubTest {

    /**
     * Set by open(), which every test calls before save().
     */
    private MainActivity activity;

    private void open() {
        activity = loginDemo();
        activity.findViewById(R.id.button_main_sms_online).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String save(int sender, int group) {
        ((Spinner) activity.findViewById(R.id.spinner_send_number)).setSelection(sender);
        ((Spinner) activity.findViewById(R.id.spinner_send_group)).setSelection(group);
        // Lets the selection listeners run before the save button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        return payam(() -> activity.findViewById(R.id.button_send).performClick());
    }

    @Test
    public void savesChosenLineGroupAndText() {
        open();
        Spinner senders = activity.findViewById(R.id.spinner_send_number);
        Spinner groups = activity.findViewById(R.id.spinner_send_group);
        assertEquals(5, senders.getCount());
        assertEquals("ارسال به صورت خط خدماتی", senders.getItemAtPosition(0));
        assertEquals("ارسال با خط گوشی", senders.getItemAtPosition(1));
        assertEquals("30001234", senders.getItemAtPosition(2));
        assertEquals(2, groups.getCount());
        assertEquals("همکاران", groups.getItemAtPosition(1));

        ((TextView) activity.findViewById(R.id.editText_send_txt)).setText("سلام #date#");
        // Sender position 3 is the user's second line, 30005678, and group position 1 is group 12.
        // SENDER and GROUP store these values, while SENDERID and GROUPID store the spinner
        // positions.
        assertEquals("عملیات با موفقیت به پایان رسید", save(3, 1));
        assertEquals("30005678", pref("SENDER"));
        assertEquals("12", pref("GROUP"));
        assertEquals("سلام #date#", pref("TEXTSMS"));
        Setting s = new Setting();
        assertEquals(3, s.Prefs_int_Read(activity, "SENDERID"));
        assertEquals(1, s.Prefs_int_Read(activity, "GROUPID"));
    }

    @Test
    public void fixedEntriesAreGuarded() {
        open();
        // The service-line entry is always refused. The phone-line entry is refused with a longer
        // message while ENDDATESMS is unset, and nothing is saved.
        assertEquals("این گزینه فعلا برای شما غیر فعال است", save(0, 0));
        assertTrue(save(1, 0).startsWith("این گزینه فعلا برای شما غیر فعال است در صورت"));
        assertEquals("", pref("SENDER"));

        Setting s = new Setting();
        // An ENDDATESMS one hour from now, in seconds, lets the phone line be saved, and group
        // position 0 stores 11.
        s.Prefs_Long_Write(activity, "ENDDATESMS", System.currentTimeMillis() / 1000 + 3600);
        assertEquals("عملیات با موفقیت به پایان رسید", save(1, 0));
        assertEquals("ارسال با خط گوشی", pref("SENDER"));
        assertEquals("11", pref("GROUP"));
        assertEquals(1, s.Prefs_int_Read(activity, "SENDERID"));

        // With ENDDATESMS in the past but a mobile preference set, the phone line is still
        // accepted.
        s.Prefs_Long_Write(activity, "ENDDATESMS", 10000L);
        s.Prefs_String_Write(activity, "mobile", "09120000000");
        assertEquals("عملیات با موفقیت به پایان رسید", save(1, 1));
        assertEquals("12", pref("GROUP"));
    }
}
