/*
 * Bridges several handheld barcode scanners to React Native JavaScript. initialize reads the
 * android.os.Build identifiers once and sets at most one device flag. It then wires up that
 * device's own interface: a system service, a Scanner singleton, DataWedge intent broadcasts, a
 * bound AIDL service, or a NeptuneScanner helper. Every @ReactMethod checks the same flags in the
 * same order, forwards the call to the handle initialize created, and then resolves or rejects the
 * JavaScript promise. Decoded barcodes come back through broadcast receivers that hold the JS
 * event emitter. initialize must therefore run before any bridge call, and invalidate releases the
 * receivers and the service binding it set up.
 */
package ch.cashflow.cfscanapp;

import android.app.ScansManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import app.dsic.barcodetray.IBarcodeInterface;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;
import com.rsk.scandemon6603.Scanner;

/**
 * A module instance keeps all device state in its own instance fields, so it serves the single
 * React context it was constructed with.
 */
@ReactModule(name = ScannerModule.NAME)
public class ScannerModule extends ReactContextBaseJavaModule {
    /**
     * Captured in the constructor and used later for sending broadcasts, unregistering receivers
     * and unbinding the service.
     */
    ReactApplicationContext reactContext;
    public static final String NAME = "ScannerModule";

    private static final String LOG_TAG = "CFScan";

    /**
     * Obtained only on the N60 path and stays null on every other device, so the N60 branches
     * below depend on initialize having found the service.
     */
    private ScansManager mScansManager;
    /**
     * Singleton handle shared by the N6603, R350 and R366 branches of every bridge method.
     */
    private Scanner mScanner;
    /**
     * Set only on the DSXX path. Its non-null value is also what tells invalidate that srvConn was
     * bound and must be unbound.
     */
    private DS70BroadcastReceiver mBarcodeReadBroadCast;
    /**
     * Holds whichever receiver the N60, N6603/R350/R366 or TC57 branch registered, so invalidate
     * can unregister it through a single field.
     */
    private BroadcastReceiver mScanReceiver;
    
    /**
     * Becomes true once a device check matches. Each later check in initialize runs only while it
     * is still false, so at most one of the flags below ends up true.
     */
    private boolean bFnd = false;
    /**
     * Device flags are written only by initialize and read by every bridge method. On unrecognised
     * hardware they all stay false, which sends calls into the else branches.
     */
    private boolean isN60 = false;
    private boolean isN6603 = false;
    private boolean isR366 = false;
    private boolean isR350 = false;
    private boolean isTC57 = false;
    private boolean isDSXX = false;
    private boolean isPAX77 = false;
    
    public static final String BROADCAST_ACTION_SCANNER = "scanner";
    /**
     * Action that the N6603, R350 and R366 receiver is registered for in initialize.
     */
    public static final String BROADCAST_ACTION_SCAN_RESULT = "com.scanner.result";
    /**
     * Sent as COMMAND_IDENTIFIER with every DataWedge command, so the result broadcasts can be
     * tied to commands issued by this module.
     */
    public static final String CMD_ID = "CFSCAN_CMD_SCANNER";
    
    /**
     * Message codes that srvConn posts to ServiceConnectionHandler. They are final ints with
     * constant initialisers, which makes them constant expressions, and the switch case labels
     * require that.
     */
    private final int SERVICE_CONNECTED = 0;
    private final int SERVICE_DISCONNECTED = 1;

    /**
     * Remote interface of the bound barcode service. It is null until onServiceConnected and null
     * again after onServiceDisconnected, so a DSXX call made outside that window throws and ends
     * in the caller's catch block.
     */
    public IBarcodeInterface	mBarcode;
    private ServiceConnectionHandler	mServiceConnectionHandler;
    /**
     * Receive type the service reported before Connect switched it to intent delivery. It stays -1
     * until Connect succeeds.
     */
    private int		mPreviousRecvType	= -1;
    /**
     * The same connection object is passed to bindService in initialize and to unbindService in
     * invalidate; the two must match.
     */
    public ServiceConnection srvConn;
    private NeptuneScanner mNeptuneScanner;

