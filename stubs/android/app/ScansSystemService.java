/*
 * Keeps each setter's value in fields and broadcasts a held barcode only while open and started;
 * closing also clears started, and startScan on a closed reader returns -1.
 */
package android.app;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the N60's "scans" system service, over the compile-only ScansManager. It keeps
 * what the setters that ScannerModule calls were given; while it is open and started, a barcode
 * held in front of it (hold) is broadcast with the action given to SetBroacastName, the text in
 * "data".
 */
public class ScansSystemService extends ScansManager {
  private String broadcastName;
  private int inputMode;
  private boolean vibrator;
  private boolean audio;
  private boolean open;
  private boolean started;

  public ScansSystemService(Context context) {
    mContext = context;
  }

  /** Holds a barcode in front of the reader; it is read when the scanner is open and started. */
  public void hold(String barcode) {
    if (open && started && broadcastName != null) {
      Intent intent = new Intent(broadcastName);
      intent.putExtra("data", barcode);
      mContext.sendBroadcast(intent);
    }
  }

  @Override
  public void SetBroacastName(String action) {
    broadcastName = action;
  }

  @Override
  public String getBroacastName() {
    return broadcastName;
  }

  @Override
  public int getInputMode() {
    return inputMode;
  }

  @Override
  public void setInputMode(int mode) {
    inputMode = mode;
  }

  @Override
  public void setDecodeTipVibrator(boolean enable) {
    vibrator = enable;
  }

  @Override
  public boolean getDecodeTipVibrator() {
    return vibrator;
  }

  @Override
  public void setDecodeTipAudio(boolean enable) {
    audio = enable;
  }

  @Override
  public boolean getDecodeTipAudio() {
    return audio;
  }

  @Override
  public int openScan(boolean open) {
    this.open = open;
    started &= open;
    return 0;
  }

  @Override
  public int startScan() {
    started = open;
    return open ? 0 : -1;
  }

  @Override
  public int stopScan() {
    started = false;
    return 0;
  }

  @Override
  public boolean isOpenScan() {
    return open;
  }
}
