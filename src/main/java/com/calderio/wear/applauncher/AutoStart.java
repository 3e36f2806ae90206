/*
 * Starts the LauncherControl service for any broadcast it receives, without checking the intent
 * action, and logs that it ran.
 */
package com.calderio.wear.applauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AutoStart extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent receivedIntent)
    {
        Intent intent = new Intent(context,LauncherControl.class);
        context.startService(intent);
        Log.i("Autostart", "started");
    }
}
