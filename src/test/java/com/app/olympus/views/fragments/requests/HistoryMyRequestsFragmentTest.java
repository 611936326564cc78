/*
 * Covers the history tab of the home screen and the request details it leads to. It checks
 * on-going and closed lists, row colours and sizes on a dense screen, the track of steps, and the
 * engineer, report and feedback sections. It also covers leaving the tab before its answer
 * arrives, the adapter's binding of a row without a number, and the existing-requests view reached
 * from a new enquiry. Tests set up data on the stub first, then log in; openHistoryTab and
 * openDetails walk from the tab to a row's details, waiting for the asynchronous list before
 * touching any rows.
 */
package com.app.olympus.views.fragments.requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.GradientDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.olympus.R;
import com.app.olympus.StubbedAppTest;
import com.app.olympus.adapter.HistoryMyRequestsAdapter;
import com.app.olympus.models.history.NewRequestResponseModel;
import com.app.olympus.views.activity.HomeMainActivity;
import com.app.olympus.views.dialog.RequestMenuInfoDialog;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

public class HistoryMyRequestsFragmentTest extends StubbedAppTest {

    private static final String EMAIL = "asha@clinic.example";
    private static final String PASSWORD = "secret1";
    /**
     * Set by logIn in each test before any helper reads it.
     */
    private HomeMainActivity home;

    /** A dense screen, where pixels and dp differ. */
    @Test
    @Config(qualifiers = "xxhdpi")
    public void historyListsOnGoingAndClosedRequestsAndShowsAClosedOnesDetails() throws Exception {
        registerAccount(EMAIL, PASSWORD, "+919876543210", true);
        JsonObject profile = loginProfile(EMAIL, PASSWORD);
        int service = fileRequest(profile, "service", "Training", "1", "Please call");
        fileRequest(profile, "enquiry", "Training", "1", "Please call");
        fileRequest(profile, "academic", "Training", "1", "Please call");
        // Closing the service request and posting its feedback moves it to the closed list with a
        // report and ratings, while the other two stay on-going.
        stub.closeRequest(service, "Replaced the light guide");
        post("requests/feedback", "request_id", String.valueOf(service), "response_speed", "4", "quality_of_response", "5",
                "app_experience", "3", "olympus_staff_performance", "5", "remarks", "Quick visit");
        home = logIn(EMAIL, PASSWORD);

        RecyclerView rows = openHistoryTab();
        // Only the two open requests show under the on-going filter.
        assertEquals(2, rows.getChildCount());
        assertEquals("Academic : ", text(rows.getChildAt(0), R.id.tvRequestNumberTitle));
        assertEquals("Enquiry : ", text(rows.getChildAt(1), R.id.tvRequestNumberTitle));
        assertEquals("Request received", text(rows.getChildAt(1), R.id.tvStatusValue));
        // The details button's colour follows the request type: orange for academic, blue for
        // enquiry.
        assertEquals(home.getColor(R.color.orange_color_history), detailsColour(rows.getChildAt(0)));
        assertEquals(home.getColor(R.color.blue_color_history), detailsColour(rows.getChildAt(1)));
        // Under xxhdpi a dp is three pixels, so these pixel checks against dimension resources
        // catch a value applied without converting from dp.
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) rows.getChildAt(0).findViewById(R.id.llParent).getLayoutParams();
        assertEquals(home.getResources().getDimensionPixelSize(R.dimen.dp_70), margins.leftMargin);
        assertEquals(home.getResources().getDimensionPixelSize(R.dimen.dp_35), margins.topMargin);
        // Text size is a float, and the 0.5 tolerance absorbs the rounding in
        // getDimensionPixelSize.
        assertEquals(home.getResources().getDimensionPixelSize(R.dimen.sp_13),
                ((TextView) rows.getChildAt(0).findViewById(R.id.tvStatusValue)).getTextSize(), 0.5f);

        // The Closed filter swaps the same list in place to the one closed request.
        home.findViewById(R.id.llClosed).performClick();
        idle();
        assertEquals(1, rows.getChildCount());
        assertEquals(String.valueOf(service), text(rows.getChildAt(0), R.id.tvRequestNumberValue));
        assertEquals("Request Closed", text(rows.getChildAt(0), R.id.tvStatusValue));
        openDetails(rows.getChildAt(0));

