/*
 * Starts an activity from the constructor, using packag as the intent action, uri as its data and
 * from as the "from" extra.
 */
package ir.lorleno.molavi.payamak.Class;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class IntentApp {
    public IntentApp(Context context,String packag,String uri,String from) {
        Intent i = new Intent(packag, Uri.parse(uri));
        i.putExtra("from", from);
        context.startActivity(i);
    }
}
