package androidx.core.app;

import android.app.Activity;

/**
 * Stand-in for androidx.core.app.ActivityCompat (the member the app calls): asks the user for
 * permissions; the answer comes to the activity's onRequestPermissionsResult.
 */
public final class ActivityCompat {

    /**
     * Calls Activity.requestPermissions directly; the library also handles platforms below API 23.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
