package com.app.olympus.presenter.main;

import com.app.olympus.network.MyNetworkCalls;
import com.app.olympus.network.NetworkError;
import com.app.olympus.views.MainView;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs the views' calls through MyNetworkCalls. Each result reaches the view's yourCommonResponse
 * with the request code the view passed (an EnumConstants value), and each failure its onError
 * with the error's message, both on the main thread.
 */
public class MainPresenter {

    private final MyNetworkCalls myNetworkCalls;
    private final MainView mainView;

    public MainPresenter(MyNetworkCalls myNetworkCalls, MainView mainView) {
        this.myNetworkCalls = myNetworkCalls;
        this.mainView = mainView;
    }

    /**
     * Registers the user; the view gets a RegistrationModel.
     */
    public void userRegistration(Map<String, String> hashmap, int requestCode) {
        myNetworkCalls.userRegistration(withoutNulls(hashmap), callBack(requestCode));
    }

    /**
     * Updates the profile of userId; the view gets a LoginResponseModel.
     */
    public void updateRegistration(Map<String, String> hashmap, String userId, int requestCode) {
        myNetworkCalls.updateRegistration(withoutNulls(hashmap), userId, callBack(requestCode));
    }

    /**
     * The department list; the view gets a List of DepartmentModel.
     */
    public void hospitalDepartment(int requestCode) {
        myNetworkCalls.hospitalDepartment(callBack(requestCode));
    }

    /**
     * The view gets a LoginResponseModel.
     */
    public void loginRequest(Map<String, String> hashmap, int requestCode) {
        myNetworkCalls.loginRequest(withoutNulls(hashmap), callBack(requestCode));
    }

    /**
     * Verifies the registration OTP; the view gets a LoginResponseModel.
     */
    public void otpRequest(Map<String, String> hashmap, int requestCode) {
        myNetworkCalls.otpRequest(withoutNulls(hashmap), callBack(requestCode));
    }

    /**
     * Sends an OTP to the map's mobile number; the view gets a CommonResponseModel.
     */
    public void sendOtpRequest(Map<String, String> hashmap, int requestCode) {
        myNetworkCalls.sentOtpRequest(withoutNulls(hashmap), callBack(requestCode));
    }

    /**
     * Verifies a password-reset OTP; the view gets a PasswordResponseModel.
     */
    public void sendPasswordVerify(Map<String, String> hashmap, int requestCode) {
        myNetworkCalls.sendPasswordVerifyOtp(withoutNulls(hashmap), callBack(requestCode));
    }

    /**
     * The view gets a CommonResponseModel.
     */
    public void passwordUpdate(Map<String, String> hashmap, int requestCode) {
        myNetworkCalls.passwordUpdate(withoutNulls(hashmap), callBack(requestCode));
    }

    /**
     * The counts of userId's requests; the view gets an OnGoingCountModel.
     */
    public void getOnGoingItemCount(Map<String, String> hashmap, String userId, int requestCode) {
        myNetworkCalls.getOnGoingItemCount(withoutNulls(hashmap), userId, callBack(requestCode));
    }

    /**
     * The view gets a SendRequestModel.
     */
    public void sendRequest(Map<String, String> hashmap, int requestCode) {
        myNetworkCalls.sendRequest(withoutNulls(hashmap), callBack(requestCode));
    }

    /**
     * The view gets a NewRequestResponseModel.
     */
    public void getRequestHistory(Map<String, String> hashmap, int requestCode) {
        myNetworkCalls.getRequestHistory(withoutNulls(hashmap), callBack(requestCode));
    }

    /**
     * The view gets a FeedbackEscalationResponseModel.
     */
    public void escalateRequest(Map<String, String> hashmap, int requestCode) {
        myNetworkCalls.escalateRequest(withoutNulls(hashmap), callBack(requestCode));
    }

    /**
     * The view gets a FeedbackEscalationResponseModel.
     */
    public void feedBackRequest(Map<String, String> hashmap, int requestCode) {
        myNetworkCalls.feedBackRequest(withoutNulls(hashmap), callBack(requestCode));
    }

    /**
     * The view gets a CommonResponseModel.
     */
    public void userLogout(Map<String, String> hashmap, int requestCode) {
        myNetworkCalls.userLogout(withoutNulls(hashmap), callBack(requestCode));
    }

    /**
     * The details of one request; the view gets a RequestResponseFromNotificationModel.
     */
    public void getRequestResponseModelFromNotification(Map<String, String> hashmap, String requestNumber, int requestCode) {
        myNetworkCalls.getRequestResponseModelFromNotification(withoutNulls(hashmap), requestNumber, callBack(requestCode));
    }

    /**
     * The mailer list; the view gets a PromailerRequestListModel.
     */
    public void getProMailerListRecord(Map<String, String> hashmap, int requestCode) {
        myNetworkCalls.getProMailerListRecord(withoutNulls(hashmap), callBack(requestCode));
    }

    /**
     * One mailer; the view gets an InboxDetailRecordModel.
     */
    public void getInboxDetailRecord(Map<String, String> hashmap, int requestCode) {
        myNetworkCalls.getInboxDetailRecord(withoutNulls(hashmap), callBack(requestCode));
    }

    /**
     * The video list; the view gets a VideoListResponse.
     */
    public void getVideosList(Map<String, String> hashmap, int requestCode) {
        myNetworkCalls.getVideosList(withoutNulls(hashmap), callBack(requestCode));
    }

    /**
     * A form or query cannot carry a null value, and the views' maps may hold some (a missing push
     * token, say): those keys are left out.
     */
    private static Map<String, String> withoutNulls(Map<String, String> hashmap) {
        Map<String, String> params = new HashMap<>();
        for (Map.Entry<String, String> entry : hashmap.entrySet()) {
            if (entry.getValue() != null) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
        return params;
    }

    private MyNetworkCalls.MyCallInterface callBack(int requestCode) {
        return new MyNetworkCalls.MyCallInterface() {
            @Override
            public void onSuccess(Object object) {
                mainView.yourCommonResponse(object, requestCode);
            }

            @Override
            public void onError(NetworkError error) {
                mainView.onError(error.getMessage());
            }
        };
    }
}
