/*
 * Names the integer codes of the DS barcode service as enum constants and turns a received
 * symbology code back into its constant.
 */
package ch.cashflow.cfscanapp;

/**
 * Values exchanged with the DS barcode service (app.dsic.barcodetray). Each value goes on the
 * wire as its ordinal, so the order of the constants is part of the protocol.
 */
public class DS70BarcodeDeclaration {

  /** Result of a service call; RESULT_SUCCESS is 0. */
  public enum BARCODE_RESULT {
    RESULT_SUCCESS
  }

  /** Scan success notifications, OR-ed together as bits: NOTI_SOUND is 1, NOTI_VIB is 2. */
  public enum SCAN_NOTIFICATION {
    /**
     * Ordinal 0 sets no bit and keeps the two constants after it at 1 and 2, so both together make
     * 3.
     */
    NOTI_NONE,
    NOTI_SOUND,
    NOTI_VIB
  }

  /** How the service hands a read barcode to the app. */
  public enum RECEIVE_TYPE {
    KEYBOARD_EVENT,
    INTENT_EVENT
  }

  /** Symbology of a read barcode; NOT_READ when nothing was decoded. */
  public enum SYMBOLOGY_IDENT {
    NOT_READ,
    CODE128,
    EAN8,
    EAN13,
    UPCA;

    /** The symbology sent as the value i, or NOT_READ for a value that names none. */
    public static SYMBOLOGY_IDENT fromInteger(int i) {
      SYMBOLOGY_IDENT[] values = values();
      // A negative or too large code, such as 7 with five constants, gives NOT_READ instead of an
      // ArrayIndexOutOfBoundsException; 3 gives EAN13.
      return i >= 0 && i < values.length ? values[i] : NOT_READ;
    }
  }
}
