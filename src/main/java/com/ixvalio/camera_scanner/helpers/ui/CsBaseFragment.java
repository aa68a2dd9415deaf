/*
 * Base fragment that inflates the subclass's layout, passes the new view to setupView before
 * returning it, and shows or hides a single progress dialog for loading states.
 */
package com.ixvalio.camera_scanner.helpers.ui;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvalio.camera_scanner.helpers.dialogs.CsProgressDialogHelper;

public abstract class CsBaseFragment extends Fragment implements CsView{
    public static final String TAG = CsBaseFragment.class.getSimpleName();

    private ProgressDialog loader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(getFragmentLayout(), container, false);

        setupView(view);
        return view;
    }

    protected abstract int getFragmentLayout();

    protected abstract void setupView(View layout);

    protected abstract void teardownView();

    protected abstract CsPresenter getPresenter();

    public void showLoading() {
        // Avoids stacking a second dialog while one is still visible; a dialog that was dismissed
        // is replaced by a new one.
        if (loader != null && loader.isShowing()) {
            return;
        }

        loader = CsProgressDialogHelper.show(getContext());
    }

    public void hideLoading() {
        // Nothing to dismiss if showLoading has never run; the reference is kept after dismissing.
        if (loader == null) return;

        loader.dismiss();
    }
}
