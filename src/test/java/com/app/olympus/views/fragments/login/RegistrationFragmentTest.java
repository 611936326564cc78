/*
 * Exercises the sign-up form: filling it, adding hospitals through the AddHospital activity and
 * its departments dialog, the validation messages, the confirm screen, OTP verification and a
 * server refusal. The field login holds the activity under test, and request holds the last
 * AddHospital start. signUp must run first so that login is set. Each startedAddHospital call
 * overwrites request, which save then uses to hand AddHospital's result back to login. tap idles
 * after each click, so queued main-looper work runs before the assertions.
 */
package com.app.olympus.views.fragments.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.app.olympus.R;
import com.app.olympus.StubbedAppTest;
import com.app.olympus.adapter.DepartmentSelectedAdapter;
import com.app.olympus.database.AppDatabase;
import com.app.olympus.database.HospitalRecord;
import com.app.olympus.utils.SharedPreferenceUtility;
import com.app.olympus.views.activity.AddHospital;
import com.app.olympus.views.activity.HomeMainActivity;
import com.app.olympus.views.activity.LoginRegistrationActivity;
import com.app.olympus.views.dialog.DepartmentsDialog;
import com.app.olympus.views.fragments.home.SuccessConfirmationFragment;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

public class RegistrationFragmentTest extends StubbedAppTest {

    /**
     * Set by signUp; every helper reads it, so each test calls signUp before anything else.
     */
    private LoginRegistrationActivity login;
    /**
     * The latest AddHospital start for result; save replies to its intent, so an add or an edit
     * must be started before save is called.
     */
    private ShadowActivity.IntentForResult request;

