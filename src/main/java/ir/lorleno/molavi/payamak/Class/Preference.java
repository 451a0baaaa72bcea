/*
 * On creation, reads a long list of settings from the app's default SharedPreferences into local
 * variables, each with its own fallback for when the key is absent. This is the default store, not
 * the file named "prefs" that Setting uses, so keys written through Setting are not seen here.
 * Several keys are read twice: SENDER, OSTAN, SHAHR and TAID.
 */
package ir.lorleno.molavi.payamak.Class;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class Preference extends PreferenceActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each typed getter throws ClassCastException if the key holds a value of another type.
        // For example, TIME must have been stored as a long for getLong to succeed.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        int version = prefs.getInt("version",0);
        Boolean LOGIN = prefs.getBoolean("LOGIN",false);
        int IDNOTRECEIVE = prefs.getInt("IDNOTRECEIVE",0);
        Boolean NOTIFUCATIN = prefs.getBoolean("NOTIFUCATIN",true);
        String COLORTOOLBAR = prefs.getString("COLORTOOLBAR","");

        // Key names are case-sensitive, so "email" and "EMAIL", or "date" and "DATE", are separate
        // entries.
        String username = prefs.getString("username","");
        String fullname = prefs.getString("fullname","");
        String email = prefs.getString("email","");
        String mobile = prefs.getString("mobile","");
        String cash = prefs.getString("cash","");
        String date = prefs.getString("date","");
        String date_expire = prefs.getString("date_expire","");
        String link = prefs.getString("link","");
        String USER=prefs.getString("USER","");
        String PASSWORD=prefs.getString("PASSWORD","");
        int GROUPID=prefs.getInt("GROUPID",0);
        String SENDER=prefs.getString("SENDER","");
        int SENDERID=prefs.getInt("SENDERID",0);
        String TEXTSMS=prefs.getString("TEXTSMS","");
        Boolean YKBAR=prefs.getBoolean("YKBAR",true);
        int NUMBERSMS=prefs.getInt("NUMBERSMS",0);
        Long ENDDATESMS=prefs.getLong("ENDDATESMS",0);
        int CODE=prefs.getInt("CODE",0);
        String MOBAIL=prefs.getString("MOBAIL","");
        Boolean TAID=prefs.getBoolean("TAID", false);
        // Reads the same key as SENDER above with a different fallback, so the two values differ
        // only when the key is missing.
        String SENDER1=prefs.getString("SENDER","1000000000");
        Boolean NOTIFICATION=prefs.getBoolean("NOTIFICATION",true);
        // The 10000 fallback equals the long default in Setting.Prefs_Long_Read, although that
        // method reads a different store.
        long TIME=prefs.getLong("TIME",10000);
        Boolean AMOZESH = prefs.getBoolean("AMOZESH",true);
        String INTERNET=prefs.getString("INTERNET","");
        Boolean NETWORK=prefs.getBoolean("NETWORK",false);
        String MESSAGE=prefs.getString("MESSAGE","");
        String URL=prefs.getString("URL","http://sms-panel.example/Client/");
        Boolean UPDATE=prefs.getBoolean("UPDATE",true);
        int IDAPP=prefs.getInt("IDAPP",0);
        String FONT=prefs.getString("FONT","IRANYekanLight.ttf");
        String OSTAN=prefs.getString("OSTAN","");
        String SHAHR=prefs.getString("SHAHR","");
        int IDUSER=prefs.getInt("IDUSER",0);
        String NAME=prefs.getString("NAME","");
        int PACKAGE=prefs.getInt("PACKAGE",0);
        int MALICOD=prefs.getInt("MALICOD",0);
        int MOAREFMALICOD=prefs.getInt("MOAREFMALICOD",0);


        String OSTAN_=prefs.getString("OSTAN","");
        String SHAHR_=prefs.getString("SHAHR","");
        String PHONE=prefs.getString("PHONE","");
        String ADRESS=prefs.getString("ADRESS","");
        String EMAIL=prefs.getString("EMAIL","");
        String WEB=prefs.getString("WEB","");
        String DATE=prefs.getString("DATE","");
        String DATEEXPIRE=prefs.getString("DATEEXPIRE","");
        Boolean SEFARESH=prefs.getBoolean("SEFARESH",true);
        Boolean PAYAM=prefs.getBoolean("PAYAM",true);
        Boolean TAID_=prefs.getBoolean("TAID",false);
        String SMS=prefs.getString("SMS","0");
        int ADMIN=prefs.getInt("ADMIN",0);
        int IDPAYAM=prefs.getInt("IDPAYAM",0);
        int IDNOTIFUCATIN=prefs.getInt("IDNOTIFUCATIN",0);
        Boolean FOROSHGAG=prefs.getBoolean("FOROSHGAG",false);
        String ONVAN=prefs.getString("ONVAN","");
        String MATN=prefs.getString("MATN","");
        String DASTE1=prefs.getString("DASTE1","");
        String DASTE2=prefs.getString("DASTE2","");
        String IMG1=prefs.getString("IMG1","");
        String IMG2=prefs.getString("IMG2","");
        String IMG3=prefs.getString("IMG3","");
        String IMG4=prefs.getString("IMG4","");
        String IMG5=prefs.getString("IMG5","");
    }
}
