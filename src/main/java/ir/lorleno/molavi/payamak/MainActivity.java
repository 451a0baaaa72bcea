/*
 * Hosts every screen in R.id.fragment2 and swaps them through show. It wraps the context for
 * Calligraphy, loads the light font into the static FontLight and publishes the two header
 * TextViews as static fields that other code and the tests read. When the LOGIN pref is set, the
 * header is filled from the "fullname" and "cash" prefs. The net flag is only declared here and is
 * set by code outside this class.
 */
package ir.lorleno.molavi.payamak;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import ir.lorleno.molavi.payamak.Class.Setting;
import ir.lorleno.molavi.payamak.Fragment.Fragment_Home;
import ir.lorleno.molavi.payamak.Fragment.Fragment_NewList;
import ir.lorleno.molavi.payamak.Fragment.Fragment_RegisterPhoneNumber;
import ir.lorleno.molavi.payamak.Fragment.Fragment_SMS_Register;
import ir.lorleno.molavi.payamak.Fragment.Fragment_SmsOnline;
import ir.lorleno.molavi.payamak.Fragment.Fragment_Sendsms;
import ir.lorleno.molavi.payamak.Fragment.Fragment_setting;

import java.text.DecimalFormat;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The launcher: a header with the account's name and balance, a button for each screen, and the
 * screens themselves in R.id.fragment2.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Static fields that each new MainActivity overwrites, so they always point at the views of
     * the most recently created instance.
     */
    public static TextView name, version;
    public static Typeface FontLight;
    /**
     * Not read here; NotificationsTest shows it following connectivity broadcasts.
     */
    public static boolean net;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The wrap has to happen in attachBaseContext, before any view is inflated, or the
        // layout's views miss the wrapped inflation.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        FontLight = Typeface.createFromAsset(getAssets(), "fonts/IRANYekanLight.ttf");
        name = (TextView) findViewById(R.id.textView_main_name);
        version = (TextView) findViewById(R.id.textView_main_version);

        // When logged out, the header keeps its layout text. MainActivityTest expects an empty
        // balance line even when the name and cash prefs are present.
        if (new Setting().Prefs_Boolean_Read(this, "LOGIN")) {
            long cash = 0;
            try {
                // A missing or non-numeric "cash" pref makes parseLong throw, and the balance then
                // shows 0.
                cash = Long.parseLong(new Setting().Prefs_String_Read(this, "cash"));
            } catch (Exception e) {
            }
            name.setText(new Setting().Prefs_String_Read(this, "fullname"));
            // The "#,##0" pattern groups thousands: 1234567 is shown as "1,234,567", and 0 as "0".
            version.setText("موجودی شما : " + new DecimalFormat("#,##0").format(cash) + " ریال");
        }
        // Only on first creation; after recreation the fragment manager restores the screen that
        // was shown, which a new Home would otherwise replace.
        if (savedInstanceState == null) {
            show(new Fragment_Home());
        }
    }

    /**
     * The click of every screen button, as set in activity_main.
     */
    public void open(View v) {
        switch (v.getId()) {
            case R.id.button_main_home: show(new Fragment_Home()); break;
            case R.id.button_main_news: show(new Fragment_NewList()); break;
            case R.id.button_main_register: show(new Fragment_RegisterPhoneNumber()); break;
            case R.id.button_main_receive: show(new Fragment_SMS_Register()); break;
            case R.id.button_main_send: show(new Fragment_Sendsms()); break;
            case R.id.button_main_sms_online: show(new Fragment_SmsOnline()); break;
            case R.id.button_main_setting: show(new Fragment_setting()); break;
            // Any other id falls through to here, including button_main_online, which
            // MainActivityTest expects to start SmsOnline.
            default: startActivity(new Intent(this, SmsOnline.class)); break;
        }
    }

    private void show(Fragment fragment) {
        // replace removes whatever fragment is in the container. commit runs later on the main
        // looper, so a caller checking the result has to let the looper run first.
        getFragmentManager().beginTransaction().replace(R.id.fragment2, fragment).commit();
    }
}
