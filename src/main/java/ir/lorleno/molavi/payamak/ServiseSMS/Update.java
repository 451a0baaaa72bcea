/*
 * Fetches the signed-in account's details from the SMS web service and writes them into the local
 * number table, shared preferences and the static views held by MainActivity and Fragment_Home.
 * Login shows a progress dialog that the user can't cancel, reads USER and PASSWORD from
 * preferences, builds a CredentialsRequest and queues it. Everything after that happens in the two
 * listener callbacks, and each of them dismisses the dialog first. The pDialog and dbh fields are
 * shared between Login and its callbacks, so each call replaces the ones left by the previous
 * call.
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
import ir.lorleno.molavi.payamak.database.dbopenhelper;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Update {

    private String txt;
    /**
     * Recreated on every Login call and used only inside the success callback to rebuild the
     * number table.
     */
    private dbhandler dbh;
    private boolean result_boolean;
    private static String TAG = Update.class.getSimpleName();
    private ProgressDialog pDialog;

    public void Login(final Context context) {

        // Kept in a field so both callbacks can reach it, and because it can't be cancelled, only
        // those callbacks close it.
        pDialog = new ProgressDialog(context);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        dbh = new dbhandler(context);
        pDialog.show();

        // Read fresh on every call, so new stored credentials take effect on the next update.
        String user = new Setting().Prefs_String_Read(context, "USER");
        String pass = new Setting().Prefs_String_Read(context, "PASSWORD");

        String URL = "https://sms.example/webservice/rest/user_info?";

        JsonObjectRequest jsonObjReq = new CredentialsRequest(
                URL, user, pass, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                pDialog.dismiss();
                Log.d(TAG, response.toString());
                try {
                    // Only the exact string "true" counts as success. A missing "result" key
                    // throws JSONException and ends in the outer catch, which leaves LOGIN
                    // unchanged.
                    String result = response.getString("result");
                    if (result.equals("true")) {
                        JSONObject list = response.getJSONObject("list");
                        String fullname = list.getString("fullname");
                        String username = list.getString("username");
                        String email = list.getString("email");
                        String mobile = list.getString("mobile");
                        String cash = list.getString("cash");
                        String date = list.getString("date");
                        String date_expire = list.getString("date_expire");

                        // The number block carries its own result flag. When that flag isn't
                        // "true", the stored numbers are left as they were and the profile update
                        // still goes on. A missing "number" object, however, throws and skips the
                        // whole update.
                        JSONObject number = response.getJSONObject("number");
                        String resultnumber = number.getString("result");
                        if (resultnumber.equals("true")) {
                            dbh.open();
                            // Every row is deleted before the refill, rows of other usernames
                            // included, so the table holds only what this response lists.
                            dbh.onDeleteAll(dbopenhelper.tblnumbre);
                            // type "1": the user's own numbers
                            try {
                                // Each list has its own try, so a missing or malformed list_user
                                // stops only that loop. Rows already inserted stay, and
                                // list_public is still read.
                                JSONArray list_user = number.getJSONArray("list_user");
                                for (int i = 0; i < list_user.length(); i++) {
                                    JSONObject c = list_user.getJSONObject(i);
                                    dbh.num(username, c.getString("number"), c.getString("order"), "1");
                                }
                            } catch (JSONException e) {
                                Log.d(TAG, "1 " + e.getMessage());
                            }
                            // type "2": public numbers
                            try {
                                JSONArray list_public = number.getJSONArray("list_public");
                                for (int i = 0; i < list_public.length(); i++) {
                                    JSONObject c = list_public.getJSONObject(i);
                                    dbh.num(username, c.getString("number"), c.getString("order"), "2");
                                }

                            } catch (JSONException e) {
                                Log.d(TAG, "1 " + e.getMessage());
                            }
                            // The handler is closed before any view or preference is touched, so
                            // an exception further down leaves no database open.
                            dbh.close();
                        }
                        MainActivity.name.setText(fullname);
                        // The pattern groups thousands and drops decimals. For example, a cash of
                        // 1500000 shows as 1,500,000 when the locale uses commas.
                        DecimalFormat three = new DecimalFormat("#,##0");
                        // A cash value that isn't an integer throws NumberFormatException here,
                        // which the generic catch turns into an error toast. At that point the
                        // number table and the MainActivity name are already updated, but
                        // preferences and Fragment_Home are not.
                        long sharch = Long.parseLong(cash);
                        MainActivity.version.setText("موجودی شما : " + String.valueOf(three.format(sharch) + " ریال"));
                        // LOGIN becomes true only after the response has parsed this far.
                        new Setting().Prefs_Boolean_Write(context, "LOGIN", true);
                        new Setting().Prefs_String_Write(context, "username", username);
                        new Setting().Prefs_String_Write(context, "fullname", fullname);
                        new Setting().Prefs_String_Write(context, "email", email);
                        new Setting().Prefs_String_Write(context, "mobile", mobile);
                        new Setting().Prefs_String_Write(context, "cash", cash);
                        new Setting().Prefs_String_Write(context, "date", date);
                        new Setting().Prefs_String_Write(context, "date_expire", date_expire);

                        DecimalFormat threee = new DecimalFormat("#,##0");
                        long sharchr = 0;
                        try {
                            sharchr = Long.parseLong(cash);
                        } catch (Exception e) {

                        }
                        // These views are static fields and must already be assigned when the
                        // response arrives. If one isn't, the generic catch shows the error after
                        // the preferences above are already saved.
                        Fragment_Home.update.setVisibility(View.VISIBLE);
                        Fragment_Home.name.setText("نام و نام خانوادگی : " + fullname);
                        Fragment_Home.mobail.setText("همراه : " + mobile);
                        Fragment_Home.email.setText("ایمیل : " + email);
                        Fragment_Home.etebar.setText("موجودی شما : " + String.valueOf(threee.format(sharchr) + " ریال"));
                        Fragment_Home.date.setText("تاریخ شروع قرارداد : " + date);
                        Fragment_Home.date_expire.setText("پایان تاریخ قرارداد : " + date_expire);
                        Toast.makeText(context, "بروزرسانی شد", Toast.LENGTH_LONG).show();
                    } else {
                        // Any result other than "true" marks the user as logged out but keeps the
                        // profile fields saved by an earlier success.
                        new Setting().Prefs_Boolean_Write(context, "LOGIN", false);
                        Toast.makeText(context, "بروزرسانی با مشکل مواجعه شد", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // Neither catch changes LOGIN. They only log the problem and show its message.
                    e.printStackTrace();
                    Log.d(TAG, "JSONException " + e.getMessage());
                    Toast.makeText(context, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    Log.d(TAG, "Exception " + e.getMessage());
                    Toast.makeText(context, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures end here. No preference or database change happens on
                // this path.
                pDialog.dismiss();
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                Log.d(TAG, "2 " + error.getMessage());
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        // The request runs asynchronously, so Login returns before either callback has run.
        FontDastnevis.getInstance().addToRequestQueue(jsonObjReq);
    }
}
