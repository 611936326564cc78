/*
 * Robolectric tests drive the home screen's request tiles against the stubbed server the base
 * class provides. Each test sets up an account and its requests on the stub, logs in to get a
 * HomeMainActivity, then waits for the asynchronous loads before checking the history tab badge,
 * the tile counters and the dialogs. Dialog fragments are looked up by a tag equal to their
 * class's simple name, so the checks rely on the activity adding them under that tag. The cases
 * cover a logged-out tap leading to login, the update prompt, and pending feedback that must be
 * submitted before tiles lead into request history.
 */
package com.app.olympus.views.fragments.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.olympus.R;
import com.app.olympus.StubbedAppTest;
import com.app.olympus.views.activity.HomeMainActivity;
import com.app.olympus.views.activity.LoginRegistrationActivity;
import com.app.olympus.views.dialog.FeedbackDialogDialog;
import com.app.olympus.views.dialog.RequestMenuInfoDialog;
import com.app.olympus.views.fragments.requests.HistoryMyRequestsFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

public class HomeHistoryMenusFragmentTest extends StubbedAppTest {

    /**
     * The same credentials go to registerAccount, loginProfile and logIn, so each test registers
     * an account and then signs in to it.
     */
    private static final String EMAIL = "asha@clinic.example";
    private static final String PASSWORD = "secret1";

    @Test
    public void historyBadgeCountsTheOnGoingRequestsAndATileOpensItsInfo() throws Exception {
        registerAccount(EMAIL, PASSWORD, "+919876543210", true);
        JsonObject profile = loginProfile(EMAIL, PASSWORD);
        // Two requests are filed on the stub before the app starts, and both stay open. The badge
        // is therefore expected to read 2.
        fileRequest(profile, "service", "Training", "1", "Please call");
        fileRequest(profile, "enquiry", "Training", "1", "Please call");
        HomeMainActivity home = logIn(EMAIL, PASSWORD);

        // The badge is filled in after login finishes, so the test polls until it is visible
        // before reading the count.
        waitUntil("the history badge", () -> badge(home).getVisibility() == View.VISIBLE);
        assertEquals("2", badge(home).getText().toString());

        // Tile 1 is the enquiry tile: its info dialog must carry the menu_info_enquiry text.
        touchTap(homeTile(home, 1));
        RequestMenuInfoDialog info = shown(home, RequestMenuInfoDialog.class);
        assertEquals(home.getString(R.string.menu_info_enquiry), text(info.getView(), R.id.tvRequestNameInfo));
    }

