/*
 * Receives incoming share and view intents. For an SMS view intent, it pulls a destination number
 * and message body out of the intent, shows them with a prompt when the stored LOGIN preference is
 * true, and sends the message when the button is pressed. onCreate routes the intent by action and
 * MIME type, and the text and image share handlers only log what they receive. The fields Mobail,
 * txt and confirm carry state from handleSendSms to the button listener and payamak, so
 * handleSendSms must run before any send can happen.
 */
package ir.lorleno.molavi.payamak;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import ir.lorleno.molavi.payamak.Class.JalaliCalendar;
import ir.lorleno.molavi.payamak.Class.Setting;
import ir.lorleno.molavi.payamak.ServiseSMS.SendSms;

import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ActivityResult extends AppCompatActivity {
    private TextView text;
    private String Mobail="";
    private String txt="";
    private Button ok;
    /**
     * Set only by handleSendSms when logged in. The button sends while this is true and otherwise
     * closes the activity.
     */
    private boolean confirm=false;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its fonts to this
        // activity's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        try {
            text = (TextView) findViewById(R.id.textView_result);
            ok =(Button)findViewById(R.id.button_result);
            text.setText("");
            ok.setText("خبٌ");
            Intent intent = getIntent();
            String action = intent.getAction();
            String type = intent.getType();
            // Each branch needs a non-null MIME type; an intent without one falls to the last
            // branch and is only logged.
            if (Intent.ACTION_SEND.equals(action) && type != null) {
                if ("text/plain".equals(type)) {
                    handleSendText(intent);
                } else if (type.startsWith("image/")) {
                    handleSendImage(intent);
                }
                Log.v("Log text/plain", "1");
            } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
                if (type.startsWith("image/")) {
                    handleSendMultipleImages(intent);
                }
                Log.v("Log image/", "2");
            } else if (Intent.ACTION_VIEW.equals(action) && type != null) {
                handleSendSms(intent);
                Log.v("Log vnd.android-dir/", "3");
            } else {
                Log.v("Log else", "4");
            }
        }catch (Exception e){
            Toast.makeText(getApplicationContext(),"ٍERROR",Toast.LENGTH_SHORT).show();
        }
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // confirm is cleared before sending, so a second press finishes the activity instead
              // of sending again.
              if (confirm) { confirm=false; payamak(); return; }
              finish();
            }
        });
    }

    void handleSendText(Intent intent) {
        String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (sharedText != null) {
            Log.v("handleSendText", sharedText);
        }
    }

    void handleSendSms(Intent intent) {
        String address = intent.getStringExtra("address");
        String sms_body = intent.getStringExtra("sms_body");
        String PHONE = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
        String text = intent.getStringExtra(Intent.EXTRA_TEXT);
        String URI = intent.getStringExtra(Intent.EXTRA_ORIGINATING_URI);
        String destionationNumber = intent.getDataString();

        // The address extra sets the number, but a data string read further down overwrites it.
        if (address != null) {
            Log.v("sharedText", address);
            Mobail=address;
        }

        if (sms_body != null) {
            Log.v("sharedTexte", sms_body);
            txt=sms_body;

        }

        if (PHONE != null) {
            Log.v("PHONE", PHONE);
        }

        if (text != null) {
            Log.v("text", text);
        }

        if (URI != null) {
            Log.v("URI", URI);
        }

        if (destionationNumber != null) {
            Log.v("destionationNumber", destionationNumber);
            // Strips dashes and the smsto: or sms: scheme, so for example "smsto:123-456" becomes
            // "123456".
            destionationNumber=destionationNumber.replace("-","").replace("smsto:","").replace("sms:","");
            Toast.makeText(getApplicationContext(),"destionationNumber "+destionationNumber,Toast.LENGTH_SHORT).show();
            Mobail=destionationNumber;

        }

       // When LOGIN is false, confirm stays false and the button only closes the screen.
       Boolean Login = new Setting().Prefs_Boolean_Read(this, "LOGIN");
        if (Login){
            confirm=true;
            this.text.setText(Mobail+"\n"+txt+"\n ارسال شود؟");
        }else{
            this.text.setText("شما در حساب کاربری خود وارد نشده اید \n لطفاً وارد حساب خود شودید.");
        }

    }

    private void payamak() {

        // Stored template whose #date# and #time# markers are replaced with the Jalali date and
        // the current hour and minute in HH:mm form, such as 14:05.
        String textsms=new Setting().Prefs_String_Read(getApplicationContext(),"TEXTSMS");
        long time_milliseconds = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        Time date = new Time(time_milliseconds);
        String time_sdf=sdf.format(date);
        JalaliCalendar jalaliCalendar = new JalaliCalendar();
        String jDate = jalaliCalendar.getJalaliDate(new Date());
        textsms=textsms.replaceAll("#date#",jDate);
        textsms=textsms.replaceAll("#time#",time_sdf);
        String sender = new Setting().Prefs_String_Read(getApplicationContext(), "SENDER");
        // A body taken from the intent takes priority over the template. With only a number, the
        // filled template is sent instead. With no number, nothing is sent and the shown text
        // stays unchanged.
        if(!Mobail.equals("") && !txt.equals("")){
            new SendSms().send(this,Mobail, txt, sender);
            text.setText(Mobail+"\n شماره با موفقیت در سامانه ثبت شد");
        }
        else if(!Mobail.equals("")){
            new SendSms().send(this,Mobail, textsms, sender);
            text.setText("شماره با موفقیت در سامانه ثبت شد");
        }


    }


    void handleSendImage(Intent intent) {
        // Only logs the shared stream URI; nothing is kept for sending.
        Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (imageUri != null) {
            Log.v("handleSendImage", String.valueOf(imageUri));
        }
    }

    void handleSendMultipleImages(Intent intent) {
        // Logs the whole URI list at once; nothing is kept for sending.
        ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        if (imageUris != null) {
            Log.v("handleSendMultiple", String.valueOf(imageUris));
        }
    }
}
