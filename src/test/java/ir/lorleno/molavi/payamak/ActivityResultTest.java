/*
 * Tests ActivityResult, the activity the manifest picks for smsto VIEW intents and for plain-text
 * SEND intents. start first asserts the intent actually resolves to ActivityResult and only then
 * builds the activity. The tests cover the confirmation text, sending through PanelServer with the
 * stored SENDER line, a send the server refuses, and the notice shown when logged out.
 */
package ir.lorleno.molavi.payamak;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import ir.lorleno.molavi.payamak.Class.Setting;
import stub.PanelServer;

public class ActivityResultTest extends StubTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private ActivityResult start(Intent intent) {
        // resolveActivity checks the manifest's intent filter, which building the activity
        // directly would skip.
        assertEquals(ActivityResult.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(ActivityResult.class, intent).setup().get();
    }

    private ActivityResult smsto() {
        return start(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("smsto:09351112233"), "vnd.android-dir/mms-sms")
                .putExtra("sms_body", "سلام"));
    }

    private static String text(ActivityResult a) {
        return ((TextView) a.findViewById(R.id.textView_result)).getText().toString();
    }

    private Setting loggedIn() {
        Setting s = new Setting();
        // Writes the login prefs but no SENDER. The Setting is returned so that a test can add
        // one.
        s.Prefs_Boolean_Write(app, "LOGIN", true);
        s.Prefs_String_Write(app, "USER", "demo");
        s.Prefs_String_Write(app, "PASSWORD", "demo123");
        return s;
    }

    @Test
    public void smsIntentSendsWhenLoggedIn() {
        loggedIn().Prefs_String_Write(app, "SENDER", "30001234");
        ActivityResult a = smsto();
        // Before the first click, the text is the number, the body and the question, one per line.
        assertEquals("09351112233\nسلام\n ارسال شود؟", text(a));
        a.findViewById(R.id.button_result).performClick();
        // The first click sends and changes the text; a second click, further down, finishes the
        // activity.
        assertEquals("09351112233\n شماره با موفقیت در سامانه ثبت شد", text(a));
        // The send is asynchronous, so the test waits until PanelServer has recorded exactly one
        // message.
        await(() -> stubList(PanelServer.user("demo"), "sent").size() == 1);
        Map<String, Object> sent = stubList(PanelServer.user("demo"), "sent").get(0);
        assertEquals("09351112233", sent.get("receiver_number"));
        assertEquals("30001234", sent.get("sender_number"));
        assertEquals("سلام", sent.get("note"));
        a.findViewById(R.id.button_result).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void refusedSendIsToldAfterConfirming() {
        loggedIn();
        smsto().findViewById(R.id.button_result).performClick();
        await(() -> "ارسال انجام نشد".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(stubList(PanelServer.user("demo"), "sent").isEmpty());
    }

    @Test
    public void shareAndLoggedOut() {
        ActivityResult share = start(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "متن"));
        // A share intent leaves the text empty and shows no toast. A logged-out smsto intent shows
        // the login notice instead of a confirmation.
        assertEquals("", text(share));
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals("شما در حساب کاربری خود وارد نشده اید \n لطفاً وارد حساب خود شودید.", text(smsto()));
    }
}
