/*
 * Lets a logged-in user type a recipient mobile number, send it the message text stored in the
 * TEXTSMS preference, and then record that number in a phonebook group. A click on the send button
 * validates the number and starts NetCheck. NetCheck probes connectivity in the background and
 * then, on the main thread, calls payam(). payam() fills the #date# and #time# placeholders and,
 * by the SENDERID preference, sends through the SendSMS class or through a Volley POST to a REST
 * endpoint, then calls sabttel(). The fields mobail_ and textsms carry the number and text between
 * these steps, so payam() depends on the click handler having set mobail_ first.
 */
package ir.lorleno.molavi.payamak;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alirezaafkar.sundatepicker.DatePicker;
import com.alirezaafkar.sundatepicker.components.DateItem;
import com.alirezaafkar.sundatepicker.interfaces.DateSetListener;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import ir.lorleno.molavi.payamak.Class.DateUnixTimestamp;
import ir.lorleno.molavi.payamak.Class.JalaliCalendar;
import ir.lorleno.molavi.payamak.Class.PayamOnline;
import ir.lorleno.molavi.payamak.Class.PersianCalendar;
import ir.lorleno.molavi.payamak.Class.Setting;
import ir.lorleno.molavi.payamak.Class.UsMobailNumberFormatter;
import ir.lorleno.molavi.payamak.Class.backButtonHandler;
import ir.lorleno.molavi.payamak.Service.SendSMS;
import ir.lorleno.molavi.payamak.ServiseSMS.RecordPhonebook;
import ir.lorleno.molavi.payamak.database.dbhandler;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Acts as its own click listener for the date picker and as its DateSetListener, while the send
 * button gets a separate anonymous listener in onCreate.
 */
