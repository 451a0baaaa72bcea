/*
 * Registers a contact number and name into a group chosen from the local tblbook table. On
 * creation book fills the group spinner from the database. Repeat and Gender set up spinners whose
 * positions are stored as 1-based codes in RepeatCheck and GenderCheck. The register button passes
 * the current sender value, the typed number and name, and both codes to RecordPhonebook. The add
 * icon opens a Payam text dialog for creating a new group.
 */
package ir.lorleno.molavi.payamak.Fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import ir.lorleno.molavi.payamak.Class.Payam;
import ir.lorleno.molavi.payamak.R;
import ir.lorleno.molavi.payamak.ServiseSMS.RecordPhonebook;
import ir.lorleno.molavi.payamak.database.dbhandler;

import java.util.ArrayList;

public class Fragment_RegisterPhoneNumber extends Fragment {


    private EditText name, num;
    private String sender, repeat;
    private dbhandler dbh;
    private Spinner numbre_sender;
    private TextView tedad;
    /**
     * Start at 1 to match each spinner's first entry, so the defaults hold before any selection
     * callback has run.
     */
    private int GenderCheck = 1, RepeatCheck = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_register_phone_number, container, false);


        // Created before book(), which opens it immediately.
        dbh = new dbhandler(getActivity());

        Button sabt = (Button) view.findViewById(R.id.button_register_phone_number);
        ImageView add = (ImageView) view.findViewById(R.id.imageView_register_phone_number_add);


        name = (EditText) view.findViewById(R.id.editText_name_register_phone_number);
        num = (EditText) view.findViewById(R.id.editText_num_register_phone_number);
        numbre_sender = (Spinner) view.findViewById(R.id.spinner_register_phone_number);
        tedad = (TextView) view.findViewById(R.id.textView_tedad_register_phone_number);


        book();
        Repeat(view);
        Gender(view);


        sabt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends the typed text as is and the two codes as strings, e.g. repeat "3" and
                // gender "2"; sender holds the last group selection, or null if tblbook is empty.
                new RecordPhonebook().RegisterPhoneNumber(getActivity(), sender, num.getText().toString(), name.getText().toString(),
                        String.valueOf(RepeatCheck), String.valueOf(GenderCheck), "", "false");

            }
        });


        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new Payam().payamEdittext(getActivity(), "ایجاد گروه جدید", "نام گروه", "ثبت", "", "addgrup", false);

            }
        });

        if (view == null) {
            Fragment myfragment = new Fragment_RegisterPhoneNumber();

            FragmentManager fm = getFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.replace(R.id.fragment2, myfragment);
            fragmentTransaction.commit();
        }

        return view;
    }

    private void Gender(View view) {

        Spinner Gender = (Spinner) view.findViewById(R.id.spinner_gender_register_phone_number);
        ArrayList<String> check = new ArrayList<>();
        check.add("مرد");
        check.add("زن");

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, check);

        Gender.setAdapter(spinnerAdapter);
        Gender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Male at position 0 gives 1, female at position 1 gives 2.
                GenderCheck = position + 1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    private void Repeat(View view) {

        Spinner Repeat = (Spinner) view.findViewById(R.id.spinner_repeat_register_phone_number);
        ArrayList<String> check = new ArrayList<>();
        // Positions map to codes 1 to 3: register only if the number is not already in this
        // section, only if it is in no section at all, or always.
        check.add("در صورتی ثبت شود که فقط در همین بخش این شماره قبلا ثبت نشده باشد");
        check.add("در صورتی ثبت شود که این شماره قبلا در هیچ بخشی ثبت نشده باشد");
        check.add("در همه ی شرایط ثبت شود");

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, check);

        Repeat.setAdapter(spinnerAdapter);
        Repeat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // E.g. choosing the third option stores 3.
                RepeatCheck = position + 1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Group labels taken from column 4 of tblbook in row order, so a spinner position equals a row
     * index.
     */
    ArrayList<String> phone_number;

    public void book() {

        phone_number = new ArrayList<>();
        dbh.open();
        // Rows are read by index from 0 to count minus 1; with an empty table the spinner stays
        // empty and sender stays null.
        int coust = dbh.count_item("tblbook");
        for (int i = 0; i < coust; i++) {

            phone_number.add(dbh.show_item(i, 4, "tblbook"));

            // Column 1 of the first row presets sender, matching the spinner's initial position 0.
            if (i == 0) {
                sender = dbh.show_item(i, 1, "tblbook");
            }

        }
        dbh.close();
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, phone_number);

        numbre_sender.setAdapter(spinnerAdapter);
        numbre_sender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Reopened on each selection because book() closed the database after filling the
                // list; column 1 of the chosen row becomes sender and column 3 is the member count
                // shown in tedad.
                dbh.open();
                sender = dbh.show_item(position, 1, "tblbook");
                tedad.setText("تعداد در گروه : " + dbh.show_item(position, 3, "tblbook"));
                dbh.close();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }


}
