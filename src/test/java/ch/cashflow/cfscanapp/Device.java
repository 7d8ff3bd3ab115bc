/*
 * Picks the handheld model for a test: the constructor sets the Build fields for that name and
 * creates and wires its reader, and read then feeds a barcode through whichever reader exists.
 * Tests construct it before ReactHost, so Build and the readers are in place when the modules are
 * created. An unknown or empty name sets nothing, and read then does nothing but run the main
 * looper.
 */
package ch.cashflow.cfscanapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ScansSystemService;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import app.dsic.barcodetray.BarcodeService;
import com.pax.neptunelite.api.NeptuneLiteUser;
import com.rsk.scandemon6603.Scanner;
import com.symbol.datawedge.DataWedge;

import org.robolectric.shadows.ShadowBuild;

/**
 * Plays the handheld's part under Robolectric: sets Build so that ScannerModule tells the named
 * device (N60, N6603, R350, R366, TC57, DS70, A77, or none), and puts its reader's stand-in in
 * place.
 */
class Device {
  final String name;
  /**
   * At most one of these is set by the constructor; read checks them in this order and uses the
   * first non-null one.
   */
  ScansSystemService scans;
  DataWedge dataWedge;
  BarcodeService barcodeService;
  NeptuneLiteUser.Scanner paxScanner;

  Device(String name, Application app) {
    this.name = name;
    switch (name) {
      case "N60":
        ShadowBuild.setDevice(name);
        scans = new ScansSystemService(app);
        break;
      case "N6603":
      case "R350":
      case "R366":
        ShadowBuild.setDevice(name);
        break;
      case "TC57":
        ShadowBuild.setDevice(name);
        dataWedge = new DataWedge(app);
        // Registered for DataWedge.ACTION, it receives the commands DWUtilities broadcasts.
        app.registerReceiver(dataWedge, new IntentFilter(DataWedge.ACTION));
        break;
      case "DS70":
        ShadowBuild.setDevice(name);
        barcodeService = new BarcodeService(app);
        // Robolectric returns barcodeService when the module binds an intent with this action and
        // package, so the bind connects within the test process.
        Intent bind = new Intent("app.dsic.barcodetray.IBarcodeInterface").setPackage("app.dsic.barcodetray");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            bind, new ComponentName("app.dsic.barcodetray", "BarcodeService"), barcodeService);
        break;
      case "A77":
        // The A77 is known by model and manufacturer, not by the device name.
        ShadowBuild.setModel(name);
        ShadowBuild.setManufacturer("PAX");
        paxScanner = (NeptuneLiteUser.Scanner) NeptuneLiteUser.getInstance().getDal(app).getScannerHw();
        break;
      default:
    }
  }

  /**
   * Holds a barcode to the reader. On the DS the trigger is then pressed (ScanStart); on the A77
   * the scan button, which the app's key handler forwards to NeptuneScanner, until a read takes it.
   */
  void read(String barcode, ReactHost host) throws InterruptedException {
    // Event count before the read, so the A77 loop can tell when the read has produced its event.
    int before = host.events.size();
    if (scans != null) {
      scans.hold(barcode);
    } else if (dataWedge != null) {
      dataWedge.hold(barcode);
    } else if (barcodeService != null) {
      barcodeService.hold(barcode);
      barcodeService.ScanStart();
    } else if (paxScanner != null) {
      paxScanner.hold(barcode);
      // Up to 50 triggers 100 ms apart, about five seconds, stopping as soon as an event arrives;
      // it returns quietly if none does.
      for (int i = 0; i < 50 && host.events.size() == before; i++) {
        NeptuneScanner.getInstance().triggerScan();
        Thread.sleep(100);
      }
    } else if (name.matches("N6603|R350|R366")) {
      Scanner.getInstance().hold(barcode);
    }
    // Runs queued main-looper work so broadcasts and callbacks reach the module before the caller
    // looks at events.
    ReactHost.idle();
  }
}
