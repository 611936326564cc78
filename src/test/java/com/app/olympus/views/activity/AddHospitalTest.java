/*
 * Drives the AddHospital screen by tapping its views and typing into its fields. The helper open
 * builds the activity with IS_EDIT_HOSPITAL, adding HOSPITAL_RECORD when editing, and waits until
 * the server's departments are loaded. The helper departments opens DepartmentsDialog, whose
 * RecyclerView rows tick and done act on. The helper refused taps the register button and expects
 * a given toast while the screen stays open. The tests cover the order of field checks, the Others
 * department's extra name row, the limit of five stored hospitals, and keeping a typed Others name
 * after its row scrolls out of the list.
 */
package com.app.olympus.views.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.app.olympus.R;
import com.app.olympus.StubbedAppTest;
import com.app.olympus.adapter.DepartmentSelectedAdapter;
import com.app.olympus.database.AppDatabase;
import com.app.olympus.database.HospitalRecord;
import com.app.olympus.views.dialog.DepartmentsDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class AddHospitalTest extends StubbedAppTest {

    /**
     * Replaced on every call to open, so later helpers always act on the latest screen.
     */
    private AddHospital add;

    @Test
    public void eachFieldIsRefusedInTheCodesOrder() {
        // Before each field is filled, refused checks that the register tap stops on exactly that
        // field's message, which pins down the validation order.
        open(new Intent().putExtra("IS_EDIT_HOSPITAL", false));
        refused(R.string.please_enter_hospital);
        type(R.id.etHospitalName, "City Hospital");
        refused(R.string.please_select_department);
        DepartmentsDialog dialog = departments();
        tick(dialog, 1);
        done(dialog);
        // Ticking position 1 and confirming writes that department's name into the selector.
        assertEquals("Pulmonology", text(add, R.id.tvDepartmentSelect));
        refused(R.string.please_enter_address);
        type(R.id.etAddress, "1 Main Road");
        refused(R.string.please_enter_city);
        type(R.id.etCity, "Pune");
        refused(R.string.please_select_state);
        tap(R.id.tvStateSelection);
        pick(R.array.india_states, "Goa");
        refused(R.string.please_enter_zip);
        type(R.id.etZip, "403001");
        refused(R.string.please_select_country);
        tap(R.id.tvCountrySelection);
        // Choosing Others as the country reveals a name row that becomes required; switching back
        // to India hides the row and drops the requirement.
        pick(R.array.array_country, "Others");
        assertEquals(View.VISIBLE, add.findViewById(R.id.rlOtherCountryName).getVisibility());
        refused(R.string.please_enter_other);
        tap(R.id.tvCountrySelection);
        pick(R.array.array_country, "India");
        assertEquals(View.GONE, add.findViewById(R.id.rlOtherCountryName).getVisibility());

        // With every field valid, the tap closes the screen.
        tap(R.id.btnRegister);
        assertTrue(add.isFinishing());
    }

    @Test
    public void othersDepartmentNeedsItsNameAndUntickingDropsTheNameRow() {
        open(new Intent().putExtra("IS_EDIT_HOSPITAL", false));
        DepartmentsDialog dialog = departments();
        RecyclerView rows = rows(dialog);
        // There are seven departments; ticking Others at position 6 inserts its name row at
        // position 7.
        assertEquals(7, rows.getAdapter().getItemCount());
        tick(dialog, 6);
        assertEquals(8, rows.getAdapter().getItemCount());

        done(dialog);
        // Confirming Others without a name shows a toast and leaves the dialog open.
        assertEquals(add.getString(R.string.please_enter_other_name), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isAdded());
        othersName(rows).setText("Cardiac Care");

        // Unticking removes the name row; ticking again brings it back empty, so a name typed
        // earlier is not kept. Others is then unticked and position 4 ticked, so only ENT is
        // selected.
        tick(dialog, 6);
        assertEquals(7, rows.getAdapter().getItemCount());
        tick(dialog, 6);
        assertEquals("", othersName(rows).getText().toString());
        tick(dialog, 6);
        tick(dialog, 4);
        done(dialog);
        assertEquals("ENT", text(add, R.id.tvDepartmentSelect));
    }

    @Test
    public void withFiveHospitalsOneIsStillEditedButNoSixthAdded() {
        // The database is emptied before each test, so these inserts leave exactly five stored
        // hospitals.
        for (int i = 0; i < 5; i++) {
            HospitalRecord record = new HospitalRecord();
            record.hospitalName = "Hospital " + i;
            record.hospitalDepartment = "ENT";
            record.address = record.hospitalCity = record.hospitalState = record.hospitalZip = record.hospitalCountry = "x";
            AppDatabase.getInstance(RuntimeEnvironment.getApplication()).hospitalRecordDao().insertOrReplaceHospitalRecord(record);
        }
        HospitalRecord first = AppDatabase.getInstance(RuntimeEnvironment.getApplication()).hospitalRecordDao().findAllHospitalRecordSync().get(0);
        // Editing is allowed with five hospitals stored, because it replaces one instead of adding
        // another.
        open(new Intent().putExtra("IS_EDIT_HOSPITAL", true).putExtra("HOSPITAL_RECORD", first));
        type(R.id.etHospitalName, "City Hospital");
        tap(R.id.btnRegister);
        assertTrue(add.isFinishing());
        // Relies on findAllHospitalRecordSync listing records in the same order as before, so
        // index 0 is the record that was edited.
        assertEquals("City Hospital", AppDatabase.getInstance(add).hospitalRecordDao().findAllHospitalRecordSync().get(0).hospitalName);

        open(new Intent().putExtra("IS_EDIT_HOSPITAL", false));
        type(R.id.etHospitalName, "Lake Clinic");
        DepartmentsDialog dialog = departments();
        tick(dialog, 0);
        done(dialog);
        type(R.id.etAddress, "1 Main Road");
        type(R.id.etCity, "Pune");
        type(R.id.etZip, "411001");
        tap(R.id.tvStateSelection);
        pick(R.array.india_states, "Goa");
        tap(R.id.tvCountrySelection);
        pick(R.array.array_country, "India");
        // The form is complete, so the only thing that can stop this add is the five-hospital
        // limit.
        tap(R.id.btnRegister);
        idle();
        AlertDialog sorry = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(add.getString(R.string.you_cant_add_more_hospital), latestAlertMessage());
        sorry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(add.isFinishing());
        // After the alert's button is pressed the screen closes and the count stays at five.
        assertEquals(5, AppDatabase.getInstance(add).hospitalRecordDao().findAllHospitalRecordSync().size());
    }

    /** A short screen, where the Others name row leaves the list when it scrolls to the top. */
    @Test
    @Config(qualifiers = "h300dp")
    public void othersNameScrolledOutOfSightIsKept() {
        open(new Intent().putExtra("IS_EDIT_HOSPITAL", false));
        DepartmentsDialog dialog = departments();
        RecyclerView rows = rows(dialog);
        // Row 6 is scrolled into view so that its holder exists for tick to click.
        rows.scrollToPosition(6);
        idle();
        tick(dialog, 6);
        othersName(rows).setText("Cardiac Care");
        rows.scrollToPosition(0);
        // Forcing a measure and layout after scrolling to the top makes the RecyclerView drop the
        // name row, which the null holder below confirms.
        rows.measure(View.MeasureSpec.makeMeasureSpec(rows.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rows.getHeight(), View.MeasureSpec.EXACTLY));
        rows.layout(rows.getLeft(), rows.getTop(), rows.getRight(), rows.getBottom());
        assertNull(rows.findViewHolderForAdapterPosition(7));
        // The typed name must still be used even though its row's view is gone.
        done(dialog);
        assertEquals("Cardiac Care", text(add, R.id.tvDepartmentSelect));
    }

    private static EditText othersName(RecyclerView rows) {
        // Only valid while Others is ticked; otherwise position 7 has no holder
        // (NullPointerException) or holds another row type (ClassCastException).
        return ((DepartmentSelectedAdapter.MyEditTextHolder) rows.findViewHolderForAdapterPosition(7)).edtOthers;
    }

    /** AddHospital as the registration form starts it, once the server's departments have come. */
    private void open(Intent intent) {
        // setClass supplies the component, since the test intents carry only extras.
        add = Robolectric.buildActivity(AddHospital.class, intent.setClass(RuntimeEnvironment.getApplication(), AddHospital.class)).setup().get();
        // The departments are fetched from the stub server, so the test waits until the model has
        // arrived.
        waitUntil("the departments", () -> add.getDepartmentModel() != null);
    }

    private DepartmentsDialog departments() {
        tap(R.id.tvDepartmentSelect);
        idle();
        // The dialog is looked up by its companion TAG.
        return (DepartmentsDialog) add.getSupportFragmentManager().findFragmentByTag(DepartmentsDialog.Companion.getTAG());
    }

    private static void tick(DepartmentsDialog dialog, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // position must be on screen.
        rows(dialog).findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private static void done(DepartmentsDialog dialog) {
        dialog.getView().findViewById(R.id.llDepartmentDoneBtn).performClick();
        idle();
    }

    private static RecyclerView rows(DepartmentsDialog dialog) {
        return dialog.getView().findViewById(R.id.rvCheckSelect);
    }

    private void refused(int message) {
        tap(R.id.btnRegister);
        assertEquals(add.getString(message), ShadowToast.getTextOfLatestToast());
        // A refused tap must leave the screen open.
        assertTrue(!add.isFinishing());
    }

    private void pick(int array, String choice) {
        // The index comes from the same string array the dialog lists; a choice that is not in the
        // array gives -1.
        int index = Arrays.asList(add.getResources().getStringArray(array)).indexOf(choice);
        pickInLatestListDialog(index);
    }

    private void tap(int id) {
        // Does not idle, so callers idle themselves when the tap posts work or opens a dialog.
        add.findViewById(id).performClick();
    }

    private void type(int id, String text) {
        ((EditText) add.findViewById(id)).setText(text);
    }
}
