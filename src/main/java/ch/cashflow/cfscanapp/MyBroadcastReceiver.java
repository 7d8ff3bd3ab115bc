/*
 * Relays each received broadcast to JavaScript: the intent's "data" string extra is sent as a
 * "SCAN" device event through the emitter given at construction.
 */
package ch.cashflow.cfscanapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.facebook.react.modules.core.DeviceEventManagerModule;

public class MyBroadcastReceiver extends BroadcastReceiver {

    private final DeviceEventManagerModule.RCTDeviceEventEmitter emitter;
    private static final String TAG = "MyBroadcastReceiver";

    /**
     * The emitter must be non-null, because onReceive uses it without a check.
     */
    public MyBroadcastReceiver( DeviceEventManagerModule.RCTDeviceEventEmitter pEmitter ) {
        emitter = pEmitter;
        }

    @Override
    public void onReceive(Context context, Intent intent) {
        // getStringExtra gives null when the extra is missing, and that null is emitted unchanged
        // as the SCAN payload.
        String scanData = intent.getStringExtra("data");
        Log.e("CFScan", TAG + ".OnReceive data: '" + scanData +"'");
        emitter.emit("SCAN", scanData);
        }
}
