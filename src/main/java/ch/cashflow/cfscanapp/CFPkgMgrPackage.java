/*
 * Registers this app's native modules with React Native: each call builds a new list holding a
 * CFPkgMgrModule and a ScannerModule, both bound to the given context. It supplies no view
 * managers.
 */
package ch.cashflow.cfscanapp;

import android.util.Log;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CFPkgMgrPackage implements ReactPackage {
	
    @Override
	public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
	Log.d("CFScan","CFPM createNativeModules");
	// A fresh list and fresh module instances are made on every call, so no module object is
	// shared between React contexts.
	List<NativeModule> modules = new ArrayList<>();
	modules.add ( new CFPkgMgrModule(reactContext));
	modules.add ( new ScannerModule(reactContext));
	Log.d("CFScan","CFPM modules "+modules);
	return modules;
	}

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
	    Log.d("CFScan","CFPM createViewManagers");
        // An immutable empty list: this package adds no native UI components.
        return Collections.emptyList();
    }
}
