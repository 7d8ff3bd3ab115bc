/*
 * asInterface only casts queryLocalInterface, so a remote binder gives null, where AIDL-generated
 * code returns a Proxy.
 */
package app.dsic.barcodetray;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the interface of the DS handhelds' barcode service (app.dsic.barcodetray), with
 * the members that ScannerModule calls. The service itself is BarcodeService.
 */
public interface IBarcodeInterface extends IInterface {
  String DESCRIPTOR = "app.dsic.barcodetray.IBarcodeInterface";

  void SetScanEnable(boolean enable) throws RemoteException;

  boolean IsScanEnable() throws RemoteException;

  int ScanStart() throws RemoteException;

  int ScanStop() throws RemoteException;

  void SetRecvType(int type) throws RemoteException;

  int GetRecvType() throws RemoteException;

  void SetScanSuccessNoti(int notification) throws RemoteException;

  int GetScanSuccessNoti() throws RemoteException;

  String GetIntentSymData() throws RemoteException;

  /** The binder side of the service; here it is only ever bound in the same process. */
  abstract class Stub extends Binder implements IBarcodeInterface {
    public Stub() {
      attachInterface(this, DESCRIPTOR);
    }

    public static IBarcodeInterface asInterface(IBinder binder) {
      if (binder == null) {
        return null;
      }
      return (IBarcodeInterface) binder.queryLocalInterface(DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }
  }
}