    @Test
    public void signUpConfirmVerifyAndGoHomeLoggedIn() throws Exception {
        signUp();
        fillForm();
        addHospital(R.id.tvHospitalClickHere, "City Hospital", false);
        addHospital(R.id.tvAddHospitals, "Lake Clinic", false);
        addHospital(R.id.tvAddHospitals, "Hill Hospital", false);
        LinearLayout rows = login.findViewById(R.id.llAddedHotels);
        // Rows start as City, Lake, Hill; deleting row 0 shifts the rest up, so deleting index 1
        // next removes Hill Hospital and leaves Lake Clinic.
        delete(rows, 0);
        delete(rows, 1);
        assertEquals(1, rows.getChildCount());
        // With a valid form, the register button moves to the confirm screen.
        tap(R.id.btnRegister);
        assertTrue(shownOnLoginScreen(login) instanceof AccountInfoFragment);
        // The expected name has two spaces between first and last name, matching the confirm
        // screen's text exactly.
        assertEquals("Dr. Asha  Rao", text(login, R.id.tvDoctorName));
        assertEquals("+919876543210", text(login, R.id.tvMobileNo));
        assertEquals("Lake Clinic", text(login, R.id.tvHospitalName));

        // Tapping llEditBtn on the confirm screen sends the registration; the OTP screen and the
        // sent-code toast follow.
        tap(R.id.llEditBtn);
        waitUntil("the OTP screen", () -> shownOnLoginScreen(login) instanceof OTPFragment);
        assertEquals("OTP sent on your entered mobile number", ShadowToast.getTextOfLatestToast());
        type(R.id.edtOtpRegistration, stub.otpFor("+919876543210"));
        tap(R.id.btnRegister);
        waitUntil("the success screen", () -> shownOnLoginScreen(login) instanceof SuccessConfirmationFragment);
        assertTrue(new SharedPreferenceUtility(login).getUserLoggedIn());
        assertEquals("Gastroenterology", AppDatabase.getInstance(login).departmentRecordDao().findAllDepartmentArrayRecordSync().get(0).mName);
        List<HospitalRecord> stored = AppDatabase.getInstance(login).hospitalRecordDao().findAllHospitalRecordSync();
        assertEquals(1, stored.size());
        assertTrue(stored.get(0).isRecordSynWithServer);
        // A direct stub login reads back the hospitals the server holds, showing that only the
        // surviving hospital was sent and that the local row carries the server's id.
        JsonArray onServer = loginProfile("asha@clinic.example", "secret1").getAsJsonArray("hospitalAry");
        assertEquals(1, onServer.size());
        assertEquals("Lake Clinic", onServer.get(0).getAsJsonObject().get("hospital_name").getAsString());
        assertEquals(onServer.get(0).getAsJsonObject().get("id").getAsLong(), stored.get(0).hospitalId);

        tap(R.id.llBackToHomeBTn);
        assertEquals(HomeMainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // A direct login call with the form's credentials succeeds on the stub.
        assertEquals("Login successfully", post("login", "email", "asha@clinic.example", "password", "secret1").get("message").getAsString());
    }

    @Test
    public void hospitalsAreAddedWithOthersThenEditedAndDeletedInTheForm() {
        signUp();
        // With others set to true, addHospital also ticks the Others department with Cardiac Care
        // typed in and picks the Others country with Nepal typed in.
        addHospital(R.id.tvHospitalClickHere, "City Hospital", true);
        HospitalRecord row = AppDatabase.getInstance(login).hospitalRecordDao().findAllHospitalRecordSync().get(0);
        // The typed department is stored by name after Gastroenterology, and the id list reads
        // 1,7.
        assertEquals("Gastroenterology,Cardiac Care", row.hospitalDepartment);
        assertEquals("1,7", row.hospitalDepartmentsIds);
        assertEquals("Nepal", row.hospitalCountry);
        LinearLayout rows = login.findViewById(R.id.llAddedHotels);
        assertEquals(1, rows.getChildCount());
        // The address line joins street, city, state, zip and the typed country with commas and no
        // spaces.
        assertEquals("1 Main Road,Pune,Maharashtra,411001,Nepal", text(rows, R.id.tvHospitalAddress));

        addHospital(R.id.tvAddHospitals, "Lake Clinic", false);
        assertEquals(2, rows.getChildCount());

        // Editing asks for confirmation first, then starts AddHospital for result with the row's
        // values filled in.
        rows.getChildAt(0).findViewById(R.id.ivEditBtn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        AddHospital edit = startedAddHospital();
        assertEquals("City Hospital", text(edit, R.id.etHospitalName));
        ((EditText) edit.findViewById(R.id.etHospitalName)).setText("City Hospital East");
        save(edit);
        assertEquals("City Hospital East", text(rows.getChildAt(0), R.id.tvHospitalName));
        List<HospitalRecord> edited = AppDatabase.getInstance(login).hospitalRecordDao().findAllHospitalRecordSync();
        assertEquals(2, edited.size());
        // Changing only the name keeps the row's department ids and the count of stored hospitals.
        assertEquals("1,7", edited.get(0).hospitalDepartmentsIds);

        // Deleting the second row removes Lake Clinic from both the list and the database.
        delete(rows, 1);
        List<HospitalRecord> left = AppDatabase.getInstance(login).hospitalRecordDao().findAllHospitalRecordSync();
        assertEquals(1, left.size());
        assertEquals("City Hospital East", left.get(0).hospitalName);
        assertEquals(1, rows.getChildCount());
    }

    @Test
    public void eachFieldIsRefusedInTheCodesOrder() {
        signUp();
        // Each refused call taps register and expects one message; fixing only the named field
        // lets the next check fail, so the sequence pins the order of the checks.
        refused(R.string.please_choose_name_title);
        tap(R.id.tvTitleSelection);
        pickInLatestListDialog(0);
        refused(R.string.please_enter_first_name);
        type(R.id.edtFirstName, "Asha");
        // Last name is never typed and the form still passes at the end, so it is optional; a
        // five-digit mobile number is refused.
        type(R.id.edtMobile, "98765");
        refused(R.string.please_enter_contact);
        type(R.id.edtMobile, "9876543210");
        refused(R.string.please_enter_email);
        type(R.id.edtMail, "asha@clinic.example");
        // A confirm email without a domain gets the confirm message, and a well-formed but
        // different one gets the correct-email message.
        type(R.id.edtConfirmMail, "asha@clinic");
        refused(R.string.please_enter_confirm_email);
        type(R.id.edtConfirmMail, "asha@clinic.example.org");
        refused(R.string.please_enter_correct_email);
        // An upper-case copy passes, so the comparison ignores case.
        type(R.id.edtConfirmMail, "ASHA@clinic.example");
        refused(R.string.please_add_atleast_one_hospital);
        addHospital(R.id.tvHospitalClickHere, "City Hospital", false);
        refused(R.string.please_enter_password);
        type(R.id.edtPassword, "secret1");
        refused(R.string.please_enter_confirm_password);
        // A mismatched confirm password gets the same message as an empty one.
        type(R.id.edtConfirmPassword, "secret2");
        refused(R.string.please_enter_confirm_password);
        type(R.id.edtConfirmPassword, "secret1");
        refused(R.string.please_accept_term_contion);
        ((CheckBox) login.findViewById(R.id.cbTermsBox)).setChecked(true);
        tap(R.id.btnRegister);
        assertTrue(shownOnLoginScreen(login) instanceof AccountInfoFragment);
    }

    @Test
    public void serverRefusalIsShownOnTheConfirmScreen() throws Exception {
        registerAccount("asha@clinic.example", "secret1", "+919000000001", true);
        signUp();
        fillForm();
        addHospital(R.id.tvHospitalClickHere, "City Hospital", false);
        tap(R.id.btnRegister);
        tap(R.id.llEditBtn);
        waitUntil("the refusal", () -> "The email has already been taken.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shownOnLoginScreen(login) instanceof AccountInfoFragment);
    }

    /**
     * Builds and resumes the login activity, then opens the registration screen through its
     * register button.
     */
    private void signUp() {
        login = Robolectric.buildActivity(LoginRegistrationActivity.class).setup().get();
        idle();
        tap(R.id.btnRegister);
        assertTrue(shownOnLoginScreen(login) instanceof RegistrationFragment);
    }

    /**
     * Fills every field so it passes validation except the hospitals, which each test adds with
     * addHospital.
     */
    private void fillForm() {
        tap(R.id.tvTitleSelection);
        pickInLatestListDialog(0);
        type(R.id.edtFirstName, "Asha");
        type(R.id.edtLastName, "Rao");
        type(R.id.edtMobile, "9876543210");
        type(R.id.edtMail, "asha@clinic.example");
        type(R.id.edtConfirmMail, "asha@clinic.example");
        type(R.id.edtPassword, "secret1");
        type(R.id.edtConfirmPassword, "secret1");
        ((CheckBox) login.findViewById(R.id.cbTermsBox)).setChecked(true);
    }

    /** AddHospital as the form starts it, filled in, its result handed back. */
    private void addHospital(int trigger, String name, boolean others) {
        tap(trigger);
        AddHospital add = startedAddHospital();
        // The dialog can only be opened once getDepartmentModel is non-null, so the test waits for
        // AddHospital's department list.
        waitUntil("the departments", () -> add.getDepartmentModel() != null);
        add.findViewById(R.id.tvDepartmentSelect).performClick();
        idle();
        DepartmentsDialog dialog = (DepartmentsDialog) add.getSupportFragmentManager().findFragmentByTag(DepartmentsDialog.Companion.getTAG());
        RecyclerView list = dialog.getView().findViewById(R.id.rvCheckSelect);
        // Position 0 gives Gastroenterology, as the stored rows in the tests show.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        if (others) {
            // Ticking position 6 makes position 7 an edit-text holder, into which the free-text
            // department name is typed.
            list.findViewHolderForAdapterPosition(6).itemView.performClick();
            idle();
            ((DepartmentSelectedAdapter.MyEditTextHolder) list.findViewHolderForAdapterPosition(7)).edtOthers.setText("Cardiac Care");
        }
        dialog.getView().findViewById(R.id.llDepartmentDoneBtn).performClick();
        ((EditText) add.findViewById(R.id.etHospitalName)).setText(name);
        ((EditText) add.findViewById(R.id.etAddress)).setText("1 Main Road");
        ((EditText) add.findViewById(R.id.etCity)).setText("Pune");
        ((EditText) add.findViewById(R.id.etZip)).setText("411001");
        add.findViewById(R.id.tvStateSelection).performClick();
        // Positions are looked up in the resource arrays by text, so a reordered state or country
        // list does not break the helper.
        pickInLatestListDialog(Arrays.asList(add.getResources().getStringArray(R.array.india_states)).indexOf("Maharashtra"));
        add.findViewById(R.id.tvCountrySelection).performClick();
        pickInLatestListDialog(
                Arrays.asList(add.getResources().getStringArray(R.array.array_country)).indexOf(others ? "Others" : "India"));
        if (others) {
            ((EditText) add.findViewById(R.id.otherCountryName)).setText("Nepal");
        }
        save(add);
    }

    private AddHospital startedAddHospital() {
        // Robolectric records the form's start for result, and building AddHospital from that
        // intent gives it the extras the form sent.
        request = shadowOf(login).getNextStartedActivityForResult();
        return Robolectric.buildActivity(AddHospital.class, request.intent).setup().get();
    }

    private void save(AddHospital add) {
        add.findViewById(R.id.btnRegister).performClick();
        assertTrue(add.isFinishing());
        // Delivers AddHospital's result code and intent to login as onActivityResult would, since
        // the two activities are built separately.
        shadowOf(login).receiveResult(request.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        idle();
    }

    private void delete(LinearLayout rows, int row) {
        rows.getChildAt(row).findViewById(R.id.ivDeleteBtn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Expects the register tap to show that message as the latest toast and to leave the form on
     * screen.
     */
    private void refused(int message) {
        tap(R.id.btnRegister);
        assertEquals(login.getString(message), ShadowToast.getTextOfLatestToast());
        assertTrue(shownOnLoginScreen(login) instanceof RegistrationFragment);
    }

    private void tap(int id) {
        login.findViewById(id).performClick();
        idle();
    }

    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }
}
