package com.torvirex.replica.replica;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives the GCM messages (com.google.android.c2dm.intent.RECEIVE) registered for it in the
 * manifest and hands each one to GcmIntentService, holding a wake lock until the service calls
 * completeWakefulIntent.
 */
public class GCMBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ComponentName servicio = new ComponentName(context.getPackageName(),
                GcmIntentService.class.getName());
        startWakefulService(context, intent.setComponent(servicio));
    }
}
