/*
 * Handles broadcast intents for scanning and DataWedge profile setup, forwarding scan text to JS.
 * Intents with the app's own scan action send their data string as a "SCAN" event. DataWedge
 * result intents form a chain: a version above 7.3.0 leads to profile creation, profile-switch
 * registration and an active-profile query. An active profile or profile switch named CFScanApp
 * (any case) leads to a config request, whose result is read here. Every intent's extras are
 * logged first.
 */
package ch.cashflow.cfscanapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.List;

public class TC57BroadcastReceiver extends BroadcastReceiver {
  private static final String LOG_TAG = "CFScan";
  private static final String DATA_STRING = "com.symbol.datawedge.data_string";
  private final ReactApplicationContext reactContext;
  /**
   * Supplied by the caller and used only to emit "SCAN" events.
   */
  private final DeviceEventManagerModule.RCTDeviceEventEmitter emitter;

  public TC57BroadcastReceiver(DeviceEventManagerModule.RCTDeviceEventEmitter eventEmitter,
                               ReactApplicationContext reactContext) {
    Log.d(LOG_TAG, "TC57BroadcastReceiver - emitter: " + eventEmitter.toString());
    Log.d(LOG_TAG, "TC57BroadcastReceiver - reactContext: " + reactContext.toString());
    this.emitter = eventEmitter;
    this.reactContext = reactContext;
  }

  /**
   * Returns a string of n characters with s right-aligned, or "" for n <= 0
   */
  public static String padLeft(String s, int n) {
    if (n > 0) {
      // For example, `padLeft(" ", 3)` gives three spaces; `logBundle` uses this for indentation,
      // so a nesting depth of 0 gives no prefix.
      return String.format("%" + n + "s", s);
    }
    return "";
  }

  /**
   * Compares two dotted version strings part by part as numbers, so "11.3" comes after "7.3.0";
   * a missing part counts as 0.
   */
  static int compareVersions(String a, String b) {
    // The dot is escaped because `split` takes a regex; a non-numeric part makes `parseInt` throw
    // `NumberFormatException`.
    String[] x = a.split("\\.");
    String[] y = b.split("\\.");
    for (int i = 0; i < Math.max(x.length, y.length); i++) {
      // Example: "7.3.1" against "7.3.0" ties on 7 and 3, then 1 beats 0 and the result is 1;
      // "7.3" against "7.3.0" pads the third part to 0 and returns 0.
      int diff = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
      if (diff != 0) {
        return diff;
      }
    }
    return 0;
  }

  /**
   * Logs all entries of a bundle, recursing into nested bundles
   */
  private void logBundle(Bundle bundle, String bundleName, int indent) {
    String blanks = padLeft(" ", indent);
    Log.d(LOG_TAG, blanks + "Bundle: " + bundleName);
    for (String key : bundle.keySet()) {
      Log.d(LOG_TAG, blanks + " " + key + " = " + "'" + bundle.get(key) + "'");
      Object obj = bundle.get(key);
      if (obj instanceof Bundle) {
        // Each nested bundle is logged one level deeper under its own key.
        logBundle((Bundle) obj, key, indent + 1);
      }
    }
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    Bundle extras = intent.getExtras();
    Log.d(LOG_TAG, "onReceive - action: " + action);
    Log.d(LOG_TAG, "onReceive - extras: " + extras.toString());
    logBundle(extras, "Extras", 0);
    // Only three actions are acted on; any other action is just logged.
    if (action.equals("ch.cashflow.cfscanapp.tc57scanner")) {
      Log.d(LOG_TAG, "onReceive - emit: " + intent.getStringExtra(DATA_STRING));
      // `getStringExtra` gives null when the data extra is absent, so the event may carry null.
      emitter.emit("SCAN", intent.getStringExtra(DATA_STRING));
    } else if (action.equals("com.symbol.datawedge.api.RESULT_ACTION")) {
      // Result extras are tested in this order, and only the first one present is handled.
      if (intent.hasExtra("com.symbol.datawedge.api.RESULT_SCANNER_STATUS")) {
        Log.d(LOG_TAG, "Scanner status:"
          + intent.getStringExtra("com.symbol.datawedge.api.RESULT_SCANNER_STATUS"));
      } else if (intent.hasExtra("com.symbol.datawedge.api.RESULT_GET_ACTIVE_PROFILE")) {
        String activeProfile = intent.getStringExtra("com.symbol.datawedge.api.RESULT_GET_ACTIVE_PROFILE");
        Log.d(LOG_TAG, "onReceive - activeProfile: " + activeProfile);
        // The literal comes first, so a null profile name simply does not match.
        if ("CFScanApp".equalsIgnoreCase(activeProfile)) {
          DWUtilities.getConfig(reactContext.getApplicationContext());
        }
      } else if (intent.hasExtra("com.symbol.datawedge.api.RESULT_GET_VERSION_INFO")) {
        Bundle versionInfo = intent.getBundleExtra("com.symbol.datawedge.api.RESULT_GET_VERSION_INFO");
        String DWVersion = versionInfo.getString("DATAWEDGE");
        Log.i(LOG_TAG, "DataWedge Version info: " + DWVersion);
        // The version is compared number by number. "7.3.0" itself gives 0 and does not pass;
        // only later versions do.
        if (compareVersions(DWVersion, "7.3.0") >= 1) {
          // Set up the profile and profile switch notifications for newer DataWedge versions
          DWUtilities.createProfile(reactContext.getApplicationContext());
          DWUtilities.registerForProfileSwitch(reactContext.getApplicationContext());
          // A later result carrying RESULT_GET_ACTIVE_PROFILE is handled by the branch above,
          // which requests the config when CFScanApp is active.
          DWUtilities.getActiveProfile(reactContext.getApplicationContext());
        }
      } else if (intent.hasExtra("com.symbol.datawedge.api.RESULT_GET_CONFIG")) {
        Bundle config = intent.getBundleExtra("com.symbol.datawedge.api.RESULT_GET_CONFIG");
        // Reads two settings from the PARAM_LIST of the first plugin entry in the returned config.
        List<Bundle> list = config.getParcelableArrayList("PLUGIN_CONFIG");
        Bundle testbundle = list.get(0);
        Bundle paramList = testbundle.getBundle("PARAM_LIST");
        String instantReportingMode = paramList.getString("instant_reporting_enable");
        String multiBarcodeEnableMode = paramList.getString("multi_barcode_count");
      }
    } else if (action.equals("com.symbol.datawedge.api.NOTIFICATION_ACTION")) {
      if (intent.hasExtra("com.symbol.datawedge.api.NOTIFICATION")) {
        Bundle b = intent.getBundleExtra("com.symbol.datawedge.api.NOTIFICATION");
        String notificationType = b.getString("NOTIFICATION_TYPE");
        if (notificationType != null) {
          // A switch to the CFScanApp profile requests the config again, as the active-profile
          // result does.
          if (notificationType.equals("PROFILE_SWITCH")
            && "CFScanApp".equalsIgnoreCase(b.getString("PROFILE_NAME"))) {
            DWUtilities.getConfig(reactContext.getApplicationContext());
          }
          if (notificationType.equals("SCANNER_STATUS")) {
            String status = b.getString("STATUS");
            if (status.equalsIgnoreCase("SCANNING")) {
            }
          }
        }
      }
    }
  }
}
