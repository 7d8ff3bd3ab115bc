/*
 * Turns each DataWedge request into one broadcast whose single extra is named by the API prefix
 * plus the command and holds a String or a Bundle. No method waits for or reads a reply; any
 * answer arrives later as a separate broadcast. createProfile sends two broadcasts in order:
 * CREATE_PROFILE with the bare name, then SET_CONFIG with the full plugin and app configuration.
 */
package ch.cashflow.cfscanapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Requests to the DataWedge API of the TC57. Each one is a broadcast with the action
 * com.symbol.datawedge.api.ACTION; the replies reach TC57BroadcastReceiver.
 */
public class DWUtilities {
  /**
   * Sent in CREATE_PROFILE, SET_CONFIG and GET_CONFIG; ScannerModuleTest expects this exact text
   * in all three, and as the active profile that leads to GET_CONFIG.
   */
  public static final String PROFILE_NAME = "CFScanApp";
  /**
   * Action DataWedge gives the scan intents of this profile; ScannerModuleTest checks that a
   * broadcast with any other action yields no SCAN event, even when it carries the DataWedge data
   * extra.
   */
  public static final String INTENT_ACTION = "ch.cashflow.cfscanapp.tc57scanner";
  private static final String ACTION = "com.symbol.datawedge.api.ACTION";
  /**
   * Prefix of every command extra and of the keys inside a REGISTER_FOR_NOTIFICATION bundle; the
   * keys inside SET_CONFIG and GET_CONFIG bundles go without it.
   */
  private static final String API = "com.symbol.datawedge.api.";

  public static void getDWVersion(Context context) {
    send(context, "GET_VERSION_INFO", "");
  }

  /**
   * Creates the app's profile and configures it: associated with this app, barcode input on,
   * keystroke output off, intent output on with INTENT_ACTION, delivered by broadcast.
   */
  public static void createProfile(Context context) {
    send(context, "CREATE_PROFILE", PROFILE_NAME);

    Bundle barcodeParams = new Bundle();
    barcodeParams.putString("scanner_selection", "auto");
    barcodeParams.putString("scanner_input_enabled", "true");
    Bundle keystrokeParams = new Bundle();
    keystrokeParams.putString("keystroke_output_enabled", "false");
    Bundle intentParams = new Bundle();
    intentParams.putString("intent_output_enabled", "true");
    intentParams.putString("intent_action", INTENT_ACTION);
    // 2 delivers the intent by sendBroadcast
    intentParams.putString("intent_delivery", "2");
    // The order is relied on: ScannerModuleTest reads the intent settings at index 2 of this list.
    ArrayList<Bundle> plugins = new ArrayList<>();
    plugins.add(plugin("BARCODE", barcodeParams));
    plugins.add(plugin("KEYSTROKE", keystrokeParams));
    plugins.add(plugin("INTENT", intentParams));

    Bundle app = new Bundle();
    app.putString("PACKAGE_NAME", context.getPackageName());
    // The wildcard ties every activity of the package to the profile, not one named screen.
    app.putStringArray("ACTIVITY_LIST", new String[] {"*"});

    Bundle config = new Bundle();
    config.putString("PROFILE_NAME", PROFILE_NAME);
    config.putString("PROFILE_ENABLED", "true");
    // With this mode SET_CONFIG creates the profile itself if it does not exist yet, so it still
    // applies should CREATE_PROFILE not have taken effect.
    config.putString("CONFIG_MODE", "CREATE_IF_NOT_EXIST");
    config.putParcelableArrayList("PLUGIN_CONFIG", plugins);
    config.putParcelableArray("APP_LIST", new Bundle[] {app});
    send(context, "SET_CONFIG", config);
  }

  /** Registers this app for the PROFILE_SWITCH and SCANNER_STATUS notifications. */
  public static void registerForProfileSwitch(Context context) {
    // One broadcast per type, since each bundle carries a single NOTIFICATION_TYPE.
    for (String type : new String[] {"PROFILE_SWITCH", "SCANNER_STATUS"}) {
      Bundle b = new Bundle();
      b.putString(API + "APPLICATION_NAME", context.getPackageName());
      b.putString(API + "NOTIFICATION_TYPE", type);
      send(context, "REGISTER_FOR_NOTIFICATION", b);
    }
  }

  public static void getActiveProfile(Context context) {
    send(context, "GET_ACTIVE_PROFILE", "");
  }

  /** Asks for the barcode plugin configuration of the app's profile. */
  public static void getConfig(Context context) {
    Bundle plugin = new Bundle();
    plugin.putString("PLUGIN_NAME", "BARCODE");
    Bundle b = new Bundle();
    b.putString("PROFILE_NAME", PROFILE_NAME);
    b.putBundle("PLUGIN_CONFIG", plugin);
    send(context, "GET_CONFIG", b);
  }

  private static Bundle plugin(String name, Bundle params) {
    Bundle b = new Bundle();
    b.putString("PLUGIN_NAME", name);
    // Resets the plugin to its defaults before PARAM_LIST is applied, so only the parameters given
    // here decide its state.
    b.putString("RESET_CONFIG", "true");
    b.putBundle("PARAM_LIST", params);
    return b;
  }

  /**
   * value must be a Bundle or a String; any other type throws ClassCastException at the cast, and
   * null takes the String branch as a null String extra.
   */
  private static void send(Context context, String command, Object value) {
    Intent i = new Intent(ACTION);
    if (value instanceof Bundle) {
      i.putExtra(API + command, (Bundle) value);
    } else {
      i.putExtra(API + command, (String) value);
    }
    context.sendBroadcast(i);
  }
}