        View details = home.findViewById(R.id.scrollDetails);
        assertEquals("Service", text(details, R.id.tvRequestTypeValue));
        assertEquals("City Hospital", text(details, R.id.tvHospitalNameValue));
        assertEquals("Gastroenterology", text(details, R.id.tvDepartmentNameValue));
        ViewGroup track = home.findViewById(R.id.llTrackView);
        // The closed request's track shows three steps ending in Closed.
        assertEquals(3, track.getChildCount());
        assertEquals("Closed", text(track.getChildAt(2), R.id.tvStatus));
        assertEquals("Anita Desai", text(details, R.id.tvUserPersonName));
        assertEquals(View.VISIBLE, home.findViewById(R.id.llTechnicalReportRecord).getVisibility());
        assertEquals("service-report-" + service + ".pdf", text(home.findViewById(R.id.llTechRowReportView), R.id.tvAttachementName));
        assertEquals(View.VISIBLE, home.findViewById(R.id.llfeedbackRecord).getVisibility());
        assertEquals("Quick visit", text(details, R.id.tvFeedbackRemarksValue));
        ViewGroup ratings = home.findViewById(R.id.llFeedRowView);
        // Rows 0 and 2 show 4 and 3 lit stars, the response_speed and app_experience values that
        // were posted.
        assertEquals(4, litStars(ratings.getChildAt(0)));
        assertEquals(3, litStars(ratings.getChildAt(2)));
        // Feedback was already given, so the rate-us button is hidden.
        assertEquals(View.GONE, home.findViewById(R.id.llRateUsBtn).getVisibility());
    }

    @Test
    public void onGoingRequestShowsItsStepsToComeAndNoEngineerOrFeedback() throws Exception {
        logInWithOneServiceRequest();
        RecyclerView rows = openHistoryTab();
        home.findViewById(R.id.llClosed).performClick();
        idle();
        // With nothing closed, the Closed filter shows an empty list.
        assertEquals(0, rows.getChildCount());
        home.findViewById(R.id.llOnGoing).performClick();
        idle();
        openDetails(rows.getChildAt(0));

        ViewGroup track = home.findViewById(R.id.llTrackView);
        assertEquals(3, track.getChildCount());
        assertEquals("received", text(track.getChildAt(0), R.id.tvStatus));
        // The step reached is drawn at full alpha, and steps still to come are drawn at half alpha
        // with a dash as their date.
        assertEquals(1f, track.getChildAt(0).findViewById(R.id.tvStatus).getAlpha(), 0);
        assertEquals("Assigned", text(track.getChildAt(1), R.id.tvStatus));
        assertEquals("-", text(track.getChildAt(1), R.id.tvDate));
        assertEquals(0.5f, track.getChildAt(2).findViewById(R.id.tvStatus).getAlpha(), 0);
        // An on-going request shows no engineer, feedback or rate-us section.
        assertEquals(View.GONE, home.findViewById(R.id.llEngineerProfileSection).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.llfeedbackRecord).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.llRateUsBtn).getVisibility());
    }

    @Test
    public void historyLeftBeforeItsAnswerCameShowsNoError() throws Exception {
        logInWithOneServiceRequest();
        TabLayout tabs = home.findViewById(R.id.tabHOme);
        // Both taps run before the main looper, where the answer arrives, runs again.
        tabs.getTabAt(1).select();
        // executePendingTransactions commits the tab's fragment change at once, so the history
        // fragment can be captured before its answer arrives.
        home.getSupportFragmentManager().executePendingTransactions();
        Fragment history = home.getSupportFragmentManager().findFragmentById(R.id.container_home);
        tabs.getTabAt(0).select();
        home.getSupportFragmentManager().executePendingTransactions();
        // Leaving the tab destroyed the fragment's view while its request was still outstanding.
        assertNull(history.getView());
        // Clears earlier toasts so that only one raised by the late answer would be counted.
        ShadowToast.reset();

        // The private field is read by reflection to tell when the answer has been stored on the
        // detached fragment, and its name must match the fragment's field.
        Field answer = HistoryMyRequestsFragment.class.getDeclaredField("requestResponseModel");
        answer.setAccessible(true);
        waitUntil("the history's answer", () -> {
            try {
                return answer.get(history) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        idle();
        // No toast means the late answer was handled without reporting an error.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void aRowWithoutCvmIdKeepsNoNumberFromTheRowBefore() {
        // The number column shows 1001 for SER/2026/1001.
        NewRequestResponseModel.NewClosedArry numbered = row("SER/2026/1001");
        HistoryMyRequestsAdapter adapter = new HistoryMyRequestsAdapter(RuntimeEnvironment.getApplication(),
                Arrays.asList(numbered, row(null)));
        HistoryMyRequestsAdapter.MyViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        // The same holder is bound twice, as when a RecyclerView recycles it, and the second bind
        // must clear both texts rather than keep the first row's number.
        adapter.onBindViewHolder(holder, 0);
        assertEquals("1001", text(holder.itemView, R.id.tvRequestNumberValue));
        adapter.onBindViewHolder(holder, 1);
        assertEquals("", text(holder.itemView, R.id.tvRequestNumberTitle));
        assertEquals("", text(holder.itemView, R.id.tvRequestNumberValue));
    }

    @Test
    public void existingRequestsFromANewEnquiryShowOnlyTheOnGoingOnes() throws Exception {
        registerAccount(EMAIL, PASSWORD, "+919876543210", true);
        JsonObject profile = loginProfile(EMAIL, PASSWORD);
        fileRequest(profile, "enquiry", "Training", "1", "Please call");
        // One enquiry stays open and a second is closed at once, so the list should hold only the
        // first.
        stub.closeRequest(fileRequest(profile, "enquiry", "Training", "1", "Please call"));
        home = logIn(EMAIL, PASSWORD);

        // The second home tile opens a RequestMenuInfoDialog, whose Proceed button leads to the
        // service selection list.
        touchTap(homeTile(home, 1));
        ((RequestMenuInfoDialog) home.getSupportFragmentManager().findFragmentByTag(RequestMenuInfoDialog.class.getSimpleName()))
                .getView().findViewById(R.id.llProceedBtn).performClick();
        idle();
        touchTap(((RecyclerView) home.findViewById(R.id.rvServiceSelectionItems)).getChildAt(0).findViewById(R.id.ivImageServicesImage));
        // The existing-requests button opens the history fragment on the on-going requests.
        touchTap(home.findViewById(R.id.llExistRequestBtn));

        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container_home) instanceof HistoryMyRequestsFragment);
        RecyclerView rows = home.findViewById(R.id.rvHistoryMyRequests);
        waitUntil("the on-going requests", () -> rows.getAdapter() != null);
        idle();
        // In this view the Closed filter is hidden, and its heading reads the assigned string.
        assertEquals(View.GONE, home.findViewById(R.id.llClosed).getVisibility());
        assertEquals(home.getString(R.string.assigned), text(home.findViewById(R.id.llClosed), R.id.tvRequestHeadingRight));
        assertEquals(1, rows.getChildCount());
        assertEquals("Request received", text(rows.getChildAt(0), R.id.tvStatusValue));
    }

    /** A verified account with one on-going service request, logged in. */
    private void logInWithOneServiceRequest() throws Exception {
        registerAccount(EMAIL, PASSWORD, "+919876543210", true);
        fileRequest(loginProfile(EMAIL, PASSWORD), "service", "Training", "1", "Please call");
        home = logIn(EMAIL, PASSWORD);
    }

    /**
     * Tab 1 is history; a non-null adapter means the list answer has arrived, and the extra idle
     * lets the rows lay out.
     */
    private RecyclerView openHistoryTab() {
        ((TabLayout) home.findViewById(R.id.tabHOme)).getTabAt(1).select();
        idle();
        RecyclerView rows = home.findViewById(R.id.rvHistoryMyRequests);
        waitUntil("the on-going requests", () -> rows.getAdapter() != null);
        idle();
        return rows;
    }

    /** Expands the row, then taps its Details. */
    private void openDetails(View row) {
        row.findViewById(R.id.llTopVIew).performClick();
        idle();
        assertEquals(View.VISIBLE, row.findViewById(R.id.llBottomVIew).getVisibility());
        row.findViewById(R.id.llDetailsVIew).performClick();
        idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container_home) instanceof NewRequestDetailsFragment);
    }

    /**
     * Builds a minimal received service row for the adapter test; cvmId may be null.
     */
    private static NewRequestResponseModel.NewClosedArry row(String cvmId) {
        NewRequestResponseModel.NewClosedArry row = new NewRequestResponseModel.NewClosedArry();
        row.mCvm_id = cvmId;
        row.mRequest_type = "service";
        row.mStatus = "received";
        row.mCreated_at = "2026-05-04 10:30:00";
        return row;
    }

    /**
     * Reads the solid colour of the details button's GradientDrawable background.
     */
    private static int detailsColour(View row) {
        return ((GradientDrawable) row.findViewById(R.id.llDetailsVIew).getBackground()).getColor().getDefaultColor();
    }

    /**
     * Stars are the children of the rating row's second child, and a star counts as lit when its
     * drawable was created from ic_select_star.
     */
    private static int litStars(View ratingRow) {
        ViewGroup stars = (ViewGroup) ((ViewGroup) ratingRow).getChildAt(1);
        int lit = 0;
        for (int i = 0; i < stars.getChildCount(); i++) {
            lit += shadowOf(((ImageView) stars.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.drawable.ic_select_star ? 1 : 0;
        }
        return lit;
    }
}
