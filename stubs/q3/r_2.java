package q3;

import android.content.Context;
import android.os.Process;

/**
 * Stand-in for androidx.core.content.ContextCompat.checkSelfPermission (minified as q3.r_2.d):
 * tells whether this process holds a permission.
 */
public final class r_2 {

    public static int d(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
