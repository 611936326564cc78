/*
 * Holds the helpers that BaseFragment and BaseDialog reach by casting their host to this class: a
 * connectivity check, keyboard hiding, and a short toast for MainView errors.
 */
package com.app.olympus.views.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

/**
 * Base of the app's activities. Each activity calls its own setUp() once its layout is set.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected abstract void setUp();

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager and no active network both count as offline; a network that is still
        // connecting counts as online.
        NetworkInfo activeNetwork = cm != null ? cm.getActiveNetworkInfo() : null;
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    public void hideKeyboard() {
        // The keyboard is closed through the focused view's window token; when nothing has focus,
        // nothing happens.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * Has the same signature as MainView.onError, so a subclass that implements MainView gets this
     * toast without writing its own.
     */
    public void onError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
