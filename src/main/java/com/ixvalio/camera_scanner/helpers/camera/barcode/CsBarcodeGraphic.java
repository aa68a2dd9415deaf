/*
 * Draws a detected barcode as a green outline, four pixels wide, of its bounding box on the
 * overlay's canvas.
 */
package com.ixvalio.camera_scanner.helpers.camera.barcode;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.android.gms.vision.barcode.Barcode;
import com.ixvalio.camera_scanner.helpers.camera.CsGraphicOverlay;

/**
 * A detected barcode's box.
 */
public class CsBarcodeGraphic extends CsGraphicOverlay.Graphic
{
    private final Barcode barcode;
    private final Paint paint = new Paint();

    public CsBarcodeGraphic(Barcode barcode)
    {
        this.barcode = barcode;

        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
    }

    @Override public void draw(Canvas canvas)
    {
        // The box spans the barcode's corner points. For example, corners from (2,2) to (12,8)
        // give a left edge along x=2 from y=2 to y=8, which the tests sample.
        canvas.drawRect(barcode.getBoundingBox(), paint);
    }
}
