package com.jalmerel.ontop.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import timber.log.Timber;

/**
 * Receives the notification's Pause/Resume/Close actions and passes them to
 * MusicForegroundService as its "operation" extra.
 */
public class ActionNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getStringExtra("action");
        Timber.d("notification action : " + action);
        Intent serviceIntent = new Intent(context, MusicForegroundService.class);
        serviceIntent.putExtra("operation", action);
        context.startService(serviceIntent);
    }
}
