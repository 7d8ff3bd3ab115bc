/*
 * Wraps the scanner hardware obtained through the Neptune Lite DAL and connects it to React
 * Native. `initialize` fetches the hardware handle and the JS event emitter. `openScan` opens or
 * closes the device. `triggerScan` (directly or through `startScan`) runs one blocking read on a
 * background thread and emits the decoded text as a "SCAN" event. `isOpened` and `mScanning` are
 * volatile because both bridge calls and that read thread touch them. `initialize` must have
 * returned true before any other call, since they use the handle it sets.
 */
package ch.cashflow.cfscanapp;

import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.pax.dal.IDAL;
import com.pax.dal.IScannerHw;
import com.pax.dal.entity.ScanResult;
import com.pax.neptunelite.api.NeptuneLiteUser;

public class NeptuneScanner {
  private static final String LOG_TAG = "CFScan";
  final private ReactApplicationContext reactContext;
  private DeviceEventManagerModule.RCTDeviceEventEmitter mEmitter;
  private volatile boolean isOpened = false;
  private volatile boolean mScanning = false;
  private IScannerHw mScannerHw;

  private static final int SCAN_TIMEOUT_MS = 15000;

  /**
   * Last instance built, set by the constructor; null until one exists.
   */
  private static NeptuneScanner sInstance;

  public static NeptuneScanner getInstance() {
    return sInstance;
  }

  /**
   * Initialize Neptune Scanner
   */
  public NeptuneScanner(ReactApplicationContext reactContext) {
    this.reactContext = reactContext;
    sInstance = this;
  }

  public boolean initialize() {
    try {
      IDAL dal = NeptuneLiteUser.getInstance().getDal(reactContext);
      IScannerHw hw = dal.getScannerHw();
      if (hw != null) {
        mScannerHw = hw;
        mEmitter = reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
        Log.d(LOG_TAG, "Neptune IScannerHw initialized");
        return true;
      }
    } catch (Exception e) {
      // Any failure while reaching the DAL or scanner is logged and reported as false, leaving the
      // handle and emitter unset.
      Log.d(LOG_TAG, "Neptune IScannerHw not available: " + e.toString());
    }
    return false;
  }

  /**
   * Open/Close scan
   */
  public void openScan(boolean open, Promise promise) {
    try {
      if (open) {
        // Opening an already open device does nothing, and the promise still resolves true.
        if (!isOpened) {
          mScannerHw.open();
          isOpened = true;
          Log.d(LOG_TAG, "Neptune IScannerHw opened, waiting for scan button (key 138)");
        }
        promise.resolve(true);
      } else {
        // A pending read is stopped before closing; a failed stop is ignored so closing still
        // proceeds.
        if (mScanning) {
          try {
            mScannerHw.stop();
          } catch (Exception ignored) {
          }
          mScanning = false;
        }
        // Close errors are only logged, so the state still becomes closed and the promise resolves
        // true.
        try {
          mScannerHw.close();
        } catch (Exception e) {
          Log.d(LOG_TAG, "Neptune close ignored: " + e.toString());
        }
        isOpened = false;
        promise.resolve(true);
      }
    } catch (Exception e) {
      Log.e(LOG_TAG, "openScan Error: " + e.toString());
      promise.reject(e);
    }
  }

  /**
   * Scan via physical scan button
   */
  public void triggerScan() {
    // Opens the device on demand; if that fails, no read is started.
    if (!isOpened) {
      try {
        mScannerHw.open();
        isOpened = true;
      } catch (Exception e) {
        Log.e(LOG_TAG, "triggerScan open failed: " + e.toString());
        return;
      }
    }
    // Only one read runs at a time; a second trigger during the wait is dropped.
    if (mScanning) {
      Log.d(LOG_TAG, "triggerScan: already scanning, ignored");
      return;
    }
    mScanning = true;
    Log.d(LOG_TAG, "triggerScan: scan started");

    // Wait in background thread, then emit result
    new Thread(() -> {
      try {
        // Blocks for up to 15000 ms; a null result or null content emits nothing.
        ScanResult result = mScannerHw.read(SCAN_TIMEOUT_MS);
        if (result != null) {
          String data = result.getContent();
          Log.d(LOG_TAG, "Neptune scan result: " + data);
          if (data != null && mEmitter != null) {
            mEmitter.emit("SCAN", data);
          }
        }
      } catch (Exception e) {
        Log.e(LOG_TAG, "Neptune scan error: " + e.toString());
      } finally {
        // Cleared on success, timeout or error, so the next trigger can start a read.
        mScanning = false;
      }
    }, "NeptuneScan").start();
  }

  public void isOpenScan(Promise promise) {
    promise.resolve(isOpened);
  }

  /**
   * startScan – trigger scan via React Native
   */
  public void startScan(Promise promise) {
    triggerScan();
    // Resolves right after the read starts, with the open state rather than scan data; the data
    // arrives later as a "SCAN" event.
    promise.resolve(isOpened);
  }

  public void stopScan(Promise promise) {
    try {
      // If no read is pending, this only resolves true.
      if (mScanning && mScannerHw != null) {
        mScannerHw.stop();
        mScanning = false;
      }
      promise.resolve(true);
    } catch (Exception e) {
      Log.e(LOG_TAG, "stopScan Error: " + e.toString());
      promise.reject(e);
    }
  }

  /**
   * Input mode and tip settings are not applied; the getters below return fixed values regardless
   * of what was set.
   */
  public void setInputMode(int inputMode) {
    Log.d(LOG_TAG, "setInputMode ignored for Neptune");
  }

  public void getInputMode(Promise promise) {
    promise.resolve(0);
  }

  public void setDecodeTipAudio(boolean n) {
  }

  public void setDecodeTipVibrator(boolean n) {
  }

  public void getDecodeTipVibrator(Promise promise) {
    promise.resolve(true);
  }

  public void getDecodeTipAudio(Promise promise) {
    promise.resolve(true);
  }
}
