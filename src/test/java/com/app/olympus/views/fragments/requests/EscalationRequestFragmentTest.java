/*
 * Checks escalation of a request from the home screen's history tab: opening it from a row,
 * choosing reasons in a dialog, adding remarks and sending, then reading the result back on the
 * request's details or on the stub. startWithOneRequest files one request on the stub and logs in.
 * openHistory and openEscalation walk the tabs and row buttons, and pickReasons ticks reasons by
 * list position. Each step idles or waits so dialogs and fragment transactions settle before the
 * next tap.
 */
package com.app.olympus.views.fragments.requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.olympus.R;
import com.app.olympus.StubbedAppTest;
import com.app.olympus.views.activity.HomeMainActivity;
import com.app.olympus.views.dialog.EscalationReasonSelectionDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class EscalationRequestFragmentTest extends StubbedAppTest {

    /**
     * Set by startWithOneRequest; the other helpers read it.
     */
    private HomeMainActivity home;

    @Test
    public void escalatingAnOnGoingRequestShowsTheEscalationOnItsDetails() throws Exception {
        String number = startWithOneRequest("service");
        openEscalation();
        // Positions 1 and 4 give the two reason texts asserted on the details screen below.
        pickReasons(1, 4);
        ((EditText) home.findViewById(R.id.edtRemarks)).setText("Nobody came for a week");
        home.findViewById(R.id.llBtnSend).performClick();

        // Sending waits for the stub's answer, after which a showing AlertDialog carries the
        // confirmation.
        waitUntil("the escalated message", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message embeds the first name and the request number that fileRequest returned.
        assertEquals("Dear Asha Your request id :" + number + " has been escalated.",
                ((TextView) done.findViewById(android.R.id.message)).getText().toString());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        RecyclerView rows = openHistory();
        // Tapping the top of the row expands it, so its details and escalation buttons can be
        // clicked.
        rows.getChildAt(0).findViewById(R.id.llTopVIew).performClick();
        idle();
        rows.getChildAt(0).findViewById(R.id.llDetailsVIew).performClick();
        idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.llEscaltionRecord).getVisibility());
        LinearLayout reasons = home.findViewById(R.id.llReasonsView);
        assertEquals(2, reasons.getChildCount());
        assertEquals("Delay in repairing the equipment", text(reasons.getChildAt(0), R.id.tvReasonName));
        assertEquals("Spare parts not available", text(reasons.getChildAt(1), R.id.tvReasonName));
        assertEquals("Nobody came for a week", text(home.findViewById(R.id.llEsclationAddView), R.id.tvFeedbackRemarksValue));
    }

    @Test
    public void noReasonIsRefusedAndARemovedReasonIsNotSent() throws Exception {
        String number = startWithOneRequest("service");
        openEscalation();
        // Sending with no reason ticked is refused with a toast.
        home.findViewById(R.id.llBtnSend).performClick();
        idle();
        assertEquals(home.getString(R.string.please_select_one_reason), ShadowToast.getTextOfLatestToast());

        pickReasons(0, 2);
        LinearLayout answers = home.findViewById(R.id.llAnswers);
        // Removing the first chosen reason leaves only position 2's reason, and only that one
        // reaches the stub.
        answers.getChildAt(0).findViewById(R.id.ivDeleteBtn).performClick();
        assertEquals(1, answers.getChildCount());
        home.findViewById(R.id.llBtnSend).performClick();
        waitUntil("the escalated message", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals("Problem not resolved after the visit", requestOnServer(number).get("escalation_reasons").getAsString());
    }

    @Test
    public void anEscalatedRequestCannotBeEscalatedAgain() throws Exception {
        String number = startWithOneRequest("academic");
        // Escalates straight on the stub, so the app sees the request as already escalated when
        // the list loads.
        post("requests/escalate", "request_id", number, "reasons", "[\"Training not scheduled\"]", "remarks", "");
        RecyclerView rows = openHistory();
        rows.getChildAt(0).findViewById(R.id.llTopVIew).performClick();
        idle();
        rows.getChildAt(0).findViewById(R.id.llEscalationVIew).performClick();
        idle();
        // Tapping Escalation on such a row shows a dialog with the already-escalated message.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.already_esacalted),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    /** A verified account with one on-going request of that type, logged in; its request number. */
    private String startWithOneRequest(String type) throws Exception {
        registerAccount("asha@clinic.example", "secret1", "+919876543210", true);
        // The request is filed with the profile from a direct stub login, and its number is
        // returned for the assertions.
        int number = fileRequest(loginProfile("asha@clinic.example", "secret1"), type, "Repair", "5", "Scope leaks");
        home = logIn("asha@clinic.example", "secret1");
        return String.valueOf(number);
    }

    private RecyclerView openHistory() {
        TabLayout tabs = home.findViewById(R.id.tabHOme);
        // Selecting tab 0 before tab 1 makes the second select a change of tab, which fires
        // selection rather than reselection whichever tab was current.
        tabs.getTabAt(0).select();
        idle();
        tabs.getTabAt(1).select();
        idle();
        RecyclerView rows = home.findViewById(R.id.rvHistoryMyRequests);
        // Each test files exactly one request, so one row means the list has loaded.
        waitUntil("the history", () -> rows.getChildCount() == 1);
        return rows;
    }

    private void openEscalation() {
        RecyclerView rows = openHistory();
        rows.getChildAt(0).findViewById(R.id.llTopVIew).performClick();
        idle();
        // Escalation first shows a confirmation dialog, and its positive button, clicked next,
        // opens the form.
        rows.getChildAt(0).findViewById(R.id.llEscalationVIew).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container_home) instanceof EscalationRequestFragment);
    }

    private void pickReasons(int... positions) {
        home.findViewById(R.id.esclation_reason).performClick();
        idle();
        EscalationReasonSelectionDialog dialog = (EscalationReasonSelectionDialog) home.getSupportFragmentManager()
                .findFragmentByTag(EscalationReasonSelectionDialog.class.getSimpleName());
        RecyclerView reasons = dialog.getView().findViewById(R.id.rvCheckSelect);
        for (int position : positions) {
            // getChildAt counts only laid-out children, so the positions must be visible without
            // scrolling.
            reasons.getChildAt(position).performClick();
            idle();
        }
        dialog.getView().findViewById(R.id.llDepartmentDoneBtn).performClick();
        idle();
        // Each ticked reason adds one row to llAnswers.
        assertEquals(positions.length, ((LinearLayout) home.findViewById(R.id.llAnswers)).getChildCount());
    }
}
