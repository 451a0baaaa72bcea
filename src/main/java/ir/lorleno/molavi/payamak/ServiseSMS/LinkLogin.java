/*
 * Requests a one-time web-panel link. The stored USER and PASSWORD prefs and the expiry go out as
 * POST form parameters through the app's shared Volley queue. When the JSON answer's "result" is
 * "true", the link is saved in the "link" pref and the static Fragment_Home.link button is made
 * visible. Volley delivers the answer on the main thread. Fragment_Home.link has to exist by then,
 * which is why AccountTest opens the home screen before waiting for the button.
 */
package ir.lorleno.molavi.payamak.ServiseSMS;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import ir.lorleno.molavi.payamak.Class.Setting;
import ir.lorleno.molavi.payamak.FontDastnevis;
import ir.lorleno.molavi.payamak.Fragment.Fragment_Home;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkLogin {

    //------------------------------------Panel login link----------------------------------------
    /**
     * Asks for a one-time link into the web panel, valid for the given minutes, stores it in the
     * pref "link" and shows the panel button.
     */
    public void login_link(final Context context, final String minutes) {

        String url = "https://sms.provider.example/webservice/rest/login_link?";
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            // "result" is compared as the string "true". A missing key or a
                            // non-JSON body throws JSONException, which is only printed, so
                            // nothing is stored and the button stays as it was.
                            if (jsonObj.getString("result").equals("true")) {
                                new Setting().Prefs_String_Write(context, "link", jsonObj.getString("link"));
                                Fragment_Home.link.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Logged whatever the outcome, including a body that failed to parse.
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
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("login_username", new Setting().Prefs_String_Read(context, "USER"));
                params.put("login_password", new Setting().Prefs_String_Read(context, "PASSWORD"));
                params.put("expire", minutes);
                return params;
            }
        };

        // getInstance is set in the Application's onCreate, so this only works after the app has
        // started.
        FontDastnevis.getInstance().addToRequestQueue(postRequest);
    }
}
