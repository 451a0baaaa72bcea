/*
 * Checks MainActivity's settings list and that the Preference activity opens, without PanelServer.
 * NOTIFUCATIN is set before the activity starts, so the notification switch starts checked, and
 * clicking it writes false back to the preference.
 */
package ir.lorleno.molavi.payamak;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ir.lorleno.molavi.payamak.Class.Preference;
import ir.lorleno.molavi.payamak.Class.Setting;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    @Config(qualifiers = "h1000dp")
    public void settingsScreen() {
        Context app = RuntimeEnvironment.getApplication();
        new Setting().Prefs_Boolean_Write(app, "NOTIFUCATIN", true);
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        a.findViewById(R.id.button_main_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = a.findViewById(R.id.listview_setting_app);
        String[] labels = {"رنگ تولبار", "فونت برنامه", "اطلاع رسانی دریافت پیام", "نسخه برنامه"};
        assertEquals(4, list.getChildCount());
        for (int i = 0; i < 4; i++)
            assertEquals(labels[i], ((TextView) list.getChildAt(i).findViewById(R.id.label)).getText().toString());
        // The notification row shows a switch that follows the NOTIFUCATIN preference.
        Switch sw = list.getChildAt(2).findViewById(R.id.switch1);
        assertEquals(View.VISIBLE, sw.getVisibility());
        assertTrue(sw.isChecked());
        sw.performClick();
        assertFalse(new Setting().Prefs_Boolean_Read(app, "NOTIFUCATIN"));
        // The version row shows the version text in its tite view.
        TextView version = list.getChildAt(3).findViewById(R.id.tite);
        assertEquals(View.VISIBLE, version.getVisibility());
        assertEquals("1.0", version.getText().toString());
    }

    @Test
    public void preferenceOpens() {
        assertFalse(Robolectric.setupActivity(Preference.class).isFinishing());
    }
}
