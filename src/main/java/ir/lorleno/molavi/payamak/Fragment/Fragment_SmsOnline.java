/*
 * Lets the user choose how outgoing SMS are sent and to which contact group, and stores that
 * choice with the message text in preferences. onCreateView fills both spinners from the database
 * through sendre and book. Their listeners keep the chosen sender and group in the fields below,
 * and the send button reads those fields. Sender position 0 never saves, position 1 saves only for
 * a mobile number with a fixed suffix or while the stored end date has not passed, and any stored
 * number saves at once. Saved positions are read back to preselect both spinners the next time the
 * screen opens.
 */
package ir.lorleno.molavi.payamak.Fragment;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import ir.lorleno.molavi.payamak.Class.DateUnixTimestamp;
import ir.lorleno.molavi.payamak.Class.Payam;
import ir.lorleno.molavi.payamak.Class.Setting;
import ir.lorleno.molavi.payamak.R;
import ir.lorleno.molavi.payamak.database.dbhandler;

import java.util.ArrayList;

public class Fragment_SmsOnline extends Fragment {
    private dbhandler dbh;

    /**
     * Current group and sender selections, written by the spinner listeners and read by the
     * button; group holds column 1 of the chosen tblbook row, sendre the chosen spinner label.
     */
    private String group = "";
    private int groupid = 0;
    private String sendre = "";
    private int sendreid = 0;

