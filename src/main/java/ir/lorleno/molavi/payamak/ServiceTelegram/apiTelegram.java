/*
 * Sends requests to the Telegram Bot API over Volley and reports each outcome through Payam. Every
 * public method follows the same steps. It shows a progress dialog, builds a POST to the endpoint
 * for one Bot API method with the bot token in the path, and queues the POST on the shared queue
 * from FontDastnevis. When the reply arrives, the dialog is dismissed first. A reply whose "ok" is
 * true then gets a success message built from its result, and any other reply gets a failure
 * message carrying Telegram's error_code. pDialog is one field shared by all methods, and the
 * callbacks read it when they run.
 */
package ir.lorleno.molavi.payamak.ServiceTelegram;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import ir.lorleno.molavi.payamak.Class.Payam;
import ir.lorleno.molavi.payamak.FontDastnevis;
import ir.lorleno.molavi.payamak.ServiseSMS.Login;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class apiTelegram {
    private static String TAG = Login.class.getSimpleName();
    /**
     * Reassigned at the start of every public method. A callback therefore dismisses whichever
     * dialog the field holds when its reply arrives.
     */
    private ProgressDialog pDialog;
    private String  txt;
    private  boolean result_boolean;
    /**
     * Posts chat_id and text to sendMessage and returns before any reply arrives. The context must
     * be able to host a dialog, because a ProgressDialog is shown on it straight away. The result
     * is visible only through the messages raised later by response or by the error listener.
     */
    public void SendConal(final Context context,final String token, final String chat_id, final String text) {
        pDialog = new ProgressDialog(context);
        pDialog.setMessage("Please wait...");
        // Not cancelable, so the back button cannot close it. Only the success or error callback
        // removes it.
        pDialog.setCancelable(false);
        pDialog.show();

        // The token becomes part of the URL path. The trailing "?" adds no query, because the
        // parameters travel in the POST body built by getParams.
        String url = "https://api.telegram.org/bot"+token+"/sendMessage?";

        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed before parsing, so the progress dialog closes even when the
                        // body turns out not to be valid JSON.
                        pDialog.dismiss();
                        try {
                            response(response,context);
                        } catch (JSONException e) {
                            // A parse failure is only printed. The progress dialog is already gone
                            // and no result message follows.
                            e.printStackTrace();
                        }
                        // Logs the raw body after handling, whether or not parsing succeeded.
                        Log.d("Response", response);
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        pDialog.dismiss();
                        // Volley calls this for network failures and for HTTP statuses outside
                        // 2xx. Both cases show the same fixed connection-error text.
                        new Payam().payam(context,"ارسال انجام نشد","خطا در ارتباط با سرور","متوجه شدم","",false);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams()
            {
                // For a POST, Volley calls getParams when it builds the body and form-encodes this
                // map. The values come from the final method arguments captured by the anonymous
                // class.
                Map<String, String>  params = new HashMap<String, String>();

                params.put("chat_id", chat_id);
                params.put("text", text);
                return params;
            }
        };
        // Queued and left to run asynchronously, so SendConal returns at once.
        FontDastnevis.getInstance().addToRequestQueue(postRequest);

    }

    /**
     * Handles a sendMessage reply. getString on "ok" turns a JSON boolean true into the text
     * "true", which the comparison below expects.
     */
    private void response(String response,Context context) throws JSONException {
        JSONObject jsonObj = new JSONObject(response.toString());

        String test  = jsonObj.getString("ok");
        if (test.equals("true")) {
            try {


                // Reads result.chat.title, which Telegram supplies for group and channel chats.
                // For a chat without a title, getString throws, the catch below only prints it,
                // and no success message appears.
                String title = jsonObj.getJSONObject("result").getJSONObject("chat").getString("title");

                new Payam().payam(context, "ارسال انجام شد", "در کانال '" +title+ "' ثبت شد", "متوجه شدم", "", false);


            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
            }
        } else {

            // error_code is numeric in the reply, and getString returns its text, so 400 becomes
            // "400". If the key is missing, the JSONException leaves this method and is printed by
            // the listener's catch.
            String error = jsonObj.getString("error_code");
            new Payam().payam(context, "ارسال انجام نشد", error, "متوجه شدم", "", false);
            txt=error;
        }
    }
    /**
     * Same flow as SendConal. It posts chat_id, phone_number and first_name to sendContact and
     * passes the reply to response1.
     */
    public void sendContact(final Context context,final  String token,final  String chat_id,final  String phone_number,final  String first_name) {
        pDialog = new ProgressDialog(context);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.show();

        String url = "https://api.telegram.org/bot"+token+"/sendContact?";

        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        pDialog.dismiss();
                        try {
                            response1(response,context);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.d("Response", response);
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        pDialog.dismiss();
                        new Payam().payam(context,"ارسال انجام نشد","خطا در ارتباط با سرور","متوجه شدم","",false);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String>  params = new HashMap<String, String>();

                params.put("chat_id", chat_id);
                params.put("phone_number", phone_number);
                params.put("first_name", first_name);
                return params;
            }
        };
        FontDastnevis.getInstance().addToRequestQueue(postRequest);

    }


    /**
     * Parses the sendContact reply with the same rules as response. Success needs
     * result.chat.title, and failure shows error_code.
     */
    private void response1(String response,Context context) throws JSONException {
        JSONObject jsonObj = new JSONObject(response.toString());

        String test  = jsonObj.getString("ok");
        if (test.equals("true")) {
            try {


                String title = jsonObj.getJSONObject("result").getJSONObject("chat").getString("title");

                new Payam().payam(context, "ارسال انجام شد", "در کانال '" +title+ "' ثبت شد", "متوجه شدم", "", false);


            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
            }
        } else {

            String error = jsonObj.getString("error_code");
            new Payam().payam(context, "ارسال انجام نشد", error, "متوجه شدم", "", false);
            txt=error;
        }
    }
    /**
     * Posts chat_id to getChat and parses the reply inline. A successful reply produces a message
     * listing the chat's title, username, type and description.
     */
    public void getChat(final Context context,final String token, final String chat_id) {
        pDialog = new ProgressDialog(context);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.show();

        String url = "https://api.telegram.org/bot"+token+"/getChat?";

        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        pDialog.dismiss();
                        try {
                            JSONObject jsonObj = new JSONObject(response.toString());
                            String test  = jsonObj.getString("ok");
                            if (test.equals("true")) {
                                try {

                                    JSONObject result = jsonObj.getJSONObject("result");
                                    // title and type are read with getString, so a missing one
                                    // throws and no message is shown. username and description use
                                    // optString, which falls back to an empty string. For example,
                                    // title "News" with no username, type "channel" and no
                                    // description gives "News \n  \n channel \n".
                                    String title = result.getString("title");
                                    String user = result.optString("username");
                                    String type = result.getString("type");
                                    String description = result.optString("description");


                                    new Payam().payam(context,"ارسال انجام شد",title+" \n "+user+" \n "+type+" \n"+description,"متوجه شدم","",false);


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                }
                            } else {

                                String error = jsonObj.getString("error_code");
                                new Payam().payam(context,"ارسال انجام نشد",error,"متوجه شدم","",false);
                                txt=error;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.d("Response", response);
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        pDialog.dismiss();
                        new Payam().payam(context,"ارسال انجام نشد","خطا در ارتباط با سرور","متوجه شدم","",false);
                    }
                }
        ) {
            @Override
            protected Map<String, String>getParams()
            {
                Map<String, String>  params = new HashMap<String, String>();

                params.put("chat_id", chat_id);

                return params;
            }
        };
        FontDastnevis.getInstance().addToRequestQueue(postRequest);

    }
    /**
     * Posts chat_id to getChatAdministrators and reads the reply with the same block as getChat:
     * it expects result to be an object holding title and type.
     */
    public void getChatAdministrators(final Context context,final String token, final String chat_id) {
        pDialog = new ProgressDialog(context);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.show();

        String url = "https://api.telegram.org/bot"+token+"/getChatAdministrators?";

        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        pDialog.dismiss();
                        try {
                            JSONObject jsonObj = new JSONObject(response.toString());
                            String test  = jsonObj.getString("ok");
                            if (test.equals("true")) {
                                try {

                                    // getJSONObject requires "result" to be a JSON object. Any
                                    // other JSON type throws a JSONException, which the inner
                                    // catch prints, and no message appears.
                                    JSONObject result = jsonObj.getJSONObject("result");
                                    String title = result.getString("title");
                                    String user = result.optString("username");
                                    String type = result.getString("type");
                                    String description = result.optString("description");


                                    new Payam().payam(context,"ارسال انجام شد",title+" \n "+user+" \n "+type+" \n"+description,"متوجه شدم","",false);


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                }
                            } else {

                                String error = jsonObj.getString("error_code");
                                new Payam().payam(context,"ارسال انجام نشد",error,"متوجه شدم","",false);
                                txt=error;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.d("Response", response);
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        pDialog.dismiss();
                        new Payam().payam(context,"ارسال انجام نشد","خطا در ارتباط با سرور","متوجه شدم","",false);
                    }
                }
        ) {
            @Override
            protected Map<String, String>getParams()
            {
                Map<String, String>  params = new HashMap<String, String>();

                params.put("chat_id", chat_id);

                return params;
            }
        };
        FontDastnevis.getInstance().addToRequestQueue(postRequest);

    }
    /**
     * Posts chat_id to getChatMembersCount. Its reply handling is the same object-based parsing
     * used in getChat.
     */
    public void getChatMembersCount(final Context context,final String token, final String chat_id) {
        pDialog = new ProgressDialog(context);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.show();

        String url = "https://api.telegram.org/bot"+token+"/getChatMembersCount?";

        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        pDialog.dismiss();
                        try {
                            JSONObject jsonObj = new JSONObject(response.toString());
                            String test  = jsonObj.getString("ok");
                            if (test.equals("true")) {
                                try {

                                    JSONObject result = jsonObj.getJSONObject("result");
                                    String title = result.getString("title");
                                    String user = result.optString("username");
                                    String type = result.getString("type");
                                    String description = result.optString("description");


                                    new Payam().payam(context,"ارسال انجام شد",title+" \n "+user+" \n "+type+" \n"+description,"متوجه شدم","",false);


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                }
                            } else {

                                String error = jsonObj.getString("error_code");
                                new Payam().payam(context,"ارسال انجام نشد",error,"متوجه شدم","",false);
                                txt=error;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.d("Response", response);
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        pDialog.dismiss();
                        new Payam().payam(context,"ارسال انجام نشد","خطا در ارتباط با سرور","متوجه شدم","",false);
                    }
                }
        ) {
            @Override
            protected Map<String, String>getParams()
            {
                Map<String, String>  params = new HashMap<String, String>();

                params.put("chat_id", chat_id);

                return params;
            }
        };
        FontDastnevis.getInstance().addToRequestQueue(postRequest);

    }

}
