package ir.lorleno.molavi.payamak;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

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