    private TextView text;
    private EditText textsms;
    private CardView cardView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_sms_online, container, false);

        Button sebt = (Button) view.findViewById(R.id.button_send);
        textsms = (EditText) view.findViewById(R.id.editText_send_txt);
        cardView = (CardView) view.findViewById(R.id.card_view);
        text = (TextView) view.findViewById(R.id.textView_card_view_sms_online);

        // Must exist before sendre and book run, since both open and close it to fill their
        // spinners.
        dbh = new dbhandler(getActivity());

        // sendre binds the listener that recolors cardView and rewrites text, so both views are
        // looked up above before this call.
        sendre(view);
        book(view);

        // Restores the message text saved by the last successful press.
        textsms.setText(new Setting().Prefs_String_Read(getActivity(), "TEXTSMS"));

        sebt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // sendreid is a spinner position: 0 and 1 are the two fixed entries added in
                // sendre, and 2 and up are stored numbers.
                if (sendreid == 0) {
                    new Payam().payam(getActivity(), "شماره ارسال کننده", "این گزینه فعلا برای شما غیر فعال است", "خُب", "", false);
                }else if (sendreid == 1){

                    String mobail = new Setting().Prefs_String_Read(getActivity(),"mobile");
                    // Both values are compared as Unix timestamps; the stored end date limits how
                    // long option 1 can be saved.
                    Long dateend = new Setting().Prefs_Long_Read(getActivity(),"ENDDATESMS");
                    Long dateTime = new DateUnixTimestamp().Datenew();


                    // A mobile number ending in this fixed suffix skips the date check and saves
                    // directly.
                    if (mobail.endsWith("9120000000")) {

                        new Setting().Prefs_String_Write(getActivity(), "SENDER", sendre);
                        new Setting().Prefs_String_Write(getActivity(), "GROUP", group);
                        new Setting().Prefs_String_Write(getActivity(), "TEXTSMS", textsms.getText().toString());
                        new Setting().Prefs_int_Write(getActivity(), "SENDERID", sendreid);
                        new Setting().Prefs_int_Write(getActivity(), "GROUPID", groupid);
                        new Payam().payam(getActivity(), "ذخیره شد", "عملیات با موفقیت به پایان رسید", "خُب", "", true);

                    }else {

                        // The comparison is inclusive, so saving still works at the exact end
                        // timestamp.
                        if (dateTime <= dateend) {

                            new Setting().Prefs_String_Write(getActivity(), "SENDER", sendre);
                            new Setting().Prefs_String_Write(getActivity(), "GROUP", group);
                            new Setting().Prefs_String_Write(getActivity(), "TEXTSMS", textsms.getText().toString());
                            new Setting().Prefs_int_Write(getActivity(), "SENDERID", sendreid);
                            new Setting().Prefs_int_Write(getActivity(), "GROUPID", groupid);
                            new Payam().payam(getActivity(), "ذخیره شد", "عملیات با موفقیت به پایان رسید", "خُب", "", true);

                        } else {

                            new Payam().payam(getActivity(), "شماره ارسال کننده", "این گزینه فعلا برای شما غیر فعال است " +
                                    "در صورت تمایل استفاده از این گزینه با مدیریت سامانه تماس حاصل فرمایید", "خُب", "", false);
                        }
                    }

                }else {

                    // Stored sender numbers need no check; each saving branch writes the same five
                    // keys, and SENDERID and GROUPID are positions that setSelection restores
                    // later.
                    new Setting().Prefs_String_Write(getActivity(), "SENDER", sendre);
                    new Setting().Prefs_String_Write(getActivity(), "GROUP", group);
                    new Setting().Prefs_String_Write(getActivity(), "TEXTSMS", textsms.getText().toString());
                    new Setting().Prefs_int_Write(getActivity(), "SENDERID", sendreid);
                    new Setting().Prefs_int_Write(getActivity(), "GROUPID", groupid);
                    new Payam().payam(getActivity(), "ذخیره شد", "عملیات با موفقیت به پایان رسید", "خُب", "", true);

                }


            }
        });


        if (view == null) {
            Fragment myfragment = new Fragment_SmsOnline();
            android.app.FragmentManager fm = getFragmentManager();
            android.app.FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.replace(R.id.fragment2, myfragment);
            fragmentTransaction.commit();
        }

        return view;
    }


    private void book(View view) {

        // This spinner lists groups from tblbook.
        Spinner numbre_sender = (Spinner) view.findViewById(R.id.spinner_send_group);


        final ArrayList<String> phone_number = new ArrayList<String>();

        dbh.open();
        // One spinner entry per tblbook row, labelled from column 4; row 0's column 1 seeds group
        // so it has a value before any selection event.
        int coust = dbh.count_item("tblbook");
        for (int i = 0; i < coust; i++) {

            phone_number.add(dbh.show_item(i, 4, "tblbook"));

            if (i == 0) {
                group = dbh.show_item(i, 1, "tblbook");
            }
        }
        dbh.close();

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, phone_number);

        numbre_sender.setAdapter(spinnerAdapter);

        // Restores the last saved position; the listener maps spinner position i straight back to
        // row i, so list order must match the row order of show_item.
        numbre_sender.setSelection(new Setting().Prefs_int_Read(getActivity(), "GROUPID"));

        numbre_sender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // The table is reopened on each selection to fetch column 1 of the chosen row; for
                // example, picking the third entry sets groupid to 2 and group to column 1 of row
                // 2.
                dbh.open();
                group = dbh.show_item(i, 1, "tblbook");
                groupid = i;
                dbh.close();

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


    }

    private void sendre(View view) {

        Spinner numbre_sender = (Spinner) view.findViewById(R.id.spinner_send_number);

        final ArrayList<String> num = new ArrayList<String>();
        dbh.open();
        int coust = dbh.count_item("tblnumbre");
        // The two fixed options come first, so stored number rows start at spinner position 2.
        num.add("ارسال به صورت خط خدماتی");
        num.add("ارسال با خط گوشی");
        for (int i = 0; i < coust; i++) {
            num.add(dbh.show_item(i, 2, "tblnumbre"));
        }

        dbh.close();

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, num);

        numbre_sender.setAdapter(spinnerAdapter);

        // Restores the saved sender position, which the button branches on through sendreid.
        numbre_sender.setSelection(new Setting().Prefs_int_Read(getActivity(), "SENDERID"));

        numbre_sender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Example: with three rows in tblnumbre the spinner has five entries; choosing
                // position 3 sets sendreid to 3 and sendre to column 2 of row 1.
                sendre = num.get(i);
                sendreid = i;
                // Each branch gives the info card its own background color and note for the chosen
                // sending mode; every position from 2 up shares the last branch.
                if (i == 0) {
                    cardView.setCardBackgroundColor(Color.parseColor("#FFFCCECC"));
                    text.setText("به زودی \n ارسال با این گزینه متن شما باید عنوان خوش امد گویی و یا تقدیر و تشکر باشد. \n متن شما باید توسط ناظر تایید گردد و قیمت هر پیامک 40 تومان می باشد");


                } else if (i == 1) {
                    cardView.setCardBackgroundColor(Color.parseColor("#FFF7F79F"));
                    text.setText("استفاده از این گزینه هر پیامک مبلغ 10 تومان از حساب کاربری شما کاسته می شود");

                } else {
                    cardView.setCardBackgroundColor(Color.parseColor("#FFC5F5A2"));
                    text.setText("تعرفه هر پیامک در سامانه تحت وب توسط مدیر سامانه مشخص و قابل مشاهده است ");

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }
}
