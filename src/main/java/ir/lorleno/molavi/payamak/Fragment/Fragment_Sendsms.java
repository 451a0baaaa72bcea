/*
 * Builds the send screen and prefills it from the fragment's arguments. It fills the sender
 * spinner with the user's lines read from tblnumbre, and on the button click hands receiver, text
 * and the selected line to SendSms.SendSMS. The database is opened, read one row at a time and
 * closed before the adapter is set, so nothing stays open while the screen is shown.
 */
package ir.lorleno.molavi.payamak.Fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import ir.lorleno.molavi.payamak.R;
import ir.lorleno.molavi.payamak.ServiseSMS.SendSms;
import ir.lorleno.molavi.payamak.database.dbhandler;

import java.util.ArrayList;

/**
 * Send screen: receiver, text and one of the user's lines. Fragment_SMS_Register opens it with
 * "onvan" "1" (reply: "date" holds the number to answer) or "2" (forward: "date" holds the text).
 */
public class Fragment_Sendsms extends Fragment {

    private EditText receiver, text;
    private Spinner sender;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_sendsms, container, false);

        receiver = (EditText) view.findViewById(R.id.editText_sendsms_receiver);
        text = (EditText) view.findViewById(R.id.editText_sendsms_text);
        sender = (Spinner) view.findViewById(R.id.spinner_sendsms_sender);
        Button send = (Button) view.findViewById(R.id.button_sendsms);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // The "" default makes a bundle without "onvan" match neither case, which leaves both
            // fields empty, as when MainActivity opens this screen with no arguments.
            if (bundle.getString("onvan", "").equals("1")) {
                receiver.setText(bundle.getString("date"));
            } else if (bundle.getString("onvan", "").equals("2")) {
                text.setText(bundle.getString("date"));
            }
        }

        // One spinner entry per row of tblnumbre, for rows 0 to count-1, in the order show_item
        // returns them.
        ArrayList<String> num = new ArrayList<String>();
        dbhandler dbh = new dbhandler(getActivity());
        dbh.open();
        int coust = dbh.count_item("tblnumbre");
        for (int i = 0; i < coust; i++) {
            num.add(dbh.show_item(i, 2, "tblnumbre"));
        }
        // Closed before the adapter is built, so the spinner holds plain strings and not a live
        // cursor.
        dbh.close();
        sender.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, num));

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no lines stored, the spinner has no selection and getSelectedItem is null,
                // so an empty string goes out as the line instead of a NullPointerException.
                String line = sender.getSelectedItem() == null ? "" : sender.getSelectedItem().toString();
                new SendSms().SendSMS(getActivity(), receiver.getText().toString(), text.getText().toString(), line, "");
            }
        });

        return view;
    }
}
