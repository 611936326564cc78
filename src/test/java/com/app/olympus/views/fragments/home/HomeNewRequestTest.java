/*
 * Robolectric tests walk the new-request flow: a home tile, its info dialog, the category list,
 * the request-type screen and then the form. There the tests pick a hospital, a department and,
 * for enquiries, product categories, send the request and check the confirmation. Two containers
 * are watched: container_home holds the flow's steps, while container_main switches to the
 * confirmation and then back to HomeFragment. The tests expect the stub to give the first request
 * the number 1001. They use that number on the confirmation screen and to fetch what the app
 * posted.
 */
package com.app.olympus.views.fragments.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app.olympus.R;
import com.app.olympus.StubbedAppTest;
import com.app.olympus.database.AppDatabase;
import com.app.olympus.database.HospitalRecord;
import com.app.olympus.database.HospitalRecordDao;
import com.app.olympus.views.activity.HomeMainActivity;
import com.app.olympus.views.dialog.ProductCategorySelectionDialog;
import com.app.olympus.views.dialog.RequestMenuInfoDialog;
import com.app.olympus.views.fragments.HomeFragment;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeNewRequestTest extends StubbedAppTest {

    /**
     * Each test sets this field first, through registerAndLogIn or
     * logInWithCityHospitalAndLakeClinic. openNewRequest, pick, flow and main all dereference it,
     * so calling them earlier throws NullPointerException.
     */
    private HomeMainActivity home;

    @Test
    public void enquiryIsSentAndConfirmedWithItsNumberAndHomeCountsIt() throws Exception {
        home = registerAndLogIn();
        // Tile 1, row 0 leads to the enquiry form, as the service selection label confirms.
        openNewRequest(1, 0);
        assertEquals("Enquiry", text(home, R.id.tvServiceSelection));

        pick(R.id.hospitalNameSelect, 0);
        pick(R.id.daparmentCategory, 1);
        // The product category chooser is a dialog with checkable rows. Selecting row 0 and
        // pressing Done writes the choice back as a comma-terminated list, hence "Capital
        // Product,".
        home.findViewById(R.id.productCategory).performClick();
        idle();
        ProductCategorySelectionDialog categories = (ProductCategorySelectionDialog) home.getSupportFragmentManager()
                .findFragmentByTag(ProductCategorySelectionDialog.class.getSimpleName());
        RecyclerView rows = categories.getView().findViewById(R.id.rvCheckSelect);
        rows.getChildAt(0).findViewById(R.id.llDepartmentSelections).performClick();
        categories.getView().findViewById(R.id.llDepartmentDoneBtn).performClick();
        idle();
        assertEquals("Capital Product,", text(home, R.id.productCategory));
        ((TextView) home.findViewById(R.id.edtRemarks)).setText("Need a new light source");
        home.findViewById(R.id.llBtnSend).performClick();
        // Sending first asks for confirmation in an alert, and only its positive button lets the
        // request go out.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The confirmation replaces container_main only after the server answers, so the test
        // polls.
        waitUntil("the confirmation", () -> main() instanceof HomeConfirmationFragment);
        assertEquals("1001", text(home, R.id.tvRequestNumber));
        assertEquals("City Hospital", text(home, R.id.tvHospitalName));
        assertEquals("ENT", text(home, R.id.tvHospitalDepartment));
        assertEquals("Capital Product,", text(home, R.id.tvHospitalProductCategory));
        assertEquals("Need a new light source", text(home, R.id.tvRemarks));
        assertTrue(text(home, R.id.messageTop).contains("enquiry request has been received"));

        // Going back to home restores HomeFragment in container_main. The history badge must then
        // count the new request, and container_home must show the history menus.
        home.findViewById(R.id.llBackToHomeBTn).performClick();
        waitUntil("home with the history badge", () -> main() instanceof HomeFragment && "1".equals(
                text(((TabLayout) home.findViewById(R.id.tabHOme)).getTabAt(1).getCustomView(), R.id.tvHistoryCounter)));
        assertTrue(flow() instanceof HomeHistoryMenusFragment);
    }

    @Test
    public void hospitalThenDepartmentAreRequiredBeforeAnythingIsSent() throws Exception {
        home = registerAndLogIn();
        openNewRequest(0, 0);
        // The form reached from tile 0, row 0 hides the product category section and uses the
        // remarks_ title.
        assertEquals(View.GONE, home.findViewById(R.id.llProductCategory).getVisibility());
        assertEquals(home.getString(R.string.remarks_), text(home, R.id.tvRemarksTitle));

        // Validation runs in a set order. With no hospital, both sending and opening the
        // department chooser show please_select_hospital. Once a hospital is chosen, sending shows
        // please_select_department.
        home.findViewById(R.id.llBtnSend).performClick();
        assertEquals(home.getString(R.string.please_select_hospital), ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.daparmentCategory).performClick();
        assertEquals(home.getString(R.string.please_select_hospital), ShadowToast.getTextOfLatestToast());
        pick(R.id.hospitalNameSelect, 0);
        home.findViewById(R.id.llBtnSend).performClick();
        assertEquals(home.getString(R.string.please_select_department), ShadowToast.getTextOfLatestToast());
        // No confirmation alert was raised, so nothing was sent.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void anotherHospitalClearsTheDepartmentAndOffersItsOwn() throws Exception {
        // Lake Clinic is given departments 2 and 3.
        logInWithCityHospitalAndLakeClinic("2,3");
        openNewRequest(2, 1);
        pick(R.id.hospitalNameSelect, 0);
        pick(R.id.daparmentCategory, 1);
        assertEquals("ENT", text(home, R.id.daparmentCategory));

        // Choosing another hospital empties the department, so City Hospital's department cannot
        // be sent with Lake Clinic.
        pick(R.id.hospitalNameSelect, 1);
        assertEquals("", text(home, R.id.daparmentCategory));
        // Position 1 now indexes Lake Clinic's list, "2,3". Its second entry is Urology, which
        // matches the next test, where "3" alone gives Urology at position 0.
        pick(R.id.daparmentCategory, 1);
        home.findViewById(R.id.llBtnSend).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the confirmation", () -> main() instanceof HomeConfirmationFragment);
        assertEquals("Urology", text(home, R.id.tvHospitalDepartment));

        // requestOnServer reads what the stub stored under number 1001, so these fields are the
        // ones the app actually posted for tile 2, row 1.
        JsonObject sent = requestOnServer("1001");
        assertEquals("academic", sent.get("request_type").getAsString());
        assertEquals("Training", sent.get("sub_type").getAsString());
        assertEquals("Lake Clinic", sent.get("hospital_name").getAsString());
        assertEquals("Urology", sent.get("dept_name").getAsString());
    }

    @Test
    public void theSyncedHospitalPickedIsSentWithItsOnlyDepartment() throws Exception {
        logInWithCityHospitalAndLakeClinic("3");
        // City Hospital edited on the account screen and not yet updated: no longer synced.
        HospitalRecordDao hospitals = AppDatabase.getInstance(home).hospitalRecordDao();
        // get(0) assumes City Hospital is the first stored row, matching its place in the
        // hospitalAry sent at login.
        HospitalRecord city = hospitals.findAllHospitalRecordSync().get(0);
        city.isRecordSynWithServer = false;
        hospitals.updateHospitalRecord(city);
        openNewRequest(0, 0);

        // Only synced hospitals are offered, so position 0 is now Lake Clinic, and its single
        // department sits at position 0.
        pick(R.id.hospitalNameSelect, 0);
        assertEquals("Lake Clinic", text(home, R.id.hospitalNameSelect));
        pick(R.id.daparmentCategory, 0);
        assertEquals("Urology", text(home, R.id.daparmentCategory));
        home.findViewById(R.id.llBtnSend).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the confirmation", () -> main() instanceof HomeConfirmationFragment);
        JsonObject sent = requestOnServer("1001");
        assertEquals("Lake Clinic", sent.get("hospital_name").getAsString());
        assertEquals("Urology", sent.get("dept_name").getAsString());
    }

    /** A verified account with City Hospital (departments 1 and 5) and Lake Clinic (the departments given), logged in. */
    private void logInWithCityHospitalAndLakeClinic(String lakeDepartments) throws Exception {
        JsonObject account = registerAccount("asha@clinic.example", "secret1", "+919876543210", true);
        // The id from registration addresses the customer resource, and the _method field turns
        // the POST into a PUT. hospitalAry lists each hospital with its department ids as a
        // comma-separated string.
        post("customers/" + account.get("id").getAsString(), "_method", "PUT", "hospitalAry",
                "[{\"hospital_name\":\"City Hospital\",\"dept_id\":\"1,5\"},{\"hospital_name\":\"Lake Clinic\",\"dept_id\":\""
                        + lakeDepartments + "\"}]");
        // Logging in after the PUT lets the app load both hospitals from the profile.
        home = logIn("asha@clinic.example", "secret1");
    }

    /** Home tile → its info dialog → Proceed → the category row → New request. */
    private void openNewRequest(int tile, int row) {
        // Each step checks which fragment is in container_home, so a failure points at the step
        // that broke.
        touchTap(homeTile(home, tile));
        ((RequestMenuInfoDialog) home.getSupportFragmentManager().findFragmentByTag(RequestMenuInfoDialog.class.getSimpleName()))
                .getView().findViewById(R.id.llProceedBtn).performClick();
        idle();
        assertTrue(flow() instanceof HomeMenuSelectionFragment);
        RecyclerView rows = home.findViewById(R.id.rvServiceSelectionItems);
        touchTap(rows.getChildAt(row).findViewById(R.id.ivImageServicesImage));
        assertTrue(flow() instanceof HomeRequestType);
        touchTap(home.findViewById(R.id.llNewRequestBtn));
        assertTrue(flow() instanceof HomeNewRequest);
    }

    /** Opens the chooser of the field and picks the item at the position. */
    private void pick(int field, int position) {
        home.findViewById(field).performClick();
        // idle() lets the chooser dialog appear before pickInLatestListDialog clicks its entry.
        idle();
        pickInLatestListDialog(position);
    }

    private Fragment flow() {
        // The flow's current step sits in container_home.
        return home.getSupportFragmentManager().findFragmentById(R.id.container_home);
    }

    private Fragment main() {
        // container_main holds HomeFragment or the confirmation.
        return home.getSupportFragmentManager().findFragmentById(R.id.container_main);
    }
}
