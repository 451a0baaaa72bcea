/*
 * Exercises the received-messages list on MainActivity. It covers paging as the list scrolls,
 * retrying a failed page from the footer, and the read, reply and forward buttons of each
 * message's dialog. open() taps the receive button and waits for the first page of 20 items. row()
 * clicks an item and returns the dialog that Fragment_SMS_Register keeps in a static field.
 * received() finds a message in the demo user's PanelServer state by id and gives null when no
 * message has that id.
 */
package ir.lorleno.molavi.payamak;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import ir.lorleno.molavi.payamak.Class.Payam;
import ir.lorleno.molavi.payamak.Fragment.Fragment_SMS_Register;
import ir.lorleno.molavi.payamak.Fragment.Fragment_Sendsms;
import stub.PanelServer;

public class ReceivedSmsTest extends StubTest {

    /**
     * getCount includes the footer, so the item count is the count minus the footer views.
     */
    private static ListView open(MainActivity a) {
        a.findViewById(R.id.button_main_receive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = a.findViewById(R.id.listview_sms_register);
        await(() -> list.getCount() - list.getFooterViewsCount() == 20);
        return list;
    }

    private static AlertDialog row(ListView list, int position) {
        // Clearing the static field first ensures the returned dialog is the one this click opened
        // and not one from an earlier row.
        Fragment_SMS_Register.alertDialog = null;
        list.performItemClick(null, position, position);
        return Fragment_SMS_Register.alertDialog;
    }

    private static Map<String, Object> received(String id) {
        for (Map<String, Object> m : stubList(PanelServer.user("demo"), "received"))
            if (m.get("id").equals(id)) return m;
        return null;
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void pagesAsTheListScrolls() {
        ListView list = open(loginDemo());
        // The list starts with message 25.
        assertEquals("25", ((Map<?, ?>) list.getItemAtPosition(0)).get("id"));
        // Selecting the last loaded row asks for the next page; the account has 25 messages, so 5
        // more arrive and the last is message 1.
        list.setSelection(19);
        await(() -> list.getCount() - list.getFooterViewsCount() == 25);
        assertEquals("1", ((Map<?, ?>) list.getItemAtPosition(24)).get("id"));
    }

    @Test
    public void failedPageIsToldAndFetchedAgainFromTheFooterOnce() {
        ListView list = open(loginDemo());
        // With a changed password the next page is refused, and the toast quotes the server's
        // reason.
        synchronized (PanelServer.class) {
            PanelServer.user("demo").put("password", "changed");
        }
        list.setSelection(19);
        await(() -> "دریافت پیامک ها انجام نشد : نام کاربری یا رمز عبور اشتباه است".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (PanelServer.class) {
            PanelServer.user("demo").put("password", "demo123");
        }
        // The footer is the adapter's last position; getView builds it so that it can be clicked.
        View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
        footer.performClick();
        await(() -> list.getCount() - list.getFooterViewsCount() == 25);
        // A second footer click after every page has loaded must add nothing; the test waits a
        // full second before checking, so a late page would still show up.
        footer.performClick();
        long end = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > end);
        assertEquals(25, list.getCount() - list.getFooterViewsCount());
    }

    @Test
    public void readReplyAndForward() {
        MainActivity a = loginDemo();
        AlertDialog d = row(open(a), 0);
        // Row 0 is message 25, and its dialog shows that message's text.
        assertEquals(received("25").get("note"), ((TextView) d.findViewById(R.id.textView_receive_text)).getText().toString());
        assertEquals("0", received("25").get("read"));
        // The khande button changes the message's read flag on the server from "0" to "1".
        assertEquals("با موفقیت انجام شد", payam(() -> d.findViewById(R.id.button_receive_khande).performClick()));
        assertEquals("1", received("25").get("read"));

        // The pasokh button opens Fragment_Sendsms with the receiver filled with the sender of
        // message 24, the message in row 1.
        row(open(a), 1).findViewById(R.id.button_receive_pasokh).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment f = a.getFragmentManager().findFragmentById(R.id.fragment2);
        assertTrue(f instanceof Fragment_Sendsms);
        assertEquals(received("24").get("sender_number"), text(a, R.id.editText_sendsms_receiver));

        // The forward button copies the text of message 23 and leaves the receiver empty.
        row(open(a), 2).findViewById(R.id.button_receive_forward).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(received("23").get("note"), text(a, R.id.editText_sendsms_text));
        assertEquals("", text(a, R.id.editText_sendsms_receiver));

        // The row is opened before the server starts failing, so the list fetch itself still
        // succeeds.
        AlertDialog r = row(open(a), 3);
        serverFails();
        Payam.alertDialog = null;
        r.findViewById(R.id.button_receive_khande).performClick();
        await(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
        // On failure, marking as read reports through a toast and opens no Payam dialog.
        assertNull(Payam.alertDialog);
    }
}
