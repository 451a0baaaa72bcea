/*
 * Calls app classes directly instead of going through screens: SmsReceiveList storing messages in
 * the local tblreceive table, CheckPassword's strength scoring, and DateUnixTimestamp's
 * conversions. Only receiveListIsStored talks to PanelServer, and it puts the credentials into
 * preferences itself instead of logging in.
 */
package ir.lorleno.molavi.payamak;

import static org.junit.Assert.*;

import android.graphics.Color;

import org.junit.Test;
import org.robolectric.Robolectric;

import ir.lorleno.molavi.payamak.Class.CheckPassword;
import ir.lorleno.molavi.payamak.Class.DateUnixTimestamp;
import ir.lorleno.molavi.payamak.Class.Setting;
import ir.lorleno.molavi.payamak.ServiseSMS.SmsReceiveList;
import ir.lorleno.molavi.payamak.database.dbhandler;

public class PublicCallsTest extends StubTest {

    @Test
    public void receiveListIsStored() {
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        // The credentials are written straight to the USER and PASSWORD preferences, skipping the
        // login dialog.
        new Setting().Prefs_String_Write(a, "USER", "demo");
        new Setting().Prefs_String_Write(a, "PASSWORD", "demo123");
        new SmsReceiveList().SmsReceiveList(a, "1", "20", "", "", "", "", "");
        await(() -> rows("tblreceive") == 20);
        dbhandler db = new dbhandler(a);
        db.open();
        // Row 0 holds message 25, which the paging test shows is the first message listed; columns
        // 0, 1 and 7 hold the id, the sender number and the text.
        assertEquals("25", db.show_item(0, 0, "tblreceive"));
        assertEquals("09121111111", db.show_item(0, 1, "tblreceive"));
        assertEquals("سلام، لطفاً تماس بگیرید (پیام 25)", db.show_item(0, 7, "tblreceive"));
        assertTrue(db.CheckIsDataAlreadyInDBorNot("tblreceive", "receive_sender_number", "09121111111"));
        db.close();
    }

    @Test
    public void passwordStrength() {
        CheckPassword c = new CheckPassword();
        // Each index pairs a password with its expected score, label and colour: "" and "()" both
        // score 0 but with different labels, then "a" scores 1, up to "Abc1!" at 5.
        String[] pw = {"", "()", "a", "abc1", "abc12", "Abc12", "Abc1!"};
        String[] label = {"کلمه عبور را وارد نمایید", "", "خیلی ضعیف", "ضعیف", "متوسط", "خوب", "عالی"};
        int[] colour = {Color.parseColor("#636363"), 0, Color.parseColor("#FFD1395C"), Color.parseColor("#FFF6794C"),
                Color.parseColor("#FFF6B24C"), Color.parseColor("#FF58F097"), Color.parseColor("#FF6BCA38")};
        int[] score = {0, 0, 1, 2, 3, 4, 5};
        for (int i = 0; i < pw.length; i++) {
            assertEquals(score[i], c.Number(pw[i]));
            assertEquals(label[i], c.Text(pw[i]));
            assertEquals(colour[i], c.Color(pw[i]));
        }
    }

    @Test
    public void dateRoundTrips() throws Exception {
        DateUnixTimestamp d = new DateUnixTimestamp();
        String s = "03/21/2017 10:30:00";
        // String to timestamp and back must give the same text.
        assertEquals(s, d.Date(d.DateString(s)));
        // Inputs one hour apart differ by 3600, so DateString counts seconds.
        assertEquals(3600L, d.DateString("01/10/2017 11:00:00") - d.DateString("01/10/2017 10:00:00"));
        assertEquals(s, d.DatePersian(d.DateStringPersian(s)));
        // Converting today's Persian date back must land within one second of Datenew, which
        // allows the clock to tick between the two calls.
        assertTrue(Math.abs(d.DatePersianToMiladi(d.DatenewPersian()) - d.Datenew()) <= 1);
    }
}