    public ScannerModule(ReactApplicationContext context) {
        super(context);
        reactContext = context;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void initialize() {
        super.initialize();

        // Every Build field is logged so the detection below can be checked against the device's
        // real identifiers in logcat.
        Log.d(LOG_TAG, "Build.BOARD                 " + android.os.Build.BOARD);
        Log.d(LOG_TAG, "Build.BOOTLOADER            " + android.os.Build.BOOTLOADER);
        Log.d(LOG_TAG, "Build.BRAND                 " + android.os.Build.BRAND);
        Log.d(LOG_TAG, "Build.CPU_ABI               " + android.os.Build.CPU_ABI);
        Log.d(LOG_TAG, "Build.CPU_ABI2              " + android.os.Build.CPU_ABI2);
        Log.d(LOG_TAG, "Build.DEVICE                " + android.os.Build.DEVICE);
        Log.d(LOG_TAG, "Build.DISPLAY               " + android.os.Build.DISPLAY);
        Log.d(LOG_TAG, "Build.FINGERPRINT           " + android.os.Build.FINGERPRINT);
        Log.d(LOG_TAG, "Build.HARDWARE              " + android.os.Build.HARDWARE);
        Log.d(LOG_TAG, "Build.HOST                  " + android.os.Build.HOST);
        Log.d(LOG_TAG, "Build.ID                    " + android.os.Build.ID);
        Log.d(LOG_TAG, "Build.MANUFACTURER          " + android.os.Build.MANUFACTURER);
        Log.d(LOG_TAG, "Build.MODEL                 " + android.os.Build.MODEL);
        Log.d(LOG_TAG, "Build.PRODUCT               " + android.os.Build.PRODUCT);
        Log.d(LOG_TAG, "Build.RADIO                 " + android.os.Build.RADIO);
        Log.d(LOG_TAG, "Build.SERIAL                " + android.os.Build.SERIAL);
        Log.d(LOG_TAG, "Build.SUPPORTED_32_BIT_ABIS " + android.os.Build.SUPPORTED_32_BIT_ABIS.toString());
        Log.d(LOG_TAG, "Build.SUPPORTED_64_BIT_ABIS " + android.os.Build.SUPPORTED_64_BIT_ABIS.toString());
        Log.d(LOG_TAG, "Build.SUPPORTED_ABIS        " + android.os.Build.SUPPORTED_ABIS.toString());
        Log.d(LOG_TAG, "Build.TAGS                  " + android.os.Build.TAGS);
        Log.d(LOG_TAG, "Build.TIME                  " + android.os.Build.TIME);
        Log.d(LOG_TAG, "Build.TYPE                  " + android.os.Build.TYPE);
        Log.d(LOG_TAG, "Build.USER                  " + android.os.Build.USER);

        // DEVICE, MODEL and PRODUCT must each have at least three characters, which keeps every
        // substring(0, 3) below in range. If any of them is shorter, detection is skipped and all
        // flags stay false.
        if (!bFnd && android.os.Build.DEVICE.length() >= 3 && android.os.Build.MODEL.length() >= 3 && android.os.Build.PRODUCT.length() >= 3)
        {
            
            // Exact match on any of the three identifiers. N60 is checked first, so it takes
            // precedence over every later pattern.
            isN60 =  (android.os.Build.DEVICE.equals("N60") || android.os.Build.MODEL.equals("N60") || android.os.Build.PRODUCT.equals("N60"));
            bFnd = isN60;

            if (!bFnd) {
                // Case-insensitive prefix match. For example, a MODEL of "DS70X" lowercases its
                // first three characters to "ds7" and sets isDSXX. The seven-character PRODUCT
                // test carries its own length guard because the outer check only guarantees three
                // characters.
                isDSXX =  (android.os.Build.DEVICE.substring(0, 3).toLowerCase().equals("ds7") || 
                            android.os.Build.DEVICE.substring(0, 3).toLowerCase().equals("ds2") || 
                            android.os.Build.DEVICE.substring(0, 3).toLowerCase().equals("ds6") || 
                            android.os.Build.MODEL.substring(0, 3).toLowerCase().equals("ds7") || 
                            android.os.Build.MODEL.substring(0, 3).toLowerCase().equals("ds2") || 
                            android.os.Build.MODEL.substring(0, 3).toLowerCase().equals("ds6") || 
                            android.os.Build.PRODUCT.substring(0, 3).toLowerCase().equals("ds7") || 
                            android.os.Build.PRODUCT.substring(0, 3).toLowerCase().equals("ds6") || 
                            (android.os.Build.PRODUCT.length() >= 7 && android.os.Build.PRODUCT.substring(0, 7).toLowerCase().equals("dsic_ds")));
                bFnd = isDSXX;
            }

            if (!bFnd) {
                // The outer check does not cover BRAND and MANUFACTURER, so each gets its own
                // length guard before substring. MODEL is already known to have at least three
                // characters.
                isPAX77 =  ((android.os.Build.BRAND.length() >= 3 && android.os.Build.BRAND.substring(0, 3).toLowerCase().equals("a77")) || 
                            android.os.Build.MODEL.substring(0, 3).toLowerCase().equals("a77") || 
                            (android.os.Build.MANUFACTURER.length() >= 3 && android.os.Build.MANUFACTURER.substring(0, 3).toLowerCase().equals("pax")));
                bFnd = isPAX77;
            }
            // The four remaining models need at least four characters in all three identifiers.
            // This same check keeps DEVICE.substring(0, 4) in the TC57 test in range.
            if (!bFnd && android.os.Build.DEVICE.length() >= 4 && android.os.Build.MODEL.length() >= 4 && android.os.Build.PRODUCT.length() >= 4)
            {           
                isN6603 =  (android.os.Build.DEVICE.equals("N6603") || android.os.Build.MODEL.equals("N6603") || android.os.Build.PRODUCT.equals("N6603"));
                bFnd = isN6603;

                if (!bFnd) {
                    isR366 =  (android.os.Build.DEVICE.equals("R366") || android.os.Build.MODEL.equals("R366") || android.os.Build.PRODUCT.equals("R366"));
                    bFnd = isR366;
                }

                if (!bFnd) {
                    isR350 =  (android.os.Build.DEVICE.equals("R350") || android.os.Build.MODEL.equals("R350") || android.os.Build.PRODUCT.equals("R350"));
                    bFnd = isR350;
                }

                if (!bFnd) {
                    // DEVICE is matched on its first four characters, while MODEL and PRODUCT must
                    // equal TC57X exactly. A DEVICE of "TC57abc" matches; a MODEL of just "TC57"
                    // does not.
                    isTC57 =  (android.os.Build.DEVICE.substring(0, 4).equals("TC57") || android.os.Build.MODEL.equals("TC57X") || android.os.Build.PRODUCT.equals("TC57X"));
                    bFnd = isTC57;
                }

            }            
        }       


        Log.d(LOG_TAG, "isN60 " + isN60);
        Log.d(LOG_TAG, "isN6603 " + isN6603);
        Log.d(LOG_TAG, "isR366 " + isR366);
        Log.d(LOG_TAG, "isR350 " + isR350);
        Log.d(LOG_TAG, "isTC57 " + isTC57);
        Log.d(LOG_TAG, "isDSXX " + isDSXX);
        Log.d(LOG_TAG, "isPAX77 " + isPAX77);

        // Within initialize, this local variable shadows the reactContext field.
        final ReactApplicationContext reactContext = getReactApplicationContext();
        Log.d(LOG_TAG, "reactContext: " + reactContext.toString());

        // Exactly one branch runs, in the same precedence order as detection. Each branch creates
        // the handle that the bridge methods for that device will use.
        if (isN60) {
            // getSystemService returns null for an unavailable service. In that case nothing is
            // registered, and later N60 calls throw into their catch blocks.
            mScansManager = (ScansManager) reactContext.getSystemService("scans");
            Log.d(LOG_TAG, " mScansManager: " + mScansManager);
            if (mScansManager != null) {
                RCTDeviceEventEmitter emitter = reactContext.getJSModule(RCTDeviceEventEmitter.class);
                Log.d(LOG_TAG, "emitter: " + emitter.toString());
                MyBroadcastReceiver broadcastReceiver = new MyBroadcastReceiver(emitter);

                Log.d(LOG_TAG, "MyBroadcastReceiver: " + broadcastReceiver);
                // The service is told to broadcast decoded data under the action NAME, and the
                // filter on the next line listens for that same action, so the two strings must
                // stay equal.
                mScansManager.SetBroacastName(NAME);
                IntentFilter filter = new IntentFilter(NAME);

                Log.d(LOG_TAG, "filter: " + filter.toString());
                reactContext.registerReceiver(broadcastReceiver, filter);
                mScanReceiver = broadcastReceiver;

            }
        } else if (isN6603 || isR350 || isR366) {
            mScanner = Scanner.getInstance();
            Log.d(LOG_TAG, "mScanner: " + mScanner);
           
            if (mScanner != null) {
                Log.d(LOG_TAG, "mScanner.connect ");
                // The callback only logs the scanner's state. Registering the receiver below does
                // not wait for it.
                mScanner.connect(reactContext, new Scanner.ScannerConnection () {
                    @Override
                    public void onConnected() {
                        Log.d(LOG_TAG, "mScanner onConnected()");
                        Log.d(LOG_TAG, "mScanner IsOpen() " + mScanner.IsOpen());
                        Log.d(LOG_TAG, "mScanner getSound() " + mScanner.getSound());
                        Log.d(LOG_TAG, "mScanner getVibrator() " + mScanner.getVibrator());
                        Log.d(LOG_TAG, "mScanner getScanMode() " + mScanner.getScanMode());
                    }
                });
                RCTDeviceEventEmitter emitter = reactContext.getJSModule(RCTDeviceEventEmitter.class);
                Log.d(LOG_TAG, "emitter: " + emitter.toString());
                MyBroadcastReceiver broadcastReceiver = new MyBroadcastReceiver(emitter);

                Log.d(LOG_TAG, "MyBroadcastReceiver: " + broadcastReceiver);
                // Scan results from this scanner family are received on the
                // BROADCAST_ACTION_SCAN_RESULT action.
                IntentFilter filter = new IntentFilter(BROADCAST_ACTION_SCAN_RESULT);

                Log.d(LOG_TAG, "filter: " + filter.toString());
                reactContext.registerReceiver(broadcastReceiver, filter);
                mScanReceiver = broadcastReceiver;

            }
        } else if (isTC57) {
            RCTDeviceEventEmitter emitter = reactContext.getJSModule(RCTDeviceEventEmitter.class);
            Log.d(LOG_TAG, "emitter: " + emitter.toString());
            TC57BroadcastReceiver broadcastReceiver = new TC57BroadcastReceiver(emitter, reactContext);
            Log.d(LOG_TAG, "TC57BroadcastReceiver: " + broadcastReceiver);
            
            // The filter covers DataWedge command results and notifications, plus this app's own
            // tc57scanner action. CATEGORY_DEFAULT is added because isOpenScan asks for results in
            // that category, and an intent only matches a filter that lists all of its categories.
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.symbol.datawedge.api.RESULT_ACTION");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addAction("com.symbol.datawedge.api.NOTIFICATION_ACTION");
            filter.addAction("ch.cashflow.cfscanapp.tc57scanner");
            
            Log.d(LOG_TAG, "filter: " + filter.toString());
                reactContext.registerReceiver(broadcastReceiver, filter);
                mScanReceiver = broadcastReceiver;

            // Called after the TC57 receiver is registered, so any reply broadcast can already be
            // caught.
            DWUtilities.getDWVersion(reactContext.getApplicationContext());
           
        } else if(isDSXX) {

            // subscribe for BarcodeService Report
			mServiceConnectionHandler	= new ServiceConnectionHandler();		

            Log.d (LOG_TAG, "mServiceConnectionHandler: " + mServiceConnectionHandler.toString());
			srvConn	= new ServiceConnection(){

				@Override
				public void onServiceConnected(ComponentName name, IBinder binder) {			
					// The raw binder is converted to the typed interface before SERVICE_CONNECTED
					// is posted, so Connect, which runs later on the handler, sees a non-null
					// mBarcode.
					mBarcode			= IBarcodeInterface.Stub.asInterface(binder);
					mServiceConnectionHandler.sendEmptyMessage(SERVICE_CONNECTED);

                    Log.d (LOG_TAG, "onServiceConnected: " + mBarcode.toString());
				}
				@Override
				public void onServiceDisconnected(ComponentName name) {
					// The message is posted before mBarcode is cleared. Disconnect never reads
					// mBarcode, so this order does not affect it.
					mServiceConnectionHandler.sendEmptyMessage(SERVICE_DISCONNECTED);
                    mBarcode	= null;
					Log.d (LOG_TAG, "onServiceDisconnected: " + mBarcode);
				}
			};

            Log.d (LOG_TAG, "srvConn: " + srvConn.toString());

            // Setting both the action and the package makes this an explicit intent for
            // bindService. BIND_AUTO_CREATE starts the service if it is not already running.
            Intent iServiceIntent = new Intent().setAction("app.dsic.barcodetray.IBarcodeInterface");
            iServiceIntent.setPackage("app.dsic.barcodetray");
            reactContext.bindService(iServiceIntent , srvConn, Context.BIND_AUTO_CREATE);

            RCTDeviceEventEmitter emitter = reactContext.getJSModule(RCTDeviceEventEmitter.class);
            Log.d(LOG_TAG, "emitter: " + emitter.toString());
            // Registered right away, without waiting for the service binding to complete.
            mBarcodeReadBroadCast = new DS70BroadcastReceiver(emitter, reactContext);
            Log.d(LOG_TAG, "DS70BroadcastReceiver: " + mBarcodeReadBroadCast);
            IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("app.dsic.barcodetray.BARCODE_BR_DECODING_DATA");
			reactContext.registerReceiver(mBarcodeReadBroadCast, intentFilter);
        } else if(isPAX77) {

            // The PAX77 path hands all work to NeptuneScanner. Its initialize is called once here,
            // before any of the delegated bridge calls below.
            mNeptuneScanner = new NeptuneScanner(reactContext);
            mNeptuneScanner.initialize();
            Log.d(LOG_TAG, "PAX77 scanner initialized");           
          
        }
    }

    @Override
    public void invalidate() {
        // The React context is going away: release what initialize registered and bound.
        if (mScanReceiver != null) {
            // Each receiver is unregistered only if initialize actually created it, hence the null
            // checks.
            reactContext.unregisterReceiver(mScanReceiver);
        }
        // mBarcodeReadBroadCast is set only on the DSXX path, so it also marks that srvConn was
        // bound and needs unbinding.
        if (mBarcodeReadBroadCast != null) {
            reactContext.unregisterReceiver(mBarcodeReadBroadCast);
            reactContext.unbindService(srvConn);
        }
        super.invalidate();
    }

    @ReactMethod
    public void getDevice(Promise promise) {
        Log.d(LOG_TAG, "getDevice ");
        try {
            String result = "no scanner";
            if(isN60) {
                result = "N60";
            }
            if(isN6603) {
                result = "N6603";
            }
            if(isR350) {
                result = "R350";
            }
            if(isR366) {
                result = "R366";
            }
            if(isTC57) {
                result = "isTC57";
            }
            if(isDSXX) {
                result = "isDSXX";
            }
            if(isPAX77) {
                result = "PAX77";
            }
            Log.d(LOG_TAG, "getDevice device " + result);
            promise.resolve(result);
        } catch (Exception e) {
            Log.e(LOG_TAG, "getDevice Error - " + e.toString());
            promise.reject(e);
        }
    }

  
    public String _getDevice() {
        Log.d(LOG_TAG, "_getDevice ");
        try {
            String result = "unknown";
            if(isN60) {
                result = "N60";
            }
            if(isN6603) {
                result = "N6603";
            }
            if(isR350) {
                result = "R350";
            }
            if(isR366) {
                result = "R366";
            }
            if(isTC57) {
                result = "isTC57";
            }
            if(isDSXX) {
                result = "isDSXX";
            }
            if(isPAX77) {
                result = "PAX77";
            }
            Log.d(LOG_TAG, "_getDevice device " + result);
            return result;
        } catch (Exception e) {
            Log.e(LOG_TAG, "_getDevice Error - " + e.toString());
            return e.toString();
        }
    }


    @ReactMethod
    public void multiply(int a, int b, Promise promise) {
        // Plain int multiplication, so large inputs wrap around: 65536 * 65536 resolves to 0.
        promise.resolve(a * b);
    }

    @ReactMethod
    public void openScan(boolean enable, int code, Promise promise) {
        Log.d(LOG_TAG, "openScan " + _getDevice() + " " + enable + " code " + code);
        try {
            if(isN60) {
                int result = mScansManager.openScan(enable);
                Log.d(LOG_TAG, "openScan " + result);
                promise.resolve(result);
            } else if (isN6603 || isR350 || isR366) {
                if (enable) {
                    mScanner.open();
                }
                else {
                    mScanner.close();
                }
                promise.resolve(true);
            }  else if(isTC57) {
                // On TC57, enabling and disabling go through a DataWedge command. SEND_RESULT and
                // COMMAND_IDENTIFIER request a result broadcast tagged with CMD_ID, but the
                // promise resolves before that reply arrives.
                Intent profileIntent = new Intent();
                profileIntent.setAction("com.symbol.datawedge.api.ACTION");

                if (enable) {    
                    profileIntent.putExtra("com.symbol.datawedge.api.SCANNER_INPUT_PLUGIN", "ENABLE_PLUGIN");
                } else {
                    profileIntent.putExtra("com.symbol.datawedge.api.SCANNER_INPUT_PLUGIN", "DISABLE_PLUGIN");
                }
                profileIntent.putExtra("SEND_RESULT", "true");
                profileIntent.putExtra("COMMAND_IDENTIFIER", CMD_ID);
                
                reactContext.sendBroadcast(profileIntent);
                promise.resolve(true);
            } else if(isDSXX) {
                mBarcode.SetScanEnable(enable);
                promise.resolve(true);
            } else if(isPAX77) {
                // The promise is handed over, so NeptuneScanner is responsible for settling it.
                // The same hand-off happens in every PAX77 branch below.
                mNeptuneScanner.openScan(enable, promise);
            }else {
                Log.e(LOG_TAG, "openScan Error - No spécific Scanner");
                promise.resolve(false);
            }
        } 
        catch (Exception e) {
            Log.e(LOG_TAG, "openScan Error - " + e.toString());
            promise.reject(e);
        }
    }

    @ReactMethod
    public void isOpenScan(int code, Promise promise) {
        Log.d(LOG_TAG, "isOpenScan " + _getDevice() + code);
        try {
            if(isN60) {
                Log.d(LOG_TAG, "isOpenScan " + mScansManager.isOpenScan());
                promise.resolve(mScansManager.isOpenScan());
            } else if (isN6603 || isR350 || isR366) {
                Log.d(LOG_TAG, "isOpenScan " + mScanner.IsOpen());
                promise.resolve(mScanner.IsOpen());
            } else if(isTC57) {
                Intent profileIntent = new Intent();
                profileIntent.setAction("com.symbol.datawedge.api.ACTION");
                // Asks for the scanner status, with replies in CATEGORY_DEFAULT to match the
                // category in the TC57 filter. The promise resolves true at once; the real status
                // only comes back as a broadcast to that receiver.
                profileIntent.putExtra("com.symbol.datawedge.api.GET_SCANNER_STATUS", "");
                profileIntent.putExtra("SEND_RESULT", "true");
                profileIntent.putExtra("com.symbol.datawedge.api.RESULT_CATEGORY", Intent.CATEGORY_DEFAULT);
                profileIntent.putExtra("COMMAND_IDENTIFIER", CMD_ID);
                reactContext.sendBroadcast(profileIntent);
                promise.resolve(true);
            } else if(isDSXX) {
                Log.d(LOG_TAG, "isOpenScan " + mBarcode.IsScanEnable());
                promise.resolve(mBarcode.IsScanEnable());
            } else if(isPAX77) {
                mNeptuneScanner.isOpenScan(promise);
            }
            else {
                Log.e(LOG_TAG, "isOpenScan Error - No spécific Scanner");
                promise.resolve(false);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "isOpenScan Error - " + e.toString());
            promise.reject(e);
        }
    }

    @ReactMethod
    public void startScan(Promise promise) {
        Log.d(LOG_TAG, "startScan " + _getDevice());
        try {
            if(isN60) {
                int result = mScansManager.startScan();
                Log.d(LOG_TAG, "startScan " + result);
                promise.resolve(result);
            } else if (isN6603 || isR350 || isR366) {
                Log.d(LOG_TAG, "startScan " + mScanner);
                mScanner.start();
                promise.resolve(true);
            } else if(isTC57) {
                Intent profileIntent = new Intent();
                profileIntent.setAction("com.symbol.datawedge.api.ACTION");
                // Unlike openScan, this command sets no SEND_RESULT, so no result broadcast is
                // requested for it.
                profileIntent.putExtra("com.symbol.datawedge.api.SCANNER_INPUT_PLUGIN", "RESUME_PLUGIN");
                profileIntent.putExtra("COMMAND_IDENTIFIER", CMD_ID);
                reactContext.sendBroadcast(profileIntent);
                promise.resolve(true);
            } else if(isDSXX) {
                int result = mBarcode.ScanStart();
                Log.d(LOG_TAG, "startScan " + result);
                // The service returns an int status, and comparing it with the ordinal of
                // RESULT_SUCCESS turns it into a boolean. The N60 branch instead passes its int
                // status through unchanged, so JavaScript may receive either type.
                promise.resolve(result == DS70BarcodeDeclaration.BARCODE_RESULT.RESULT_SUCCESS.ordinal());
            } else if(isPAX77) {
                mNeptuneScanner.startScan(promise);
            }
            else {
                Log.e(LOG_TAG, "startScan Error - No spécific Scanner");
                promise.resolve(false);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "startScan Error - " + e.toString());
            promise.reject(e);
        }
    }

    @ReactMethod
    public void stopScan(Promise promise) {
        Log.d(LOG_TAG, "stopScan ");
        try {
            if(isN60) {
                int result = mScansManager.stopScan();
                Log.d(LOG_TAG, "stopScan " + result);
                promise.resolve(result);
            } else if (isN6603 || isR350 || isR366) {
                mScanner.stop();
                promise.resolve(true);
            } else if(isTC57) {
                Intent profileIntent = new Intent();
                profileIntent.setAction("com.symbol.datawedge.api.ACTION");
                profileIntent.putExtra("com.symbol.datawedge.api.SCANNER_INPUT_PLUGIN", "SUSPEND_PLUGIN");
                profileIntent.putExtra("COMMAND_IDENTIFIER", CMD_ID);
                reactContext.sendBroadcast(profileIntent);
                promise.resolve(true);
            } else if(isDSXX) {
                int result = mBarcode.ScanStop();
                Log.d(LOG_TAG, "stopScan " + result);
                // Same status-to-boolean conversion as in startScan.
                promise.resolve(result == DS70BarcodeDeclaration.BARCODE_RESULT.RESULT_SUCCESS.ordinal());
            } else if(isPAX77) {
                mNeptuneScanner.stopScan(promise);
            }
            else {
                Log.e(LOG_TAG, "stopScan Error - No spécific Scanner");
                promise.resolve(false);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "stopScan Error - " + e.toString());
            promise.reject(e);
        }
    }

    @ReactMethod
    public void setInputMode(int type) {
        Log.d(LOG_TAG, "setInputMode " + type);
        try {
            if(isN60) {
                mScansManager.setInputMode(type);
            } else if (isN6603 || isR350 || isR366) {
                mScanner.setScanMode(type);
            } else if(isDSXX) {
                // This is the same receive type that Connect sets to INTENT_EVENT. Another value
                // here can change how decoded data is delivered, and DS70BroadcastReceiver only
                // handles the intent form.
                mBarcode.SetRecvType(type);
            } else if(isPAX77) {
                mNeptuneScanner.setInputMode(type);
            }
            else {
                Log.e(LOG_TAG, "setInputMode Error - No spécific Scanner");
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "setInputMode Error - " + e.toString());
        }
    }

    @ReactMethod
    public void getInputMode(Promise promise) {
        Log.d(LOG_TAG, "getInputMode ");
        try {
            if(isN60) {
                int result = mScansManager.getInputMode();
                Log.d(LOG_TAG, "getInputMode " + result);
                promise.resolve(result);
            } else if (isN6603 || isR350 || isR366) {
                int result = mScanner.getScanMode();
                Log.d(LOG_TAG, "getInputMode " + result);
                promise.resolve(result);
            } else if(isDSXX) {
                int result = mBarcode.GetRecvType();
                Log.d(LOG_TAG, "getInputMode " + result);
                promise.resolve(result);
            } else if(isPAX77) {
                mNeptuneScanner.getInputMode(promise);
            }
            else {
                Log.e(LOG_TAG, "getInputMode Error - No spécific Scanner");
                // Resolves -1 when no device branch matches, which includes TC57.
                promise.resolve(-1);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "setInputMode Error - " + e.toString());
            promise.reject(e);
        }
    }

    @ReactMethod
    public void setDecodeTipVibrator(boolean bool) {
        Log.d(LOG_TAG, "setDecodeTipVibrator " + bool);
        try {
            if(isN60) {
                mScansManager.setDecodeTipVibrator(bool);
            } else if (isN6603 || isR350 || isR366) {
                mScanner.setVibrator(bool);
            } else if(isDSXX) {
                // On DSXX the setting is a bit field read from the service. The NOTI_VIB ordinal
                // serves as the mask: it is ORed in to enable and cleared with AND-NOT to disable,
                // leaving all other bits as read. For example, a current value of 6 with a mask of
                // 1 becomes 7 when enabled and stays 6 when disabled.
                int notification = mBarcode.GetScanSuccessNoti();
                if (bool)
                    notification |= DS70BarcodeDeclaration.SCAN_NOTIFICATION.NOTI_VIB.ordinal();
                else
                    notification &= ~DS70BarcodeDeclaration.SCAN_NOTIFICATION.NOTI_VIB.ordinal();
                
                Log.d(LOG_TAG, "ScanSuccessNoti " + notification);
                mBarcode.SetScanSuccessNoti(notification);
            } else if(isPAX77) {
                mNeptuneScanner.setDecodeTipVibrator(bool);
            }
            else {
                Log.e(LOG_TAG, "setDecodeTipVibrator Error - No spécific Scanner");
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "setDecodeTipVibrator Error - " + e.toString());
        }
    }

    @ReactMethod
    public void getDecodeTipVibrator(Promise promise) {
        Log.d(LOG_TAG, "getDecodeTipVibrator ");
        try {
            if(isN60) {
                boolean result = mScansManager.getDecodeTipVibrator();
                Log.d(LOG_TAG, "getDecodeTipVibrator " + result);
                promise.resolve(result);
            } else if (isN6603 || isR350 || isR366) {
                boolean result = mScanner.getVibrator();
                Log.d(LOG_TAG, "getVibrator " + result);
                promise.resolve(result);
            } else if(isDSXX) {
                int notification = mBarcode.GetScanSuccessNoti();
                // True only when every bit of the mask is set. With a mask of 1, a value of 7
                // gives true and 6 gives false.
                boolean result = (notification & DS70BarcodeDeclaration.SCAN_NOTIFICATION.NOTI_VIB.ordinal()) == DS70BarcodeDeclaration.SCAN_NOTIFICATION.NOTI_VIB.ordinal();
                Log.d(LOG_TAG, "getVibrator " + notification + " Ret="+result);
                promise.resolve(result);
            } else if(isPAX77) {
                mNeptuneScanner.getDecodeTipVibrator(promise);
            }
            else {
                Log.e(LOG_TAG, "getDecodeTipVibrator Error - No spécific Scanner");
                // Resolves the number -1 rather than a boolean when no branch applies, which
                // includes TC57.
                promise.resolve(-1);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "getDecodeTipVibrator Error - " + e.toString());
            promise.reject(e);
        }
    }

    @ReactMethod
    public void setDecodeTipAudio(boolean bool) {
        Log.d(LOG_TAG, "setDecodeTipAudio " + bool);
        try {
            if(isN60) {
                mScansManager.setDecodeTipAudio(bool);
            } else if (isN6603 || isR350 || isR366) {
                mScanner.setSound(bool);
            } else if(isDSXX) {
                // Same read-modify-write as the vibrator setting, with the NOTI_SOUND ordinal as
                // the mask, so toggling sound leaves the vibration bit untouched.
                int notification = mBarcode.GetScanSuccessNoti();
                if (bool)
                    notification |= DS70BarcodeDeclaration.SCAN_NOTIFICATION.NOTI_SOUND.ordinal();
                else
                    notification &= ~DS70BarcodeDeclaration.SCAN_NOTIFICATION.NOTI_SOUND.ordinal();
                
                Log.d(LOG_TAG, "ScanSuccessNoti " + notification);
                mBarcode.SetScanSuccessNoti(notification);
            } else if(isTC57) {
                // TC57 has no vibrator branch but does handle audio. A bundle carrying
                // decode_audio_feedback_uri is sent as SWITCH_SCANNER_PARAMS, with
                // "optimized-beep" when enabling and the other value when disabling.
                Bundle b = new Bundle();
                if (bool) {
                    b.putString("decode_audio_feedback_uri", "optimized-beep");
                } else {
                    b.putString("decode_audio_feedback_uri", "");
                }
            
                Intent i = new Intent();
                i.setAction("com.symbol.datawedge.api.ACTION");
                i.putExtra("com.symbol.datawedge.api.SWITCH_SCANNER_PARAMS", b);
                i.putExtra("COMMAND_IDENTIFIER", CMD_ID);
                reactContext.sendBroadcast(i);
            } else if(isPAX77) {
                mNeptuneScanner.setDecodeTipAudio(bool);
            }
            else {
                Log.e(LOG_TAG, "setDecodeTipAudio Error - No spécific Scanner");
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "setDecodeTipAudio Error - " + e.toString());
        }
    }

    @ReactMethod
    public void getDecodeTipAudio(Promise promise) {
        Log.d(LOG_TAG, "getDecodeTipAudio ");
        try {
            if(isN60) {
                boolean result = mScansManager.getDecodeTipAudio();
                Log.d(LOG_TAG, "getDecodeTipAudio " + result);
                promise.resolve(result);
            } else if (isN6603 || isR350 || isR366) {
                boolean result = mScanner.getSound();
                Log.d(LOG_TAG, "getSound " + result);
                promise.resolve(result);
            } else if(isDSXX) {
                int notification = mBarcode.GetScanSuccessNoti();
                // Same mask test as in getDecodeTipVibrator, applied to the NOTI_SOUND ordinal.
                boolean result = (notification & DS70BarcodeDeclaration.SCAN_NOTIFICATION.NOTI_SOUND.ordinal()) == DS70BarcodeDeclaration.SCAN_NOTIFICATION.NOTI_SOUND.ordinal();                
                Log.d(LOG_TAG, "getSound " + notification + " Ret="+result);
                promise.resolve(result);
            } else if(isPAX77) {
                mNeptuneScanner.getDecodeTipAudio(promise);
            }
            else {
                Log.e(LOG_TAG, "getDecodeTipAudio Error - No spécific Scanner");
                promise.resolve(-1);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "getDecodeTipAudio Error - " + e.toString());
            promise.reject(e);
        }
    }

    /**
     * Moves the service connection callbacks onto the Handler's thread. srvConn posts
     * SERVICE_CONNECTED or SERVICE_DISCONNECTED, and handleMessage dispatches to Connect or
     * Disconnect. Any other message code is ignored.
     */
    class ServiceConnectionHandler extends android.os.Handler
	{
		@Override
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			switch ( msg.what )
			{
			case SERVICE_CONNECTED:
				Log.d (LOG_TAG, "ServiceConnectionHandler.handleMessage SERVICE_CONNECTED");
				Connect();
				break;
			case SERVICE_DISCONNECTED:
				Log.d (LOG_TAG, "ServiceConnectionHandler.handleMessage SERVICE_DISCONNECTED");
				Disconnect();
				break;
			
			}
		}
		
		/**
		 * Records the service's current receive type, then sets it to the INTENT_EVENT ordinal so
		 * decoded data arrives as an intent, the form DS70BroadcastReceiver consumes. Any
		 * exception, including one from a null mBarcode, is only printed, and the receive type is
		 * left as it was.
		 */
		private void Connect()
		{
            try {
                // change reception type to intent
                mPreviousRecvType			= mBarcode.GetRecvType();
                mBarcode.SetRecvType(DS70BarcodeDeclaration.RECEIVE_TYPE.INTENT_EVENT.ordinal());
                Log.d (LOG_TAG, "ServiceConnectionHandler.Connect");
			} catch (Exception e) {
                e.printStackTrace();
			}				
		}
		
		/**
		 * Only logs. mBarcode itself is cleared by srvConn's onServiceDisconnected.
		 */
		private void Disconnect()
		{
            Log.d (LOG_TAG, "ServiceConnectionHandler.Disconnect");
		}
	}

