package ir.lorleno.molavi.payamak;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import ir.lorleno.molavi.payamak.Class.Payam;
import ir.lorleno.molavi.payamak.Class.Setting;
import ir.lorleno.molavi.payamak.Fragment.Fragment_Home;
import ir.lorleno.molavi.payamak.database.dbhandler;
import stub.PanelServer;

/**
 * Base of the tests that talk to the stub SMS-panel service (stubs/), which runs in this JVM on
 * ports 80 and 443; the hosts file and truststore in surefire's argLine point the app's hosts at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StubTest {
    /** What the app says when a call to the service fails. */
    public static final String FAILED = "خطا در ارتباط با سرور";

    @Before
    public void startStub() {
        PanelServer.ensureStarted();
        PanelServer.reset();
    }

    /** Runs the main looper, where Volley answers, until the condition holds (10 s at most). */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the action and returns the text of the Payam dialog that it shows. */
    public static String payam(Runnable action) {
        Payam.alertDialog = null;
        action.run();
        await(() -> Payam.alertDialog != null);
        return ((TextView) Payam.alertDialog.findViewById(R.id.textView_payam_txt)).getText().toString();
    }

    /** A copy of one list of the stub's state, taken under its lock. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> stubList(Map<String, Object> record, String key) {
        synchronized (PanelServer.class) {
            return new ArrayList<>((List<Map<String, Object>>) record.get(key));
        }
    }

    /** Until the next test, the stub answers every call with HTTP 500, as a failing server does. */
    public static void serverFails() {
        synchronized (PanelServer.class) {
            PanelServer.state = null;
        }
    }

    public static String pref(String name) {
        return new Setting().Prefs_String_Read(RuntimeEnvironment.getApplication(), name);
    }

    public static int rows(String table) {
        dbhandler dbh = new dbhandler(RuntimeEnvironment.getApplication());
        dbh.open();
        int n = dbh.count_item(table);
        dbh.close();
        return n;
    }

    /** Logs in from Home's button and dialog as a user would, and waits for the groups to sync. */
    public static MainActivity login(String user, String password) {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Fragment_Home.exit.performClick();
        AlertDialog dialog = Fragment_Home.alertDialog;
        ((EditText) dialog.findViewById(R.id.input_user)).setText(user);
        ((EditText) dialog.findViewById(R.id.input_password)).setText(password);
        dialog.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    public static MainActivity loginDemo() {
        MainActivity activity = login("demo", "demo123");
        await(() -> rows("tblbook") == 2);
        return activity;
    }
}
