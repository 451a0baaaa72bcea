/*
 * Starts two app components as services whenever this receiver fires. It ignores the received
 * intent's action and extras, so any broadcast routed to it triggers both starts.
 */
package ir.lorleno.molavi.payamak.Boot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ir.lorleno.molavi.payamak.Service.NotificationsService;
import ir.lorleno.molavi.payamak.ServiceReceiver.NetworkReceiver;

public class BootCompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent intent_ = new Intent(context, NetworkReceiver.class);
        context.startService(intent_);
        Intent Notification = new Intent(context, NotificationsService.class);
        context.startService(Notification);
    }
}
