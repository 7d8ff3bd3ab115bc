/*
 * Checks the package module against Robolectric's package manager. isAvailable resolves true only
 * for an installed package, and startApplication launches that package's launcher activity with
 * the boolean extra extern set. An unknown package starts nothing.
 */
package ch.cashflow.cfscanapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CFPkgMgrModuleTest {

  @Test
  public void tellsInstalledPackagesAndStartsThemWithExtern() {
    Application app = RuntimeEnvironment.getApplication();
    ScannerExample.install(app, "com.example.one");
    // ReactHost builds the module through CFPkgMgrPackage; no scans service or output is needed
    // here.
    CFPkgMgrModule pkgMgr = new ReactHost(app, null, null).pkgMgr;
    assertEquals("CFPkgMgr", pkgMgr.getName());

    ReactHost.Result installed = new ReactHost.Result();
    pkgMgr.isAvailable("com.example.one", installed);
    ReactHost.Result missing = new ReactHost.Result();
    pkgMgr.isAvailable("com.example.none", missing);
    assertEquals(true, installed.value);
    assertEquals(false, missing.value);

    pkgMgr.startApplication("com.example.one");
    Intent started = shadowOf(app).getNextStartedActivity();
    assertEquals("com.example.one.MainActivity", started.getComponent().getClassName());
    assertTrue(started.getBooleanExtra("extern", false));
    pkgMgr.startApplication("com.example.none");
    // The first start's intent was already taken, so null means the second call started nothing.
    assertNull(shadowOf(app).getNextStartedActivity());
  }
}
