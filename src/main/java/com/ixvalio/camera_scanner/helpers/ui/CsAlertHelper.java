/*
 * Builds and shows a two-button AlertDialog in one call. The caller's listeners receive the
 * clicks, and the dialog closes after either button.
 */
package com.ixvalio.camera_scanner.helpers.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class CsAlertHelper
{
    /**
     * Shows an alert with a positive and a negative button.
     */
    public static void show(Activity activity, String title, String message,
                            String positiveText, DialogInterface.OnClickListener positiveListener,
                            String negativeText, DialogInterface.OnClickListener negativeListener)
    {
        // Either listener may be null; that button then only closes the dialog.
        new AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(positiveText, positiveListener)
            .setNegativeButton(negativeText, negativeListener)
            .show();
    }
}
