/*
 * Decides whether GuideActivity may run its audio-dependent step and routes the outcome to one of
 * the activity's callbacks. needsPermissionWithCheck calls needsPermission at once when the
 * permission is held; otherwise it asks the system directly, or first hands the activity a
 * PermissionRequest so a rationale can be shown. onRequestPermissionsResult, which the activity
 * has to call with the result it receives, ends in needsPermission, turnDown or neverAskAgain.
 */
package com.valvatec.capp.activity.home;

import android.os.Build;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Handles the RECORD_AUDIO request for GuideActivity. Every request uses code 0, which is the
 * only code onRequestPermissionsResult acts on.
 */
final class GuideActivityPermissionsDispatcher {
  private static final int REQUEST_NEEDSPERMISSION = 0;

  private static final String[] PERMISSION_NEEDSPERMISSION = new String[] {"android.permission.RECORD_AUDIO"};

  private GuideActivityPermissionsDispatcher() {
  }

  static void needsPermissionWithCheck(GuideActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_NEEDSPERMISSION)) {
      target.needsPermission();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDSPERMISSION)) {
        target.promptUserWhyNeedThisPermisson(new GuideActivityPermissionsDispatcher.NeedsPermissionPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_NEEDSPERMISSION, REQUEST_NEEDSPERMISSION);
      }
    }
  }

  static void onRequestPermissionsResult(GuideActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_NEEDSPERMISSION:
        // Apps targeting below Android M get their permissions at install time, so the grant array
        // is not relied on here; the live permission check decides, and a missing permission
        // counts as a refusal.
        if (PermissionUtils.getTargetSdkVersion(target) < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(target, PERMISSION_NEEDSPERMISSION)) {
          target.turnDown();
          break;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.needsPermission();
        } else {
          // A denial with no rationale left to show means the user chose not to be asked again, so
          // neverAskAgain is called instead of turnDown.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDSPERMISSION)) {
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

  private static final class NeedsPermissionPermissionRequest implements PermissionRequest {
    /**
     * Held weakly so a pending rationale dialog does not keep a finished activity alive; proceed
     * and cancel then do nothing.
     */
    private final WeakReference<GuideActivity> weakTarget;

    private NeedsPermissionPermissionRequest(GuideActivity target) {
      this.weakTarget = new WeakReference<GuideActivity>(target);
    }

    @Override
    public void proceed() {
      GuideActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_NEEDSPERMISSION, REQUEST_NEEDSPERMISSION);
    }

    @Override
    public void cancel() {
      GuideActivity target = weakTarget.get();
      if (target == null) return;
      target.turnDown();
    }
  }
}
