package com.pax.neptunelite.api;

import android.content.Context;

import com.pax.dal.IDAL;
import com.pax.dal.IScannerHw;
import com.pax.dal.entity.ScanResult;

/**
 * Stand-in for the PAX A77 NeptuneLite SDK entry point. Each application gets a device access
 * layer with one hardware scanner, whose read returns the barcode held in front of it
 * (Scanner.hold).
 */
public class NeptuneLiteUser {
  private static final NeptuneLiteUser INSTANCE = new NeptuneLiteUser();
  private Context application;
  private Scanner scanner;

  public static NeptuneLiteUser getInstance() {
    return INSTANCE;
  }

  public synchronized IDAL getDal(Context context) {
    if (context.getApplicationContext() != application) {
      application = context.getApplicationContext();
      scanner = new Scanner();
    }
    Scanner dalScanner = scanner;
    return () -> dalScanner;
  }

  /** The A77's scanner: a read waits for a barcode held in front of it while it is open. */
  public static class Scanner implements IScannerHw {
    private boolean open;
    private boolean stopRequested;
    private String held;

    /** Holds a barcode in front of the reader; a running or the next read returns it. */
    public synchronized void hold(String barcode) {
      held = barcode;
      notifyAll();
    }

    @Override
    public synchronized void open() {
      open = true;
    }

    @Override
    public synchronized void close() {
      open = false;
      notifyAll();
    }

    @Override
    public synchronized ScanResult read(int timeoutMs) {
      long end = System.currentTimeMillis() + timeoutMs;
      try {
        while (open && !stopRequested && held == null) {
          long left = end - System.currentTimeMillis();
          if (left <= 0) {
            return null;
          }
          wait(left);
        }
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        return null;
      }
      if (!open || stopRequested) {
        stopRequested = false;
        return null;
      }
      ScanResult result = new ScanResult(held);
      held = null;
      return result;
    }

    /** Ends the running read, or the one about to start. */
    @Override
    public synchronized void stop() {
      stopRequested = true;
      notifyAll();
    }
  }
}
