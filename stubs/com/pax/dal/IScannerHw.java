package com.pax.dal;

import com.pax.dal.entity.ScanResult;

/** Stand-in for the PAX A77 hardware scanner, with the members NeptuneScanner calls. */
public interface IScannerHw {
  void open();

  void close();

  /** Blocks until a barcode is read, and returns null at the timeout or after stop. */
  ScanResult read(int timeoutMs);

  void stop();
}
