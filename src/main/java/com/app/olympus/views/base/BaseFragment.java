/*
 * Base fragment whose setUp(view) hook runs from onViewCreated, so subclasses can look up views
 * through requireView() there. The network and keyboard helpers go through the host activity cast
 * to BaseActivity, so hosting this fragment in any other activity throws ClassCastException.
 * Loading uses a single ProgressDialog field, so at most one spinner is tracked at a time.
 */
package com.app.olympus.views.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.app.olympus.utils.CommonMethod;

/**
 * Base of the app's fragments: setUp(view) runs once the fragment's view exists. Hosted by a
 * BaseActivity.
 */
public abstract class BaseFragment extends Fragment {

    private ProgressDialog mProgressDialog;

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
            throw new IllegalStateException("Fragment " + this + " has no view.");
        }
        return view;
    }

    public boolean isNetworkConnected() {
        // A detached fragment counts as offline.
        return getActivity() != null && ((BaseActivity) getActivity()).isNetworkConnected();
    }

    public void hideKeyboard() {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).hideKeyboard();
        }
    }

    public void showLoading() {
        // Hiding first stops a second call from leaving the earlier dialog on screen with its
        // reference overwritten.
        hideLoading();
        // requireContext throws if the fragment is not attached.
        mProgressDialog = CommonMethod.showLoadingDialog(requireContext());
    }

    public void hideLoading() {
        // Does nothing when no dialog was shown or when it is already gone.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void showMessage(String message) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    public void showMessage(int resId) {
        // getString needs the fragment to be attached to a context.
        showMessage(getString(resId));
    }

    public void onError(String message) {
        showMessage(message);
    }
}
