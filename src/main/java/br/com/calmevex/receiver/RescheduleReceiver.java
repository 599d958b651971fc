package br.com.calmevex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import br.com.calmevex.service.AppInitializer;

import kotlin.collections.ArraysKt;

public final class RescheduleReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The result of the action check is not used; rescheduling runs for every received broadcast.
        ArraysKt.contains(new String[]{"android.intent.action.BOOT_COMPLETED",
                "android.intent.action.MY_PACKAGE_REPLACED"}, action);
        // Only the context is forwarded, so rescheduling cannot depend on which broadcast arrived,
        // and a null action changes nothing.
        AppInitializer.INSTANCE.rescheduleAlarm(context);
    }
}
