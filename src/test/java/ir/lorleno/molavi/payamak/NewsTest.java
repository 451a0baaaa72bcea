/*
 * Tests the news list screen and the NewsList service against PanelServer's "news" data. The tests
 * cover the order of the list, dates shown in Jalali form, the detail dialog opened by a row
 * click, the error dialog for an empty list, and the service's own dialog that joins every item
 * into one text.
 */
package ir.lorleno.molavi.payamak;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import ir.lorleno.molavi.payamak.Class.Payam;
import ir.lorleno.molavi.payamak.Fragment.Fragment_NewList;
import ir.lorleno.molavi.payamak.ServiseSMS.NewsList;
import stub.PanelServer;

import java.util.ArrayList;

public class NewsTest extends StubTest {

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void listsNewsAndOpensOne() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.button_main_news).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.fragment_newlist);
        // The list is filled from an asynchronous answer, so the test waits until the adapter
        // exists and holds all 3 items.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // getView builds a row directly from the adapter, so it can be checked without layout.
        // Position 2 is the last item.
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("نوروز مبارک", text(row, R.id.newlist_titel));
        // The date is shown as day, Persian month name and year, the same fields PersianCalendar
        // provides.
        assertEquals("1 فروردین 1396", text(row, R.id.newlist_date));
        assertEquals("کاهش تعرفه پیامک", text(list.getAdapter().getView(0, null, list), R.id.newlist_titel));

        // Clearing the static dialog makes the next assert prove that the click created a new one.
        Fragment_NewList.alertDialog = null;
        list.performItemClick(row, 2, 2);
        assertTrue(Fragment_NewList.alertDialog.isShowing());
        View d = Fragment_NewList.alertDialog.getWindow().getDecorView();
        assertEquals("نوروز مبارک", text(d, R.id.textView_new_tite));
        assertEquals("1 فروردین 1396", text(d, R.id.textView_new_date));
        assertEquals("سال نو را به همه کاربران سامانه پیامک تبریک می‌گوییم.", text(d, R.id.textView_new_text));
    }

    @Test
    public void noNewsShowsTheServiceError() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // An empty news list makes the service answer with an error, which is shown in the shared
        // Payam dialog.
        PanelServer.state.put("news", new ArrayList<>());
        Payam.alertDialog = null;
        activity.findViewById(R.id.button_main_news).performClick();
        await(() -> Payam.alertDialog != null);
        assertEquals("خبری ثبت نشده است", text(Payam.alertDialog.getWindow().getDecorView(), R.id.textView_payam_txt));
    }

    @Test
    public void newsServiceShowsItsDialog() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Payam.alertDialog = null;
        new NewsList().NewsList(activity);
        await(() -> Payam.alertDialog != null);
        View d = Payam.alertDialog.getWindow().getDecorView();
        assertEquals("اخبار", text(d, R.id.textView_payam_titr));
        // Each item is its title, a newline and its text, with a blank line between items; only
        // the start of the text is checked.
        assertTrue(text(d, R.id.textView_payam_txt).startsWith("کاهش تعرفه پیامک\nتعرفه ارسال پیامک از ابتدای تیر ماه کاهش یافت.\n\nافزودن خطوط عمومی\n"));
    }
}
