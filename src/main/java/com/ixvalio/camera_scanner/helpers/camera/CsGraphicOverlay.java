/*
 * Holds a list of graphics and redraws all of them on each draw. clear and add each invalidate the
 * view, so the presenter's batch shows on the next frame. The type parameter fixes which Graphic
 * subclass an overlay accepts.
 */
package com.ixvalio.camera_scanner.helpers.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A view over the camera preview that draws its graphics.
 */
public class CsGraphicOverlay<T extends CsGraphicOverlay.Graphic> extends View
{
    /**
     * Each graphic draws itself in the coordinates it is given; nothing here scales from camera
     * frame to view.
     */
    public abstract static class Graphic
    {
        public abstract void draw(Canvas canvas);
    }

    private final List<T> graphics = new ArrayList<>();

    public CsGraphicOverlay(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void clear()
    {
        graphics.clear();
        invalidate();
    }

    public void add(T graphic)
    {
        graphics.add(graphic);
        invalidate();
    }

    @Override protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        for (T graphic : graphics)
            graphic.draw(canvas);
    }
}
