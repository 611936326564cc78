package com.app.olympus.views.dialog;

/**
 * The two buttons every selection dialog has.
 */
public interface DialogMVPview {

    void closeButtonClicked();

    void doneButtonClicked();
}
