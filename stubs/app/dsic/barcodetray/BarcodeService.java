/*
 * ScanStart consumes the held barcode and broadcasts only with the INTENT_EVENT receive type. The
 * symbology comes from the text alone: 13 digits give EAN13, 12 give UPCA, and non-digit text
 * gives CODE128.
 */
package app.dsic.barcodetray;

import android.content.Context;
import android.content.Intent;

import ch.cashflow.cfscanapp.DS70BarcodeDeclaration.BARCODE_RESULT;
import ch.cashflow.cfscanapp.DS70BarcodeDeclaration.RECEIVE_TYPE;
import ch.cashflow.cfscanapp.DS70BarcodeDeclaration.SYMBOLOGY_IDENT;

/**
 * Stand-in for the DS handhelds' barcode service, which the app binds as
 * app.dsic.barcodetray.IBarcodeInterface. It keeps scan enable, receive type and notification
 * flags; ScanStart reads the barcode held in front of it (hold) and, with the intent receive
 * type, broadcasts it as the real service does.
 */
public class BarcodeService extends IBarcodeInterface.Stub {
  public static final String ACTION_DECODING_DATA = "app.dsic.barcodetray.BARCODE_BR_DECODING_DATA";
  public static final String EXTRA_SYMBOLOGY = "EXTRA_BARCODE_DECODED_SYMBOLE";

  private final Context context;
  private boolean scanEnable = true;
  private int recvType = RECEIVE_TYPE.KEYBOARD_EVENT.ordinal();
  private int notification;
  private String held;

  public BarcodeService(Context context) {
    this.context = context;
  }

  /** Holds a barcode in front of the reader; the next ScanStart reads it. */
  public void hold(String barcode) {
    held = barcode;
  }

  @Override
  public void SetScanEnable(boolean enable) {
    scanEnable = enable;
  }

  @Override
  public boolean IsScanEnable() {
    return scanEnable;
  }

  @Override
  public int ScanStart() {
    if (!scanEnable) {
      return -1;
    }
    String barcode = held;
    held = null;
    if (recvType == RECEIVE_TYPE.INTENT_EVENT.ordinal()) {
      Intent intent = new Intent(ACTION_DECODING_DATA);
      intent.putExtra(EXTRA_SYMBOLOGY, symbology(barcode).ordinal());
      if (barcode != null) {
        intent.putExtra("EXTRA_BARCODE_DECODED_DATA", barcode);
      }
      context.sendBroadcast(intent);
    }
    return BARCODE_RESULT.RESULT_SUCCESS.ordinal();
  }

  @Override
  public int ScanStop() {
    return BARCODE_RESULT.RESULT_SUCCESS.ordinal();
  }

  @Override
  public void SetRecvType(int type) {
    recvType = type;
  }

  @Override
  public int GetRecvType() {
    return recvType;
  }

  @Override
  public void SetScanSuccessNoti(int notification) {
    this.notification = notification;
  }

  @Override
  public int GetScanSuccessNoti() {
    return notification;
  }

  @Override
  public String GetIntentSymData() {
    return EXTRA_SYMBOLOGY;
  }

  private static SYMBOLOGY_IDENT symbology(String barcode) {
    if (barcode == null) {
      return SYMBOLOGY_IDENT.NOT_READ;
    }
    if (barcode.matches("\\d+")) {
      switch (barcode.length()) {
        case 8:
          return SYMBOLOGY_IDENT.EAN8;
        case 12:
          return SYMBOLOGY_IDENT.UPCA;
        case 13:
          return SYMBOLOGY_IDENT.EAN13;
        default:
      }
    }
    return SYMBOLOGY_IDENT.CODE128;
  }
}
