/*
 * Signs a user in to the SMS web service and spreads the returned account data to the local
 * database, shared preferences and static views on MainActivity and Fragment_Home. Login queues a
 * CredentialsRequest carrying the user name and password. If the reply's "result" is "true", it
 * rewrites the stored number list from the "number" object and fills the on-screen account fields
 * with a thousands-separated balance. It then saves the profile and credentials to preferences and
 * calls TelephoneBook. Any other result sets the LOGIN flag to false. The callback writes straight
 * to those static views, so their screens must exist before a reply comes in.
 */
package ir.lorleno.molavi.payamak.ServiseSMS;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import ir.lorleno.molavi.payamak.Class.Setting;
import ir.lorleno.molavi.payamak.FontDastnevis;
import ir.lorleno.molavi.payamak.Fragment.Fragment_Home;
import ir.lorleno.molavi.payamak.MainActivity;
import ir.lorleno.molavi.payamak.database.dbhandler;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Login {
    private ProgressDialog pDialog;
    private static String TAG = Login.class.getSimpleName();
    private  boolean result_boolean;
    private  String txt;
    /**
     * Created on each Login call. It is opened only when the number list succeeds and is closed
     * after both lists are written.
     */
    private dbhandler dbh;


    /**
     * Has a void return type, so this is an ordinary method, not a constructor. Callers create a
     * Login and then call Login(context, user, pass).
     */
    public void Login(final Context context, final String user, final String pass) {
        pDialog = new ProgressDialog(context);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        dbh = new dbhandler(context);
        pDialog.show();
        String URL = "https://sms.service.example/webservice/rest/user_info?";
        // CredentialsRequest receives the URL together with the user and pass arguments. Being a
        // JsonObjectRequest, it delivers the reply already parsed as a JSONObject.
        JsonObjectRequest jsonObjReq = new CredentialsRequest(
                URL, user, pass,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, response.toString());
                        try {
                            // Parsing json object
                            String result = response.getString("result");
                            // Compared as text. getString turns a boolean true into "true", so
                            // either a JSON boolean or the string "true" passes.
                            if (result.equals("true")) {
                                JSONObject list = response.getJSONObject("list");
                                String fullname = list.getString("fullname");
                                String username = list.getString("username");
                                String email = list.getString("email");
                                String mobile = list.getString("mobile");
                                String cash = list.getString("cash");
                                String date = list.getString("date");
                                // All seven profile fields use getString. One missing field
                                // throws, the JSONException catch below shows an error toast, and
                                // nothing is stored.
                                String date_expire = list.getString("date_expire");

                                JSONObject number = response.getJSONObject("number");
                                String resultnumber = number.getString("result");
                                // When number.result is not "true", the database is not touched at
                                // all and the profile steps below still run.
                                if (resultnumber.equals("true")){
                                    dbh.open();
                                    dbh.onDeleteAll("tblnumbre");
                                    try {
                                        // Each list has its own try. A missing or malformed
                                        // list_user stops only its own loop and list_public is
                                        // still read. A bad entry at index i keeps the rows for
                                        // entries 0 to i-1.
                                        JSONArray list_user = number.getJSONArray("list_user");

                                        // looping through the user's numbers
                                        for (int i = 0; i < list_user.length(); i++) {
                                            JSONObject c = list_user.getJSONObject(i);
                                            // The fourth argument tags where a row came from: "1"
                                            // for entries from list_user, "2" for entries from
                                            // list_public.
                                            dbh.num(username, c.getString("number"), c.getString("order"), "1");
                                        }
                                    } catch (final JSONException e) {
                                        Log.d(TAG, "1 " + e.getMessage());
                                    }
                                    // Getting JSON Array node
                                    try {
                                        JSONArray list_public = number.getJSONArray("list_public");

                                        // looping through the public numbers
                                        for (int i = 0; i < list_public.length(); i++) {
                                            JSONObject c = list_public.getJSONObject(i);
                                            dbh.num(username, c.getString("number"), c.getString("order"), "2");

                                        }
                                    } catch (final JSONException e) {
                                        Log.d(TAG, "1 " + e.getMessage());
                                    }
                                    dbh.close();
                                }

                                MainActivity.name.setText(fullname);
                                // "#,##0" groups thousands with no decimals, so cash "1250000" is
                                // shown as "1,250,000".
                                DecimalFormat three = new DecimalFormat("#,##0");
                                // This parse has no guard. A non-integer cash such as "12.5"
                                // throws NumberFormatException, which the generic catch only logs,
                                // so no preferences are written and Fragment_Home is not updated.
                                long sharch = Long.parseLong(cash);
                                MainActivity.version.setText("موجودی شما : " + String.valueOf(three.format(sharch) + " ریال"));

                                // LOGIN is set to true first. The profile fields follow, then the
                                // user and pass arguments exactly as given, under USER and
                                // PASSWORD.
                                new Setting().Prefs_Boolean_Write(context, "LOGIN", true);
                                new Setting().Prefs_String_Write(context, "username", username);
                                new Setting().Prefs_String_Write(context, "fullname", fullname);
                                new Setting().Prefs_String_Write(context, "email", email);
                                new Setting().Prefs_String_Write(context, "mobile", mobile);
                                new Setting().Prefs_String_Write(context, "cash", cash);
                                new Setting().Prefs_String_Write(context, "date", date);
                                new Setting().Prefs_String_Write(context, "date_expire", date_expire);
                                new Setting().Prefs_String_Write(context,"USER",user);
                                new Setting().Prefs_String_Write(context,"PASSWORD",pass);

                                DecimalFormat threee = new DecimalFormat("#,##0");
                                // Starts at 0 so the balance line shows "0" if parsing fails.
                                long sharchr = 0;
                                try {
                                    sharchr = Long.parseLong(cash);
                                } catch (Exception e) {
                                }
                                Fragment_Home.update.setVisibility(View.VISIBLE);

                                Fragment_Home.name.setText("نام و نام خانوادگی : " + fullname);
                                Fragment_Home.mobail.setText("همراه : " + mobile);
                                Fragment_Home.email.setText("ایمیل : " + email);
                                Fragment_Home.etebar.setText("موجودی شما : " + String.valueOf(threee.format(sharchr) + " ریال"));
                                Fragment_Home.date.setText("تاریخ شروع قرارداد : " + date);
                                Fragment_Home.date_expire.setText("پایان تاریخ قرارداد : " + date_expire);
                                Fragment_Home.exit.setText("خروج از حساب کاربری");
                                // Closes the dialogs held by Fragment_Home only after all of its
                                // fields are filled.
                                Fragment_Home.alertDialog.cancel();

                                Fragment_Home.pDialog.cancel();
                                Toast.makeText(context, "ورود با موفقیت انجام شد", Toast.LENGTH_LONG).show();
                                // Runs last, and only on a successful login.
                                new TelephoneBook().TelephoneBook(context);
                            } else {
                                // Only the LOGIN flag changes here. The stored profile values from
                                // an earlier login stay as they were.
                                new Setting().Prefs_Boolean_Write(context, "LOGIN", false);
                                Toast.makeText(context, "ورود با مشکل مواجعه شد", Toast.LENGTH_LONG).show();
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d(TAG, "JSONException " + e.getMessage());
                            Toast.makeText(context, "Error: " + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            Log.d(TAG, "Exception " + e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                Log.d(TAG, "2 " + error.getMessage());
                // Shows Volley's own error message. No preferences or views are changed.
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
            }

        });

// Adding request to request queue
        FontDastnevis.getInstance().addToRequestQueue(jsonObjReq);
        // These run right after queuing, not after the reply, because Volley delivers responses
        // later. This method's progress dialog is therefore closed almost as soon as it opens.
        Fragment_Home.pDialog.cancel();

        pDialog.dismiss();
    }

}
