/*
 * Shows custom dialogs built from inflated layouts. payam shows a title, a message and one or two
 * buttons; payamEdittext shows a title and a text field. In both, the first button's listener
 * closes the dialog. In payamEdittext it first requires non-empty input and, for the addgrup
 * action, passes the typed name to RecordPhonebook.CreateGroup and then calls TelephoneBook.
 */
package ir.lorleno.molavi.payamak.Class;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import ir.lorleno.molavi.payamak.MainActivity;
import ir.lorleno.molavi.payamak.R;
import ir.lorleno.molavi.payamak.ServiseSMS.RecordPhonebook;
import ir.lorleno.molavi.payamak.ServiseSMS.TelephoneBook;

/**
 * The view fields are overwritten on every call, so a listener from an earlier dialog on the same
 * instance reads the newest views. Each OK button closes its own dialog.
 */
public class Payam {

    private Button but_;
    private Button but2_;
    private TextView txt_;
    private TextView titr_;
    /**
     * Set only by payamEdittext, and read by its OK listener at click time rather than when the
     * dialog is built.
     */
    private EditText edit;
    /**
     * Static and replaced by each dialog shown.
     */
    public static AlertDialog alertDialog;
    /**
     * but1 must not be null, since equals is called on it. An empty string hides the second
     * button; any other text shows it with that label.
     */
    public void payam(Context c, String titr, String txt, String but, String but1, boolean check){
        LayoutInflater li = LayoutInflater.from(c);
        View promptsView = li.inflate(R.layout.alertdialog_payam, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(c);
        txt_ = (TextView)promptsView.findViewById(R.id.textView_payam_txt);
        titr_ = (TextView)promptsView.findViewById(R.id.textView_payam_titr);
        but_ = (Button)promptsView.findViewById(R.id.button_payam_ok);
        but2_ = (Button)promptsView.findViewById(R.id.button_payam_ok2);

        titr_.setText(titr);
        txt_.setText(txt);
        but_.setText(but);
        if (!but1.equals("")) {
            but2_.setVisibility(View.VISIBLE);
            but2_.setText(but1);
        }else {
            but2_.setVisibility(View.GONE);
        }
        alertDialogBuilder.setView(promptsView);
        // The listener captures the final local, not the static field.
        final AlertDialog dialog = alertDialog = alertDialogBuilder.create();
        dialog.show();
        but_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                if (check) {
                    Intent i1 = new Intent(c, MainActivity.class);
                }
            }
        });

    }
    /**
     * amalat selects what OK does with the typed text: only "addgrup" triggers an action, and any
     * other value just closes the dialog once text is present.
     */
    public void payamEdittext(Context c, String titr, String edittext, String but,String but1,String amalat, boolean check){
        LayoutInflater li = LayoutInflater.from(c);
        View promptsView = li.inflate(R.layout.alertdialog_payam_edittext, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(c);
        edit = (EditText)promptsView.findViewById(R.id.input_payam_edit_payam);
        titr_ = (TextView)promptsView.findViewById(R.id.textView_payam_titr);
        but_ = (Button)promptsView.findViewById(R.id.button_payam_ok);
        but2_ = (Button)promptsView.findViewById(R.id.button_payam_ok2);

        titr_.setText(titr);
        but_.setText(but);
        if (!but1.equals("")) {
            but2_.setVisibility(View.VISIBLE);
            but2_.setText(but1);
        }else {
            but2_.setVisibility(View.GONE);
        }
        alertDialogBuilder.setView(promptsView);
        final AlertDialog dialog = alertDialog = alertDialogBuilder.create();
        dialog.show();
        but_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input counts as non-empty and is accepted. An empty field shows
                // a toast and leaves the dialog open.
                if (!edit.getText().toString().equals("")) {
                    if (amalat.equals("addgrup")) {
                        String name = edit.getText().toString();
                        // The group is created and TelephoneBook is called before the dialog is
                        // cancelled, so an exception from either leaves the dialog showing.
                        new RecordPhonebook().CreateGroup(c, name);
                        new TelephoneBook().TelephoneBook(c);
                    }
                    dialog.cancel();
                    if (check) {
                        Intent i1 = new Intent(c, MainActivity.class);
                    }
                }else {
                    Toast.makeText(c, "نام گروه را وارد نمایید", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
