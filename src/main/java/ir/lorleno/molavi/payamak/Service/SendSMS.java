package ir.lorleno.molavi.payamak.Service;

import android.content.Context;
import android.telephony.SmsManager;
import android.widget.Toast;

/**
 * Sends an SMS from the phone's own line; a long text goes in parts.
 */
public class SendSMS {

    public void sendSms(Context context, String number, String text, boolean confirm) {
        SmsManager smsManager = SmsManager.getDefault();
        smsManager.sendMultipartTextMessage(number, null, smsManager.divideMessage(text), null, null);
        if (confirm) {
            Toast.makeText(context, "پیامک ارسال شد", Toast.LENGTH_SHORT).show();
        }
    }

    public void send(Context context, String number, String text) {
        sendSms(context, number, text, true);
    }
}
