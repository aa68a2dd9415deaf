/*
 * Sends the user to this app's page in the system settings, where a permission can be granted by
 * hand.
 */
package com.ixvalio.camera_scanner.helpers.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class SettingsOpenerHelper
{
    /**
     * Opens the app's details screen in the system settings.
     */
    public static void startInstalledAppDetailsActivity(Activity activity)
    {
        // The package URI chooses which app's details page opens.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
