package com.rsk.scandemon6603;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the scanner SDK of the N6603, R350 and R366. One shared scanner keeps its state;
 * while it is open and started it reads the barcode held in front of it (hold) and broadcasts
 * it as com.scanner.result with the text in "data".
 */
public class Scanner {
  public static final String ACTION_SCAN_RESULT = "com.scanner.result";

  private static final Scanner INSTANCE = new Scanner();

  private Context context;
  private boolean open;
  private boolean scanning;
  private boolean sound = true;
  private boolean vibrator = true;
  private int scanMode;
  private String held;

  public interface ScannerConnection {
    void onConnected();
  }

  public static Scanner getInstance() {
    return INSTANCE;
  }

  public void connect(Context context, ScannerConnection connection) {
    this.context = context;
    connection.onConnected();
  }

  /** Holds a barcode in front of the reader; it is read at once when the scanner is started. */
  public void hold(String barcode) {
    held = barcode;
    read();
  }

  public void open() {
    open = true;
  }

  public void close() {
    open = false;
    scanning = false;
  }

  public boolean IsOpen() {
    return open;
  }

  public void start() {
    scanning = open;
    read();
  }

  public void stop() {
    scanning = false;
  }

  public boolean getSound() {
    return sound;
  }

  public void setSound(boolean sound) {
    this.sound = sound;
  }

  public boolean getVibrator() {
    return vibrator;
  }

  public void setVibrator(boolean vibrator) {
    this.vibrator = vibrator;
  }

  public int getScanMode() {
    return scanMode;
  }

  public void setScanMode(int scanMode) {
    this.scanMode = scanMode;
  }

  private void read() {
    if (scanning && held != null) {
      Intent intent = new Intent(ACTION_SCAN_RESULT);
      intent.putExtra("data", held);
      held = null;
      context.sendBroadcast(intent);
    }
  }
}
