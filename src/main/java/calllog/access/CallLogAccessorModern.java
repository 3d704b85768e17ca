package calllog.access;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

/** The call-log access picked where the app may read the phone state (per-SIM call columns). */
public class CallLogAccessorModern extends CallLogAccessor {

  public final ContentResolver contentResolver;

  public CallLogAccessorModern(Context context) {
    contentResolver = context.getContentResolver();
  }

  public static boolean isPermissionGranted(Context context) {
    return context.checkPermission(Manifest.permission.READ_PHONE_STATE, Process.myPid(), Process.myUid())
        == PackageManager.PERMISSION_GRANTED;
  }
}
