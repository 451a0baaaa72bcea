/*
 * Shows a message dialog from the same layout as Payam.payam, with a title, a message and a first
 * button that closes it; the second button appears only when but1 is non-empty. It behaves the
 * same as Payam.payam, except that its check branch refers to SmsOnline instead of MainActivity.
 */
package ir.lorleno.molavi.payamak.Class;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ir.lorleno.molavi.payamak.R;
import ir.lorleno.molavi.payamak.SmsOnline;

public class PayamOnline {

    private Button but_;
    private Button but2_;
    private TextView txt_;
    private TextView titr_;
    /**
     * Static and separate from Payam.alertDialog. The OK listener cancels its own dialog.
     */
    public static AlertDialog alertDialog;
    /**
     * but1 must not be null, since equals is called on it; "" hides the second button.
     */
    public void payam(Context c, String titr, String txt, String but, String but1, boolean check){
        LayoutInflater li = LayoutInflater.from(c);
        // The layout is inflated with a null parent, so layout params on its root are not applied.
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
        final AlertDialog dialog = alertDialog = alertDialogBuilder.create();
        dialog.show();
        but_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                if (check) {
                    Intent i1 = new Intent(c, SmsOnline.class);
                }
            }
        });

    }
}
