/*
 * Drives the login screen against the stubbed server from StubbedAppTest, covering a good login,
 * blank fields, a password the server refuses and a recreated activity. Each test registers an
 * account on the stub where it needs one, builds the screen with loginScreen and clicks btnLogin.
 * It then uses waitUntil so the asynchronous answer lands before it checks toasts, started
 * activities, shared preferences and the Room database.
 */
package com.app.olympus.views.fragments.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.app.olympus.R;
import com.app.olympus.StubbedAppTest;
import com.app.olympus.database.AppDatabase;
import com.app.olympus.database.HospitalRecord;
import com.app.olympus.utils.SharedPreferenceUtility;
import com.app.olympus.views.activity.HomeMainActivity;
import com.app.olympus.views.activity.LoginRegistrationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class LoginFragmentTest extends StubbedAppTest {

    @Test
    public void goodLoginStoresProfileAndHospitalsThenOpensHome() throws Exception {
        // The id the stub gives the new account is kept so the test can check that login copies it
        // into the USER_ID preference.
        String userId = registerAccount("asha@clinic.example", "secret1", "+919876543210", true)
                .get("id").getAsString();
        LoginRegistrationActivity login = loginScreen("asha@clinic.example", "secret1");
        login.findViewById(R.id.btnLogin).performClick();
        // The login answer arrives asynchronously, so the test waits until an activity start is
        // queued; peek leaves it queued for the get below.
        waitUntil("the home screen", () -> shadowOf(login).peekNextStartedActivity() != null);

        assertEquals(HomeMainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        SharedPreferenceUtility prefs = new SharedPreferenceUtility(login);
        assertTrue(prefs.getUserLoggedIn());
        assertEquals("Asha", prefs.getUserRecord("USER_FIRSTNAME"));
        assertEquals(userId, prefs.getUserRecord("USER_ID"));
        List<HospitalRecord> hospitals = AppDatabase.getInstance(login).hospitalRecordDao().findAllHospitalRecordSync();
        assertEquals(1, hospitals.size());
        HospitalRecord city = hospitals.get(0);
        assertEquals("City Hospital", city.hospitalName);
        // Departments are stored as a comma-joined id list and a comma-joined name list, and the
        // expected name list keeps a trailing comma while the id list does not.
        assertEquals("1,5", city.hospitalDepartmentsIds);
        assertEquals("Gastroenterology,ENT,", city.hospitalDepartment);
        assertTrue(city.hospDepArr.contains("\"name\":\"ENT\""));
        assertTrue(city.isRecordSynWithServer);
    }

    @Test
    public void blankEmailThenBlankPasswordAreRefused() {
        LoginRegistrationActivity login = loginScreen("", "secret1");
        login.findViewById(R.id.btnLogin).performClick();
        // Email is checked first: with it blank, the email message is shown even though the
        // password is filled.
        assertEquals(login.getString(R.string.please_enter_email), ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.edtEmail)).setText("asha@clinic.example");
        ((EditText) login.findViewById(R.id.edtPassword)).setText(" ");
        // A password of one space is refused like an empty one.
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(login.getString(R.string.please_enter_password), ShadowToast.getTextOfLatestToast());
        // Idling lets any queued work run, so the null check below shows that neither refusal
        // started another screen.
        idle();
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        registerAccount("asha@clinic.example", "secret1", "+919876543210", true);
        LoginRegistrationActivity login = loginScreen("asha@clinic.example", "secret2");
        login.findViewById(R.id.btnLogin).performClick();
        // The toast text is the stub's refusal message, not a string resource.
        waitUntil("the server's refusal", () -> "Invalid email or password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).peekNextStartedActivity());
        // After the refusal the login fragment stays on screen.
        assertTrue(shownOnLoginScreen(login) instanceof LoginFragment);
    }

    @Test
    public void aRecreatedLoginScreenKeepsTheScreenItShowed() {
        // setup takes the activity through create, start and resume, so the login fragment is
        // showing before the register tap.
        ActivityController<LoginRegistrationActivity> screen = Robolectric.buildActivity(LoginRegistrationActivity.class).setup();
        idle();
        screen.get().findViewById(R.id.btnRegister).performClick();
        idle();
        // recreate destroys and rebuilds the activity as on a configuration change, and the
        // restored fragment state must bring back the registration screen with both back stack
        // entries.
        screen.recreate();
        idle();
        assertTrue(shownOnLoginScreen(screen.get()) instanceof RegistrationFragment);
        assertEquals(2, screen.get().getSupportFragmentManager().getBackStackEntryCount());
    }
}
