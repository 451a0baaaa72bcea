/*
 * Sends SMS through the web service in three ways. A single send and a category send each show a
 * progress dialog, queue a Volley POST, and pass the returned message ids or the error to Payam. A
 * background send runs in an AsyncTask using Apache HttpClient and only toasts on failure. Every
 * path reads the USER and PASSWORD preferences when the request body is built. send() hands its
 * arguments to PostTask through the receiver, send, txt and context fields, so those fields must
 * stay unchanged until the task has built its request.
 */
package ir.lorleno.molavi.payamak.ServiseSMS;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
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

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendSms {
    private static String TAG = SendSms.class.getSimpleName();
    private ProgressDialog pDialog;
    /**
     * receiver, send and txt carry the background send's arguments into PostTask. txt also
     * receives the service error text after a failed Volley send, and a later send() overwrites
     * it.
     */
    private String receiver, send, txt;
    private boolean result_boolean;
    private Context context;

    private dbhandler dbh;

    //------------------------------------Send Sms----------------------------------------
	public void SendSMS(final Context context, final String receiver_number, final String note_arr,
                        final String sender_number, final String date) {

        // pDialog is shared by both Volley sends. Whichever listener fires dismisses the dialog
        // the field holds at that moment, so only one request should be in flight per instance.
        pDialog = new ProgressDialog(context);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);

        dbh = new dbhandler(context);


        pDialog.show();



        String url="https://sms.provider.example/webservice/rest/sms_send?";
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
                        new Payam().payam(context, "ارسال انجام نشد", "خطا در ارتباط با سرور", "متوجه شدم", "", false);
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
                params.put("receiver_number", receiver_number);
                // The note is sent under the key note_arr[] as one value, and receiver_number is
                // sent as the single string given.
                params.put("note_arr[]", note_arr);
                params.put("sender_number", sender_number);
                params.put("date", date);

                return params;
            }
        };

        FontDastnevis.getInstance().addToRequestQueue(postRequest);

    }

    private void response (String response, Context context) throws JSONException {
        JSONObject jsonObj = new JSONObject(response.toString());

        // If the reply has no result key, getString throws JSONException. The listener only prints
        // it and shows no message.
        String test = jsonObj.getString("result");
        String sms_id = "";

        if (test.equals("true")) {
            try {
				// Only the first entry of list is kept, through optString(0), which yields "" for
				// an empty list. Any exception here leaves sms_id as "", and the success message
				// is still passed on.
				JSONArray list = jsonObj.getJSONArray("list");
				for (int i = 0; i < list.length(); i++) {

				}

				sms_id = list.optString(0);
                } catch (JSONException e) {

                    e.printStackTrace();

                } catch (Exception e) {

                }
            // The ids are appended after the label text, so a list of ["5021"] puts 5021 in the
            // message.
            new Payam().payam(context, "ارسال انجام شد", "شماره پیامک ارسالی : "+sms_id, "متوجه شدم", "", true);
        }else {
            String error =jsonObj.getString("error");
            new Payam().payam(context, "ارسال انجام نشد", error, "متوجه شدم", "", false);
            txt = error;
        }
    }
//------------------------------------Group sms----------------------------------------
	public void SendSMS_group(final Context context, final String catid, final String note,
                        final String sender_number, final String date) {

        pDialog = new ProgressDialog(context);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);

        dbh = new dbhandler(context);


        pDialog.show();



        String url="https://sms.provider.example/webservice/rest/sms_send_to_cat?";
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        pDialog.dismiss();
                        try {
                            response_group(response, context);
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
                        new Payam().payam(context, "ارسال انجام نشد", "خطا در ارتباط با سرور", "متوجه شدم", "", false);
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
                // The category id and date are sent under catid[] and date[] as single values. The
                // note uses the plain key note here, not note_arr[] as in SendSMS.
                params.put("catid[]", catid);
                params.put("note", note);
                params.put("sender_number", sender_number);
                params.put("date[]", date);

                return params;
            }
        };

        FontDastnevis.getInstance().addToRequestQueue(postRequest);

    }

    private void response_group (String response, Context context) throws JSONException {
        JSONObject jsonObj = new JSONObject(response.toString());

        String test = jsonObj.getString("result");
        String sms_id = "";

        if (test.equals("true")) {
			try {
				JSONArray list = jsonObj.getJSONArray("list");
				// Each id is appended with a trailing newline, so ["101","102"] yields
				// "101\n102\n". An empty list or an exception leaves "", and the success message
				// is still passed to Payam.
				for (int i = 0; i < list.length(); i++) {

					sms_id = sms_id + list.optString(i) + "\n";

				}

            } catch (JSONException e) {

                e.printStackTrace();

            } catch (Exception e) {

            }
            new Payam().payam(context, "ارسال انجام شد", "شماره پیامک ارسالی : "+sms_id, "متوجه شدم", "", true);
        }else {
            String error =jsonObj.getString("error");
            new Payam().payam(context, "ارسال انجام نشد", error, "متوجه شدم", "", false);
            txt = error;
        }
    }
//------------------------------------Send Sms in background----------------------------------------
    public void send(Context context, String receiver_number, String note_arr, String sender_number) {
        // The arguments are stored in fields rather than passed to execute(), so PostTask reads
        // them from the outer instance. A second send() on the same instance before the first task
        // reads them replaces them.
        receiver = receiver_number;
        send = sender_number;
        txt = note_arr;

        this.context = context;

        new PostTask().execute();
    }
    private class PostTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... data) {

            // Runs off the main thread. It returns null on success and error text otherwise, and
            // onPostExecute tests for exactly that.
            HttpClient httpclient = new DefaultHttpClient();

            HttpPost httppost = new HttpPost("http://sms.provider.example/webservice/rest/sms_send?");

            String user = new Setting().Prefs_String_Read(context, "USER");
            String pass = new Setting().Prefs_String_Read(context, "PASSWORD");


            // Add your data
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
                nameValuePairs.add(new BasicNameValuePair("login_username", user));
                nameValuePairs.add(new BasicNameValuePair("login_password", pass));
                nameValuePairs.add(new BasicNameValuePair("receiver_number", receiver));
                nameValuePairs.add(new BasicNameValuePair("note_arr[]", txt));
                nameValuePairs.add(new BasicNameValuePair("sender_number", send));

                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                try {
                    // This second setEntity replaces the first, so the body actually sent is UTF-8
                    // encoded rather than in the library's default charset.
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }

                // Execute HTTP Post Request; a refusal returns the service's error
                JSONObject answer = new JSONObject(EntityUtils.toString(httpclient.execute(httppost).getEntity()));
                // A refusal without an error key makes getString throw JSONException, and that
                // exception's text is returned instead.
                if (!answer.getString("result").equals("true")) return answer.getString("error");

            } catch (JSONException e) {
                // Parsing, protocol and I/O failures are all returned as text, so each of them
                // makes onPostExecute show the failure toast.
                return e.toString();
            } catch (ClientProtocolException e) {
                return e.toString();
            } catch (IOException e) {
                return e.toString();
            } finally {
                // Shutting down the connection manager in finally releases the client's
                // connections on every path, including the early returns.
                httpclient.getConnectionManager().shutdown();
            }
            // Reached only when result is exactly "true".
            return null;
        }

        @Override
        protected void onPostExecute(String error) {
            // A successful send shows nothing. A non-null result shows a fixed toast; the error
            // text itself is not displayed.
            if (error != null)
                Toast.makeText(context, "ارسال انجام نشد", Toast.LENGTH_LONG).show();
        }

    }

}
