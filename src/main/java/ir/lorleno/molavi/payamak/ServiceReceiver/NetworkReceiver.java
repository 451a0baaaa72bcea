/*
 * Records network connectivity changes from a broadcast. It reads the network type from the intent
 * extras and asks ConnectivityManager whether that network is connected. It then passes the result
 * to check, which saves a status text and flag in preferences and in MainActivity.net.
 */
package ir.lorleno.molavi.payamak.ServiceReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import ir.lorleno.molavi.payamak.Class.Setting;
import ir.lorleno.molavi.payamak.MainActivity;

public class NetworkReceiver extends BroadcastReceiver {
    private final String TAG = "NetworkReceiver";
    private final String CONNECTED = "onReceive: Internet found.";
    private final String DISCONNECTED = "onReceive: Internet not found!";
    private final String WIFI_AVAILABLE = "onReceive: Wifi is available.";
    private final String WIFI_NOTAVAILABLE = "onReceive: Wifi is inavailable.";
    private final String _3G_AVAILABLE = "onReceive: 3G is available.";
    private final String _3G_NOTAVAILABLE = "onReceive: 3G is inavailable.";

    private final String WIFI_CONNECTED = "onReceive: Wifi is connected.";
    private final String WIFI_DISCONNECTED = "onReceive: Wifi is not connected.";
    private final String _3G_CONNECTED = "onReceive: 3G is connected.";
    private final String _3G_DISCONNECTED = "onReceive: 3G is not connected.";
    /**
     * Set at the start of each onReceive so check can write preferences with the receiving
     * context.
     */
    private Context context;
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.i(TAG, "Inside Broadcast Receiver");
         this.context = context;

        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The intent must carry extras with networkType; the type then selects which NetworkInfo
        // is queried.
        int netWorkType = intent.getExtras().getInt("networkType");
        boolean isWiFi = (netWorkType == ConnectivityManager.TYPE_WIFI) ? true : false;
        boolean is3G = netWorkType == ConnectivityManager.TYPE_MOBILE ? true : false;

        NetworkInfo networkInfo = conn.getNetworkInfo(netWorkType);
        boolean isConnected = networkInfo.isConnected();
        // Wi-Fi and mobile get fixed labels, and any other type uses its name from NetworkInfo.
        if (isWiFi)
        {
            if (isConnected)
            {
                check(true, "Wi-Fi - CONNECTED");
            }
            else
            {
                check(false, "Wi-Fi - DISCONNECTED");
            }
        }
        else if (is3G)
        {
            if (isConnected)
            {
                check(true, "Mobile - CONNECTED");
            }
            else
            {
                check(false, "Mobile - DISCONNECTED");
            }

        }
        else
        {
            if (isConnected)
            {

                check(true, networkInfo.getTypeName() + " - CONNECTED");

            }
            else
            {
                check(false, networkInfo.getTypeName() + " - DISCONNECTED");
            }
        }

            // check runs a second time for every type with the NetworkInfo type name, so the
            // INTERNET text stored last always has that form, while NETWORK gets the same flag
            // both times.
            if (isConnected)
            {
                check(true, networkInfo.getTypeName() + " - CONNECTED");
            }
            else
            {
                check(false, networkInfo.getTypeName() + " - DISCONNECTED");
            }

    }
    // Stores the connection state in preferences and on MainActivity
    private void check(Boolean boo,String text){
        new Setting().Prefs_String_Write(context,"INTERNET",text);
        new Setting().Prefs_Boolean_Write(context,"NETWORK",boo);
        // Other code can read this static field without a context; it keeps the last value
        // written.
        MainActivity.net = boo;
        Log.i(this.TAG,text);
    }
}
