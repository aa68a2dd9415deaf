/*
 * Plain mutable settings that decide which controls the scanner shows, whether capture starts by
 * itself, and how flash and barcode reading begin. CameraScannerPlatformView fills them from
 * Dart's map and keeps these defaults for absent keys.
 */
package com.ixvalio.camera_scanner.features.cameraScanner;

/**
 * The options given to CsCameraScannerFragment.setup().
 */
public class CsCameraScannerOptions
{
    /**
     * START_* modes set the state the scanner starts in and let the user toggle it; ALWAYS_* modes
     * fix it.
     */
    public enum FlashOption { START_ON, START_OFF, ALWAYS_ON, ALWAYS_OFF }

    /**
     * Uses the same four modes as FlashOption, applied to the barcode reader.
     */
    public enum CodeReaderOption { START_ON, START_OFF, ALWAYS_ON, ALWAYS_OFF }

    public boolean showControls = true;
    public boolean allowTakePicture = true;
    public boolean allowDone = true;
    public String doneButtonText = "OK";
    public boolean autoStartCapture = true;
    public FlashOption flashOption = FlashOption.START_OFF;
    public CodeReaderOption codeReaderOption = CodeReaderOption.START_OFF;
}
