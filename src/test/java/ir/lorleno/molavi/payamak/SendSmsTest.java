/*
 * Checks sending from the send screen and through SendSms directly. Each result is read from the
 * Payam dialog, which reports the new message ids, and from the demo user's "sent" list in
 * PanelServer. Single sends, group sends, refused sends and sends to a failing server are covered.
 */
package ir.lorleno.molavi.payamak;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;

import ir.lorleno.molavi.payamak.ServiseSMS.SendSms;
import stub.PanelServer;

public class SendSmsTest extends StubTest {

    private static List<Map<String, Object>> sent() {
        return stubList(PanelServer.user("demo"), "sent");
    }

    @Test
    public void sendFromTheScreen() {
        MainActivity a = loginDemo();
        a.findViewById(R.id.button_main_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Spinner line = a.findViewById(R.id.spinner_sendsms_sender);
        // The sender spinner lists the demo user's three lines, in this order.
        assertEquals(3, line.getCount());
        assertEquals("30001234", line.getItemAtPosition(0));
        assertEquals("30005678", line.getItemAtPosition(1));
        assertEquals("50001", line.getItemAtPosition(2));
        line.setSelection(1);
        ((EditText) a.findViewById(R.id.editText_sendsms_receiver)).setText("09127777777");
        EditText text = a.findViewById(R.id.editText_sendsms_text);
        text.setText("سلام دنیا");

        // The first send gets id 1001 and is stored with the line chosen at position 1.
        assertEquals("شماره پیامک ارسالی : 1001", payam(() -> a.findViewById(R.id.button_sendsms).performClick()));
        Map<String, Object> m = sent().get(0);
        assertEquals("1001", m.get("id"));
        assertEquals("30005678", m.get("sender_number"));
        assertEquals("09127777777", m.get("receiver_number"));
        assertEquals("سلام دنیا", m.get("note"));

        text.setText("");
        // Empty text is refused. The later size check shows that neither refusal added anything to
        // "sent".
        assertEquals("متن پیامک خالی است", payam(() -> a.findViewById(R.id.button_sendsms).performClick()));
        // A sender line that the user does not own is refused by the server.
        assertEquals("شماره فرستنده متعلق به شما نیست",
                payam(() -> new SendSms().SendSMS(a, "09127777777", "سلام", "30009999", "")));
        assertEquals(1, sent().size());
    }

    @Test
    public void sendToGroup() {
        MainActivity a = loginDemo();
        String ids = payam(() -> new SendSms().SendSMS_group(a, "11", "تخفیف ویژه", "30001234", ""));
        // Group 11 holds three numbers, and each gets its own id, 1001 to 1003, each followed by a
        // newline.
        assertEquals("شماره پیامک ارسالی : 1001\n1002\n1003\n", ids);
        List<Map<String, Object>> s = sent();
        assertEquals(3, s.size());
        String[] to = {"09121111111", "09122222222", "09123333333"};
        for (int i = 0; i < 3; i++) {
            assertEquals(to[i], s.get(i).get("receiver_number"));
            assertEquals("تخفیف ویژه", s.get(i).get("note"));
            // catid records the group that each message was sent to.
            assertEquals("11", s.get(i).get("catid"));
        }
        // An unknown group id is answered with a group-not-found message.
        assertEquals("گروه مورد نظر یافت نشد", payam(() -> new SendSms().SendSMS_group(a, "99", "x", "30001234", "")));
    }

    @Test
    public void failedSendSaysSo() {
        // No login happens here, and both calls end with the failure text once every call gets
        // HTTP 500.
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        serverFails();
        assertEquals(FAILED, payam(() -> new SendSms().SendSMS(a, "09127777777", "سلام", "30001234", "")));
        assertEquals(FAILED, payam(() -> new SendSms().SendSMS_group(a, "11", "سلام", "30001234", "")));
    }
}
