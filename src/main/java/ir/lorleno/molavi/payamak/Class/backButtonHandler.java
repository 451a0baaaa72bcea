/*
 * Shows yes/no confirmation dialogs. backButtonHandler finishes the activity on yes, while
 * exitButtonHandler records the answer in exit. Both keep the given context in myContext, which
 * backButtonHandler's yes listener later casts to Activity.
 */
package ir.lorleno.molavi.payamak.Class;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import ir.lorleno.molavi.payamak.R;

public class backButtonHandler {
    private Context myContext;
    /**
     * Null until a button in the exitButtonHandler dialog is pressed; after that, true for yes and
     * false for no.
     */
    Boolean exit;

    /**
     * This is a method named like the class, not a constructor, so it must be called on an
     * instance. The context must be an Activity, or yes throws ClassCastException.
     */
    public void backButtonHandler(Context context){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        this.myContext = context;
        // Setting Dialog Title
        alertDialog.setTitle("خروج از برنامه؟");

        // Setting Dialog Message
        alertDialog.setMessage("آیا شما اطمنان دارید از برنامه خارج شود؟");

        // Setting Icon to Dialog
        alertDialog.setIcon(R.mipmap.ic_launcher);

        // Setting Positive "Yes" Button
        alertDialog.setPositiveButton("بله",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {
                        ((Activity) myContext).finish();
                    }
                });

        // Setting Negative "NO" Button
        alertDialog.setNegativeButton("خیر",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Choosing no only closes the dialog and leaves the activity running.
                        dialog.cancel();
                    }
                });

        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * show does not block, so this method returns false before the user answers; the answer
     * reaches exit later, through the button listeners.
     */
    public boolean exitButtonHandler(Context context){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        this.myContext = context;
        // Setting Dialog Title
        alertDialog.setTitle("خروج از حساب؟");

        // Setting Dialog Message
        alertDialog.setMessage("آیا شما اطمنان دارید از حساب کاربری خود خارج شود؟");

        // Setting Icon to Dialog
        alertDialog.setIcon(R.mipmap.ic_launcher);

        // Setting Positive "Yes" Button
        alertDialog.setPositiveButton("بله",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {
                        exit=true;
                    }
                });

        // Setting Negative "NO" Button
        alertDialog.setNegativeButton("خیر",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        exit=false;
                    }
                });

        // Showing Alert Message
        alertDialog.show();
        return false;
    }
}
