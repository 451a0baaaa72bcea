/*
 * Robolectric tests of login, logout, refresh and the panel link against PanelServer. Each test
 * drives the app through StubTest's helpers (loginDemo, login, await, rows, pref). It checks the
 * resulting prefs, database row counts and the static views of MainActivity and Fragment_Home.
 * Edits to PanelServer's data are made while holding the PanelServer class lock.
 */
package ir.lorleno.molavi.payamak;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ir.lorleno.molavi.payamak.Class.Setting;
import ir.lorleno.molavi.payamak.Fragment.Fragment_Home;
import stub.PanelServer;

public class AccountTest extends StubTest {

    /**
     * Reads the same LOGIN pref that MainActivity's header check uses.
     */
    private static boolean loggedIn() {
        return new Setting().Prefs_Boolean_Read(RuntimeEnvironment.getApplication(), "LOGIN");
    }

    @Test
    public void logIn() {
        loginDemo();
        assertTrue(loggedIn());
        assertEquals("علی رضایی", MainActivity.name.getText().toString());
        // The stored cash of 150000 is grouped as "150,000".
        assertEquals("موجودی شما : 150,000 ریال", MainActivity.version.getText().toString());
        assertEquals(3, rows("tblnumbre"));
        assertEquals("همراه : 09121234567", Fragment_Home.mobail.getText().toString());
    }

    @Test
    public void wrongPasswordFails() {
        login("demo", "wrong");
        // The toast comes from an asynchronous answer, so the test waits for any toast before
        // checking its text.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("ورود با مشکل مواجعه شد", ShadowToast.getTextOfLatestToast());
        assertFalse(loggedIn());
        assertEquals("", pref("fullname"));
        assertTrue(Fragment_Home.alertDialog.isShowing());
    }

    @Test
    public void logOutClearsAccount() {
        MainActivity activity = loginDemo();
        // Logging out has to clear the account prefs and restart MainActivity, which shows up as
        // the next started activity.
        Fragment_Home.exit.performClick();
        assertFalse(loggedIn());
        assertEquals("", pref("fullname"));
        assertEquals("", pref("cash"));
        assertEquals("", pref("mobile"));
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A fresh activity with LOGIN now false leaves the balance line empty and shows the login
        // label again.
        Robolectric.setupActivity(MainActivity.class);
        assertEquals("", MainActivity.version.getText().toString());
        assertEquals("ورود به حساب کاربری", Fragment_Home.exit.getText().toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void refreshShowsNewBalanceAndGroups() {
        synchronized (PanelServer.class) {
            // '#', '&' and '+' check that the credentials are URL-encoded in the form body: a raw
            // '&' would split the field and a raw '+' would decode as a space, so the login would
            // fail.
            PanelServer.user("demo").put("password", "Nima#2026&x+1");
        }
        login("demo", "Nima#2026&x+1");
        // The account starts with 2 groups; the row count shows the phone-book refresh after login
        // has finished.
        await(() -> rows("tblbook") == 2);
        synchronized (PanelServer.class) {
            Map<String, Object> demo = PanelServer.user("demo");
            // Raising the balance and adding a third group on the server lets the refresh be
            // observed in both the prefs and the database.
            demo.put("cash", "250000");
            ((List<Object>) demo.get("groups")).add(new HashMap<>(Map.of("id", "20", "title", "دوستان",
                    "date", "1490086800", "numbers", new ArrayList<>())));
        }
        Fragment_Home.update.performClick();
        // Waits for both changes together, because the group rows and the balance are stored by
        // separate answers.
        await(() -> rows("tblbook") == 3 && pref("cash").equals("250000"));
        assertEquals("موجودی شما : 250,000 ریال", MainActivity.version.getText().toString());
        assertEquals("موجودی شما : 250,000 ریال", Fragment_Home.etebar.getText().toString());
        assertTrue(loggedIn());
    }

    @Test
    public void refreshWithStalePasswordLogsOut() {
        loginDemo();
        synchronized (PanelServer.class) {
            // The stored password no longer matches, so the refresh should fail, log the user out
            // and show both error toasts.
            PanelServer.user("demo").put("password", "changed");
        }
        Fragment_Home.update.performClick();
        await(() -> !loggedIn());
        assertTrue(ShadowToast.showedToast("بروزرسانی با مشکل مواجعه شد"));
        // The phone-book error can come after the logout, so it is awaited on its own. The 2 old
        // rows remain, because the failed refresh leaves tblbook untouched.
        await(() -> ShadowToast.showedToast("بروزرسانی دفترتلفن با مشکل روبرو شد"));
        assertEquals(2, rows("tblbook"));
    }

    @Test
    public void panelLinkOpensOnce() throws Exception {
        MainActivity activity = loginDemo();
        // Opening the home screen triggers the link request, and the button only becomes visible
        // once the answer arrives.
        activity.findViewById(R.id.button_main_home).performClick();
        await(() -> Fragment_Home.link.getVisibility() == View.VISIBLE);
        String link = pref("link");
        assertTrue(link.startsWith("http://sms.provider.example/panel/login?token="));
        Fragment_Home.link.performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(link, view.getDataString());
        // The link works once: the first fetch gets 200 and the second 403.
        assertEquals(200, ((HttpURLConnection) new URL(link).openConnection()).getResponseCode());
        assertEquals(403, ((HttpURLConnection) new URL(link).openConnection()).getResponseCode());
    }
}
