/*
 * Fetches received SMS from the web service into the local database and changes their read state
 * on the server. SmsReceiveList posts paging plus optional filters. The private response() parses
 * the returned list and passes each row to dbhandler.receive between one open and one close.
 * sms_receive_change_read posts an id and a read flag, runs the same response() on the reply, then
 * reports the outcome through Payam. Both public methods set the dbh field before queueing, and
 * response() depends on it.
 */
package ir.lorleno.molavi.payamak.ServiseSMS;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmsReceiveList {
    private static String TAG = SmsReceiveList.class.getSimpleName();
    private ProgressDialog pDialog;
    private String receiver, send, txt;
    private boolean result_boolean;
    private Context context;

    private dbhandler dbh;

    //------------------------------------sms receive list----------------------------------------
    public void SmsReceiveList(final Context context, final String page_number, final String perpage, final String catid,
                               final String read, final String number, final String labelid, final String count) {

        pDialog = new ProgressDialog(context);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);

        dbh = new dbhandler(context);


        pDialog.show();



        String url="https://sms.provider.example/webservice/rest/sms_receive_list?";
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        pDialog.dismiss();
                        try {
                            response(response, context);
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
                        Toast.makeText(context, "خطا در ارتباط با سرور", Toast.LENGTH_LONG).show();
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
                params.put("page_number", page_number);
                params.put("perpage", perpage);
                // equals("") throws NullPointerException on a null filter inside getParams, so
                // callers must pass "" to leave a filter out.
                if(!catid.equals("")) params.put("catid", catid);
                if(!read.equals("")) params.put("read", read);
                if(!number.equals("")) params.put("number", number);
                if(!labelid.equals("")) params.put("labelid", labelid);
                if(!count.equals("")) params.put("count", count);

                return params;
            }
        };

        FontDastnevis.getInstance().addToRequestQueue(postRequest);

    }

    private void response (String response, Context context) throws JSONException {
        JSONObject jsonObj = new JSONObject(response.toString());

        // A reply whose result is not "true" is ignored: nothing is stored and no message is
        // shown.
        if (jsonObj.getString("result").equals("true")) {
			// One open/close pair wraps all the inserts. close runs after the loop whether or not
			// a row failed, because every exception inside is caught and logged.
			dbh.open();
			try {
				JSONArray list = jsonObj.getJSONArray("list");
				for (int i = 0; i < list.length(); i++) {
					// Every row needs all eight keys. The first missing key throws and ends the
					// loop, and rows already passed to receive stay stored.
					JSONObject c = list.getJSONObject(i);

					dbh.receive(c.getString("id"), c.getString("sender_number"), c.getString("receiver_number"), c.getString("date"),
							c.getString("date_fa"), c.getString("catid"), c.getString("read"), c.getString("note"));

				}

				list.optString(0);

			} catch (Exception e) {

				Log.d(TAG, "Exception " + e.getMessage());

			}

			dbh.close();

        }
    }


    //------------------------------------sms receive change read----------------------------------------
    public void sms_receive_change_read(final Context context, final String id, final String read) {

        pDialog = new ProgressDialog(context);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);

        dbh = new dbhandler(context);


        pDialog.show();



        String url="https://sms.provider.example/webservice/rest/sms_receive_change_read?";
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        pDialog.dismiss();
                        try {
                            // response() runs on this reply too, so a successful reply that
                            // carries a list is stored like a receive list. Without a list, its
                            // getJSONArray failure is only logged. Malformed JSON throws here,
                            // before Payam, so no message is shown.
                            response(response, context);
                            JSONObject jsonObj = new JSONObject(response);
                            if (jsonObj.getString("result").equals("true"))
                                new Payam().payam(context,"تغییر وضعیت","با موفقیت انجام شد","متوجه شدم","" ,true);
                            else
                                new Payam().payam(context,"تغییر وضعیت",jsonObj.getString("error"),"متوجه شدم","" ,false);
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
                        // A network failure only shows a toast here, while a refusal from the
                        // service goes to Payam.
                        pDialog.dismiss();
                        // error
                        Toast.makeText(context, "خطا در ارتباط با سرور", Toast.LENGTH_LONG).show();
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
                // The message id is sent under id[] as a single value.
                params.put("id[]", id);
                params.put("read", read);


                return params;
            }
        };

        FontDastnevis.getInstance().addToRequestQueue(postRequest);

    }

}
