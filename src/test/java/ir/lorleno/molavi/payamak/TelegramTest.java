/*
 * Calls each apiTelegram method through a Robolectric MainActivity against PanelServer and
 * compares the text each call yields, then checks in PanelServer.state what the sends stored. Bad
 * tokens and unknown chats are expected to yield only the Telegram error_code, and after
 * serverFails() every call is expected to yield FAILED.
 */
package ir.lorleno.molavi.payamak;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;

import ir.lorleno.molavi.payamak.ServiceTelegram.apiTelegram;
import stub.PanelServer;

public class TelegramTest extends StubTest {
    private static final String TOKEN = "123456:TESTTOKEN", CHAT = "@demo_channel";
    private final apiTelegram t = new apiTelegram();
    private MainActivity a;

    interface Get { void call(Context c, String token, String chat); }

    @Before
    public void open() {
        a = Robolectric.setupActivity(MainActivity.class);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void sendToChannel() {
        assertEquals("در کانال 'کانال آزمایشی' ثبت شد", payam(() -> t.SendConal(a, TOKEN, CHAT, "سلام کانال")));
        // PanelServer gives error_code 401 only for a token outside its telegram tokens list, so
        // the expected text is that bare code.
        assertEquals("401", payam(() -> t.SendConal(a, "1:WRONG", CHAT, "x")));
        assertEquals("در کانال 'کانال آزمایشی' ثبت شد", payam(() -> t.sendContact(a, TOKEN, CHAT, "09121234567", "علی")));
        // @nochat matches no stored chat id or username, which PanelServer answers with error_code
        // 400.
        assertEquals("400", payam(() -> t.sendContact(a, TOKEN, "@nochat", "09121234567", "علی")));
        Map<String, Object> tg = (Map<String, Object>) PanelServer.state.get("telegram");
        // Rejected calls return before storing a message, so only the two accepted sends appear
        // here, the text before the contact.
        List<Map<String, Object>> msgs = (List<Map<String, Object>>) ((List<Map<String, Object>>) tg.get("chats")).get(0).get("messages");
        assertEquals(2, msgs.size());
        assertEquals("سلام کانال", msgs.get(0).get("text"));
        assertEquals("09121234567", ((Map<String, Object>) msgs.get(1).get("contact")).get("phone_number"));
    }

    @Test
    public void chatInfo() {
        // PanelServer answers all three get methods with the same chat record, hence one expected
        // text for each.
        for (Get g : List.<Get>of(t::getChat, t::getChatAdministrators, t::getChatMembersCount)) {
            assertEquals("کانال آزمایشی \n demo_channel \n channel \nکانال نمونه برای آزمایش ارسال پیام",
                    payam(() -> g.call(a, TOKEN, CHAT)));
            assertEquals("400", payam(() -> g.call(a, TOKEN, "@nochat")));
        }
    }

    @Test
    public void failedCallsSaySo() {
        serverFails();
        assertEquals(FAILED, payam(() -> t.SendConal(a, TOKEN, CHAT, "x")));
        assertEquals(FAILED, payam(() -> t.sendContact(a, TOKEN, CHAT, "09121234567", "علی")));
        for (Get g : List.<Get>of(t::getChat, t::getChatAdministrators, t::getChatMembersCount))
            assertEquals(FAILED, payam(() -> g.call(a, TOKEN, CHAT)));
    }
}
