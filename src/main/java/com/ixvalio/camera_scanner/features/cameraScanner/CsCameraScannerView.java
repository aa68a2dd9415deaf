/*
 * Contract that the presenter calls on the fragment. The presenter reads the options, the preview
 * and the overlay from it, asks it for permissions, and forwards every camera, flash, reader,
 * picture and barcode event to it. The events mirror CsCameraScannerListener, without the fragment
 * argument.
 */
package com.ixvalio.camera_scanner.features.cameraScanner;

import com.google.android.gms.vision.barcode.Barcode;
import com.ixvalio.camera_scanner.helpers.camera.CsCameraSourcePreview;
import com.ixvalio.camera_scanner.helpers.camera.CsGraphicOverlay;
import com.ixvalio.camera_scanner.helpers.camera.barcode.CsBarcodeGraphic;
import com.ixvalio.camera_scanner.helpers.ui.CsView;

/**
 * What CsCameraScannerPresenter drives and reports to.
 */
public interface CsCameraScannerView extends CsView
{
    CsCameraScannerOptions getOptions();

    void onRequestPermissions(String[] permissions);

    void onStartCameraScanner();

    /**
     * Decides whether createCameraScanner builds a real barcode detector or one that finds
     * nothing.
     */
    boolean canReadBarCode();

    CsCameraSourcePreview getCameraPreview();

    CsGraphicOverlay<CsBarcodeGraphic> getCameraOverlay();

    void takePicture();

    void onToggleFlash(boolean status);

    void onToggleBarcodeReader(boolean status);

    void onCameraScannerReady();

    void onCameraScannerError(String message, Exception ex);

    void onGooglePlayServicesUpdateRequired();

    void onCameraScannerNeedsPermission();

    void onCameraScannerPermissionDenied();

    void onPictureTaken(byte[] data);

    void onBarcodeRead(Barcode barcode);

    void onDone();
}