    /**
     * An inner, non-static class, so onReceive reads the enclosing module's current mBarcode. It
     * turns each decoding broadcast into a SCAN event for JavaScript that carries the decoded
     * string.
     */
    class DS70BroadcastReceiver extends BroadcastReceiver {
        private static final String LOG_TAG = "CFScan";
        private final RCTDeviceEventEmitter emitter;
        private final ReactApplicationContext reactContext;

        public DS70BroadcastReceiver(RCTDeviceEventEmitter emitter, ReactApplicationContext reactContext) {
            Log.d(LOG_TAG, "DS70BroadcastReceiver - emitter: " + emitter.toString());
            Log.d(LOG_TAG, "DS70BroadcastReceiver - reactContext: " + reactContext.toString());
            this.emitter = emitter;
            this.reactContext = reactContext;
        }


        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Bundle extras = intent.getExtras();
            Log.d(LOG_TAG, "onReceive - action: " + action);
            Log.d(LOG_TAG, "onReceive - extras: " + extras.toString());
            Log.d(LOG_TAG, "onReceive - mBarcode " + mBarcode);
            // Repeats the filter's action check, so only decoding broadcasts are processed.
            if(action.equals("app.dsic.barcodetray.BARCODE_BR_DECODING_DATA")) {
                String	symDataExtraName = "";
                try {
                    // The service supplies the name of the extra that holds the symbology. If the
                    // remote call throws, the exception is printed and processing continues with
                    // the initial name.
                    symDataExtraName = mBarcode.GetIntentSymData();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                // getIntExtra returns -1 when the extra is absent, and whatever fromInteger makes
                // of that value decides the branch. Only NOT_READ suppresses the event.
                DS70BarcodeDeclaration.SYMBOLOGY_IDENT symbology_ident = DS70BarcodeDeclaration.SYMBOLOGY_IDENT.fromInteger(intent.getIntExtra(symDataExtraName, -1));
                Log.d(LOG_TAG, "onReceive - symbology_ident: " + symbology_ident);
                if(symbology_ident != DS70BarcodeDeclaration.SYMBOLOGY_IDENT.NOT_READ) {
                    String data = intent.getStringExtra("EXTRA_BARCODE_DECODED_DATA");
                    Log.d(LOG_TAG, "onReceive - data: " + data);
                    // Only the decoded text is sent to JavaScript; the symbology is logged but not
                    // emitted.
                    emitter.emit("SCAN", data);  
                } else {
                    Log.d(LOG_TAG, "onReceive - data: NOT READ");
                   
                }             
            }
        }
    }


}
