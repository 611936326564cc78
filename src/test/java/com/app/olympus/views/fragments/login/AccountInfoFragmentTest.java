/*
 * Robolectric tests of the account tab. Each test starts logged in on tab 2, where
 * AccountInfoFragment shows the profile and the hospitals stored in the local AppDatabase.
 * llEditBtn first opens RegistrationFragment for editing. Saving the form only returns to the
 * account view with the button relabelled update, and a second tap on llEditBtn sends the changes
 * to the stub server. After that the tests compare the server profile with the local hospital
 * rows. Logout and leaving an unsaved hospital edit each ask in an alert, and only the positive
 * button goes ahead.
 */
package com.app.olympus.views.fragments.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.app.olympus.R;
import com.app.olympus.StubbedAppTest;
import com.app.olympus.database.AppDatabase;
import com.app.olympus.database.HospitalRecord;
import com.app.olympus.utils.SharedPreferenceUtility;
import com.app.olympus.views.activity.AddHospital;
import com.app.olympus.views.activity.HomeMainActivity;
import com.app.olympus.views.activity.LoginRegistrationActivity;
import com.app.olympus.views.fragments.home.HomeHistoryMenusFragment;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class AccountInfoFragmentTest extends StubbedAppTest {

    /**
     * The tests insert and read hospital rows through this database, and the screens are expected
     * to see the same rows.
     */
    private AppDatabase db;
    private HomeMainActivity home;

    @Before
    public void logInOnTheAccountTab() throws Exception {
        db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        home = registerAndLogIn();
        TabLayout tabs = home.findViewById(R.id.tabHOme);
        ((View) tabs.getTabAt(2).getCustomView().getParent()).performClick();
        idle();
    }

    @Test
    public void accountShowsProfileAndEditUpdatesServerAndHospitals() throws Exception {
        assertTrue(shown() instanceof AccountInfoFragment);
        assertEquals("CUS00101", text(home, R.id.tvUserId));
        assertEquals("Dr. Asha  Rao", text(home, R.id.tvDoctorName));
        assertEquals("+919876543210", text(home, R.id.tvMobileNo));
        assertEquals("asha@clinic.example", text(home, R.id.tvEmailId));
        LinearLayout hospitals = home.findViewById(R.id.llHotelOuter);
        assertEquals(1, hospitals.getChildCount());
        assertEquals("City Hospital", text(hospitals.getChildAt(0), R.id.tvHospitalName));

        // An unsynced second hospital is inserted so the edit form lists two hospitals.
        addHospitalAsTheFormWould();
        tap(R.id.llEditBtn);
        assertTrue(shown() instanceof RegistrationFragment);
        assertEquals(View.GONE, home.findViewById(R.id.llPasswordSection).getVisibility());
        // The form shows the mobile number without its +91 prefix. After 9876500001 is entered,
        // the server later holds +919876500001, so the prefix is added back on upload.
        assertEquals("9876543210", text(home, R.id.edtMobile));
        assertEquals(2, ((LinearLayout) home.findViewById(R.id.llAddedHotels)).getChildCount());
        ((EditText) home.findViewById(R.id.edtFirstName)).setText("Ashwini");
        ((EditText) home.findViewById(R.id.edtLastName)).setText("Iyer");
        ((EditText) home.findViewById(R.id.edtMobile)).setText("9876500001");
        // Saving the form only updates the account view locally. The button now reads update, and
        // nothing has reached the server yet.
        tap(R.id.btnRegister);
        assertTrue(shown() instanceof AccountInfoFragment);
        assertEquals("Dr. Ashwini  Iyer", text(home, R.id.tvDoctorName));
        assertEquals(home.getString(R.string.update), text(home, R.id.tvBtnEdit));

        // The second tap uploads the changes and returns to the history menus. Only then does the
        // server profile hold the new name and mobile.
        tap(R.id.llEditBtn);
        waitUntil("home again", () -> shown() instanceof HomeHistoryMenusFragment);
        JsonObject profile = loginProfile("asha@clinic.example", "secret1");
        assertEquals("Ashwini", profile.get("first_name").getAsString());
        assertEquals("+919876500001", profile.get("mobile_number").getAsString());
        TabLayout tabs = home.findViewById(R.id.tabHOme);
        ((View) tabs.getTabAt(2).getCustomView().getParent()).performClick();
        idle();
        assertEquals("Dr. Ashwini  Iyer", text(home, R.id.tvDoctorName));
        assertEquals("+919876500001", text(home, R.id.tvMobileNo));
        assertEquals(2, profile.getAsJsonArray("hospitalAry").size());
        // Local rows line up with the server's hospitalAry by index: each row takes the server's
        // id and name and is marked synced.
        List<HospitalRecord> rows = db.hospitalRecordDao().findAllHospitalRecordSync();
        assertEquals(2, rows.size());
        for (int i = 0; i < 2; i++) {
            JsonObject sent = profile.getAsJsonArray("hospitalAry").get(i).getAsJsonObject();
            assertEquals(sent.get("id").getAsLong(), rows.get(i).hospitalId);
            assertEquals(sent.get("hospital_name").getAsString(), rows.get(i).hospitalName);
            assertTrue(rows.get(i).isRecordSynWithServer);
        }
    }

    @Test
    public void editNeedsNoPasswordButTheServerRefusesAnotherAccountsEmail() throws Exception {
        // A second account is registered so that its email is already taken on the server.
        registerAccount("ravi@clinic.example", "secret2", "+919876500000", true);
        addHospitalAsTheFormWould();
        tap(R.id.llEditBtn);
        ((EditText) home.findViewById(R.id.edtFirstName)).setText(" ");
        tap(R.id.btnRegister);
        assertEquals(home.getString(R.string.please_enter_first_name), ShadowToast.getTextOfLatestToast());
        ((EditText) home.findViewById(R.id.edtFirstName)).setText("Asha");
        ((EditText) home.findViewById(R.id.edtMail)).setText("ravi@clinic.example");
        ((EditText) home.findViewById(R.id.edtConfirmMail)).setText("ravi@clinic.example");
        // The taken email passes the local checks, and the form returns to the account view.
        tap(R.id.btnRegister);
        assertTrue(shown() instanceof AccountInfoFragment);

        // The upload is refused with the server's message. The server email stays unchanged, and
        // the added hospital at row 1 remains unsynced.
        tap(R.id.llEditBtn);
        waitUntil("the server's refusal", () -> "The email has already been taken.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown() instanceof AccountInfoFragment);
        assertEquals("asha@clinic.example", loginProfile("asha@clinic.example", "secret1").get("email").getAsString());
        assertEquals(2, db.hospitalRecordDao().findAllHospitalRecordSync().size());
        assertFalse(db.hospitalRecordDao().findAllHospitalRecordSync().get(1).isRecordSynWithServer);
    }

    @Test
    public void logoutTellsTheServerClearsEverythingAndOpensLogin() throws Exception {
        // Login stored a device_token on the server, and logout must remove it.
        assertTrue(loginProfile("asha@clinic.example", "secret1").has("device_token"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.ivRightIcon).getVisibility());

        tap(R.id.ivRightIcon);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.are_you_sure_want_to_logout), latestAlertMessage());
        // The negative button leaves the user logged in and starts nothing.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(new SharedPreferenceUtility(home).getUserLoggedIn());
        assertNull(shadowOf(home).getNextStartedActivity());

        tap(R.id.ivRightIcon);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Logout waits on the server call, so the test polls for the started activity.
        waitUntil("the login screen", () -> shadowOf(home).peekNextStartedActivity() != null);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginRegistrationActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(home.isFinishing());
        SharedPreferenceUtility stored = new SharedPreferenceUtility(home);
        assertFalse(stored.getUserLoggedIn());
        // After logout, the stored USER_ID reads as empty and no hospital rows remain.
        assertEquals("", stored.getUserRecord("USER_ID"));
        assertTrue(db.hospitalRecordDao().findAllHospitalRecordSync().isEmpty());
        assertFalse(loginProfile("asha@clinic.example", "secret1").has("device_token"));
    }

    @Test
    public void backFromAnUnsavedHospitalEditAsksAndOnlyYesLeaves() {
        tap(R.id.llEditBtn);
        ((LinearLayout) home.findViewById(R.id.llAddedHotels)).getChildAt(0).findViewById(R.id.ivEditBtn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        // The AddHospital activity is built from the captured intent. Its result is then handed
        // back to home through receiveResult, as the system would do.
        AddHospital edit = Robolectric.buildActivity(AddHospital.class, request.intent).setup().get();
        ((EditText) edit.findViewById(R.id.etHospitalName)).setText("City Hospital East");
        edit.findViewById(R.id.btnRegister).performClick();
        shadowOf(home).receiveResult(request.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        idle();

        home.onBackPressed();
        idle();
        // Leaving with an unsaved edit names the hospital by its new name.
        assertEquals("Are you sure want to exit without saving City Hospital East hospital", latestAlertMessage());
        // The negative button keeps RegistrationFragment open. A second back press, answered with
        // the positive button, returns to AccountInfoFragment.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(shown() instanceof RegistrationFragment);
        home.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(shown() instanceof AccountInfoFragment);
    }

    /** What AddHospital saves for a new hospital: no server id yet, not synced. */
    private void addHospitalAsTheFormWould() {
        HospitalRecord record = new HospitalRecord();
        record.hospitalName = "Lake Clinic";
        record.hospitalDepartmentsIds = "2";
        record.hospitalDepartment = "Pulmonology";
        record.address = "4 Lake Road";
        record.hospitalCity = "Pune";
        record.hospitalState = "Maharashtra";
        record.hospitalZip = "411002";
        record.hospitalCountry = "India";
        db.hospitalRecordDao().insertHospital(record);
    }

    private Fragment shown() {
        // The account tab's fragments are shown in container_home.
        return home.getSupportFragmentManager().findFragmentById(R.id.container_home);
    }

    private void tap(int id) {
        // idle() lets the effects posted by the click run before the next assertion.
        home.findViewById(id).performClick();
        idle();
    }
}
