/*
 * Wraps ProgressDialog.show to give a blocking loading indicator with no title or message.
 */
package com.ixvalio.camera_scanner.helpers.dialogs;

import android.app.ProgressDialog;
import android.content.Context;

public class CsProgressDialogHelper
{
    /**
     * Shows an indeterminate loading dialog that the user cannot cancel, and returns it.
     */
    public static ProgressDialog show(Context context)
    {
        return ProgressDialog.show(context, null, null, true, false);
    }
}
