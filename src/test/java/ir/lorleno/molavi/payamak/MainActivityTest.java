/*
 * Checks that each button of MainActivity puts its screen into R.id.fragment2 or starts SmsOnline.
 * It also checks that the header and the home screen show the name and balance only once the LOGIN
 * pref is set.
 */
package ir.lorleno.molavi.payamak;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import ir.lorleno.molavi.payamak.Class.Setting;
import ir.lorleno.molavi.payamak.Fragment.*;

public class MainActivityTest extends StubTest {

    @Test
    public void buttonsOpenTheirScreens() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // A first start with no saved state shows Home. Logged out, Home shows the login label and
        // hides the update button.
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.fragment2) instanceof Fragment_Home);
        assertEquals("ورود به حساب کاربری", Fragment_Home.exit.getText().toString());
        assertEquals(View.GONE, Fragment_Home.update.getVisibility());
        // Home comes last, so every click replaces a different fragment and a screen that failed
        // to change would be caught.
        int[] buttons = {R.id.button_main_news, R.id.button_main_register, R.id.button_main_receive,
                R.id.button_main_send, R.id.button_main_sms_online, R.id.button_main_setting, R.id.button_main_home};
        Class<?>[] screens = {Fragment_NewList.class, Fragment_RegisterPhoneNumber.class, Fragment_SMS_Register.class,
                Fragment_Sendsms.class, Fragment_SmsOnline.class, Fragment_setting.class, Fragment_Home.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            // The fragment commit runs on the main looper, so the looper is idled before the
            // container is read.
            shadowOf(Looper.getMainLooper()).idle();
            Fragment f = activity.getFragmentManager().findFragmentById(R.id.fragment2);
            assertEquals(screens[i], f.getClass());
        }
        // This id matches no case in open and falls to the default branch.
        activity.findViewById(R.id.button_main_online).performClick();
        assertEquals(SmsOnline.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void headerShowsAccountWhenLoggedIn() {
        Context c = RuntimeEnvironment.getApplication();
        new Setting().Prefs_String_Write(c, "fullname", "علی رضایی");
        new Setting().Prefs_String_Write(c, "cash", "1234567");
        Robolectric.setupActivity(MainActivity.class);
        // The prefs alone are not enough: without LOGIN the balance line stays empty.
        assertEquals("", MainActivity.version.getText().toString());
        new Setting().Prefs_Boolean_Write(c, "LOGIN", true);
        Robolectric.setupActivity(MainActivity.class);
        assertEquals("علی رضایی", MainActivity.name.getText().toString());
        // The cash of 1234567 is shown as "1,234,567" in both the header and Home.
        assertEquals("موجودی شما : 1,234,567 ریال", MainActivity.version.getText().toString());
        assertEquals("خروج از حساب کاربری", Fragment_Home.exit.getText().toString());
        assertEquals("موجودی شما : 1,234,567 ریال", Fragment_Home.etebar.getText().toString());
    }
}
