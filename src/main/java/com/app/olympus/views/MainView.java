package com.app.olympus.views;

/**
 * What MainPresenter hands its results to: the model of a call with the request's EnumConstants
 * code, or the message of a failed call. BaseActivity, BaseFragment and BaseDialog show that message.
 */
public interface MainView {

    void yourCommonResponse(Object objectModel, int requestCode);

    void onError(String message);
}
