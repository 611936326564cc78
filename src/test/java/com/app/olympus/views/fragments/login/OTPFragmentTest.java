/*
 * Covers the one-time-password step that follows a login to an account registered as unverified,
 * reading the current code for the number from stub.otpFor. otpScreenOfUnverifiedAccount logs in
 * and waits for OTPFragment, and enterCode types a code and taps the submit button. One test
 * enters the right code and follows the success screen to HomeMainActivity. The other enters a
 * wrong code, resends from the refusal dialog, then waits out the resend link's timer and resends
 * again before finishing.
 */
package com.app.olympus.views.fragments.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.app.olympus.R;
import com.app.olympus.StubbedAppTest;
import com.app.olympus.database.AppDatabase;
import com.app.olympus.utils.SharedPreferenceUtility;
import com.app.olympus.views.activity.HomeMainActivity;
import com.app.olympus.views.activity.LoginRegistrationActivity;
import com.app.olympus.views.fragments.home.SuccessConfirmationFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class OTPFragmentTest extends StubbedAppTest {

    /**
     * The number the account is registered with; stub.otpFor reads its current code, and the
     * prompt shows its last three digits.
     */
    private static final String MOBILE = "+919876543210";

    @Test
    public void unverifiedLoginAsksForTheCodeAndTheRightCodeLogsIn() throws Exception {
        LoginRegistrationActivity login = otpScreenOfUnverifiedAccount();
        // The prompt ends the number with 210, the last three digits of MOBILE.
        assertEquals("A one-time password has been sent to your mobile number ending with 210. Please enter the OTP here.",
                text(login, R.id.tvServiceSelection));

        enterCode(login, stub.otpFor(MOBILE));
        waitUntil("the success screen", () -> shownOnLoginScreen(login) instanceof SuccessConfirmationFragment);
        assertTrue(new SharedPreferenceUtility(login).getUserLoggedIn());
        // The expected name matches the success screen's text exactly, trailing space included.
        assertEquals("Dr. Asha Rao ", text(login, R.id.tvUserName));
        AppDatabase db = AppDatabase.getInstance(login);
        assertEquals("City Hospital", db.hospitalRecordDao().findAllHospitalRecordSync().get(0).hospitalName);
        // Verifying the code fills both the hospital table and the department table, with two
        // department rows here.
        assertEquals(2, db.departmentRecordDao().findAllDepartmentArrayRecordSync().size());

        // The button on the success screen starts HomeMainActivity and finishes the login
        // activity.
        login.findViewById(R.id.llBackToHomeBTn).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongCodeOffersResendAndTheLinkAfterItsTimerResendsToo() throws Exception {
        LoginRegistrationActivity login = otpScreenOfUnverifiedAccount();
        String firstCode = stub.otpFor(MOBILE);
        // Chooses a code that can never equal the real one: if the real code is 123456 the test
        // sends 654321, otherwise it sends 123456.
        enterCode(login, firstCode.equals("123456") ? "654321" : "123456");
        waitUntil("the refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Invalid OTP, please try again", latestAlertMessage());
        assertEquals("Resend", refusal.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        refusal.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The Resend button makes the stub issue a fresh code, so the test waits until the stored
        // code differs from the first; the OTP screen stays shown.
        waitUntil("a new code", () -> !firstCode.equals(stub.otpFor(MOBILE)));
        assertTrue(shownOnLoginScreen(login) instanceof OTPFragment);

        String secondCode = stub.otpFor(MOBILE);
        View link = login.findViewById(R.id.tvOtpNotReceived);
        // The two idleFor calls bracket the timer that reveals the link: it is still hidden after
        // 29 and shown after one more.
        idleFor(29);
        assertEquals(View.GONE, link.getVisibility());
        idleFor(1);
        assertEquals(View.VISIBLE, link.getVisibility());
        link.performClick();
        // Tapping the link hides it again at once and requests another code.
        assertEquals(View.GONE, link.getVisibility());
        waitUntil("another code", () -> !secondCode.equals(stub.otpFor(MOBILE)));
        enterCode(login, stub.otpFor(MOBILE));
        waitUntil("the success screen", () -> shownOnLoginScreen(login) instanceof SuccessConfirmationFragment);
    }

    /**
     * The account is registered with false, so this login lands on the OTP screen instead of home.
     */
    private LoginRegistrationActivity otpScreenOfUnverifiedAccount() throws Exception {
        registerAccount("asha@clinic.example", "secret1", MOBILE, false);
        LoginRegistrationActivity login = loginScreen("asha@clinic.example", "secret1");
        login.findViewById(R.id.btnLogin).performClick();
        waitUntil("the OTP screen", () -> shownOnLoginScreen(login) instanceof OTPFragment);
        return login;
    }

    /**
     * The OTP screen's submit button carries the btnRegister id.
     */
    private static void enterCode(LoginRegistrationActivity login, String code) {
        ((EditText) login.findViewById(R.id.edtOtpRegistration)).setText(code);
        login.findViewById(R.id.btnRegister).performClick();
    }
}
