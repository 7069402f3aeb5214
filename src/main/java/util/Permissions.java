package util;

import android.Manifest;

/** Permissions asked for together. */
public final class Permissions {

    /** Reading the device's songs before API 33. */
    public static final String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
}
