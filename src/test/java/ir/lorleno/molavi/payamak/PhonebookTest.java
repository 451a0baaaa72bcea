/*
 * Drives MainActivity's phonebook screen through its views and checks two things: the Payam dialog
 * text, and the groups that PanelServer records for the demo user. groups() opens the register
 * screen and returns its group spinner. register() fills that screen's form and returns the dialog
 * text. numbers() reads one group's numbers from the server state. register() looks up views that
 * exist only on the register screen, so every test calls groups() first. Each test starts from
 * loginDemo(), which waits until the local tblbook table holds the account's two groups.
 */
package ir.lorleno.molavi.payamak;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import ir.lorleno.molavi.payamak.Class.Payam;
import ir.lorleno.molavi.payamak.ServiseSMS.RecordPhonebook;
import stub.PanelServer;

public class PhonebookTest extends StubTest {

    /**
     * Runs the tasks queued on the main looper, so that clicks, screen changes and spinner
     * selections have taken effect before the next view lookup.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The click's screen change is posted to the main looper, so it is idled before the spinner is
     * looked up.
     */
    private static Spinner groups(MainActivity a) {
        a.findViewById(R.id.button_main_register).performClick();
        idle();
        return a.findViewById(R.id.spinner_register_phone_number);
    }

    /**
     * group and repeat are spinner positions, and repeat picks the duplicate rule, as
     * registerNumberWithRepeatRules traces for positions 0, 1 and 2.
     */
    private static String register(MainActivity a, int group, int repeat, String number) {
        ((Spinner) a.findViewById(R.id.spinner_register_phone_number)).setSelection(group);
        ((Spinner) a.findViewById(R.id.spinner_repeat_register_phone_number)).setSelection(repeat);
        ((EditText) a.findViewById(R.id.editText_name_register_phone_number)).setText("نوید");
        ((EditText) a.findViewById(R.id.editText_num_register_phone_number)).setText(number);
        // Lets the spinner selections reach their listeners before the register button is clicked.
        idle();
        return payam(() -> a.findViewById(R.id.button_register_phone_number).performClick());
    }

    /**
     * group is an index into the demo user's "groups" list, and both levels are copied under
     * PanelServer's lock through stubList.
     */
    private static List<Map<String, Object>> numbers(int group) {
        return stubList(stubList(PanelServer.user("demo"), "groups").get(group), "numbers");
    }

    @Test
    public void registerNumberWithRepeatRules() {
        MainActivity a = loginDemo();
        Spinner spinner = groups(a);
        assertEquals(2, spinner.getCount());
        assertEquals("مشتریان", spinner.getItemAtPosition(0));
        assertEquals("همکاران", spinner.getItemAtPosition(1));

        // An unused number with repeat position 0 is accepted and stored as the first entry of
        // group 1.
        assertEquals("ثبت با موفقیت انجام شد", register(a, 1, 0, "09124444444"));
        assertEquals("09124444444", numbers(1).get(0).get("number"));
        assertEquals("نوید", numbers(1).get(0).get("fullname"));

        // With repeat position 0, a number that group 0 already holds is refused as a duplicate in
        // this group.
        assertEquals("این شماره قبلاً در این گروه ثبت شده است", register(a, 0, 0, "09121111111"));
        // Repeat position 1 refuses a number found in any of the user's groups, here the one just
        // added to group 1.
        assertEquals("این شماره قبلاً در یکی از گروه‌های شما ثبت شده است", register(a, 0, 1, "09124444444"));
        // Neither refusal changed group 0, which still has its three numbers.
        assertEquals(3, numbers(0).size());
        // Repeat position 2 accepts the same number again, and it is appended as index 3 of group
        // 0.
        assertEquals("ثبت با موفقیت انجام شد", register(a, 0, 2, "09124444444"));
        assertEquals("09124444444", numbers(0).get(3).get("number"));
    }

    @Test
    public void createGroup() {
        MainActivity a = loginDemo();
        groups(a);
        a.findViewById(R.id.imageView_register_phone_number_add).performClick();
        assertNotNull(Payam.alertDialog);
        // OK with an empty name only shows a toast and leaves the dialog open.
        Payam.alertDialog.findViewById(R.id.button_payam_ok).performClick();
        assertEquals("نام گروه را وارد نمایید", ShadowToast.getTextOfLatestToast());
        assertTrue(Payam.alertDialog.isShowing());

        ((EditText) Payam.alertDialog.findViewById(R.id.input_payam_edit_payam)).setText("دوستان");
        Payam.alertDialog.findViewById(R.id.button_payam_ok).performClick();
        assertFalse(Payam.alertDialog.isShowing());
        // Waits for the new group to reach the local table before the spinner is fetched again, so
        // the spinner lists it third.
        await(() -> rows("tblbook") == 3);
        Spinner spinner = groups(a);
        assertEquals(3, spinner.getCount());
        assertEquals("دوستان", spinner.getItemAtPosition(2));
    }

    @Test
    public void refusedGroupSaysWhy() {
        MainActivity a = loginDemo();
        // Once the stored password differs, CreateGroup's call is refused and the dialog shows the
        // server's reason.
        synchronized (PanelServer.class) {
            PanelServer.user("demo").put("password", "changed");
        }
        assertEquals("نام کاربری یا رمز عبور اشتباه است", payam(() -> new RecordPhonebook().CreateGroup(a, "دوستان")));
    }

    @Test
    public void failedCallsSaySo() {
        MainActivity a = loginDemo();
        groups(a);
        // The register screen is already open, so register() finds its views; from here on every
        // call gets HTTP 500.
        serverFails();
        assertEquals(FAILED, register(a, 0, 0, "09124444444"));
        assertEquals(FAILED, payam(() -> new RecordPhonebook().CreateGroup(a, "دوستان")));
    }
}
