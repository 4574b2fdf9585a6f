/*
 * Runs a new ManageConfigurations pass when the system reports that the app's managed restrictions
 * changed, matching the action name ignoring case; any exception from that pass is printed and not
 * rethrown.
 */
package com.branerix.ln.customer360.mdm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.branerix.ln.customer360.helpers.Utils;

public class MDMConfigReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Utils.trackLogThread(getClass().getSimpleName() + " onReceive");
            if (intent.getAction() != null && intent.getAction().equalsIgnoreCase("android.intent.action.APPLICATION_RESTRICTIONS_CHANGED"))
                new ManageConfigurations().manageConfigurations(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
