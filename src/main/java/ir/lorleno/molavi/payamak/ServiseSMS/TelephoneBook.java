/*
 * Refreshes the local phonebook group table from the service's category list. TelephoneBook is a
 * method called on an instance, including by RecordPhonebook after a group is created. It reads
 * the stored credentials, builds a CredentialsRequest for page 1 with perpage=500, and queues it.
 * On a "true" result it empties tblbook and writes each returned group through dbhandler.book.
 */
package ir.lorleno.molavi.payamak.ServiseSMS;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import ir.lorleno.molavi.payamak.Class.Setting;
import ir.lorleno.molavi.payamak.FontDastnevis;
import ir.lorleno.molavi.payamak.database.dbhandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TelephoneBook {
    private static String TAG = TelephoneBook.class.getSimpleName();
    private ProgressDialog pDialog;
    private String txt;
    private boolean result_boolean;

    private dbhandler dbh;

    //------------------------------------Telephone Book------------------------------------------
    public void TelephoneBook(final Context context){

        pDialog = new ProgressDialog(context);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);

        // URL stays empty unless the LOGIN preference is true. The request is queued either way.
        String URL="";
        // The credentials are read once, at call time, and handed to CredentialsRequest, unlike
        // the other services, which read them when the body is built.
        String user = new Setting().Prefs_String_Read(context, "USER");
        String pass = new Setting().Prefs_String_Read(context, "PASSWORD");
        if(new Setting().Prefs_Boolean_Read(context, "LOGIN")){
            URL="https://sms.provider.example/webservice/rest/user_cat_list?page_number=1&perpage=500";
        }
        dbh = new dbhandler(context);
        pDialog.show();

        // Creating volley request obj
        JsonObjectRequest jsonObjReq = new CredentialsRequest(
                URL, user, pass,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        pDialog.dismiss();
                        Log.d(TAG, response.toString());

                        try {
                            String test = response.getString("result");
                            if (test.equals("true")) {

                                JSONArray list = response.getJSONArray("list");

                                dbh.open();
                                // Deleting every row first makes tblbook hold only this reply's
                                // groups. Only page 1 is requested, so entries beyond that page
                                // are not stored.
                                dbh.onDeleteAll("tblbook");
                                // The owner stored with each row comes from the username
                                // preference, which is a different key from the USER value sent as
                                // the login.
                                String username = new Setting().Prefs_String_Read(context, "username");
                                for (int i = 0; i < list.length(); i++) {
                                    JSONObject c = list.getJSONObject(i);
                                    dbh.book(c.getString("date"), c.getString("id"), c.getString("date_fa")
                                            , c.getString("number"), c.getString("title"), username);


                                }

                                dbh.close();
                                Toast.makeText(context, "گروه های دفترتلفن بروزرسانی شد", Toast.LENGTH_LONG).show();

                            }else{
                                Toast.makeText(context, "بروزرسانی دفترتلفن با مشکل روبرو شد", Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            // A missing key partway through the list lands here. The database is
                            // closed and the parse message is shown; tblbook has already been
                            // cleared, and rows written before the failure remain.
                            dbh.close();
                            e.printStackTrace();
                            Toast.makeText(context, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            Log.d(TAG, "Exception " + e.getMessage());
                        }

                    }

                }, new Response.ErrorListener()  {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        // Adding request to request queue
        FontDastnevis.getInstance().addToRequestQueue(jsonObjReq);



    }

}
