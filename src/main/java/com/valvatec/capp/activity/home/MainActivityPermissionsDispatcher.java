/*
 * Checks MainActivity's permissions and passes the outcome to its callbacks. enterAppWithCheck
 * calls enterApp when everything is already held, shows the activity's rationale prompt when the
 * platform asks for one, and otherwise goes straight to the system request. The activity must pass
 * its result on to onRequestPermissionsResult, which then chooses enterApp, turnDown or
 * neverAskAgain. The prompt's request object either repeats the system request or declines.
 */
package com.valvatec.capp.activity.home;

import android.os.Build;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Handles the request of MainActivity's five permissions (the code the PermissionsDispatcher
 * processor would make from its annotations). Every request uses code 0, the only code
 * onRequestPermissionsResult acts on.
 */
final class MainActivityPermissionsDispatcher {
  private static final int REQUEST_ENTERAPP = 0;

  private static final String[] PERMISSION_ENTERAPP = new String[] {"android.permission.READ_EXTERNAL_STORAGE","android.permission.WRITE_EXTERNAL_STORAGE","android.permission.ACCESS_FINE_LOCATION","android.permission.RECORD_AUDIO","android.permission.CAMERA"};

  private MainActivityPermissionsDispatcher() {
  }

  /**
   * All five must be held together. Holding only some counts as not held, so the whole array is
   * requested again.
   */
  static void enterAppWithCheck(MainActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_ENTERAPP)) {
      target.enterApp();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ENTERAPP)) {
        target.promptUserWhyNeedThisPermisson(new MainActivityPermissionsDispatcher.EnterAppPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_ENTERAPP, REQUEST_ENTERAPP);
      }
    }
  }

  static void onRequestPermissionsResult(MainActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_ENTERAPP:
        // Below target SDK M the real permission state is read instead of grantResults.
        if (PermissionUtils.getTargetSdkVersion(target) < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(target, PERMISSION_ENTERAPP)) {
          target.turnDown();
          break;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.enterApp();
        } else {
          // A denial where no rationale would be shown is taken as the user's "don't ask again"
          // choice, so neverAskAgain runs instead of turnDown.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ENTERAPP)) {
            target.neverAskAgain();
          } else {
            target.turnDown();
          }
        }
        break;
      default:
        break;
    }
  }

  /**
   * Handed to promptUserWhyNeedThisPermisson; the activity calls proceed or cancel when its prompt
   * closes.
   */
  private static final class EnterAppPermissionRequest implements PermissionRequest {
    // Weak so a pending rationale prompt does not keep the activity alive.
    private final WeakReference<MainActivity> weakTarget;

    private EnterAppPermissionRequest(MainActivity target) {
      this.weakTarget = new WeakReference<MainActivity>(target);
    }

    @Override
    public void proceed() {
      MainActivity target = weakTarget.get();
      if (target == null) return;
      // Uses the same array and code, so the answer reaches the REQUEST_ENTERAPP case above.
      ActivityCompat.requestPermissions(target, PERMISSION_ENTERAPP, REQUEST_ENTERAPP);
    }

    @Override
    public void cancel() {
      MainActivity target = weakTarget.get();
      if (target == null) return;
      target.turnDown();
    }
  }
}
