package com.app.olympus.views.fragments.requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.olympus.R;
import com.app.olympus.StubbedAppTest;
import com.app.olympus.views.activity.HomeMainActivity;
import com.app.olympus.views.dialog.RequestMenuInfoDialog;
import com.google.gson.JsonObject;

import org.junit.Test;

public class HistoryMyRequestsFragmentTest extends StubbedAppTest {

    private static final String EMAIL = "asha@clinic.example";
    private static final String PASSWORD = "secret1";
    private HomeMainActivity home;

    @Test
    public void historyListsOnGoingAndClosedRequestsAndShowsAClosedOnesDetails() throws Exception {
        registerAccount(EMAIL, PASSWORD, "+919876543210", true);
        JsonObject profile = loginProfile(EMAIL, PASSWORD);
        int service = fileRequest(profile, "service", "Training", "1", "Please call");
        fileRequest(profile, "enquiry", "Training", "1", "Please call");
        fileRequest(profile, "academic", "Training", "1", "Please call");
        stub.closeRequest(service, "Replaced the light guide");
        post("requests/feedback", "request_id", String.valueOf(service), "response_speed", "4", "quality_of_response", "5",
                "app_experience", "3", "olympus_staff_performance", "5", "remarks", "Quick visit");
        home = logIn(EMAIL, PASSWORD);

        RecyclerView rows = openHistoryTab();
        assertEquals(2, rows.getChildCount());
        assertEquals("Academic : ", text(rows.getChildAt(0), R.id.tvRequestNumberTitle));
        assertEquals("Enquiry : ", text(rows.getChildAt(1), R.id.tvRequestNumberTitle));
        assertEquals("Request received", text(rows.getChildAt(1), R.id.tvStatusValue));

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
        assertEquals(3, track.getChildCount());
        assertEquals("Closed", text(track.getChildAt(2), R.id.tvStatus));
        assertEquals("Anita Desai", text(details, R.id.tvUserPersonName));
        assertEquals(View.VISIBLE, home.findViewById(R.id.llTechnicalReportRecord).getVisibility());
        assertEquals("service-report-" + service + ".pdf", text(home.findViewById(R.id.llTechRowReportView), R.id.tvAttachementName));
        assertEquals(View.VISIBLE, home.findViewById(R.id.llfeedbackRecord).getVisibility());
        assertEquals("Quick visit", text(details, R.id.tvFeedbackRemarksValue));
        ViewGroup ratings = home.findViewById(R.id.llFeedRowView);
        assertEquals(4, litStars(ratings.getChildAt(0)));
        assertEquals(3, litStars(ratings.getChildAt(2)));
        assertEquals(View.GONE, home.findViewById(R.id.llRateUsBtn).getVisibility());
    }

    @Test
    public void onGoingRequestShowsItsStepsToComeAndNoEngineerOrFeedback() throws Exception {
        registerAccount(EMAIL, PASSWORD, "+919876543210", true);
        fileRequest(loginProfile(EMAIL, PASSWORD), "service", "Training", "1", "Please call");
        home = logIn(EMAIL, PASSWORD);
        RecyclerView rows = openHistoryTab();
        home.findViewById(R.id.llClosed).performClick();
        idle();
        assertEquals(0, rows.getChildCount());
        home.findViewById(R.id.llOnGoing).performClick();
        idle();
        openDetails(rows.getChildAt(0));

        ViewGroup track = home.findViewById(R.id.llTrackView);
        assertEquals(3, track.getChildCount());
        assertEquals("received", text(track.getChildAt(0), R.id.tvStatus));
        assertEquals(1f, track.getChildAt(0).findViewById(R.id.tvStatus).getAlpha(), 0);
        assertEquals("Assigned", text(track.getChildAt(1), R.id.tvStatus));
        assertEquals("-", text(track.getChildAt(1), R.id.tvDate));
        assertEquals(0.5f, track.getChildAt(2).findViewById(R.id.tvStatus).getAlpha(), 0);
        assertEquals(View.GONE, home.findViewById(R.id.llEngineerProfileSection).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.llfeedbackRecord).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.llRateUsBtn).getVisibility());
    }

    @Test
    public void existingRequestsFromANewEnquiryShowOnlyTheOnGoingOnes() throws Exception {
        registerAccount(EMAIL, PASSWORD, "+919876543210", true);
        JsonObject profile = loginProfile(EMAIL, PASSWORD);
        fileRequest(profile, "enquiry", "Training", "1", "Please call");
        stub.closeRequest(fileRequest(profile, "enquiry", "Training", "1", "Please call"));
        home = logIn(EMAIL, PASSWORD);

        touchTap(homeTile(home, 1));
        ((RequestMenuInfoDialog) home.getSupportFragmentManager().findFragmentByTag(RequestMenuInfoDialog.class.getSimpleName()))
                .getView().findViewById(R.id.llProceedBtn).performClick();
        idle();
        touchTap(((RecyclerView) home.findViewById(R.id.rvServiceSelectionItems)).getChildAt(0).findViewById(R.id.ivImageServicesImage));
        touchTap(home.findViewById(R.id.llExistRequestBtn));

        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container_home) instanceof HistoryMyRequestsFragment);
        RecyclerView rows = home.findViewById(R.id.rvHistoryMyRequests);
        waitUntil("the on-going requests", () -> rows.getAdapter() != null);
        idle();
        assertEquals(View.GONE, home.findViewById(R.id.llClosed).getVisibility());
        assertEquals(home.getString(R.string.assigned), text(home.findViewById(R.id.llClosed), R.id.tvRequestHeadingRight));
        assertEquals(1, rows.getChildCount());
        assertEquals("Request received", text(rows.getChildAt(0), R.id.tvStatusValue));
    }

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

    private static int litStars(View ratingRow) {
        ViewGroup stars = (ViewGroup) ((ViewGroup) ratingRow).getChildAt(1);
        int lit = 0;
        for (int i = 0; i < stars.getChildCount(); i++) {
            lit += shadowOf(((ImageView) stars.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.drawable.ic_select_star ? 1 : 0;
        }
        return lit;
    }
}
