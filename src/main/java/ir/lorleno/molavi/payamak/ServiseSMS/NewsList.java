/*
 * Fetches the news list from the SMS web service and shows every item in one Payam message.
 * NewsList shows a progress dialog, posts an empty form to the news_list endpoint and passes the
 * reply to response. response joins each item's title and note into a single text.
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
import ir.lorleno.molavi.payamak.FontDastnevis;
import ir.lorleno.molavi.payamak.database.dbhandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsList {
    private Context context;
    private ProgressDialog pDialog;

    private dbhandler dbh;

    /**
     * A void method sharing the class name, not a constructor. It returns as soon as the request
     * is queued.
     */
    public void NewsList(final Context context) {
        pDialog = new ProgressDialog(context);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        dbh = new dbhandler(context);
        pDialog.show();

        String url = "http://sms.service.example/webservice/rest/news_list?";

        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed before parsing, so the dialog closes even if the body cannot
                        // be parsed.
                        pDialog.dismiss();
                        try {
                            response(response,context);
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
                // The map stays empty, so the POST body carries no fields.
                Map<String, String>  params = new HashMap<String, String>();

                return params;
            }
        };
        FontDastnevis.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * Parses the news_list reply, whose success flag is "result". The Telegram replies use "ok"
     * instead.
     */
    private void response(String response,Context context) throws JSONException {
        JSONObject jsonObj = new JSONObject(response.toString());

        String test  = jsonObj.getString("result");
        // Starts empty. An empty "list" array therefore produces a news message with no text.
        String news="";
        if (test.equals("true")) {
            try {
                // Getting JSON Array node
                JSONArray list = jsonObj.getJSONArray("list");

                // looping through all news items
                for (int i = 0; i < list.length(); i++) {
                    JSONObject c = list.getJSONObject(i);
                    String id = c.getString("id");
                    String title = c.getString("title");
                    String note = c.getString("note");
                    String date = c.getString("date");

                    // Each item adds its title and note, followed by a blank line. For example,
                    // items ("A","a") and ("B","b") give "A\na\n\nB\nb\n\n".
                    news = news + title + "\n" + note + "\n\n";
                }

            } catch (JSONException e) {
                // An item missing any of its four fields stops the loop here. The message below
                // still runs with the items collected before it.
                e.printStackTrace();
            } catch (Exception e) {
            }

            new Payam().payam(context,"اخبار",news,"متوجه شدم","",true);
        }else

        {
            // Failure text comes from "error". If that key is missing, the JSONException reaches
            // the listener's catch, which prints it, and no message is shown.
            String error = jsonObj.getString("error");
            new Payam().payam(context,"ارسال انجام نشد",error,"متوجه شدم","",false);
        }
    }

}
