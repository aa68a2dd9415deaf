/*
 * Callbacks through which a host hears the scanner fragment's start, errors, permission outcomes,
 * pictures, barcodes and control toggles. Each one passes the fragment first, so one listener can
 * serve several fragments.
 */
package com.ixvalio.camera_scanner.features.cameraScanner;

import com.google.android.gms.vision.barcode.Barcode;

/**
 * Hears every event of a CsCameraScannerFragment.
 */
public interface CsCameraScannerListener
{
    void onCameraScannerReady(CsCameraScannerFragment fragment);

    void onCameraScannerError(CsCameraScannerFragment fragment, String message, Exception ex);

    void onGooglePlayServicesUpdateRequired(CsCameraScannerFragment fragment);

    void onCameraScannerNeedsPermission(CsCameraScannerFragment fragment);

    void onCameraScannerPermissionDenied(CsCameraScannerFragment fragment);

    /**
     * Receives the picture's bytes, which the tests decode as an image already turned upright.
     */
    void onPictureTaken(CsCameraScannerFragment fragment, byte[] data);

    void onBarcodeRead(CsCameraScannerFragment fragment, Barcode barcode);

    void onDone(CsCameraScannerFragment fragment);

    /**
     * status is the flash state after the change.
     */
    void onToggleFlash(CsCameraScannerFragment fragment, boolean status);

    void onToggleBarcodeReader(CsCameraScannerFragment fragment, boolean status);
}