    /** Real text measurement on a phone's screen: the text's lines decide the dialog's height. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theInfoDialogShowsItsWholeTextAndProceed() throws Exception {
        registerAccount(EMAIL, PASSWORD, "+919876543210", true);
        HomeMainActivity home = logIn(EMAIL, PASSWORD);
        touchTap(homeTile(home, 2));
        View dialog = shown(home, RequestMenuInfoDialog.class).getView();
        TextView info = dialog.findViewById(R.id.tvRequestNameInfo);
        assertEquals(home.getString(R.string.menu_info_academic), info.getText().toString());
        // The TextView's height must equal its laid-out text plus its top and bottom padding, so
        // no line of the info text is clipped.
        assertEquals(info.getLayout().getHeight() + info.getTotalPaddingTop() + info.getTotalPaddingBottom(), info.getHeight());
        // The Proceed row must end within the dialog, so long text cannot push the button out of
        // view.
        assertTrue(dialog.findViewById(R.id.llProceedBtn).getBottom() <= dialog.getHeight());
    }

    @Test
    public void loggedOutUserTappingATileIsSentToLogin() {
        // No one is logged in, so the activity is built directly instead of through logIn. idle()
        // lets the work posted during setup run.
        HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
        idle();

        touchTap(homeTile(home, 0));
        // A logged-out tap starts LoginRegistrationActivity, and the info dialog must not be
        // shown.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginRegistrationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(null, shown(home, RequestMenuInfoDialog.class));
    }

    @Test
    public void newerAppVersionOnTheServerOffersTheUpdate() throws Exception {
        registerAccount(EMAIL, PASSWORD, "+919876543210", true);
        // The stub advertises version 2.0 with this message, and the test expects login to present
        // it in an alert.
        stub.setAppVersion("2.0", "Version 2.0 is out");
        HomeMainActivity home = logIn(EMAIL, PASSWORD);

        waitUntil("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Version 2.0 is out", latestAlertMessage());
        // Accepting the alert must start an ACTION_VIEW intent whose data ends with the store
        // details path for this package.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("details?id=com.app.olympus"));
    }

    @Test
    public void pendingFeedbackIsAskedForAndAfterItTheTilesCountAndLeadToHistory() throws Exception {
        registerAccount(EMAIL, PASSWORD, "+919876543210", true);
        JsonObject profile = loginProfile(EMAIL, PASSWORD);
        // fileRequest returns the request number. It is kept so the stub can close that request
        // and so the feedback dialog can be checked for the same number.
        int closed = fileRequest(profile, "service", "Training", "1", "Please call");
        fileRequest(profile, "academic", "Training", "1", "Please call");
        // Closing the service request leaves it waiting for feedback, while the academic request
        // stays open.
        stub.closeRequest(closed);
        HomeMainActivity home = logIn(EMAIL, PASSWORD);

        waitUntil("the feedback dialog", () -> shown(home, FeedbackDialogDialog.class) != null);
        FeedbackDialogDialog feedback = shown(home, FeedbackDialogDialog.class);
        assertEquals(String.valueOf(closed), text(feedback.getView(), R.id.tvRequestNumberValue));
        assertTrue(text(feedback.getView(), R.id.tvPersonMessage).contains("Anita Desai"));

        RecyclerView ratings = feedback.getView().findViewById(R.id.rvfeedbacks);
        // For each of the first four rating rows, the option at child index 3 is clicked. The loop
        // needs at least four rows already laid out.
        for (int i = 0; i < 4; i++) {
            ((ViewGroup) ratings.getChildAt(i).findViewById(R.id.llRatingItems)).getChildAt(3).performClick();
        }
        ((TextView) feedback.getView().findViewById(R.id.edtRemarks)).setText("Quick visit");
        feedback.getView().findViewById(R.id.btnSubmit).performClick();
        // After submitting, the home list must show four tiles, and the counter on tile 2 must
        // become visible.
        waitUntil("the history menus", () -> ((RecyclerView) home.findViewById(R.id.rvHomeServiceItem)).getChildCount() == 4
                && counter(home, 2).getVisibility() == View.VISIBLE);
        // Only the academic request is still open, so tile 2 counts 1 and tile 0 shows no counter.
        assertEquals("1", ((TextView) counter(home, 2)).getText().toString());
        assertEquals(View.GONE, counter(home, 0).getVisibility());

        touchTap(homeTile(home, 2));
        // Proceeding from the tile's info dialog must put HistoryMyRequestsFragment into
        // container_home.
        shown(home, RequestMenuInfoDialog.class).getView().findViewById(R.id.llProceedBtn).performClick();
        idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container_home) instanceof HistoryMyRequestsFragment);
    }

    private static View counter(HomeMainActivity home, int position) {
        // The counter is a sibling of the tile, so it is looked up from the tile's parent rather
        // than inside the tile.
        return ((View) homeTile(home, position).getParent()).findViewById(R.id.tvHistoryCounter);
    }

    private static TextView badge(HomeMainActivity home) {
        // Tab 1's custom view carries the history count.
        TabLayout tabs = home.findViewById(R.id.tabHOme);
        return tabs.getTabAt(1).getCustomView().findViewById(R.id.tvHistoryCounter);
    }

    /** The dialog fragment shown under its class name, or null. */
    private static <T> T shown(HomeMainActivity home, Class<T> type) {
        // Class.cast passes null through, so a missing dialog yields null. A fragment of another
        // class under that tag would throw ClassCastException.
        return type.cast(home.getSupportFragmentManager().findFragmentByTag(type.getSimpleName()));
    }
}