public class SmsOnline extends AppCompatActivity implements View.OnClickListener, DateSetListener {
    private Button sebt;
    private EditText mobail;
    /**
     * Recipient number with spaces removed; set on every send-button click and read later by
     * sabt2, sabt3 and sabttel.
     */
    private String mobail_;
    /**
     * Message body after placeholder substitution in payam(); sabt2 and sabt3 send whatever it
     * holds at that moment.
     */
    private String textsms;
    public TextView datetime;
    /**
     * Both are the inner Date subclass of DateItem, not java.util.Date; picker id 1 updates
     * mStartDate and any other id updates mEndDate.
     */
    private Date mStartDate, mEndDate;
    /**
     * Replaced with a new dbhandler each time SendSMS or RegisterPhoneNumber runs.
     */
    private dbhandler dbh;
    /**
     * Holds the dialog of the latest RegisterPhoneNumber call; SendSMS uses its own local dialog
     * instead.
     */
    private ProgressDialog pDialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with Calligraphy lets its custom fonts apply to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_online);
        setLocale("fa");
        // Without the LOGIN flag the user is sent to MainActivity, but finish() does not return,
        // so the rest of onCreate still runs before the activity closes.
        if(!new Setting().Prefs_Boolean_Read(getApplication(), "LOGIN")){
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
        sebt=(Button) findViewById(R.id.button_sms_online_activity);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mobail=(EditText) findViewById(R.id.editText_sms_online_activity);
        // The formatter holds the EditText only through a WeakReference, so it does not keep the
        // view reachable by itself.
        UsMobailNumberFormatter addLineNumberFormatter = new UsMobailNumberFormatter(new WeakReference<EditText>(mobail));
        mobail.addTextChangedListener(addLineNumberFormatter);

        mEndDate = new Date();
        mStartDate = new Date();
        try {
            datetime=(TextView) findViewById(R.id.textView_date_sms_online);
            // The label starts with today's Persian date as weekday, day, month name and year; the
            // log lines that follow only print DateUnixTimestamp conversions and change no state.
            PersianCalendar sc = new PersianCalendar();
            String s = sc.strWeekDay + " " + sc.day + " " + sc.strMonth + " " + sc.year;
            datetime.setText(s);
            Log.d("DateUnixTimestamp1", String.valueOf(new DateUnixTimestamp().DatePersian(1499144382L)));
            Log.d("DateUnixTimestamp2", String.valueOf(new DateUnixTimestamp().DatenewPersian()));
            Log.d("DateUnixTimestamp3", String.valueOf(new DateUnixTimestamp().Date(new DateUnixTimestamp().DatenewPersian())));
            Log.d("DateUnixTimestamp4", String.valueOf(new DateUnixTimestamp().DateString(s)));
        }
        catch (ParseException e) {
            e.printStackTrace();
        }
        catch (Exception e){
            datetime.setText("error");
        }

        sebt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number saved under the mobile preference is compared with the typed one
                // after spaces are removed, and entering one's own number returns to MainActivity
                // without sending.
                String mobail_user = new Setting().Prefs_String_Read(getApplicationContext(), "mobile");
                mobail_ = mobail.getText().toString().replaceAll(" ", "");
                if (mobail_.equals(mobail_user)) {
                    startActivity(new Intent(SmsOnline.this, MainActivity.class));
                    finish();
                }
                else {
                    // Length is checked on the raw text with spaces included, so "0912 345 6789"
                    // (13 characters) passes while the same 11 digits typed without spaces fail.
                    if (mobail.getText().toString().length()==13 && mobail.getText().toString().startsWith("09")) {
                        // Sending also needs a non-empty TEXTSMS preference; only then does
                        // NetCheck probe the network, and the actual send happens in its
                        // onPostExecute.
                        if (!(new Setting().Prefs_String_Read(SmsOnline.this, "TEXTSMS").equals(""))) {
                            new NetCheck().execute();
                        } else {
                            Toast.makeText(getApplicationContext(), "متن پیامک توسط مدیریت ثبت نشده", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(),"شماره موبایل نامعتبر است" , Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }
    /**
     * Reads TEXTSMS and replaces every #date# with today's Jalali date and every #time# with the
     * current HH:mm, then dispatches by SENDERID. An exception while building the text is
     * swallowed, so dispatch proceeds with whatever textsms then holds.
     */
    private void payam(){
        try {
            textsms= new Setting().Prefs_String_Read(getApplicationContext(), "TEXTSMS");
            long time_milliseconds = System.currentTimeMillis();
            SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
            Time date1 = new Time(time_milliseconds);
            String time_sdf = sdf1.format(date1);

            JalaliCalendar jalaliCalendar = new JalaliCalendar();
            String jDate = jalaliCalendar.getJalaliDate(new java.util.Date());
            textsms = textsms.replaceAll("#date#", jDate);
            textsms = textsms.replaceAll("#time#", time_sdf);
        }
        catch (Exception e){}
        try {
            int sendsms = new Setting().Prefs_int_Read(this, "SENDERID");
            // SENDERID 0 sends nothing and skips the phonebook record, and 1 uses the SendSMS
            // service class. Every other value, negatives included, posts to the web service.
            // After a send is started, the number is recorded and the input is cleared.
            switch (sendsms) {
                case 0:break;
                // sabt2(), sabt3() and sabttel() all use the space-stripped number mobail_.
                case 1:sabt2();sabttel();mobail.setText("");break;
                default:sabt3();sabttel();mobail.setText("");break;
            }
        }
        catch (Exception e){
            // An exception from the preference read or from either sending path ends here with a
            // generic error toast and a log line.
            Toast.makeText(getApplicationContext(),"error : 1", Toast.LENGTH_LONG).show();
            Log.v("error : 1", e.toString());
        }
    }

    /**
     * Reports whether a package with this name is installed: getPackageInfo succeeding means
     * present, and NameNotFoundException means absent.
     */
    public static boolean isAppAvailable(Context context, String appName) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(appName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    @Override
    public void onClick(View v) {
        boolean mFuture = true;
        boolean mDark = false;
        // The date label opens picker id 1, seeded with mStartDate's day, month and year; any
        // other view opens id 2, seeded from mEndDate's Calendar. onDateSet uses this id to choose
        // which Date to update.
        int id = v.getId() == R.id.textView_date_sms_online ? 1 : 2;
        // mDark is fixed at false, so DialogTheme is always chosen, and future(true) is always
        // passed.
        int theme = mDark ? R.style.DarkDialogTheme : R.style.DialogTheme;

        DatePicker.Builder builder = new DatePicker.Builder()
                .id(id)
                .theme(theme)
                .future(mFuture);
        if (v.getId() == R.id.textView_date_sms_online)
            builder.date(mStartDate.getDay(), mStartDate.getMonth(), mStartDate.getYear());
        else builder.date(mEndDate.getCalendar());
        builder.build(this).show(getSupportFragmentManager(), "");

    }

    @Override
    public void onDateSet(int id, @Nullable Calendar calendar, int day, int month, int year) {
        // Both branches write to the same datetime label, so it shows whichever date was picked
        // last.
        if (id == 1) {
            mStartDate.setDate(day, month, year);
            datetime.setText(mStartDate.getDate());
        } else {
            mEndDate.setDate(day, month, year);
            datetime.setText(mEndDate.getDate());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
       // Re-applies the fa locale on each configuration change this activity receives, as onCreate
       // does at start.
       setLocale("fa");
    }
    /**
     * Sets the JVM default Locale, which later SimpleDateFormat and String.format calls without an
     * explicit locale use. It then pushes a Configuration carrying only that locale into the base
     * context's resources.
     */
    public void setLocale(String language) {

        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

    }

    /**
     * Activity-local subclass of the picker library's DateItem that only adds a label formatter.
     */
    class Date extends DateItem {

        String getDate() {
            Calendar calendar = getCalendar();
            // Prints the item's own year/month/day, then its Calendar's Gregorian date;
            // Calendar.MONTH is zero-based, hence the +1, so a Calendar on 4 July 2017 ends in
            // "(2017/7/4)". Locale.US keeps the digits Latin whatever the default locale is.
            return String.format(Locale.US, "%d/%d/%d (%d/%d/%d)", getYear(),
                    getMonth(), getDay(), calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        }
    }
    /**
     * Sends textsms to mobail_ through the SendSMS service class with the last argument false.
     */
    private void sabt2() {
        String senderphone=new Setting().Prefs_String_Read(getApplicationContext(), "SENDER");
        new SendSMS().sendSms(SmsOnline.this, mobail_, textsms, false);

    }

    /**
     * Sends through SendSMS.send and logs the number and text; any exception is logged rather than
     * thrown.
     */
    private void sendSMS(String phoneNumber,String message)
    {
        try {
            new SendSMS().send( SmsOnline.this,phoneNumber,message);
            Log.v("phoneNumber",phoneNumber);
            Log.v("MEssage",message);

        }catch (Exception e){

            Log.v("Exception",e.toString());
        }
    }
    /**
     * Sends through the web service, passing the SENDER preference as sender_number.
     */
    private void sabt3() {
        String senderphone=new Setting().Prefs_String_Read(getApplicationContext(), "SENDER");
        // Like sabt2(), this passes the space-stripped number mobail_.
        SendSMS(SmsOnline.this, mobail_,textsms,senderphone);
    }
    /**
     * Records mobail_ in the phonebook group from the GROUP preference through RecordPhonebook.
     * The full name is the current HH:mm, a space and the Jalali date; repeat and gender are both
     * "1", the English name is empty and blacklist_no_check is "false".
     */
    private void sabttel(){
        long time_milliseconds = System.currentTimeMillis();
        SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
        Time date1 = new Time(time_milliseconds);
        String time_sdf = sdf1.format(date1);
        JalaliCalendar jalaliCalendar = new JalaliCalendar();
        String jDate = jalaliCalendar.getJalaliDate(new java.util.Date());
        String GROUP = new Setting().Prefs_String_Read(getApplicationContext(), "GROUP");
        new RecordPhonebook().
                RegisterPhoneNumber(SmsOnline.this, GROUP,
                        mobail_, time_sdf+" "+jDate, "1", "1", "","false");
    }
    private ProgressDialog mProgressDialog;
    @Override
    public void onBackPressed() {
        // Back presses go to backButtonHandler instead of the default finishing behaviour.
        backButtonHandler myClass = new backButtonHandler();
        myClass.backButtonHandler(SmsOnline.this);
    }
    /**
     * Posts the message as form fields to the send endpoint and passes the reply to response().
     * The dialog is not cancelable, so only the success or error listener dismisses it.
     */
    public void SendSMS(final Context context, final String receiver_number, final String note_arr, final String sender_number) {
        final ProgressDialog pDialog = new ProgressDialog(context);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        dbh = new dbhandler(context);
        pDialog.show();
        String url = "https://sms.provider.example/webservice/rest/sms_send?";
        StringRequest postRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                try {
                    // A reply that is not JSON, has no result, or fails without an error key
                    // throws here and ends as a failure toast.
                    response(response, context);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "ارسال انجام نشد", Toast.LENGTH_LONG).show();
                }
                Log.d("Response", response);
            }
        },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.dismiss();
                        Toast.makeText(context, "ارسال انجام نشد", Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            // Volley calls getParams while building the request body, so USER and PASSWORD are
            // read when the request is sent, not when SendSMS is called.
            @Override
            protected Map<String, String> getParams()
            {
               String user= new Setting().Prefs_String_Read(context, "USER");
                String pass= new Setting().Prefs_String_Read(context,"PASSWORD");
                Map<String, String>  params = new HashMap<String, String>();
                params.put("login_username", user);
                params.put("login_password", pass);
                params.put("receiver_number", receiver_number);
                // The text goes in a single note_arr[] field, giving one message for one receiver.
                params.put("note_arr[]", note_arr);
                params.put("sender_number", sender_number);
                params.put("onlysend", "ok");
                // With the YKBAR preference on, the receiver number also serves as
                // request_uniqueid; otherwise the field is omitted.
                if(new Setting().Prefs_Boolean_Read(SmsOnline.this, "YKBAR"))
                params.put("request_uniqueid", receiver_number);
                return params;
            }
        };
        // The request joins the shared queue held by the FontDastnevis singleton and runs
        // asynchronously, so SendSMS returns at once.
        FontDastnevis.getInstance().addToRequestQueue(postRequest);
    }
    /**
     * Throws JSONException when there is no "result" key, and the caller catches it. The list is
     * read only when result is the string "true"; any other result toasts the server's error.
     */
    private void response(String response, Context context) throws JSONException {
        JSONObject jsonObj = new JSONObject(response.toString());
        String test = jsonObj.getString("result");
        if (test.equals("true")){
            try {
                JSONArray list1 = jsonObj.getJSONArray("list");
                for (int i = 0; i < list1.length(); i++) {
                    String sms_id=list1.optString(i);
                    if (i<list1.length())
                        sms_id=sms_id+",";
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
            catch (Exception e){
            }
        } else {
            // getString("error") throws JSONException when the key is missing, and that propagates
            // to the catch in onResponse.
            Toast.makeText(context, "ارسال انجام نشد : " + jsonObj.getString("error"), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Last error text from response1, or empty after a success; RegisterPhoneNumber returns this
     * field.
     */
    private String txt="";

    /**
     * Posts a number with its group and name fields to the add endpoint. The reply is handled
     * later by response1, which shows a dialog and stores any error text in txt, while network
     * errors are ignored.
     */
    public String RegisterPhoneNumber(final Context context, final String catid,final String number,final String fullname
            ,final String repeat ,final String gender,final String fullname_en,final String blacklist_no_check) {
        pDialog = new ProgressDialog(context);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        dbh = new dbhandler(context);
        pDialog.show();
        String url = "https://sms.provider.example/webservice/rest/sms_number_add?";
        StringRequest postRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response) {
                try {
                    txt=response1(response, context);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d("Response", response);
            }
        },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams()
            {
                String user = new Setting().Prefs_String_Read(context, "USER");
                String pass= new Setting().Prefs_String_Read(context, "PASSWORD");
                Map<String, String>  params = new HashMap<String, String>();
                params.put("login_username", user);
                params.put("login_password", pass);
                params.put("catid", catid);
                params.put("number", number);
                params.put("fullname", fullname);
                params.put("repeat", repeat);
                params.put("gender", gender);
                params.put("fullname_en", fullname_en);
                // The same gender value is sent twice, also as gender_en.
                params.put("gender_en", gender);
                params.put("blacklist_no_check", blacklist_no_check);

                return params;
            }
        };
        FontDastnevis.getInstance().addToRequestQueue(postRequest);
        pDialog.dismiss();
        return txt;
    }
    /**
     * On a true result, shows a success dialog and returns empty text; otherwise shows the
     * server's error in a failure dialog and returns that text. A missing result or error key
     * throws JSONException, which onResponse only prints.
     */
    private  String  response1(String response, Context context) throws JSONException {
        JSONObject jsonObj = new JSONObject(response.toString());
        String  result1 = jsonObj.getString("result");
        String  error=null;
        String txt="";
        if (result1.equals("true")) {
            new PayamOnline().payam(context, "ثبت شود", "ثبت با موفقیت انجام شد", "متوجه شدم", "", true);
        } else {
            error = jsonObj.getString("error");
            new PayamOnline().payam(context, "ثبت انجام نشد", error, "متوجه شدم", "", false);
            txt=error;
        }
        return txt;
    }

    /**
     * Confirms real connectivity before sending: the background step requires an active, connected
     * network and then a request to a fixed URL, and only HTTP 200 counts as online.
     */
    private class NetCheck extends AsyncTask<String,String,Boolean>
    {
        private ProgressDialog nDialog;

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            nDialog = new ProgressDialog(SmsOnline.this);
            nDialog.setTitle("شبکه");
            nDialog.setMessage("ارتباط..");
            nDialog.setIndeterminate(false);
            nDialog.setCancelable(true);
            // Cancelling the dialog only hides it; the task still runs and onPostExecute still
            // acts on its result.
            nDialog.show();
        }
        @Override
        protected Boolean doInBackground(String... args){
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected()) {
                try {
                    URL url = new URL("http://www.google.com");
                    HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
                    // Connecting may take at most 3000 ms before the resulting IOException makes
                    // the check return false.
                    urlc.setConnectTimeout(3000);
                    urlc.connect();
                    int code = urlc.getResponseCode();
                    urlc.disconnect();
                    // Any other status, for example 301 or 503, returns false, as do a missing
                    // network and any IOException.
                    if (code == 200) {
                        return true;
                    }else {
                        return false;
                    }
                } catch (MalformedURLException e1) {
                    e1.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return false;

        }

        @Override
        protected void onPostExecute(Boolean connected) {
            // Runs on the main thread, so payam() can read and clear the views and start sending.
            if(connected) {
                nDialog.dismiss();
                payam(); }
            else
            {nDialog.dismiss();Toast.makeText(getApplicationContext(),"شبکه در دسترس نیست" , Toast.LENGTH_SHORT).show();
            }

        }


    }
    /**
     * Forwards progress to mProgressDialog: only result code 8344 is handled, its progress value
     * is applied, and a value of 100 dismisses the dialog.
     */
    private class DownloadReceiver extends ResultReceiver
    {
        public DownloadReceiver(Handler handler)
        {
            super(handler);
        }
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData)
        {
            super.onReceiveResult(resultCode, resultData);
            if(resultCode == 8344)
            {
                int progress = resultData.getInt("progress");
                mProgressDialog.setProgress(progress);

                if (progress == 100)
                {
                    mProgressDialog.dismiss();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only request code 1: RESULT_OK toasts the result extra, RESULT_CANCELED toasts a
        // fixed message, and other result codes show nothing.
        if (requestCode == 1) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                String result = data.getStringExtra("result");
                Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();
            }
            if (resultCode == RESULT_CANCELED) {
                Toast.makeText(getApplicationContext(), "نتیجه یافت نشد", Toast.LENGTH_LONG).show();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
