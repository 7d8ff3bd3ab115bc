package com.symbol.datawedge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the TC57's DataWedge app: a receiver for its intent API
 * (com.symbol.datawedge.api.ACTION). It keeps the profiles that CREATE_PROFILE and SET_CONFIG
 * make and the scanner plugin state, answers the GET_ requests on RESULT_ACTION, and sends
 * PROFILE_SWITCH to registered apps. A barcode held in front of it (hold) goes out through the
 * intent output of the profile associated with the app in the foreground.
 */
public class DataWedge extends BroadcastReceiver {
  public static final String ACTION = "com.symbol.datawedge.api.ACTION";
  public static final String VERSION = "8.2.211";
  private static final String API = "com.symbol.datawedge.api.";
  private static final String DEFAULT_PROFILE = "Profile0 (default)";

  private final Context context;
  /** Profile name to its plugins' parameters, by plugin name; "APP" holds the app packages. */
  private final Map<String, Map<String, Bundle>> profiles = new HashMap<>();
  private final Map<String, Set<String>> registered = new HashMap<>();
  private String activeProfile = DEFAULT_PROFILE;
  private boolean enabled = true;
  private boolean suspended = false;

  /** context is the app in the foreground; replies and scans are sent through it. */
  public DataWedge(Context context) {
    this.context = context;
  }

  /** Holds a barcode in front of the reader; read at once while the plugin is enabled and resumed. */
  public void hold(String barcode) {
    Map<String, Bundle> profile = profiles.get(activeProfile);
    if (!enabled || suspended || profile == null) {
      return;
    }
    Bundle input = param(profile, "BARCODE");
    Bundle output = param(profile, "INTENT");
    // Only broadcast delivery (intent_delivery "2") reaches the app in this stub; real DataWedge
    // can also deliver a scan by starting an activity ("0") or a service ("1"), and those scans
    // are dropped here.
    if ("false".equals(input.getString("scanner_input_enabled"))
        || !"true".equals(output.getString("intent_output_enabled"))
        || !"2".equals(output.getString("intent_delivery"))) {
      return;
    }
    Intent scan = new Intent(output.getString("intent_action"));
    scan.putExtra("com.symbol.datawedge.data_string", barcode);
    context.sendBroadcast(scan);
  }

  @Override
  public void onReceive(Context ignored, Intent intent) {
    Bundle extras = intent.getExtras();
    if (extras == null) {
      return;
    }
    for (String key : extras.keySet()) {
      if (key.startsWith(API)) {
        handle(key.substring(API.length()), extras.get(key));
      }
    }
  }

  private void handle(String command, Object value) {
    switch (command) {
      case "GET_VERSION_INFO":
        Bundle version = new Bundle();
        version.putString("DATAWEDGE", VERSION);
        reply("RESULT_GET_VERSION_INFO", version);
        break;
      case "GET_ACTIVE_PROFILE":
        reply("RESULT_GET_ACTIVE_PROFILE", activeProfile);
        break;
      case "GET_SCANNER_STATUS":
        // Only DISABLED, IDLE and WAITING come back from this stub; real DataWedge can also report
        // SCANNING, CONNECTED and DISCONNECTED.
        reply("RESULT_SCANNER_STATUS", !enabled ? "DISABLED" : suspended ? "IDLE" : "WAITING");
        break;
      case "CREATE_PROFILE":
        profiles.putIfAbsent((String) value, new HashMap<>());
        break;
      case "SET_CONFIG":
        setConfig((Bundle) value);
        break;
      case "GET_CONFIG":
        getConfig((Bundle) value);
        break;
      case "REGISTER_FOR_NOTIFICATION":
        Bundle b = (Bundle) value;
        registered.computeIfAbsent(b.getString(API + "NOTIFICATION_TYPE"), k -> new HashSet<>())
            .add(b.getString(API + "APPLICATION_NAME"));
        break;
      case "SCANNER_INPUT_PLUGIN":
        switch ((String) value) {
          case "ENABLE_PLUGIN": enabled = true; break;
          case "DISABLE_PLUGIN": enabled = false; break;
          case "RESUME_PLUGIN": suspended = false; break;
          case "SUSPEND_PLUGIN": suspended = true; break;
          default:
        }
        break;
      // Other API commands, such as SOFT_SCAN_TRIGGER, do nothing in this stub, while real
      // DataWedge acts on them.
      default:
    }
  }

