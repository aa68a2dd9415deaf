/*
 * Base that stores the view its subclass calls. setView must come before any method that uses
 * view.
 */
package com.ixvalio.camera_scanner.helpers.ui;

/**
 * Base of the presenters: holds the view that it drives.
 */
public abstract class CsPresenter<V extends CsView>
{
    protected V view;

    public void setView(V view)
    {
        this.view = view;
    }
}
