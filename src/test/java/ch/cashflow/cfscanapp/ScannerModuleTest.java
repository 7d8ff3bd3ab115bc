/*
 * Drives ScannerModule on each simulated handheld and checks its promises and emitted events. Each
 * test builds Device before ReactHost so the modules start on that model. call settles a promise
 * after running the main looper and fails the test on any rejection. The TC57 tests answer
 * DataWedge's broadcasts themselves, the DS tests inspect the barcode service's state, and the A77
 * tests wait with sleeps because its reads finish on another thread.
 */
package ch.cashflow.cfscanapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.bridge.Promise;

import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class ScannerModuleTest {
  /**
   * Thirteen digits, so the DS service reports it as EAN13.
   */
  private static final String CODE = "4006381333931";
  private static final String DW = "com.symbol.datawedge.api.";
  private final Application app = RuntimeEnvironment.getApplication();
  private Device device;
  private ReactHost host;
  private ScannerModule scanner;

  private void start(String name) {
    device = new Device(name, app);
    host = new ReactHost(app, device.scans, null);
    scanner = host.scanner;
  }

  private Object call(Consumer<Promise> method) {
    ReactHost.Result result = new ReactHost.Result();
    method.accept(result);
    ReactHost.idle();
    // A rejection fails the test before the value is used; a promise never settled passes and
    // gives null.
    assertNull(result.rejected);
    return result.value;
  }

  /** getDevice, then openScan(true), startScan, one barcode read, stopScan and openScan(false). */
  private void scanJob(String name, String deviceName) throws InterruptedException {
    start(name);
    assertEquals(deviceName, call(scanner::getDevice));
    call(p -> scanner.openScan(true, 0, p));
    call(scanner::startScan);
    device.read(CODE, host);
    // Exactly one event, so opening, starting and stopping must emit nothing themselves.
    assertEquals(List.of("SCAN " + CODE), host.events);
    call(scanner::stopScan);
    call(p -> scanner.openScan(false, 0, p));
  }

  private void assertSettingsKept(int inputMode, boolean vibrator, boolean audio) {
    scanner.setInputMode(inputMode);
    scanner.setDecodeTipVibrator(vibrator);
    scanner.setDecodeTipAudio(audio);
    assertEquals(inputMode, call(scanner::getInputMode));
    assertEquals(vibrator, call(scanner::getDecodeTipVibrator));
    assertEquals(audio, call(scanner::getDecodeTipAudio));
  }

  @Test
  public void n60ScansThroughItsSystemService() throws InterruptedException {
    scanJob("N60", "N60");
    assertSettingsKept(2, true, true);
  }

  @Test
  public void n6603FamilyScansThroughItsSdk() throws InterruptedException {
    scanJob("R350", "R350");
    assertSettingsKept(2, false, false);
  }

  @Test
  public void tc57ScansThroughDataWedge() throws InterruptedException {
    // The module names the TC57 as isTC57 rather than by model, as it names the DS isDSXX and the
    // A77 PAX77.
    scanJob("TC57", "isTC57");
    scanner.setDecodeTipAudio(true);
    // On the TC57 the audio tip is not stored but sent to DataWedge as a SWITCH_SCANNER_PARAMS
    // command.
    Bundle params = lastSent("SWITCH_SCANNER_PARAMS").getBundleExtra(DW + "SWITCH_SCANNER_PARAMS");
    assertEquals("optimized-beep", params.getString("decode_audio_feedback_uri"));
  }

  @Test
  public void dsScansThroughTheBarcodeService() throws InterruptedException {
    scanJob("DS70", "isDSXX");
    assertSettingsKept(0, true, true);
  }

  @Test
  public void a77ScansThroughNeptune() throws InterruptedException {
    scanJob("A77", "PAX77");
  }

  @Test
  public void withoutScannerEachCallResolvesFalseOrMinusOne() throws InterruptedException {
    ShadowBuild.setManufacturer("HP");
    start("");
    assertEquals("no scanner", call(scanner::getDevice));
    assertEquals(false, call(p -> scanner.openScan(true, 0, p)));
    assertEquals(false, call(p -> scanner.isOpenScan(0, p)));
    assertEquals(false, call(scanner::startScan));
    assertEquals(false, call(scanner::stopScan));
    // The getters resolve -1 where the boolean calls resolve false.
    assertEquals(-1, call(scanner::getInputMode));
    assertEquals(-1, call(scanner::getDecodeTipVibrator));
    assertEquals(-1, call(scanner::getDecodeTipAudio));
    // Device has no reader for an empty name, so read only runs the looper.
    device.read(CODE, host);
    assertTrue(host.events.isEmpty());
    assertEquals(42, call(p -> scanner.multiply(6, 7, p)));
  }

  @Test
  public void failingCallRejectsItsPromise() {
    // an N60 whose "scans" service is missing
    device = new Device("N60", app);
    // Build says N60, but getSystemService("scans") gives null; the NullPointerException from
    // openScan must reach the promise as its error instead of escaping the call.
    scanner = new ReactHost(app, null, null).scanner;
    ReactHost.Result result = new ReactHost.Result();
    scanner.openScan(true, 0, result);
    assertTrue(result.error instanceof NullPointerException);
  }

  // TC57: the DataWedge handshake, with the test answering for DataWedge

  private Intent lastSent(String command) {
    // Searches newest first, so a command sent twice gives its last intent; null means it was not
    // sent since the last clear.
    List<Intent> sent = shadowOf(app).getBroadcastIntents();
    for (int i = sent.size() - 1; i >= 0; i--) {
      if (sent.get(i).hasExtra(DW + command)) {
        return sent.get(i);
      }
    }
    return null;
  }

  /**
   * Clears the recorded broadcasts first, so lastSent afterwards sees only what the module sent in
   * reply to this answer.
   */
  private void answer(String action, String extra, Object value) {
    Intent intent = new Intent(DW + action);
    if (value instanceof Bundle) {
      intent.putExtra(DW + extra, (Bundle) value);
    } else {
      intent.putExtra(DW + extra, (String) value);
    }
    shadowOf(app).clearBroadcastIntents();
    app.sendBroadcast(intent);
    ReactHost.idle();
  }

  @Test
  public void tc57HandshakeCreatesTheProfileAndAsksForItsConfig() {
    device = new Device("TC57", app);
    // Only the test answers now; the module's commands stay unanswered until answer is called.
    app.unregisterReceiver(device.dataWedge);
    host = new ReactHost(app, null, null);
    // The handshake begins with a version query sent while the modules start.
    assertNotNull(lastSent("GET_VERSION_INFO"));

    Bundle version = new Bundle();
    version.putString("DATAWEDGE", "7.3.0");
    // 7.3.0 leads to no CREATE_PROFILE while 11.3.28 and 8.2.211 do, so versions compare by
    // number, not as text, where "11" would sort before "8".
    answer("RESULT_ACTION", "RESULT_GET_VERSION_INFO", version);
    assertNull(lastSent("CREATE_PROFILE"));
    version.putString("DATAWEDGE", "11.3.28");
    answer("RESULT_ACTION", "RESULT_GET_VERSION_INFO", version);
    assertNotNull(lastSent("CREATE_PROFILE"));
    version.putString("DATAWEDGE", "8.2.211");
    answer("RESULT_ACTION", "RESULT_GET_VERSION_INFO", version);
    // Each answer clears the recorded broadcasts, so this CREATE_PROFILE came from the 8.2.211
    // reply.
    assertEquals("CFScanApp", lastSent("CREATE_PROFILE").getStringExtra(DW + "CREATE_PROFILE"));
    Bundle config = lastSent("SET_CONFIG").getBundleExtra(DW + "SET_CONFIG");
    assertEquals("CFScanApp", config.getString("PROFILE_NAME"));
    assertEquals(app.getPackageName(), ((Bundle) config.getParcelableArray("APP_LIST")[0]).getString("PACKAGE_NAME"));
    // Index 2 is the INTENT plugin, by the order in which createProfile adds them.
    Bundle intentOutput = config.<Bundle>getParcelableArrayList("PLUGIN_CONFIG").get(2).getBundle("PARAM_LIST");
    assertEquals("ch.cashflow.cfscanapp.tc57scanner", intentOutput.getString("intent_action"));
    assertEquals(app.getPackageName(), lastSent("REGISTER_FOR_NOTIFICATION")
        .getBundleExtra(DW + "REGISTER_FOR_NOTIFICATION").getString(DW + "APPLICATION_NAME"));
    assertNotNull(lastSent("GET_ACTIVE_PROFILE"));

    // Only the active profile CFScanApp leads to GET_CONFIG; the default profile leads to none.
    answer("RESULT_ACTION", "RESULT_GET_ACTIVE_PROFILE", "Profile0 (default)");
    assertNull(lastSent("GET_CONFIG"));
    answer("RESULT_ACTION", "RESULT_GET_ACTIVE_PROFILE", "CFScanApp");
    assertEquals("CFScanApp", lastSent("GET_CONFIG").getBundleExtra(DW + "GET_CONFIG").getString("PROFILE_NAME"));

    Bundle notification = new Bundle();
    notification.putString("NOTIFICATION_TYPE", "PROFILE_SWITCH");
    notification.putString("PROFILE_NAME", "Profile0 (default)");
    // A PROFILE_SWITCH notification follows the same rule as the active-profile reply.
    answer("NOTIFICATION_ACTION", "NOTIFICATION", notification);
    assertNull(lastSent("GET_CONFIG"));
    notification.putString("PROFILE_NAME", "CFScanApp");
    answer("NOTIFICATION_ACTION", "NOTIFICATION", notification);
    assertNotNull(lastSent("GET_CONFIG"));
  }

  @Test
  public void tc57ScanArrivesOnlyThroughTheProfileIntentAction() {
    start("TC57");
    // Carries the DataWedge data extra under a foreign action, and must give no event.
    Intent other = new Intent("com.example.other").putExtra("com.symbol.datawedge.data_string", CODE);
    app.sendBroadcast(other);
    ReactHost.idle();
    assertTrue(host.events.isEmpty());
    // The same barcode through the DataWedge object, with the profile's action, gives exactly one
    // event.
    device.dataWedge.hold(CODE);
    ReactHost.idle();
    assertEquals(List.of("SCAN " + CODE), host.events);
  }

  // DS: the barcode service

  @Test
  public void dsConnectSwitchesToIntentAndNotificationBitsAreSeparate() {
    start("DS70");
    // Starting the module already switched the service to intent delivery, ordinal 1.
    assertEquals(DS70BarcodeDeclaration.RECEIVE_TYPE.INTENT_EVENT.ordinal(), device.barcodeService.GetRecvType());
    scanner.setDecodeTipVibrator(true);
    scanner.setDecodeTipAudio(true);
    // Each setter must keep the other's bit: sound on then vibration off leaves 1, and vibration
    // on with sound off leaves 2.
    scanner.setDecodeTipVibrator(false);
    assertEquals(false, call(scanner::getDecodeTipVibrator));
    assertEquals(true, call(scanner::getDecodeTipAudio));
    scanner.setDecodeTipVibrator(true);
    scanner.setDecodeTipAudio(false);
    assertEquals(true, call(scanner::getDecodeTipVibrator));
    assertEquals(false, call(scanner::getDecodeTipAudio));
  }

  @Test
  public void dsReadWithNothingDecodedEmitsNothing() {
    start("DS70");
    assertEquals(true, call(scanner::startScan));
    // a broadcast without the symbology extra reads as NOT_READ too
    app.sendBroadcast(new Intent("app.dsic.barcodetray.BARCODE_BR_DECODING_DATA").putExtra("EXTRA_BARCODE_DECODED_DATA", CODE));
    ReactHost.idle();
    assertTrue(host.events.isEmpty());
  }

  // A77: NeptuneScanner's reads

  private void awaitEvents(int count) throws InterruptedException {
    // Polls up to 50 times 100 ms apart, about five seconds, then needs the exact count, so too
    // many events fail as well as too few.
    for (int i = 0; i < 50 && host.events.size() < count; i++) {
      Thread.sleep(100);
    }
    assertEquals(count, host.events.size());
  }

  @Test
  public void a77DropsATriggerWhileAReadRuns() throws InterruptedException {
    start("A77");
    call(scanner::startScan);
    NeptuneScanner.getInstance().triggerScan();
    device.paxScanner.hold(CODE);
    awaitEvents(1);
    Thread.sleep(200);
    device.paxScanner.hold("9780201379624");
    Thread.sleep(300);
    // Two barcodes were held but one event arrived, so nothing read the second.
    assertEquals(1, host.events.size());
    call(scanner::stopScan);
  }

  @Test
  public void a77StopScanEndsTheRunningRead() throws InterruptedException {
    start("A77");
    call(scanner::startScan);
    call(scanner::stopScan);
    // The read that startScan began was ended: a barcode held now gives no event until a new
    // trigger reads it.
    device.paxScanner.hold(CODE);
    Thread.sleep(300);
    assertTrue(host.events.isEmpty());
    NeptuneScanner.getInstance().triggerScan();
    awaitEvents(1);
  }

  @Test
  public void a77TriggerOnAClosedReaderOpensIt() throws InterruptedException {
    start("A77");
    assertEquals(false, call(p -> scanner.isOpenScan(0, p)));
    // The reader is closed before this; a trigger alone opens it, and the barcode held afterwards
    // is read.
    NeptuneScanner.getInstance().triggerScan();
    assertEquals(true, call(p -> scanner.isOpenScan(0, p)));
    device.paxScanner.hold(CODE);
    awaitEvents(1);
  }
}
