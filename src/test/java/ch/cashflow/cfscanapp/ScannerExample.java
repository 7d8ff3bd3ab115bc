/*
 * Runs as one JUnit test that prints instead of asserting: each module call is printed with its
 * label and how its promise ended, and each read prints its events through ReactHost's output. The
 * calls follow a screen's order, opening and starting the reader before the barcodes are held and
 * stopping and closing it afterwards; then each listed package is looked up and started.
 */
package ch.cashflow.cfscanapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import com.facebook.react.bridge.Promise;

import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The library's start: plays React Native's part and a JS screen's calls against the device named
 * by -Ddevice, holding each of -Dbarcodes to its reader, and checks each package of -Dapps (the
 * first one installed with a launch activity). Run with the README's command.
 */
@RunWith(RobolectricTestRunner.class)
public class ScannerExample {

  @Test
  public void run() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // An unknown or missing device name sets no reader, so reads do nothing.
    Device device = new Device(System.getProperty("device", ""), app);
    String[] apps = list(System.getProperty("apps"));
    if (apps.length > 0) {
      // Only the first package is installed; the rest show the answers for a missing package.
      install(app, apps[0]);
    }
    // Device and the install come first, so the modules are created with Build, the reader and the
    // package already in place.
    ReactHost host = new ReactHost(app, device.scans, System.out);
    ScannerModule scanner = host.scanner;

    call("getDevice", scanner::getDevice);
    call("openScan(true, 0)", p -> scanner.openScan(true, 0, p));
    call("isOpenScan(0)", p -> scanner.isOpenScan(0, p));
    // The setters take no promise, so each is printed under one label together with the getter
    // that shows its effect.
    scanner.setInputMode(1);
    call("setInputMode(1), getInputMode", scanner::getInputMode);
    scanner.setDecodeTipVibrator(true);
    call("setDecodeTipVibrator(true), getDecodeTipVibrator", scanner::getDecodeTipVibrator);
    scanner.setDecodeTipAudio(false);
    call("setDecodeTipAudio(false), getDecodeTipAudio", scanner::getDecodeTipAudio);
    call("startScan", scanner::startScan);
    for (String barcode : list(System.getProperty("barcodes"))) {
      System.out.println("barcode held to the reader: " + barcode);
      device.read(barcode, host);
    }
    call("stopScan", scanner::stopScan);
    call("openScan(false, 0)", p -> scanner.openScan(false, 0, p));
    call("multiply(6, 7)", p -> scanner.multiply(6, 7, p));

    for (String id : apps) {
      call("CFPkgMgr.isAvailable(" + id + ")", p -> host.pkgMgr.isAvailable(id, p));
      host.pkgMgr.startApplication(id);
      // Takes and removes the intent startApplication started, or null when it started none, so
      // each package sees only its own.
      Intent started = shadowOf(app).getNextStartedActivity();
      System.out.println("CFPkgMgr.startApplication(" + id + "): " + (started == null ? "nothing started"
          : "started " + started.getComponent().flattenToShortString()
              + " extern=" + started.getBooleanExtra("extern", false)));
    }
  }

  private static void call(String label, Consumer<Promise> method) {
    ReactHost.Result result = new ReactHost.Result();
    method.accept(result);
    // Runs main-looper work first, so a promise settled there is printed; one never settled prints
    // "resolved null".
    ReactHost.idle();
    System.out.println(label + ": " + result);
  }

  private static String[] list(String value) {
    // null or "" gives no items and "a,b" gives two; split drops trailing empty strings, so "a,"
    // gives one.
    return value == null || value.isEmpty() ? new String[0] : value.split(",");
  }

  /** Installs the package on the host, with a launch activity. */
  static void install(Application app, String id) {
    ShadowPackageManager packages = shadowOf(app.getPackageManager());
    PackageInfo info = new PackageInfo();
    info.packageName = id;
    packages.installPackage(info);
    ComponentName main = new ComponentName(id, id + ".MainActivity");
    // With this activity and its MAIN/LAUNCHER filter, a launch for the package resolves to
    // id.MainActivity, the class CFPkgMgrModuleTest expects.
    packages.addActivityIfNotPresent(main);
    IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
    launcher.addCategory(Intent.CATEGORY_LAUNCHER);
    packages.addIntentFilterForActivity(main, launcher);
  }
}
