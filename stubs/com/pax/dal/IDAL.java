package com.pax.dal;

/** Stand-in for the PAX A77 device access layer: only its scanner is used. */
public interface IDAL {
  IScannerHw getScannerHw();
}
