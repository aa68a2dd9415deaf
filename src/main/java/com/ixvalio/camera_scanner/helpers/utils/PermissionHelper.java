/*
 * Reads the outcome of a runtime permission request.
 */
package com.ixvalio.camera_scanner.helpers.utils;

import android.content.pm.PackageManager;

public class PermissionHelper
{
    /**
     * True when a permission request came back with every permission granted; an empty result,
     * from a cancelled request, is not.
     */
    public static boolean checkAllGranted(String[] permissions, int[] grantResults)
    {
        if (grantResults.length == 0)
            return false;

        // A single denial fails the whole set, so {GRANTED, DENIED} gives false. The permissions
        // array itself is never read.
        for (int result : grantResults)
        {
            if (result != PackageManager.PERMISSION_GRANTED)
                return false;
        }

        return true;
    }
}
