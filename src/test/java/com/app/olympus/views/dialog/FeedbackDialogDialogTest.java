/*
 * Tests the feedback dialog that opens after login for closed requests, and the rate-us button on
 * a closed service request's details. Test data goes straight to the stub server: closedRequest
 * registers one account on its first call, then files a request and closes it. shownDialog finds
 * the dialog by its tag, rate taps one star per rating row, and the saved ratings and remarks are
 * read back from the server's copy of the request.
 */
package com.app.olympus.views.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.app.olympus.R;
import com.app.olympus.StubbedAppTest;
import com.app.olympus.views.activity.HomeMainActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class FeedbackDialogDialogTest extends StubbedAppTest {

    private HomeMainActivity home;
    /**
     * JUnit makes a new instance for each test, so this flag starts false in each one and every
     * test registers the account once.
     */
    private boolean registered;

    @Test
    public void ratingAClosedRequestSendsTheFeedbackAndOffersTheNextOne() throws Exception {
        String first = closedRequest("service");
        String second = closedRequest("service");
        home = logIn("asha@clinic.example", "secret1");
        // The dialog opens by itself after login and shows the first closed request.
        FeedbackDialogDialog dialog = shownDialog();
        assertEquals(first, text(dialog.getView(), R.id.tvRequestNumberValue));

        rate(dialog, 4, 5, 3, 5);
        ((EditText) dialog.getView().findViewById(R.id.edtRemarks)).setText("Quick and careful");
        dialog.getView().findViewById(R.id.btnSubmit).performClick();
        waitUntil("the thanks", () -> home.getString(R.string.thanks_for_your_valuable_feedback)
                .equals(ShadowToast.getTextOfLatestToast()));

        // The server stores each of the four ratings as a string, under the field for its row, and
        // keeps the remarks as typed.
        JsonObject feedback = requestOnServer(first).getAsJsonArray("feedback").get(0).getAsJsonObject();
        assertEquals("4", feedback.get("response_speed").getAsString());
        assertEquals("5", feedback.get("quality_of_response").getAsString());
        assertEquals("3", feedback.get("app_experience").getAsString());
        assertEquals("5", feedback.get("olympus_staff_performance").getAsString());
        assertEquals("Quick and careful", feedback.get("remarks").getAsString());
        // After submitting, a new dialog instance replaces this one and shows the second closed
        // request.
        waitUntil("the next request's feedback", () -> shownDialog() != dialog);
        assertEquals(second, text(shownDialog().getView(), R.id.tvRequestNumberValue));
    }

    @Test
    public void remarksAreAskedFirstThenEachRatingInTurn() throws Exception {
        String number = closedRequest("service");
        home = logIn("asha@clinic.example", "secret1");
        FeedbackDialogDialog dialog = shownDialog();
        View submit = dialog.getView().findViewById(R.id.btnSubmit);

        // Submit checks the remarks before any rating: empty remarks and blank-only remarks get
        // the same refusal.
        submit.performClick();
        assertEquals(home.getString(R.string.kindly_enter_remarks), dismissedAlertMessage());
        ((EditText) dialog.getView().findViewById(R.id.edtRemarks)).setText("   ");
        submit.performClick();
        assertEquals(home.getString(R.string.kindly_enter_remarks), dismissedAlertMessage());

        ((EditText) dialog.getView().findViewById(R.id.edtRemarks)).setText("Fine");
        submit.performClick();
        // Once remarks are present, ratings are checked from the top, and the refusal names the
        // first unrated row.
        assertEquals("kindly rate \"Response Speed\" before proceed", dismissedAlertMessage());
        // The fourth row is left unrated.
        rate(dialog, 2, 2, 2, 0);
        RecyclerView rows = dialog.getView().findViewById(R.id.rvfeedbacks);
        RecyclerView.ViewHolder rated = rows.findViewHolderForAdapterPosition(0);
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) rows.getAdapter()).onBindViewHolder(rated, 3);
        ViewGroup stars = rated.itemView.findViewById(R.id.llRatingItems);
        for (int i = 0; i < stars.getChildCount(); i++) {
            assertEquals(R.drawable.ic_unselect_star, shadowOf(((ImageView) stars.getChildAt(i)).getDrawable()).getCreatedFromResId());
        }
        // Now only the fourth rating is missing, so the refusal names it and no feedback reaches
        // the server.
        submit.performClick();
        assertEquals("kindly rate \"Performance of Olympus Employee\" before proceed", dismissedAlertMessage());
        idle();
        assertFalse(requestOnServer(number).has("feedback_id"));
    }

    @Test
    public void rateUsOnAClosedServiceRequestOpensTheFeedback() throws Exception {
        String service = closedRequest("service");
        closedRequest("enquiry");
        home = logIn("asha@clinic.example", "secret1");
        // The automatic feedback dialog is closed first so the history tab can be reached.
        shownDialog().getView().findViewById(R.id.ivCloseCrossButton).performClick();
        idle();

        ((TabLayout) home.findViewById(R.id.tabHOme)).getTabAt(1).select();
        // The enquiry, filed second, is listed at position 0 and shows no rate-us button; the
        // service request at position 1 shows one.
        openDetails(showClosed(), 0);
        assertEquals(View.GONE, home.findViewById(R.id.llRateUsBtn).getVisibility());
        home.onBackPressed();
        openDetails(showClosed(), 1);
        assertEquals(View.VISIBLE, home.findViewById(R.id.llRateUsBtn).getVisibility());
        assertEquals(home.getString(R.string.rate_us), text(home.findViewById(R.id.llRateUsBtn), R.id.tvRateUsView));
        // Rate us opens the same feedback dialog, for that request's number.
        home.findViewById(R.id.llRateUsBtn).performClick();
        assertEquals(service, text(shownDialog().getView(), R.id.tvRequestNumberValue));
    }

    /** A closed request of the type, for a verified account (made on the first call); its number. */
    private String closedRequest(String type) throws Exception {
        if (!registered) {
            registered = true;
            registerAccount("asha@clinic.example", "secret1", "+919876543210", true);
        }
        // The number returned here is the request number that the dialog and the history show.
        int number = fileRequest(loginProfile("asha@clinic.example", "secret1"), type, "Repair", "5", "Scope leaks");
        stub.closeRequest(number);
        return String.valueOf(number);
    }

    private FeedbackDialogDialog shownDialog() {
        // Waits until a fragment has been added under the dialog's tag, then fetches it again by
        // that tag.
        waitUntil("the feedback dialog", () -> home.getSupportFragmentManager().findFragmentByTag(FeedbackDialogDialog.Companion.getTAG()) != null);
        return (FeedbackDialogDialog) home.getSupportFragmentManager().findFragmentByTag(FeedbackDialogDialog.Companion.getTAG());
    }

    /** Taps the star of each rating row (0 leaves the row unrated). */
    private static void rate(FeedbackDialogDialog dialog, int... stars) {
        RecyclerView rows = dialog.getView().findViewById(R.id.rvfeedbacks);
        // stars[i] - 1 is the star's index within its row, so a value of 4 taps the fourth star;
        // rows are addressed by laid-out child index.
        for (int i = 0; i < stars.length; i++) {
            if (stars[i] > 0) {
                ((LinearLayout) rows.getChildAt(i).findViewById(R.id.llRatingItems)).getChildAt(stars[i] - 1).performClick();
            }
        }
    }

    private RecyclerView showClosed() {
        idle();
        RecyclerView rows = home.findViewById(R.id.rvHistoryMyRequests);
        // The list's adapter is attached once the history has loaded; the closed filter is tapped
        // only after that.
        waitUntil("the history", () -> rows.getAdapter() != null);
        home.findViewById(R.id.llClosed).performClick();
        idle();
        return rows;
    }

    private void openDetails(RecyclerView rows, int position) {
        // The row's top part is tapped and idled first, and then its details part, which leads to
        // the details screen with the rate-us button.
        rows.getChildAt(position).findViewById(R.id.llTopVIew).performClick();
        idle();
        rows.getChildAt(position).findViewById(R.id.llDetailsVIew).performClick();
        idle();
    }

    /** The latest alert's message; the alert is then dismissed, as the user would. */
    private static String dismissedAlertMessage() {
        String message = latestAlertMessage();
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        return message;
    }
}
