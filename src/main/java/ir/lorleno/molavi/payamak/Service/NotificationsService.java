/*
 * Runs a started background service that polls a REST endpoint for received SMS every 10 seconds
 * while the NOTIFUCATIN preference is on. A worker thread sleeps, then posts each poll to the
 * Handler of the starting thread, which queues a Volley POST built from stored credentials. The
 * response is scanned for message ids above the stored IDNOTRECEIVE value; each such id is saved
 * and shown as a notification that opens MainActivity. The thread field is shared between
 * onStartCommand, which starts it once, and onDestroy, which interrupts it to end polling.
 */
package ir.lorleno.molavi.payamak.Service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import ir.lorleno.molavi.payamak.Class.Setting;
import ir.lorleno.molavi.payamak.FontDastnevis;
import ir.lorleno.molavi.payamak.MainActivity;
import ir.lorleno.molavi.payamak.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsService extends Service {
    /**
     * Static so the button listeners can cancel the dialog that ClickListener showed most
     * recently.
     */
    public static AlertDialog alertDialog;
    private static final int PRIORITY_HIGH = 5;
    private Thread t;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // One polling thread serves every start; onDestroy stops it.
        if (t != null) return START_REDELIVER_INTENT;
        // Bound to the looper of the thread running onStartCommand, so the preference read and
        // request queuing happen there rather than on the polling thread.
        final Handler mHandler = new Handler();
        // Polls the server for new received messages every 10 seconds
        t = new Thread(new Runnable() {
            public void run() {
                while (true) {
                    try {
                        // The first poll happens 10 seconds after start, not at once.
                        Thread.sleep(10000);
                        mHandler.post(new Runnable () {
                            @Override
                            public void run() {
                                if(new Setting().Prefs_Boolean_Read(getApplication(),"NOTIFUCATIN")){
                                    // Asks for page 1 with 5 messages per page and read set to 0;
                                    // the empty strings keep catid, number, labelid and count out
                                    // of the request.
                                    SmsReceiveList(getApplicationContext(), "1", "5", "", "0", "", "", "");
                                }
                            }
                        });
                    } catch (InterruptedException e) {
                        // An interrupt from onDestroy ends the loop here; an interrupt arriving
                        // outside sleep stays flagged and makes the next sleep throw at once.
                        return;
                    }
                }
            }
        });

        t.start();
        return START_REDELIVER_INTENT;
    }


    /**
     * Sends a form-encoded POST whose body comes from getParams. A successful reply is handed to
     * response(); the error listener does nothing.
     */
    public void SmsReceiveList(final Context context, final String page_number, final String perpage, final String catid, final String read, final String number, final String labelid, final String count) {
        String url = "https://sms.example/webservice/rest/sms_receive_list?";
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            response(response,context);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.d("Response", response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // Credentials are read when Volley asks for the body, so the values stored at send
                // time are used.
                String user = new Setting().Prefs_String_Read(context,"USER");
                String pass = new Setting().Prefs_String_Read(context,"PASSWORD");

                Map<String, String> params = new HashMap<String, String>();
                params.put("login_username", user);
                params.put("login_password", pass);
                params.put("page_number", page_number);
                params.put("perpage", perpage);
                // An empty string means the parameter is left out; page_number and perpage are
                // always sent.
                if(!catid.equals(""))   { params.put("catid", catid);}
                if(!read.equals(""))    { params.put("read", read);}
                if(!number.equals(""))  { params.put("number", number);}
                if(!labelid.equals("")) { params.put("labelid", labelid);}
                if(!count.equals(""))   { params.put("count", count);}

                return params;
            }
        };
        FontDastnevis.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * Throws JSONException when the body is not JSON or lacks result, and the caller logs it.
     * Messages are processed only when result equals the text true.
     */
    private void response(String response, Context context) throws JSONException {

        JSONObject jsonObj = new JSONObject(response.toString());

        if (jsonObj.getString("result").equals("true")) {
            try {
                JSONArray list = jsonObj.getJSONArray("list");

                for (int i = 0; i < list.length(); i++) {
                    JSONObject c = list.getJSONObject(i);
                    // Read afresh for each entry so it sees the id the previous entry wrote: with
                    // 40 stored and ids 41 then 42, both notify and 42 is kept; with 42 then 41,
                    // only 42 notifies.
                    int idmax = new Setting().Prefs_int_Read(context,"IDNOTRECEIVE");

                    // Notify only for messages newer than the last one seen
                    if(Integer.parseInt(c.getString("id")) > idmax){
                        new Setting().Prefs_int_Write(context,"IDNOTRECEIVE",Integer.parseInt(c.getString("id")));
                        String text = c.getString("sender_number") + " : " + c.getString("note");
                        generateNotification(context, text);
                    }
                }
                list.optString(0);

            } catch (Exception e) {
                // A missing field or non-numeric id stops the loop at that entry; earlier entries
                // have already been saved and notified.
                Log.d("ServiceNotifications","Exception " + e.getMessage());
            }
        }
    }


    /**
     * Each call posts under notification id 0, so a newer message replaces the one still shown.
     */
    private static void generateNotification(Context context, String message) {

        Intent notificationIntent = new Intent(context, MainActivity.class);
        // These flags bring back an existing MainActivity at the top of its task instead of
        // stacking a new one.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent intent=PendingIntent.getActivity(context, 0, notificationIntent, 0);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(context.getString(R.string.app_name))
                        .setContentIntent(intent)
                        .setPriority(PRIORITY_HIGH)
                        .setContentText(message)
                        .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND);
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(0, mBuilder.build());
    }


    private void Click(){
    }

    /**
     * Fills the alertdialog_receive layout with the given message fields and shows it; every
     * button only cancels the dialog. A read_ value of 1 replaces the read button's label.
     */
    private void ClickListener(String id_, String date_ ,String sender_,String receive_,String text_,String read_){
        View promptsView = LayoutInflater.from(getApplication()).inflate(R.layout.alertdialog_receive, null);
        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(getApplication());

        Button send = (Button) promptsView.findViewById(R.id.button_receive_pasokh);
        Button exit = (Button) promptsView.findViewById(R.id.button_receive_exit);
        Button read = (Button) promptsView.findViewById(R.id.button_receive_khande);
        Button forward = (Button) promptsView.findViewById(R.id.button_receive_forward);

        TextView id = (TextView) promptsView.findViewById(R.id.textView_new_date);
        TextView date = (TextView) promptsView.findViewById(R.id.textView_receive_date);
        TextView sender = (TextView) promptsView.findViewById(R.id.textView_new_tite);
        TextView receive = (TextView) promptsView.findViewById(R.id.textView_receive_receive);
        TextView text = (TextView) promptsView.findViewById(R.id.textView_new_text);

        id.setText(id_);
        date.setText(date_);
        sender.setText(sender_);
        receive.setText(receive_);
        text.setText(text_);

        if(read_.equals("1")){
            read.setText("خوانده نشده");
        }
        text.setTypeface(MainActivity.FontLight);
        alertDialogBuilder.setView(promptsView);
        // The dialog is stored before the listeners are set because each listener cancels it
        // through the static field.
        alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });

        read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();

            }
        });

        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Interrupting the thread ends its loop; t stays set afterwards, but a new service
        // instance starts with it null.
        if (t != null) t.interrupt();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Binding is not supported; the service runs only when started.
        return null;
    }
}
