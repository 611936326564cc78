package com.app.olympus.views.base;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Toast;

/**
 * Base of the app's dialogs: setUp(view) runs once the dialog's view exists.
 */
public abstract class BaseDialog extends DialogFragment {

    protected abstract void setUp(View view);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setUp(view);
    }

    /**
     * The support library's Fragment has no requireView(): the view, or an exception before
     * onCreateView has returned one.
     */
    public final View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Dialog " + this + " has no view.");
        }
        return view;
    }

    public boolean isNetworkConnected() {
        return getActivity() != null && ((BaseActivity) getActivity()).isNetworkConnected();
    }

    public void hideKeyboard() {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).hideKeyboard();
        }
    }

    /**
     * Closes the dialog shown under the tag: this one.
     */
    public void dismissDialog(String tag) {
        dismiss();
    }

    public void showMessage(String message) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    public void showMessage(int resId) {
        showMessage(getString(resId));
    }

    public void onError(String message) {
        showMessage(message);
    }
}
