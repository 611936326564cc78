package com.app.olympus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.olympus.database.AppDatabase;
import com.app.olympus.network.RestClient;
import com.app.olympus.stub.ApiStubServer;
import com.app.olympus.views.activity.HomeMainActivity;
import com.app.olympus.views.activity.LoginRegistrationActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app against the stub API server, which each test starts on a free port with the app's
 * setting pointing at it; the database starts empty and Picasso has its context.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StubbedAppTest {

    protected ApiStubServer stub;

    @Before
    public void startStub() throws IOException {
        stub = new ApiStubServer().start(0);
        System.setProperty(RestClient.BASE_URL_PROPERTY, stub.getBaseUrl());
        // Android starts the manifest's providers, Picasso's among them, with the app; Robolectric on demand.
        Robolectric.setupContentProvider(PicassoProvider.class);
        AppDatabase db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        db.hospitalRecordDao().deleteAll();
        db.departmentRecordDao().deleteAll();
    }

    @After
    public void stopStub() {
        System.clearProperty(RestClient.BASE_URL_PROPERTY);
        stub.stop();
    }

    /** Runs what the main looper (paused under Robolectric) holds now: what taps post, fragment changes. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets that many seconds pass on the main looper, running what falls due (Handler.postDelayed). */
    protected static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Idles the main looper, where network results arrive, until done (10 s at most). */
    protected static void waitUntil(String what, BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("waited in vain for " + what, done.getAsBoolean());
    }

    /** An account with one hospital (departments 1 and 5), made through the API as the registration screens make one. */
    protected JsonObject registerAccount(String email, String password, String mobile, boolean verified) throws IOException {
        JsonObject registered = post("register", "title", "Dr.", "first_name", "Asha", "last_name", "Rao", "email", email,
                "password", password, "mobile_number", mobile, "hospitalAry",
                "[{\"hospital_name\":\"City Hospital\",\"address\":\"1 Main Road\",\"city\":\"Pune\",\"dept_id\":\"1,5\","
                        + "\"zip\":\"411001\",\"state\":\"Maharashtra\",\"country\":\"India\"}]");
        if (verified) {
            post("verify-otp", "user_id", registered.get("id").getAsString(), "otp_code", registered.get("otp_code").getAsString());
        }
        return registered;
    }

    /** Posts the form, with the app's auth token, to the API path; the JSON answer. */
    protected JsonObject post(String path, String... keysAndValues) throws IOException {
        FormBody.Builder form = new FormBody.Builder().add("auth_token", "YOUR_AUTH_TOKEN");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.add(keysAndValues[i], keysAndValues[i + 1]);
        }
        Request request = new Request.Builder().url(stub.getBaseUrl() + path).post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** The account's profile as the API's login answers it: its id and its hospitals among it. */
    protected JsonObject loginProfile(String email, String password) throws IOException {
        return post("login", "email", email, "password", password).getAsJsonObject("data");
    }

    /** Files a request for the profile's first hospital through the API, as the new-request screen does; its number. */
    protected int fileRequest(JsonObject profile, String type, String subType, String departmentId, String remarks)
            throws IOException {
        String hospital = profile.getAsJsonArray("hospitalAry").get(0).getAsJsonObject().get("id").getAsString();
        String cvmId = post("requests", "customer_id", profile.get("id").getAsString(), "request_type", type, "sub_type", subType,
                "hospital_id", hospital, "dept_id", departmentId, "remarks", remarks).get("cvm_id").getAsString();
        return Integer.parseInt(cvmId.substring(cvmId.lastIndexOf('/') + 1));
    }

    /** The request as the server holds it. */
    protected JsonObject requestOnServer(String number) throws IOException {
        Request get = new Request.Builder().url(stub.getBaseUrl() + "requests/" + number + "?auth_token=YOUR_AUTH_TOKEN").build();
        try (Response response = new OkHttpClient().newCall(get).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonObject("data");
        }
    }

    /** The login screen, opened, with the email and password typed in. */
    protected static LoginRegistrationActivity loginScreen(String email, String password) {
        LoginRegistrationActivity login = Robolectric.buildActivity(LoginRegistrationActivity.class).setup().get();
        idle();
        ((EditText) login.findViewById(R.id.edtEmail)).setText(email);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(password);
        return login;
    }

    /** Logs in on the login screen as a person would; the home screen that it opens. */
    protected HomeMainActivity logIn(String email, String password) {
        LoginRegistrationActivity login = loginScreen(email, password);
        login.findViewById(R.id.btnLogin).performClick();
        waitUntil("the home screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent home = shadowOf(login).getNextStartedActivity();
        HomeMainActivity activity = Robolectric.buildActivity(HomeMainActivity.class, home).setup().get();
        idle();
        return activity;
    }

    /** A verified account (asha@clinic.example, secret1, +919876543210) logged in; the home screen. */
    protected HomeMainActivity registerAndLogIn() throws IOException {
        registerAccount("asha@clinic.example", "secret1", "+919876543210", true);
        return logIn("asha@clinic.example", "secret1");
    }

    /** The fragment that the login screen shows (login, registration, OTP, password reset, ...). */
    protected static Fragment shownOnLoginScreen(LoginRegistrationActivity login) {
        return login.getSupportFragmentManager().findFragmentById(R.id.container_login_main);
    }

    /** The image of the home screen's tile at the position: the view that its touch listener is on. */
    protected static View homeTile(HomeMainActivity home, int position) {
        RecyclerView tiles = home.findViewById(R.id.rvHomeServiceItem);
        return tiles.getChildAt(position).findViewById(R.id.ivImageServicesImage);
    }

    /** Taps a view driven by setOnTouchListener: ACTION_DOWN then ACTION_UP, then idles. */
    protected static void touchTap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    /** Picks the item at the position in the latest list dialog (a support AlertDialog), then idles. */
    protected static void pickInLatestListDialog(int position) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, position, position);
        idle();
    }

    /** The text of the TextView with the id inside the parent. */
    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The text of the activity's TextView with the id. */
    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The message of the latest android.app.AlertDialog. */
    protected static String latestAlertMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