  private void setConfig(Bundle config) {
    String name = config.getString("PROFILE_NAME");
    if (!profiles.containsKey(name) && !"CREATE_IF_NOT_EXIST".equals(config.getString("CONFIG_MODE"))) {
      return;
    }
    Map<String, Bundle> profile = profiles.computeIfAbsent(name, k -> new HashMap<>());
    Object plugins = config.get("PLUGIN_CONFIG");
    ArrayList<Bundle> list = new ArrayList<>();
    if (plugins instanceof Bundle) {
      list.add((Bundle) plugins);
    } else if (plugins instanceof ArrayList) {
      list.addAll(config.getParcelableArrayList("PLUGIN_CONFIG"));
    }
    for (Bundle plugin : list) {
      String pluginName = plugin.getString("PLUGIN_NAME");
      if ("true".equals(plugin.getString("RESET_CONFIG"))) {
        profile.remove(pluginName);
      }
      param(profile, pluginName).putAll(plugin.getBundle("PARAM_LIST"));
    }
    Parcelable[] apps = config.getParcelableArray("APP_LIST");
    if (apps != null) {
      for (Parcelable app : apps) {
        param(profile, "APP").putBoolean(((Bundle) app).getString("PACKAGE_NAME"), true);
      }
    }
    // A profile newly associated with the app in the foreground becomes the active one.
    if (param(profile, "APP").containsKey(context.getPackageName()) && !name.equals(activeProfile)) {
      activeProfile = name;
      Bundle notification = new Bundle();
      notification.putString("NOTIFICATION_TYPE", "PROFILE_SWITCH");
      notification.putString("PROFILE_NAME", activeProfile);
      for (String app : registered.getOrDefault("PROFILE_SWITCH", new HashSet<>())) {
        Intent switched = new Intent(API + "NOTIFICATION_ACTION");
        switched.setPackage(app);
        switched.putExtra(API + "NOTIFICATION", notification);
        context.sendBroadcast(switched);
      }
    }
  }

  private void getConfig(Bundle request) {
    Map<String, Bundle> profile = profiles.get(request.getString("PROFILE_NAME"));
    if (profile == null) {
      return;
    }
    String pluginName = request.getBundle("PLUGIN_CONFIG").getString("PLUGIN_NAME");
    Bundle plugin = new Bundle();
    plugin.putString("PLUGIN_NAME", pluginName);
    plugin.putBundle("PARAM_LIST", new Bundle(param(profile, pluginName)));
    ArrayList<Bundle> plugins = new ArrayList<>();
    plugins.add(plugin);
    Bundle result = new Bundle();
    result.putString("PROFILE_NAME", request.getString("PROFILE_NAME"));
    // PROFILE_ENABLED is always "true" here, and setConfig ignores a PROFILE_ENABLED it is sent;
    // real DataWedge keeps and reports whether each profile is enabled.
    result.putString("PROFILE_ENABLED", "true");
    result.putParcelableArrayList("PLUGIN_CONFIG", plugins);
    reply("RESULT_GET_CONFIG", result);
  }

  private static Bundle param(Map<String, Bundle> profile, String plugin) {
    return profile.computeIfAbsent(plugin, k -> new Bundle());
  }

  private void reply(String result, Object value) {
    Intent intent = new Intent(API + "RESULT_ACTION");
    if (value instanceof Bundle) {
      intent.putExtra(API + result, (Bundle) value);
    } else {
      intent.putExtra(API + result, (String) value);
    }
    context.sendBroadcast(intent);
  }
}
