/*
 * Hands every received alarm broadcast to the shared AppInitializer singleton for handling.
 */
package br.com.calmevex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import br.com.calmevex.service.AppInitializer;

public final class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's action and extras are ignored; only the context is passed on.
        AppInitializer.INSTANCE.handleAlarm(context);
    }
}
