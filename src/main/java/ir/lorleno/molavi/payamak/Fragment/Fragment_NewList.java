/*
 * Lists news items fetched from the server and shows one in a dialog when it is tapped.
 * onCreateView starts NewsList, which shows a blocking progress dialog and queues a Volley POST.
 * The success callback dismisses the dialog and passes the body to response, which parses the JSON
 * and calls listview once per item. listview converts each item's date and appends a map to Set,
 * whose order matches the list rows, so a tap at a position reads that same map. When the result
 * is not "true", the server's error text is shown through Payam.
 */
package ir.lorleno.molavi.payamak.Fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import ir.lorleno.molavi.payamak.Class.Payam;
import ir.lorleno.molavi.payamak.Class.PersianCalendar;
import ir.lorleno.molavi.payamak.FontDastnevis;
import ir.lorleno.molavi.payamak.R;
import ir.lorleno.molavi.payamak.database.dbhandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_NewList extends Fragment {

    /**
     * One map per shown item holding id, title, note and the already converted date; a row's
     * position equals its index here.
     */
    private ArrayList<HashMap<String, Object>> Set;
    private Context context;
    private ListView list;
    private dbhandler dbh;
    public static AlertDialog alertDialog;

    private ProgressDialog pDialog;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_newlist, container, false);

        list = (ListView) view.findViewById(R.id.fragment_newlist);
        // Must exist before NewsList runs, because the response handler appends to it.
        Set = new ArrayList<HashMap<String, Object>>();
        NewsList();

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The date passed on is the formatted string built in listview, not the raw
                // timestamp.
                ClickListener(Set.get(position).get("date").toString(), Set.get(position).get("title").toString(),
                        Set.get(position).get("note").toString());

            }
        });
        return view;
    }

    public void NewsList() {

        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.show();


        String url = "http://sms.example/webservice/rest/news_list?";
        StringRequest postRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed in both the success and the error callback, since the dialog itself
                // cannot be cancelled.
                pDialog.dismiss();
                try {
                    // A body that is not JSON or lacks "result" throws here; the exception is only
                    // printed and the list stays empty.
                    response(response, getActivity());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d("Response", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(list.getContext(), "دریافت اخبار انجام نشد", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                // Returning null makes Volley send the POST without a form body.
                return null;
            }
        };
        FontDastnevis.getInstance().addToRequestQueue(postRequest);
    }


    private void response(String response, Context mContext) throws JSONException {


        JSONObject jsonObj = new JSONObject(response.toString());

        // Only the exact string "true" counts as success; any other value takes the error branch,
        // which then needs an "error" field.
        String result = (jsonObj.getString("result"));

        if (result.equals("true")) {
            try {

                JSONArray list = jsonObj.getJSONArray("list");

                // Items are added as they parse, so if one lacks a field or has a bad date, the
                // loop stops there and the earlier items stay shown.
                for (int i = 0; i < list.length(); i++) {
                    JSONObject c = list.getJSONObject(i);
                    String id = c.getString("id");
                    String title = c.getString("title");
                    String note = c.getString("note");
                    String date = c.getString("date");

                    listview(id, title, note, date);

                }
            } catch (final JSONException e) {
                e.printStackTrace();

            } catch (Exception e) {
            }
        } else {
            String error = (jsonObj.getString("error"));
            new Payam().payam(mContext, "ارسال انجام نشد", error, "متوجه شدم", "", false);
        }

    }

    private void listview(String id, String title, String note, String date) {
        HashMap<String, Object> map;
        PersianCalendar sc;

        map = new HashMap<String, Object>();

        // The date arrives as a numeric string parsed to a long for PersianCalendar; a non-numeric
        // value throws, and the catch-all in response ends the loop.
        sc = new PersianCalendar(Long.valueOf(date));
        date = sc.day + " " + sc.strMonth + " " + sc.year;


        map.put("id", id);
        map.put("title", title);
        map.put("note", note);
        map.put("date", date);

        String[] from = new String[]{"title", "date"};
        Set.add(map);

        // A new SimpleAdapter over the whole Set is built and attached after every item, binding
        // title and date to the row views, so the last one shows all items.
        SimpleAdapter adapter = new SimpleAdapter(getActivity(), Set,
                R.layout.list_newlist, from, new int[]{R.id.newlist_titel, R.id.newlist_date});


        list.setAdapter(adapter);
    }


    /**
     * Shows one item in alertdialog_new; the note is rendered as HTML while date and title are set
     * as plain text.
     */
    private void ClickListener(final String date_, final String titr_, final String text_) {

        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(getActivity());
        View promptsView = layoutInflaterAndroid.inflate(R.layout.alertdialog_new, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        Button exit = (Button) promptsView.findViewById(R.id.button_receive_exit);
        Button read = (Button) promptsView.findViewById(R.id.button_receive_khande);

        TextView date = (TextView) promptsView.findViewById(R.id.textView_new_date);
        TextView titr = (TextView) promptsView.findViewById(R.id.textView_new_tite);
        TextView text = (TextView) promptsView.findViewById(R.id.textView_new_text);

        date.setText(date_);
        titr.setText(titr_);
        text.setText(Html.fromHtml(text_));


        alertDialogBuilder.setView(promptsView);
        alertDialog = alertDialogBuilder.create();
        alertDialog.show();


        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialog.cancel();
            }
        });

        read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog, then shows a success message through Payam.
                alertDialog.cancel();

                new Payam().payam(getActivity(), "تغییر وضعیت", "با موفقیت انجام شد", "متوجه شدم", "", true);

            }
        });


    }
}
