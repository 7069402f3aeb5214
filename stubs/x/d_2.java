package x;

import android.app.Activity;

/**
 * Stand-in for androidx.core.app.ActivityCompat.requestPermissions (minified as x.d_2.z): asks the
 * user for permissions; the answer comes to the activity's onRequestPermissionsResult.
 */
public final class d_2 {

    public static void z(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
