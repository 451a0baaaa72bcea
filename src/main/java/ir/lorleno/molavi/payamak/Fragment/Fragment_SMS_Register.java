/*
 * Shows received SMS messages from a web service in a paged list and lets the user act on one of
 * them. Reaching the end of the list raises the page counter and sends a POST request carrying the
 * stored credentials. The response is parsed into row maps that are appended to setlist, and the
 * adapter is rebuilt over every row gathered so far. The loading flag is set before each scroll
 * request and cleared only when a row is added, so scrolling asks for no new page until then.
 * Tapping a row opens a dialog whose buttons reply, forward, toggle the read state through
 * SmsReceiveList, or close the dialog.
 */
package ir.lorleno.molavi.payamak.Fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import ir.lorleno.molavi.payamak.Class.Setting;
import ir.lorleno.molavi.payamak.FontDastnevis;
import ir.lorleno.molavi.payamak.R;
import ir.lorleno.molavi.payamak.ServiseSMS.SmsReceiveList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_SMS_Register extends Fragment {
    /**
     * Footer row added below the list. Its click listener retries the current page.
     */
    View footer;
    private ListView list;
    /**
     * Number of the last page requested. It stays 0 until the first scroll request.
     */
    private int safeh = 0;
    /**
     * Guard set by the scroll listener and cleared in listviewclass. When a page brings no rows,
     * or its request fails, it stays true, and only a footer click can ask again.
     */
    private boolean loading = false;

    /**
     * Rows from all pages loaded so far, in list order. The SimpleAdapter reads from this list and
     * the item click indexes into it, so it is only ever appended to.
     */
    ArrayList<HashMap<String, String>> setlist = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sms_register, container, false);
        list = (ListView) view.findViewById(R.id.listview_sms_register);
        
        LayoutInflater inflater_footer = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footer = inflater_footer.inflate(R.layout.loading_view, null, false);
        // The footer is counted in totalItemCount, which is why onScroll also accepts
        // totalItemCount + 1.
        list.addFooterView(footer);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a page that has not loaded yet is asked for again.
                if (loading) SmsReceiveList(getActivity(), String.valueOf(safeh),"20","","","","","");
            }
        });
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // load the next page once the end of the list is reached
                int lastInScreen = firstVisibleItem + visibleItemCount;
                // With first = 10, visible = 10 and total = 20 (19 rows plus the footer), 20 == 20
                // and the next page is fetched. With only the footer shown (first 0, visible 1,
                // total 1) the condition also holds, which is how page 1 can be requested.
                if (((lastInScreen == totalItemCount) || (lastInScreen == totalItemCount + 1)) && (!loading)) {
                    loading = true;

                    // safeh starts at 0, so the first request made by scrolling asks for page 1. A
                    // footer click resends the current page without advancing it while that page
                    // has not loaded.
                    ++safeh;
                    SmsReceiveList(getActivity(), String.valueOf(safeh),"20","","","","","");
                }
            }
        });

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The keys match those put by listviewclass. position indexes setlist directly,
                // because the footer is the only extra row and it comes after all data rows.
                ClickListener(setlist.get(position).get("id").toString(), setlist.get(position).get("date_fa").toString(), setlist.get(position).get("sender_number").toString(), setlist.get(position).get("receiver_number").toString(), setlist.get(position).get("note").toString(),setlist.get(position).get("read").toString());

            }
        });

        setListViewHeightBasedOnChildren(list);
        if( view== null ) {
            Fragment_SMS_Register myfragment = new Fragment_SMS_Register();

            FragmentManager fm = getFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.replace(R.id.fragment2, myfragment);
            fragmentTransaction.commit();
        }
        return view;
    }
    /**
     * Sizes a ListView so that it shows every row without scrolling. It adds up the measured
     * height of each adapter row plus the dividers between them. For example, 3 rows of 50 px with
     * a 2 px divider give 150 + 2 × 2 = 154.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView){
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }
        // Rows may be as wide as the list but no wider. The height spec of 0 is UNSPECIFIED, so
        // each row reports its natural height.
        int widthSpec= View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);

        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {

            // The previous row view is passed back as convertView, so the adapter may reuse one
            // view for every measurement.
            view = listAdapter.getView(i, view, listView);

            if (i == 0){
                // The first row is given explicit params so that measure has layout params to work
                // with.
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));}

            view.measure(widthSpec, 0);

            totalHeight += view.getMeasuredHeight();

        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();

    }


    /**
     * Fetches one page of received messages. Every argument must be non-null, because getParams
     * calls equals on each. This fragment always passes perpage "20" and empty strings for the
     * five filters, so the body holds only the login fields, page_number and perpage.
     */
    public void SmsReceiveList(final Context context,final  String page_number,final String perpage,final String catid,final  String read,final String number,final String labelid,final String count){
        final ProgressDialog pDialog = new ProgressDialog(context);
        pDialog.setMessage("Please wait...");
        // The dialog cannot be dismissed by the user. It closes only in the success or error
        // listener.
        pDialog.setCancelable(false);
        pDialog.show();
        String url = "https://sms.service.example/webservice/rest/sms_receive_list?";
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        pDialog.dismiss();
                        try {
                            // response throws JSONException if the body is not JSON or has no
                            // "result" key. The catch turns that into the same failure toast the
                            // network error path shows.
                            response(response , context);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "دریافت پیامک ها انجام نشد", Toast.LENGTH_LONG).show();
                        }
                        Log.d("Response", response);
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.dismiss();
                        Toast.makeText(context, "دریافت پیامک ها انجام نشد", Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams()
            {
                // The credentials are read from Setting each time Volley builds the request body,
                // not when the request is created.
                String user = new Setting().Prefs_String_Read(context,"USER");
                String pass = new Setting().Prefs_String_Read(context,"PASSWORD");

                Map<String, String>  params = new HashMap<String, String>();

                params.put("login_username", user);
                params.put("login_password", pass);
                params.put("page_number", page_number);
                params.put("perpage", perpage);
                // An empty string means "no filter", and the key is left out of the request.
                if(!catid.equals("")){params.put("catid", catid);}
                if(!read.equals("")) {params.put("read", read);}
                if(!number.equals("")) {params.put("number", number);}
                if(!labelid.equals("")) {params.put("labelid", labelid);}
                if(!count.equals("")) {params.put("count", count);}

                return params;
            }
        };
        // The request goes onto the shared queue held by FontDastnevis.getInstance(). The
        // listeners run later, on the main thread.
        FontDastnevis.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * Rows are added only when "result" is the string "true". If the key is missing, a
     * JSONException is thrown to onResponse, which logs and toasts it. Any other value toasts the
     * server's error and adds nothing.
     */
    private void response(String response , Context context) throws  JSONException {
        JSONObject jsonObj = new JSONObject(response.toString());
        String status = jsonObj.getString("result");

        if(status.equals("true")) {
            try {
                // Any failure while reading the rows, such as a missing field, is only logged.
                // Rows added before the failure remain in setlist.
                JSONArray list = jsonObj.getJSONArray("list");

                for (int i = 0; i < list.length(); i++) {
                    JSONObject c = list.getJSONObject(i);
                    String id = c.getString("id");
                    String sender_number = c.getString("sender_number");
                    String receiver_number = c.getString("receiver_number");
                    String date = c.getString("date");
                    String date_fa = c.getString("date_fa");
                    String catid = c.getString("catid");
                    String read = c.getString("read");
                    String note = c.getString("note");

                    // Each parsed message becomes one list row. date and catid are passed along
                    // but not stored in the row map.
                    listviewclass(id,sender_number,receiver_number,date,date_fa,catid,read,note);

                }
                list.optString(0);
            }catch (Exception e){
                Log.d("Register","Exception " + e.getMessage());
            }

        } else {
            Toast.makeText(context, "دریافت پیامک ها انجام نشد : " + jsonObj.getString("error"), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Appends one row and rebuilds the adapter over the whole setlist. Afterwards it scrolls to
     * the first row of the current page and clears loading.
     */
    private void listviewclass(String id,String sender_number,String receiver_number,String date,String date_fa,String catid,String read,String note){

        String Read;
        HashMap<String, String> map = new HashMap<>();
        // readtext holds the label shown for the read state: "1" gives the read label and any
        // other value gives the unread label.
        if(read.equals("1")){Read = "خوانده شده";}else {Read = "خوانده نشده";};

        map.put("id",id);
        map.put("sender_number",sender_number);
        map.put("receiver_number",receiver_number);
        map.put("date_fa",date_fa);
        map.put("read",read);
        map.put("note",note);
        map.put("readtext",Read);

        setlist.add(map);
        ListAdapter adapter = new SimpleAdapter(getActivity(),
                setlist, R.layout.list_recive,
                new String[] {"id", "date_fa","sender_number","receiver_number","note",},
                new int[] {R.id.textView_SmsReceiveList_list_id, R.id.textView_SmsReceiveList_list_date,R.id.textView_SmsReceiveList_list_sendr,R.id.textView_SmsReceiveList_list_receive,R.id.textView_SmsReceiveList_list_text});

        list.setAdapter(adapter);
        // Setting a new adapter returns the list to the top. This line restores the position: for
        // page 3 the selection is (3 − 1) × 20 = 40, the first row of that page. Page 1 is left at
        // the top.
        if(safeh != 1){list.setSelection((safeh - 1) * 20);}
        loading = false;
    }

    /**
     * This field is static, so the exit and button listeners close whichever dialog was created
     * last. It is let go when the fragment is destroyed.
     */
    public static AlertDialog alertDialog;

    @Override
    public void onDestroy() {
        // Clearing the static reference means it does not keep the last dialog, and its views,
        // after the fragment is gone.
        alertDialog = null;
        super.onDestroy();
    }
    /**
     * Builds and shows the detail dialog for one message. The button listeners are attached after
     * show() and refer to the static alertDialog to close it.
     */
    private void ClickListener(final String id_,final String date_,final String sender_,final  String receive_,final String text_,final String read_){
        LayoutInflater li = LayoutInflater.from(getActivity());
        View promptsView = li.inflate(R.layout.alertdialog_receive, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        Button send = (Button) promptsView.findViewById(R.id.button_receive_pasokh);
        Button exit = (Button) promptsView.findViewById(R.id.button_receive_exit);
        Button read = (Button) promptsView.findViewById(R.id.button_receive_khande);
        Button forward = (Button) promptsView.findViewById(R.id.button_receive_forward);

        TextView id = (TextView) promptsView.findViewById(R.id.textView_receive_id);
        TextView date = (TextView) promptsView.findViewById(R.id.textView_receive_date);
        TextView sender = (TextView) promptsView.findViewById(R.id.textView_receive_tite);
        TextView receive = (TextView) promptsView.findViewById(R.id.textView_receive_receive);
        TextView text = (TextView) promptsView.findViewById(R.id.textView_receive_text);

        id.setText(id_);
        date.setText(date_);
        sender.setText(sender_);
        receive.setText(receive_);
        text.setText(text_);

        // The read button is labelled with the state it would switch to: a message marked "1"
        // shows the unread label.
        if(read_.equals("1")){read.setText("خوانده نشده");}else {read.setText("خوانده شده");};

        alertDialogBuilder.setView(promptsView);
        alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Fragment_Sendsms receives "onvan" "1" and the sender's number under "date".
                // Forward passes "2" and the message text instead.
                bundle.putString("onvan", "1");
                bundle.putString("date",sender_);
                Fragment_Sendsms fragment2 = new Fragment_Sendsms();
                fragment2.setArguments(bundle);
                // Replacing the fragment in R.id.fragment2 removes this list. A new instance
                // starts again from page 0 with an empty setlist.
                getFragmentManager().beginTransaction().replace(R.id.fragment2, fragment2).commit();
                alertDialog.cancel();
            }
        });

        read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String Read;
                // Toggles the read flag: "0" becomes "1", and any other value becomes "0".
                if(read_.equals("0"))
                {
                    Read = "1";
                }
                else {
                    Read = "0";
                }
                // SmsReceiveList shows the outcome once the service answers.
                new SmsReceiveList().sms_receive_change_read(getActivity(),id_,Read);
                alertDialog.cancel();
            }
        });
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("onvan", "2");
                bundle.putString("date",text_);
                Fragment_Sendsms fragment2 = new Fragment_Sendsms();
                fragment2.setArguments(bundle);
                getFragmentManager().beginTransaction().replace(R.id.fragment2, fragment2).commit();
                alertDialog.cancel();
            }
        });


    }

}
