/*
 * Tests the forgot-password path of the login screen: mobile entry, one-time code, new password,
 * and the checks at each step. The flow moves through three fragments inside the login activity,
 * each shown after the stub server answers, so the steps wait on the fragment shown in the login
 * container. Codes come from the stub through otpFor, and the toasts and alert dialogs that report
 * each result are read through Robolectric's shadows.
 */
package com.app.olympus.views.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.app.olympus.R;
import com.app.olympus.StubbedAppTest;
import com.app.olympus.views.activity.LoginRegistrationActivity;
import com.app.olympus.views.fragments.login.ChangePasswordFragment;
import com.app.olympus.views.fragments.login.ResetPasswordOTPFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PasswordResetFragmentTest extends StubbedAppTest {

    /**
     * Registered in full international form; the screen is given only the ten local digits.
     */
    private static final String MOBILE = "+919876543210";
    /**
     * The toast shown each time a code has been sent.
     */
    private static final String SENT = "OTP sent on your registered mobile number";

    @Test
    public void resetByMobileAndCodeThenLogInWithTheNewPassword() throws Exception {
        registerAccount("asha@clinic.example", "secret1", MOBILE, true);
        LoginRegistrationActivity login = openResetScreen();

        // The ten-digit local number is enough for the server to match the account registered with
        // the country code.
        type(login, R.id.edtMobile, "9876543210");
        tap(login, R.id.btnSubmit);
        waitUntil("the OTP step", () -> shownOnLoginScreen(login) instanceof ResetPasswordOTPFragment);
        type(login, R.id.edtOtpRegistration, stub.otpFor(MOBILE));
        // The code step and the new-password step use the same button id for confirming.
        tap(login, R.id.btnRegister);
        waitUntil("the new password step", () -> shownOnLoginScreen(login) instanceof ChangePasswordFragment);
        type(login, R.id.edtNewPassword, "fresh22");
        type(login, R.id.edtConfirmPassword, "fresh22");
        tap(login, R.id.btnRegister);
        waitUntil("the done dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Password Updated", latestAlertMessage());
        // Confirming the dialog starts the login screen afresh and finishes this one.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(LoginRegistrationActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());

        // Afterwards the old password is refused and the new one logs in.
        assertEquals("Invalid email or password", logInFails("asha@clinic.example", "secret1"));
        assertNotNull(logIn("asha@clinic.example", "fresh22"));
    }

    @Test
    public void mobileIsCheckedHereThenByTheServer() throws Exception {
        registerAccount("asha@clinic.example", "secret1", MOBILE, true);
        LoginRegistrationActivity login = openResetScreen();

        // An empty mobile number is refused on the device, before any request is sent.
        tap(login, R.id.btnSubmit);
        assertEquals(login.getString(R.string.please_enter_contact), ShadowToast.getTextOfLatestToast());

        // A well-formed but unregistered number is refused by the server, and the reset screen
        // stays shown.
        type(login, R.id.edtMobile, "9000000001");
        tap(login, R.id.btnSubmit);
        waitUntil("the server's refusal", () -> "This mobile number is not registered with us".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shownOnLoginScreen(login) instanceof PasswordResetFragment);
    }

    @Test
    public void codeIsResentByTheLinkAfterHalfAMinuteOrAfterAWrongCode() throws Exception {
        registerAccount("asha@clinic.example", "secret1", MOBILE, true);
        LoginRegistrationActivity login = openResetScreen();
        type(login, R.id.edtMobile, "9876543210");
        tap(login, R.id.btnSubmit);
        waitUntil("the OTP step", () -> shownOnLoginScreen(login) instanceof ResetPasswordOTPFragment);
        View link = login.findViewById(R.id.tvOtpNotReceived);
        assertEquals(View.GONE, link.getVisibility());
        // The resend link stays hidden for 30 idleFor steps, appears once they have passed, and
        // hides again after it is used.
        idleFor(30);
        assertEquals(View.VISIBLE, link.getVisibility());
        tap(login, R.id.tvOtpNotReceived);
        waitUntil("a new code", () -> SENT.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, link.getVisibility());

        // An empty code is refused with a toast.
        tap(login, R.id.btnRegister);
        assertEquals(login.getString(R.string.please_enter_otp), ShadowToast.getTextOfLatestToast());
        // Picks a code that differs from the real one: if the stub's code is 111111 it types
        // 222222, otherwise 111111.
        type(login, R.id.edtOtpRegistration, stub.otpFor(MOBILE).equals("111111") ? "222222" : "111111");
        tap(login, R.id.btnRegister);
        waitUntil("the resend dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog wrong = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Invalid OTP, please try again", latestAlertMessage());
        // Clearing the toasts first makes the wait below see the new send, not the earlier one
        // from the link.
        ShadowToast.reset();
        wrong.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        waitUntil("another code", () -> SENT.equals(ShadowToast.getTextOfLatestToast()));
        // otpFor is called after the last resend, so the code typed is the one the stub holds at
        // that point.
        type(login, R.id.edtOtpRegistration, stub.otpFor(MOBILE));
        tap(login, R.id.btnRegister);
        waitUntil("the new password step", () -> shownOnLoginScreen(login) instanceof ChangePasswordFragment);
    }

    @Test
    public void newPasswordsAreCheckedInOrder() {
        LoginRegistrationActivity login = openResetScreen();
        // Opens the new-password step directly with the contact bundle, skipping the mobile and
        // code steps.
        Bundle contact = new Bundle();
        contact.putString("USER_CONTACT", MOBILE);
        login.changePasswordFragment(contact);
        idle();

        // The refusals are checked in turn: empty new password, then empty confirmation, then a
        // mismatch; the screen stays on the new-password step throughout.
        assertTrue(refusal(login, R.string.please_enter_password));
        type(login, R.id.edtNewPassword, "fresh22");
        assertTrue(refusal(login, R.string.please_enter_confirm_password));
        type(login, R.id.edtConfirmPassword, "fresh23");
        assertTrue(refusal(login, R.string.password_not_match));
        assertTrue(shownOnLoginScreen(login) instanceof ChangePasswordFragment);
    }

    /** Whether tapping the button showed that message (a refused entry also shows "enter the OTP" after it). */
    private static boolean refusal(LoginRegistrationActivity login, int message) {
        // Clearing the toast record limits showedToast to the toasts this tap shows.
        ShadowToast.reset();
        tap(login, R.id.btnRegister);
        return ShadowToast.showedToast(login.getString(message));
    }

    private LoginRegistrationActivity openResetScreen() {
        LoginRegistrationActivity login = Robolectric.buildActivity(LoginRegistrationActivity.class).setup().get();
        idle();
        tap(login, R.id.llForgotPassword);
        assertTrue(shownOnLoginScreen(login) instanceof PasswordResetFragment);
        return login;
    }

    private String logInFails(String email, String password) {
        // Cleared so the wait below sees this login's answer rather than an earlier toast.
        ShadowToast.reset();
        LoginRegistrationActivity login = loginScreen(email, password);
        tap(login, R.id.btnLogin);
        waitUntil("the login answer", () -> ShadowToast.getTextOfLatestToast() != null);
        // A refused login starts no activity.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
        return ShadowToast.getTextOfLatestToast();
    }

    private static void type(LoginRegistrationActivity login, int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    private static void tap(LoginRegistrationActivity login, int id) {
        login.findViewById(id).performClick();
        idle();
    }
}
