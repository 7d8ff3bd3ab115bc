/*
 * Every method here ignores its arguments and either does nothing or returns a fixed value (false,
 * 0, 1, 2, -1 or null). No setter stores anything, so a getter never reflects an earlier set call,
 * and no call has an order it must follow.
 */
package android.app;

import android.content.Context;

import java.util.HashMap;

public class ScansManager {

    /**
     * Public and never assigned in this class, so it stays null unless a caller sets it directly.
     */
    public Context mContext;

	/**
	 * Callback pair with one method for byte-array results and one for string results; nothing in
	 * this class invokes either of them.
	 */
	public interface W125KCallBack
	{
		public void on125kArrayCodedataCompelete(byte[] data);
		public void on125KStringCodedataCompelete(String data);
	}


  public boolean getPersistMode() {
    return false;
  }


  public void setPersistMode(boolean enable) {

  }

  public int getPersistTimeout() {
    return 0;
  }


  public void setPersistTimeout(int second) {

  }

  /**
   * Returns 2 on every call, whatever was passed to setScannerTimeout.
   */
  public int getScannerTimeout() {
    return 2;
  }

  public void setScannerTimeout(int timeout)
  {

  }

  public void setCoveryOlder(boolean flag) {

  }

  public boolean getCoveryOlder() {
    return false;
  }

  public int getExtras() {
    return 0;
  }

  public void setExtras(int type) {

  }

  public void set125kCompletedcard(boolean set) {

  }

  public boolean get125kCompletedcard() {
   return false;
  }

  public void setDecodeEncode(int encode) {


  }
  
  public int getDecodeEncode() {
   return 0;
  }

  public int get125kExtras() {

    return 0;
  }

  public void setDecodeTipVibrator(boolean enable) {

  }


  public boolean getDecodeTipVibrator() {
    return false;
  }


  public void setDecodeTipAudio(boolean enable) {

  }


  public boolean getDecodeTipAudio() {
    return false;
  }


  public boolean getLedNotify() {
    return false;
  }


  public void setLedNotify(boolean enable) {

  }

  public void setSpecialKeycode(int keycode) {

  }


  public boolean getCodeSetting(int codetype) {
      return false;
  }


  public void setCodeSetting(int codetype, int param) {


  }


  public void set125kExtras(int type) {

  }


  public int get125kcardLength() {

    return 0;
  }


  public void set125kcardLength(int emv_125k_length) {

  }


  /**
   * The listener is not kept, so registering one here leads to no W125KCallBack calls from this
   * class.
   */
  public void set125kOnCompeleteListenner(W125KCallBack listenner) {


  }


    public void set125kStatus(boolean set) {

    }

  public boolean get125kStatus() {

    return false;
  }


  public void set125kOutputmode(int mode) {

  }


  public int get125kOutputmodule() {

    return 0;
  }


  public void set125kOutputmodule(int format) {

  }


  public boolean isScreenMode() {
    return false;
  }


  public int get125kOutputmode() {

    return 0;
  }


    /**
     * Returns null, so callers that concatenate or compare the prefix must handle null; getSuffix,
     * getBroacastName, getFilter and getDeviceModelName behave the same way.
     */
    public String getPrefix() {
        return null;
    }


    public void SetBroacastName(String action) {

    }


    public String getBroacastName() {
        return null;
    }


    /**
     * Returns 0 regardless of the String passed to setRightCut; getLeftCut behaves the same way.
     */
    public int getRightCut() {
        return 0;
    }


    public void setRightCut(String cut) {

    }


    public int getLeftCut() {
        return 0;
    }


    public void setLeftCut(String cut) {


    }


    public void setPrefix(String prefix) {

    }


    public String getSuffix() {
        return null;
    }


    public void setSuffix(String suffix) {

    }


    public void setFnMode(int fnmode) {
    }
    


    public int getFnMode() {
      return 0;
    }
    
    
    public int getInputMode() {
        return 0;
    }


    public void setInputMode(int mode) {
        
    }

    public void setFilter(String value) {

    }

    public String getFilter() {
      return null;
    }

    public void reset() {
    }

    public void openScreenMode(boolean open) {

    }

    /**
     * Returns -1 for both open and close requests; startScan and stopScan also return -1, so a
     * caller checking for a non-negative result sees every call as failed.
     */
    public int openScan(boolean open) {
      return -1;
    }

    public int startScan() {
      return -1;
    }

    public int stopScan() {
      return -1;
    }

    /**
     * Reports false even after openScan(true), because openScan keeps no state.
     */
    public boolean isOpenScan(){
      return false;
    }

    public boolean isReportScanKey(){
      return false;
    }

    public void setReportScanKey(boolean key){

    }

    /**
     * Returns 1 on every call, independent of setKeyboardMode.
     */
    public int getKeyboardMode() {
      return 1;
    }

    public void setKeyboardMode(int mode) {
    }

    //CTP switch and CTP area touch power
    public void setCtpKeypadSwitch(boolean enable) {
    }

    public boolean getCtpKeypadSwitch() {
      return false;
    }

    public void setCtpAreaTouch(boolean enable,int nLeft,int nTop,int nRight,int nBottom) {

    }

    /**
     * Returns null rather than an empty map, so reading the touch area needs a null check.
     */
    public HashMap getCtpAreaTouch() {
      return null;
    }

    public void setIllPowerLevel(int level) {
    }

    public int getTipAudioMode() {
      return 0;
    }

    public void setTipAudioMode(int type) {
    }

    public int getOcrTemplate(){
      return 0;
    }

    public void setOcrTemplate(int value)
    {
    }

    public boolean getEnableOcrIdCard() {
      return false;
    }

    public void setEnableOcrIdCard(boolean enable) {
    }

    public void closeSystem5V() {
    }

    /**
     * Returns 2 on every call, whatever level setIllPowerLevel received.
     */
    public int getIllPowerLevel() {
      return 2;
    }

    public String getDeviceModelName() {
      return null;
    }

    public void setDeviceModelName(String name) {

    }
    
    public int getDataMatrixInverse() {
      return 0;
    }

    public void setAim(boolean open) {
    }

    public boolean isAimOpen() {
      return false;
    }

    public void setEnableWindow(boolean enable) {
    }

    public boolean getEnableWindow() {
      return false;
    }

    public void setAllowInstallApk(boolean allow) {
    }

    public boolean isAllowInstallApk() {
      return false;
    }

    public void setAllowStatusDrop(boolean allow) {
    }

    public boolean isAllowStatusDrop() {
      return false;
    }

    public void setCloseAppList(boolean open) {
    }

    public boolean isCloseAppList() {
      return false;
    }

    public void setFilterApp(boolean filter) {
    }

    public boolean isFilterApp() {
      return false;
    }

    public void setDisplayApplistToWorkspace(boolean flag ) {
    }

    public boolean isDisplayApplistToWorkspace() {
      return false;
    }

    //Qucik start app
    public void setQuictStartAppPackageName(String packageName) {
    }

    public String getQuictStartAppPackageName() {
      return null;
    }

  /**
   * 验证key是否合法
   * @param key :需要验证的key
   * @return TRUE代表有效，false代表无效
   */
  public boolean  checkApplicationLicenseKey(String key ) {
    // Returns false for any key, including null, so every key is reported invalid.
    return false;
  }
}
