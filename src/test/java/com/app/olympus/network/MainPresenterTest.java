/*
 * Exercises MainPresenter calls against the stub API server with the results recorded by a fake
 * view. Each test builds the presenter after the base-URL property points at a newly started stub,
 * and RecordingView stores every answer under its request code. Calls complete asynchronously, so
 * await idles the main looper until the answer for that code arrives or onError fires. It then
 * removes the answer so a later await on the same code waits for a fresh one. The main test chains
 * registration, OTP verification, login, sending a request and reading history, each step using
 * ids from the previous answer.
 */
package com.app.olympus.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.app.olympus.enums.EnumConstants;
import com.app.olympus.models.account.HospitalRecordAry;
import com.app.olympus.models.account.LoginResponseModel;
import com.app.olympus.models.account.RegistrationModel;
import com.app.olympus.models.history.NewRequestResponseModel;
import com.app.olympus.models.history.RequestResponseModel;
import com.app.olympus.models.requests.SendRequestModel;
import com.app.olympus.presenter.main.MainPresenter;
import com.app.olympus.stub.ApiStubServer;
import com.app.olympus.views.MainView;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * MainPresenter → MyNetworkCalls → RestClient against the stub API server, with the setting
 * pointing at it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainPresenterTest {

    private ApiStubServer stub;
    private RecordingView view;
    private MainPresenter presenter;

    @Before
    public void startStub() throws Exception {
        stub = new ApiStubServer().start(0);
        // The property must be set before createSetup below, so the client is built against the
        // stub's URL rather than the app's default.
        System.setProperty(RestClient.BASE_URL_PROPERTY, stub.getBaseUrl());
        view = new RecordingView();
        presenter = new MainPresenter(new MyNetworkCalls(RestClient.createSetup()), view);
    }

    @After
    public void stopStub() {
        // Cleared so that a later test never inherits the URL of a server that has stopped.
        System.clearProperty(RestClient.BASE_URL_PROPERTY);
        stub.stop();
    }

    @Test
    public void registerVerifyLoginThenSendRequestAndReadHistory() throws Exception {
        RegistrationModel registered = register();
        assertEquals(200, registered.mStatusCode);

        Map<String, String> otp = form("user_id", String.valueOf(registered.mId), "otp_code", String.valueOf(registered.mOtpCcode),
                "platform", "android", "app_version", "1.0");
        // HashMap accepts a null value, so the OTP call is sent with an empty device token and
        // must still succeed.
        otp.put("device_token", null);
        presenter.otpRequest(otp, EnumConstants.NET_OTP_RESPONSE.getValue());
        LoginResponseModel verified = (LoginResponseModel) await(EnumConstants.NET_OTP_RESPONSE);
        assertEquals(200, verified.getMStatusCode());
        assertEquals("Dr.", verified.getMData().getMTitle());

        presenter.loginRequest(form("email", "asha@clinic.example", "password", "secret1", "platform", "android"),
                EnumConstants.NET_LOGIN_RESPONSE.getValue());
        LoginResponseModel login = (LoginResponseModel) await(EnumConstants.NET_LOGIN_RESPONSE);
        assertEquals(200, login.getMStatusCode());
        assertEquals(registered.mId, login.getMData().getMId());
        assertEquals("+919876543210", login.getMData().getMMobile_number());
        HospitalRecordAry hospital = login.getMData().getMHospitalAry().get(0);
        assertEquals("City Hospital", hospital.mHospital_name);
        // The account registered departments "1,5"; the second, id 5, must come back named ENT,
        // which the history check below also relies on.
        assertEquals("ENT", hospital.mDeptAry.get(1).mName);
        // Java serialization of the whole login answer must not throw NotSerializableException.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(login);

        String userId = String.valueOf(login.getMData().getMId());
        presenter.sendRequest(form("customer_id", userId, "request_type", "service", "sub_type", "Repair",
                "hospital_id", String.valueOf(hospital.mId), "dept_id", "5", "remarks", "Scope leaks"),
                EnumConstants.NET_SEND_REQUEST.getValue());
        SendRequestModel sent = (SendRequestModel) await(EnumConstants.NET_SEND_REQUEST);
        assertEquals(200, sent.mStatusCode);
        // The request number is what follows the last slash of cvm_id: "a/b/42" gives "42".
        String requestNumber = sent.mCvmId.substring(sent.mCvmId.lastIndexOf('/') + 1);

        presenter.getRequestHistory(form("customer_id", userId), EnumConstants.NET_MY_REQUEST_HISTORY.getValue());
        NewRequestResponseModel history = (NewRequestResponseModel) await(EnumConstants.NET_MY_REQUEST_HISTORY);
        assertEquals(200, history.mStatus);
        // A freshly sent request is still open, so it sits in the ongoing list and the closed list
        // is empty.
        assertTrue(history.mHistory.mClosedAry.isEmpty());
        NewRequestResponseModel.NewClosedArry request = history.mHistory.mOngoingAry.get(0);
        assertEquals(1, history.mHistory.mOngoingAry.size());
        assertEquals(requestNumber, String.valueOf(request.mId));
        assertEquals("City Hospital", request.hospitalName);
        assertEquals("ENT", request.departmentName);
        assertEquals("received", request.mStatus);
        assertEquals("Scope leaks", request.mRemarks);
        // A Gson round trip into RequestResponseModel checks that this model reads request_type
        // from the same JSON that NewRequestResponseModel produces.
        RequestResponseModel parsed = new Gson().fromJson(new Gson().toJson(history), RequestResponseModel.class);
        assertEquals("service", parsed.mHistory.mOngoingAry.get(0).mRequest_type);
    }

    @Test
    public void wrongPasswordBringsTheServersMessage() throws Exception {
        register();
        presenter.loginRequest(form("email", "asha@clinic.example", "password", "wrong"), EnumConstants.NET_LOGIN_RESPONSE.getValue());
        LoginResponseModel login = (LoginResponseModel) await(EnumConstants.NET_LOGIN_RESPONSE);
        // A rejected login is still delivered through yourCommonResponse with status 400, because
        // await fails if onError was called.
        assertEquals(400, login.getMStatusCode());
        assertEquals("Invalid email or password", login.getMMessage());
    }

    private RegistrationModel register() throws Exception {
        presenter.userRegistration(form("title", "Dr.", "first_name", "Asha", "last_name", "Rao", "email", "asha@clinic.example",
                "password", "secret1", "mobile_number", "+919876543210", "hospitalAry",
                "[{\"hospital_name\":\"City Hospital\",\"address\":\"1 Main Road\",\"city\":\"Pune\",\"dept_id\":\"1,5\","
                        + "\"zip\":\"411001\",\"state\":\"Maharashtra\",\"country\":\"India\"}]"),
                EnumConstants.NET_USER_REGISTRATION.getValue());
        return (RegistrationModel) await(EnumConstants.NET_USER_REGISTRATION);
    }

    /**
     * Takes alternating keys and values; an odd count throws ArrayIndexOutOfBoundsException, and a
     * repeated key keeps its last value, even auth_token.
     */
    private static Map<String, String> form(String... keysAndValues) {
        Map<String, String> map = new HashMap<>();
        map.put("auth_token", "YOUR_AUTH_TOKEN");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** Idles the main looper, where results arrive, until the call's result or an error is in (10 s at most). */
    private Object await(EnumConstants requestCode) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        // The loop also stops when onError fires, so a failed call ends the wait at once instead
        // of running out the 10 seconds.
        while (!view.responses.containsKey(requestCode.getValue()) && view.error == null
                && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNull(view.error);
        // Removing the answer means a second call with the same code cannot be satisfied by a
        // stale result.
        Object response = view.responses.remove(requestCode.getValue());
        assertNotNull("no answer for " + requestCode, response);
        return response;
    }

    /**
     * Stands in for the screen: answers are keyed by request code, and only the latest error
     * message is kept.
     */
    private static class RecordingView implements MainView {
        final Map<Integer, Object> responses = new HashMap<>();
        String error;

        @Override
        public void yourCommonResponse(Object objectModel, int requestCode) {
            responses.put(requestCode, objectModel);
        }

        @Override
        public void onError(String message) {
            error = message;
        }
    }
}
