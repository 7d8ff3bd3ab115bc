/*
 * Builds a React context with two overrides. getJSModule returns one lambda for any module asked
 * for, so every event the modules emit is recorded in events, and getSystemService answers "scans"
 * with the given object. The constructor creates the package's modules, initializes each, keeps
 * the first two as pkgMgr and scanner, and runs the main looper so work posted during initialize
 * is done before a test starts.
 */
package ch.cashflow.cfscanapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Plays React Native's part under Robolectric: the context handed to CFPkgMgrPackage, the JS
 * side of the modules' events, and the promises of their calls.
 */
class ReactHost {
  /**
   * Each entry is the event name, a space and the data, e.g. "SCAN 4006381333931"; synchronized
   * because tests poll it while A77 reads may add to it from another thread.
   */
  final List<String> events = Collections.synchronizedList(new ArrayList<>());
  final ReactApplicationContext context;
  final CFPkgMgrModule pkgMgr;
  final ScannerModule scanner;

  /** scans is the device's "scans" system service, or null; out prints each event, or null. */
  ReactHost(Application app, Object scans, PrintStream out) {
    RCTDeviceEventEmitter emitter = (name, data) -> {
      events.add(name + " " + data);
      if (out != null) {
        out.println("event " + name + " " + data);
      }
    };
    context = new ReactApplicationContext(app) {
      @Override
      public <T extends JavaScriptModule> T getJSModule(Class<T> module) {
        // The lambda implements only RCTDeviceEventEmitter, so asking for any other module throws
        // ClassCastException.
        return module.cast(emitter);
      }

      @Override
      public Object getSystemService(String name) {
        // A null scans makes this return null, which the no-service N60 test relies on.
        return "scans".equals(name) ? scans : super.getSystemService(name);
      }
    };
    List<NativeModule> modules = new CFPkgMgrPackage().createNativeModules(context);
    for (NativeModule module : modules) {
      module.initialize();
    }
    // Relies on createNativeModules returning the package manager first and the scanner second.
    pkgMgr = (CFPkgMgrModule) modules.get(0);
    scanner = (ScannerModule) modules.get(1);
    idle();
  }

  static void idle() {
    // Robolectric's main looper holds posted work until idle, so promises and broadcasts settle
    // only after this.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** A promise that keeps what it was resolved or rejected with. */
  static class Result implements Promise {
    Object value;
    Throwable error;
    String rejected;

    @Override
    public String toString() {
      return rejected != null ? "rejected " + rejected : "resolved " + value;
    }

    @Override
    public void resolve(Object value) {
      this.value = value;
    }

    private void fail(String code, String message, Throwable error) {
      this.error = error;
      // The reason prefers the message, then the throwable's toString, then the code; reject(code,
      // map) with code "E" prints "rejected E", but when all three are null rejected stays null
      // and the promise prints as resolved.
      rejected = message != null ? message : error != null ? error.toString() : code;
    }

    @Override public void reject(String code, String message) { fail(code, message, null); }
    @Override public void reject(String code, Throwable e) { fail(code, null, e); }
    @Override public void reject(String code, String message, Throwable e) { fail(code, message, e); }
    @Override public void reject(Throwable e) { fail(null, null, e); }
    @Override public void reject(Throwable e, WritableMap map) { fail(null, null, e); }
    @Override public void reject(String code, WritableMap map) { fail(code, null, null); }
    @Override public void reject(String code, Throwable e, WritableMap map) { fail(code, null, e); }
    @Override public void reject(String code, String message, WritableMap map) { fail(code, message, null); }
    @Override public void reject(String code, String message, Throwable e, WritableMap map) { fail(code, message, e); }
    @Override public void reject(String message) { fail(null, message, null); }
  }
}
