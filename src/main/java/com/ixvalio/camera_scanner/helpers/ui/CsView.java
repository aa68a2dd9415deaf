/*
 * Minimal view contract: the activity used for permission checks, package queries and builders.
 */
package com.ixvalio.camera_scanner.helpers.ui;

import android.app.Activity;

/**
 * What a presenter needs of the fragment that shows it.
 */
public interface CsView
{
    Activity getViewActivity();
}
