/*
 * Shows the account screen. On creation it reads the "LOGIN" flag and the stored profile values
 * through Setting, then either fills the static text views or blanks them. The exit button serves
 * both states: when logged in it clears the flag and profile strings and starts MainActivity,
 * otherwise it opens a login dialog that hands the typed username and password to Login. The
 * update button runs Update and then TelephoneBook, and the hidden panel button opens the stored
 * "link" address in a browser. Signup swaps a fresh instance into the fragment2 container so the
 * screen is rebuilt from the stored values.
 */
package ir.lorleno.molavi.payamak.Fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import ir.lorleno.molavi.payamak.Class.CheckPassword;
import ir.lorleno.molavi.payamak.Class.Setting;
import ir.lorleno.molavi.payamak.MainActivity;
import ir.lorleno.molavi.payamak.R;
import ir.lorleno.molavi.payamak.ServiseSMS.LinkLogin;
import ir.lorleno.molavi.payamak.ServiseSMS.Login;
import ir.lorleno.molavi.payamak.ServiseSMS.TelephoneBook;
import ir.lorleno.molavi.payamak.ServiseSMS.Update;

import java.text.DecimalFormat;

public class Fragment_Home extends Fragment {

    private EditText user, pass;
    /**
     * Static, so each new Fragment_Home overwrites these with the views of its own layout, and any
     * code reading them reaches the most recently created screen.
     */
    public static Button exit;
    public static Button update, link;
    public static TextView name, mobail, email, etebar, date, date_expire;
    /**
     * Holds the login dialog; the signup and repeat listeners cancel it through this field at
     * click time, after create() has set it.
     */
    public static AlertDialog alertDialog;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_home, container, false);


        name = (TextView) view.findViewById(R.id.textView_home_name);
        mobail = (TextView) view.findViewById(R.id.textView_home_mobail);
        email = (TextView) view.findViewById(R.id.textView_home_email);
        etebar = (TextView) view.findViewById(R.id.textView_home_etebar);
        date = (TextView) view.findViewById(R.id.textView_home_date);
        date_expire = (TextView) view.findViewById(R.id.textView_home_date_expire);
        link = (Button) view.findViewById(R.id.button_home_panel);
        // Hidden on every creation; nothing in this class makes it visible again.
        link.setVisibility(View.GONE);
        update = (Button) view.findViewById(R.id.button_home_update);

        exit = (Button) view.findViewById(R.id.button_home_exit);


        // Chooses which of the two states below is shown; the flag is read again inside the exit
        // listener at click time.
        boolean login = new Setting().Prefs_Boolean_Read(getActivity(), "LOGIN");

        try {
            if (login) {

                DecimalFormat threee = new DecimalFormat("#,##0");
                // Stays 0 when the stored "cash" string is empty or not a whole number, because
                // the parse error is swallowed below.
                long sharchr = 0;
                try {

                    sharchr = Long.parseLong(new Setting().Prefs_String_Read(getActivity(), "cash"));
                } catch (Exception e) {
                }

                update.setVisibility(View.VISIBLE);

                name.setText("نام و نام خانوادگی : " + new Setting().Prefs_String_Read(getActivity(), "fullname"));
                mobail.setText("همراه : " + new Setting().Prefs_String_Read(getActivity(), "mobile"));
                email.setText("ایمیل : " + new Setting().Prefs_String_Read(getActivity(), "email"));
                // Groups thousands with commas, e.g. a stored cash of "1234567" is shown as
                // "1,234,567" followed by the rial suffix.
                etebar.setText("موجودی شما : " + (String.valueOf(threee.format(sharchr) + " ریال")));
                date.setText("تاریخ شروع قرارداد : " + new Setting().Prefs_String_Read(getActivity(), "date"));
                date_expire.setText("پایان تاریخ قرارداد : " + new Setting().Prefs_String_Read(getActivity(), "date_expire"));

                new LinkLogin().login_link(getActivity(), "30");


                exit.setText("خروج از حساب کاربری");
            } else {
                // Logged out: the update button is hidden, the exit button becomes the login entry
                // point, and every profile line is cleared.
                update.setVisibility(View.GONE);
                exit.setText("ورود به حساب کاربری");
                name.setText("");
                mobail.setText("");
                email.setText("");
                etebar.setText("");
                date.setText("");
                date_expire.setText("");

            }
        } catch (Exception e) {

        }


        link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The address is read when the button is tapped, not at creation, so a value
                // written later is the one opened.
                String panel = new Setting().Prefs_String_Read(getActivity(), "link");

                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(panel));


                new LinkLogin().login_link(getActivity(), "30");

                startActivity(browserIntent);
            }
        });
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Read again here rather than reusing the value from creation, so the branch
                // follows the current stored state.
                boolean login = new Setting().Prefs_Boolean_Read(getActivity(), "LOGIN");
                if (login) {

                    // Logging out clears the flag and the six profile strings shown on this
                    // screen, then starts MainActivity.
                    new Setting().Prefs_Boolean_Write(getActivity(), "LOGIN", false);

                    new Setting().Prefs_String_Write(getActivity(), "fullname", "");
                    new Setting().Prefs_String_Write(getActivity(), "mobile", "");
                    new Setting().Prefs_String_Write(getActivity(), "email", "");
                    new Setting().Prefs_String_Write(getActivity(), "cash", "");
                    new Setting().Prefs_String_Write(getActivity(), "date", "");
                    new Setting().Prefs_String_Write(getActivity(), "date_expire", "");

                    Intent send = new Intent(getActivity(), MainActivity.class);
                    startActivity(send);

                } else {

                    Login();

                }

            }
        });
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap runs Update.Login first and TelephoneBook.TelephoneBook second.
                new Update().Login(getActivity());
                new TelephoneBook().TelephoneBook(getActivity());

            }
        });

        if (view == null) {
            Signup();
        }


        return view;
    }


    /**
     * Static progress dialog that each Login() call replaces; it is non-cancelable and is shown
     * when the dialog's login button is pressed, and this class never dismisses it.
     */
    public static ProgressDialog pDialog = null;

    /**
     * Builds and shows the login dialog from alertdialog_login, showing the installed version name
     * and hiding the signup and repeat links.
     */
    private void Login() {


        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(getActivity());
        View promptsView = layoutInflaterAndroid.inflate(R.layout.alertdialog_login, null);
        pDialog = new ProgressDialog(promptsView.getContext());
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        user = (EditText) promptsView.findViewById(R.id.input_user);
        pass = (EditText) promptsView.findViewById(R.id.input_password);

        AppCompatButton login = (AppCompatButton) promptsView.findViewById(R.id.btn_login);
        TextView signup = (TextView) promptsView.findViewById(R.id.link_signup);
        TextView repeat = (TextView) promptsView.findViewById(R.id.link_repeat);
        TextView versin = (TextView) promptsView.findViewById(R.id.link_version);


        PackageInfo pInfo = null;
        try {
            pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The version label comes from the versionName of this app's own package.
        String version = "نسخه : " + pInfo.versionName;
        versin.setText(version);
        signup.setVisibility(View.GONE);
        repeat.setVisibility(View.GONE);
        new CheckPassword().formatPass(pass);


        alertDialogBuilder.setView(promptsView);
        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Signup();
                alertDialog.cancel();
            }
        });
        repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialog.cancel();
            }
        });
        // The dialog is created and stored before either link can be clicked, so their cancel()
        // calls find the field set.
        alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Shown before the request is handed to Login and left up afterwards;
                // setCancelable(false) means the user cannot close it.
                pDialog.show();

                String username = user.getText().toString();
                String password = pass.getText().toString();

                // Passes the raw field text, so an empty username or password is sent as an empty
                // string.
                new Login().Login(getActivity(), username, password);

            }
        });

    }

    /**
     * Replaces whatever is in fragment2 with a new Fragment_Home and commits, so onCreateView runs
     * again and re-reads the stored login state.
     */
    public void Signup() {
        Fragment myfragment = new Fragment_Home();

        FragmentManager fm = getFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.fragment2, myfragment);
        fragmentTransaction.commit();
    }


}
