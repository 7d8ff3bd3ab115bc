/*
 * Exposes a React Native native module named CFPkgMgr that lets JavaScript ask whether an app
 * package is installed and launch it. Both methods look the package up through the application's
 * PackageManager.
 */
package ch.cashflow.cfscanapp;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class CFPkgMgrModule extends ReactContextBaseJavaModule {
    private final ReactApplicationContext reactContext;

    public CFPkgMgrModule(ReactApplicationContext reactContext) {
        super(reactContext);
        Log.d("CFScan","CFPM CFPkgMgrModule");
        this.reactContext = reactContext;
        Log.d("CFScan","CFPM CFPkgMgrModule reactContext="+reactContext);
    }

    @ReactMethod
    public void isAvailable( String id, Promise promise ) {
        PackageManager pm = reactContext.getPackageManager();
        Log.d("CFScan","CFPM "+pm);
        try {
            // The returned PackageInfo is discarded; only whether the lookup throws decides the
            // answer.
            pm.getPackageInfo(id, PackageManager.GET_ACTIVITIES);
            Log.d("CFScan","CFPM ID "+id+" found");
            promise.resolve(true);
            } 
            catch (PackageManager.NameNotFoundException e) {
            Log.d("CFScan","CFPM ID "+id+" not found");
            promise.resolve(false);
            }
    }

    @ReactMethod
    public void startApplication( String id) {
        Log.d("CFScan","CFPM Start ID "+id+" found");
        PackageManager pm = reactContext.getPackageManager();
        Intent launchInt = pm.getLaunchIntentForPackage(id);
        // No launchable activity for this package
        if (launchInt == null) {
            return;
        }
        // Adds the boolean extra "extern" set to true, which the launched app can read from its
        // starting intent.
        launchInt.putExtra("extern",true);
        reactContext.startActivity(launchInt);
    }

    @Override
    public String getName() {
        return "CFPkgMgr";
    }
}
