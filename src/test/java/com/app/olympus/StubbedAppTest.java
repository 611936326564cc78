package com.app.olympus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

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

import java.io.IOException;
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

    /** Idles the main looper, where network results arrive, until done (10 s at most). */
    protected static void waitUntil(String what, BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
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

    /** Logs in on the login screen as a person would; the home screen that it opens. */
    protected HomeMainActivity logIn(String email, String password) {
        LoginRegistrationActivity login = Robolectric.buildActivity(LoginRegistrationActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) login.findViewById(R.id.edtEmail)).setText(email);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        waitUntil("the home screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent home = shadowOf(login).getNextStartedActivity();
        HomeMainActivity activity = Robolectric.buildActivity(HomeMainActivity.class, home).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
