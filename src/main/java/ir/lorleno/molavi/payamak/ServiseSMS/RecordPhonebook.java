/*
 * Posts phonebook changes to the SMS web service: creating a contact group and adding a number to
 * a group. Each public method shows a non-cancellable progress dialog, builds a Volley POST whose
 * form fields include the stored USER and PASSWORD preferences, and queues it through
 * FontDastnevis. The listeners dismiss the dialog and read the JSON "result" field. A successful
 * group creation re-fetches the groups through TelephoneBook. A number registration reports its
 * outcome through the private response() method, which passes it to Payam.
 */
package ir.lorleno.molavi.payamak.ServiseSMS;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import ir.lorleno.molavi.payamak.Class.Payam;
import ir.lorleno.molavi.payamak.Class.Setting;
import ir.lorleno.molavi.payamak.FontDastnevis;
import ir.lorleno.molavi.payamak.database.dbhandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordPhonebook {
    private static String TAG = RecordPhonebook.class.getSimpleName();
    private ProgressDialog pDialog;
    /**
     * txt starts as "" so RegisterPhoneNumber can return it before any reply. The
     * number-registration listener later overwrites it with "" on success or with the service's
     * error text.
     */
    private String receiver, send, txt = "";
    private boolean result_boolean;
    private Context context;

    private dbhandler dbh;

    //------------------------------------------Create group -------------------------------
    public void CreateGroup(final Context context, final  String title) {

        // Each call replaces pDialog, and a listener dismisses whatever dialog the field holds
        // when it runs. One request per instance at a time keeps each dialog paired with its own
        // request.
        pDialog = new ProgressDialog(context);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.show();

        String url="https://sms.provider.example/webservice/rest/user_cat_add?";
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        pDialog.dismiss();
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            // Only the exact string "true" counts as success. A reply without a
                            // result key throws JSONException, which is only printed, so no
                            // message is shown.
                            if (jsonObj.getString("result").equals("true")) {
                                // On success the group list is fetched again through
                                // TelephoneBook, which rewrites the local group table, so the new
                                // group appears without a separate refresh.
                                TelephoneBook t= new TelephoneBook();
                                t.TelephoneBook(context);
                            } else {
                                new Payam().payam(context, "ثبت انجام نشد", jsonObj.getString("error"), "متوجه شدم", "", false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // response
                        Log.d("Response", response);
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.dismiss();
                        // error
                        new Payam().payam(context, "ثبت انجام نشد", "خطا در ارتباط با سرور", "متوجه شدم", "", false);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the request body, so the credentials are
                // the stored values at send time, not at the moment CreateGroup was called.
                String user = new Setting().Prefs_String_Read(context, "USER");
                String pass = new Setting().Prefs_String_Read(context, "PASSWORD");


                Map<String, String>  params = new HashMap<String, String>();
                params.put("login_username", user);
                params.put("login_password", pass);
                params.put("title", title);

                return params;
            }
        };

        FontDastnevis.getInstance().addToRequestQueue(postRequest);

    }

    //---------------------------------Record Phone Number-------------------------------------
    public String RegisterPhoneNumber (final Context context, final String catid,
                                       final String number, final String fullname, final String repeat,
                                       final String gender, final String fullname_en, final String blacklist_no_check) {
        pDialog = new ProgressDialog(context);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);

        dbh = new dbhandler(context);


        pDialog.show();



        String url="https://sms.provider.example/webservice/rest/sms_number_add?";
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        pDialog.dismiss();
                        try {
                            // The handler's result goes into the txt field, not back to the
                            // caller, because the reply arrives after RegisterPhoneNumber has
                            // already returned.
                            txt = response(response, context);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // response
                        Log.d("Response", response);

                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.dismiss();
                        // error
                        new Payam().payam(context, "ثبت انجام نشد", "خطا در ارتباط با سرور", "متوجه شدم", "", false);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                String user = new Setting().Prefs_String_Read(context, "USER");
                String pass = new Setting().Prefs_String_Read(context, "PASSWORD");


                Map<String, String>  params = new HashMap<String, String>();
                params.put("login_username", user);
                params.put("login_password", pass);
                params.put("catid", catid);
                params.put("number", number);
                params.put("fullname", fullname);
                params.put("repeat", repeat);
                params.put("gender", gender);
                params.put("fullname_en", fullname_en);
                // gender_en is filled from the same gender argument; it has no parameter of its
                // own.
                params.put("gender_en", gender);
                params.put("blacklist_no_check", blacklist_no_check);

                return params;
            }
        };

        FontDastnevis.getInstance().addToRequestQueue(postRequest);
        // Returns txt as it stands when the request is queued. That is "" on a fresh instance, or
        // the error text left by an earlier reply on this instance.
        return txt;

    }

    /**
     * Parses the reply and passes a success or failure message to Payam. Returns "" on success or
     * the service's error string otherwise, so {"result":"false","error":"X"} returns "X". A
     * missing result or error key throws to the listener, which only prints it.
     */
    private String response (String response, Context context) throws JSONException {
        JSONObject jsonObj = new JSONObject(response.toString());

        String txt="";
        if (jsonObj.getString("result").equals("true")) {

            new Payam().payam(context, "ثبت شود", "ثبت با موفقیت انجام شد", "متوجه شدم", "", true);

        }else {
            String error =jsonObj.getString("error");
            new Payam().payam(context, "ثبت انجام نشد", error, "متوجه شدم", "", false);
            txt = error;
        }

        return txt;

    }
}
