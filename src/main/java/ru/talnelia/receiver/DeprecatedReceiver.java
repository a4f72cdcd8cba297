/*
 * Receiver that starts a fine check through CheckFineLauncher, passing null and false, but only
 * for the START_CHECK_FINE_SERVICE action; every other action, including a null one, is ignored.
 */
package ru.talnelia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.cache.CheckFineLauncher;

@Deprecated
public class DeprecatedReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("ru.talnelia.action.START_CHECK_FINE_SERVICE".equals(action)) {
            CheckFineLauncher.startFineCheck(context, null, false);
        }
    }
}
