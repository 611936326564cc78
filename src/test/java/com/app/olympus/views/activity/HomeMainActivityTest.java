/*
 * Drives the home screen through Robolectric, checking its tab bar, side drawer, toolbar icons and
 * the exit dialog that back presses end in. Each test either starts logged out with a bare
 * activity or gets a logged-in one from registerAndLogIn. It then acts only through clicks, tab
 * selection and back presses, and uses idle to run queued work before each check. The helpers keep
 * the drawer steps in one order: openDrawer taps the menu icon and settles the slide, drawerItem
 * clicks a row of the now laid-out menu list, and shownIn reads which fragment fills a container.
 */
package com.app.olympus.views.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.app.olympus.R;
import com.app.olympus.StubbedAppTest;
import com.app.olympus.views.fragments.AboutOlympusFragment;
import com.app.olympus.views.fragments.AboutOlympusIndiaFragment;
import com.app.olympus.views.fragments.HomeFragment;
import com.app.olympus.views.fragments.PrivacyPolicy;
import com.app.olympus.views.fragments.TermsOfUser;
import com.app.olympus.views.fragments.home.HomeHistoryMenusFragment;
import com.app.olympus.views.fragments.home.HomeMenuSelectionFragment;
import com.app.olympus.views.fragments.requests.HistoryMyRequestsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class HomeMainActivityTest extends StubbedAppTest {

    /**
     * Set by each test before any helper runs, since drawer, shownIn and openDrawer all read it.
     */
    private HomeMainActivity home;

    @Test
    public void tabsDrawerToolbarAndBackLeadToTheExitDialog() throws Exception {
        home = registerAndLogIn();
        TabLayout tabs = home.findViewById(R.id.tabHOme);
        assertEquals(4, tabs.getTabCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ivCenterLogoImg).getVisibility());

        // Selecting the second tab puts the history list in the home container; back then returns
        // to the first tab's menus instead of asking to exit, and the tab bar follows to position
        // 0.
        tabs.getTabAt(1).select();
        idle();
        assertTrue(shownIn(R.id.container_home) instanceof HistoryMyRequestsFragment);
        assertEquals("History", text(home, R.id.tvHeaderTitle));
        home.onBackPressed();
        idle();
        assertTrue(shownIn(R.id.container_home) instanceof HomeHistoryMenusFragment);
        assertEquals(0, tabs.getSelectedTabPosition());

        // Drawer rows by position: 0 home, 1 tutorial, 2 terms, 3 privacy, 4 about, 5 the regional
        // about page; all six are laid out, so child indexes match adapter positions.
        RecyclerView menu = openDrawer();
        assertEquals(6, menu.getChildCount());
        assertEquals("Tutorial", text(menu.getChildAt(1), R.id.tvItemText));
        // The tutorial row starts the on-boarding activity and also closes the drawer.
        menu.getChildAt(1).performClick();
        settleDrawer();
        assertEquals(OnBoardingScreen.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertFalse(drawer().isDrawerOpen(GravityCompat.START));

        // This toolbar icon opens its page in another app through a VIEW intent rather than
        // loading it in the app.
        home.findViewById(R.id.iv100Icon).performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://www.brand.example/features/100years/", page.getDataString());

        // Opening the about page from the history tab puts it in the main container, over the tab
        // content; back from there goes straight to the exit dialog rather than to a tab.
        tabs.getTabAt(1).select();
        idle();
        drawerItem(4);
        assertTrue(shownIn(R.id.container_main) instanceof AboutOlympusFragment);
        home.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to exit?", latestAlertMessage());
        // The positive button finishes the activity; the negative button is covered by the
        // back-press test.
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void loggedOutUserTappingATabIsSentToLogin() {
        // Built without logging in; idle lets work posted during setup finish before the tab is
        // touched.
        home = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
        idle();
        ((TabLayout) home.findViewById(R.id.tabHOme)).getTabAt(2).select();
        idle();
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginRegistrationActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP, login.getFlags());
        assertTrue(shownIn(R.id.container_home) instanceof HomeHistoryMenusFragment);
    }

    @Test
    public void infoPagesFromTheDrawerShowTheirTextAndOpenTheirLinks() {
        home = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
        idle();
        // The terms and privacy pages show their text in a WebView; the shadow records the last
        // URL loaded into it.
        drawerItem(2);
        assertTrue(shownIn(R.id.container_main) instanceof TermsOfUser);
        assertEquals("Terms of Use", text(home, R.id.tvHeaderTitle));
        assertEquals("https://drive.google.com/file/d/1HQ5ngUCe7kgl_Bx6qdm3yK7V9n5Astbp/view?usp=sharing",
                shadowOf((WebView) home.findViewById(R.id.webTermsOfUser)).getLastLoadedUrl());

        drawerItem(3);
        assertTrue(shownIn(R.id.container_main) instanceof PrivacyPolicy);
        assertEquals("Privacy Policy", text(home, R.id.tvHeaderTitle));
        assertEquals("https://drive.google.com/file/d/DRIVE_FILE_ID/view?usp=sharing",
                shadowOf((WebView) home.findViewById(R.id.wvPrivacyPolicy)).getLastLoadedUrl());

        // The two about pages have no WebView; their more-info button opens the site in another
        // app, which moreInfoLink checks.
        drawerItem(4);
        assertTrue(shownIn(R.id.container_main) instanceof AboutOlympusFragment);
        assertEquals("https://www.corporate-site.example/", moreInfoLink("About us"));

        drawerItem(5);
        assertTrue(shownIn(R.id.container_main) instanceof AboutOlympusIndiaFragment);
        assertEquals("http://regional-site.example", moreInfoLink("About us in India"));

        // Row 0 puts the home fragment back, and its tile list lays out four tiles.
        drawerItem(0);
        assertTrue(shownIn(R.id.container_main) instanceof HomeFragment);
        assertEquals(4, ((RecyclerView) home.findViewById(R.id.rvHomeServiceItem)).getChildCount());
    }

    @Test
    public void backClosesAnOpenDrawerFirstAndNoKeepsTheApp() {
        home = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
        idle();
        // With the drawer open, the first back press only closes it and raises no dialog; the
        // second press reaches the exit dialog.
        openDrawer();
        home.onBackPressed();
        settleDrawer();
        assertFalse(drawer().isDrawerOpen(GravityCompat.START));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        home.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button dismisses the dialog and keeps the activity running.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(exit.isShowing());
        assertFalse(home.isFinishing());
    }

    @Test
    public void onAFlowScreenTheLeftIconGoesBackInsteadOfOpeningTheDrawer() throws Exception {
        home = registerAndLogIn();
        // Tapping the first home tile shows an info dialog, found by its tag; proceeding opens the
        // menu selection flow with the drawer locked closed.
        touchTap(homeTile(home, 0));
        DialogFragment info = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("RequestMenuInfoDialog");
        info.getView().findViewById(R.id.llProceedBtn).performClick();
        idle();
        assertTrue(shownIn(R.id.container_home) instanceof HomeMenuSelectionFragment);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer().getDrawerLockMode(GravityCompat.START));

        // While the flow is shown, the left toolbar icon acts as back: it returns to the menus and
        // leaves the drawer shut; the final openDrawer proves the lock is lifted once the flow is
        // left.
        home.findViewById(R.id.ivDrawerMenu).performClick();
        settleDrawer();
        assertFalse(drawer().isDrawerOpen(GravityCompat.START));
        assertTrue(shownIn(R.id.container_home) instanceof HomeHistoryMenusFragment);
        openDrawer();
    }

    /**
     * Checks that the shown about page has the given title, then taps its more-info button and
     * returns the data string of the VIEW intent that the tap started.
     */
    private String moreInfoLink(String title) {
        View page = shownIn(R.id.container_main).getView();
        // The title is read as the first child of the first child of the page's root, so this
        // depends on that layout nesting.
        assertEquals(title, ((TextView) ((ViewGroup) ((ViewGroup) page).getChildAt(0)).getChildAt(0)).getText().toString());
        page.findViewById(R.id.btnMoreInfo).performClick();
        Intent link = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        return link.getDataString();
    }

    /**
     * Clicks the laid-out child at that index, which matches the adapter position here because the
     * menu's six rows are all laid out.
     */
    private void drawerItem(int position) {
        openDrawer().getChildAt(position).performClick();
        settleDrawer();
    }

    /**
     * Fails at once if the tap did not open the drawer, so a later row click cannot land on a
     * hidden list.
     */
    private RecyclerView openDrawer() {
        home.findViewById(R.id.ivDrawerMenu).performClick();
        settleDrawer();
        assertTrue(drawer().isDrawerOpen(GravityCompat.START));
        return home.findViewById(R.id.rvMenuItems);
    }

    /** Lets the drawer's slide end: it advances when drawn, and Robolectric draws nothing. */
    private void settleDrawer() {
        idleFor(1);
        // computeScroll runs a step of the slide by hand after idleFor(1) has let time pass; idle
        // then runs whatever that step posted.
        drawer().computeScroll();
        idle();
    }

    private DrawerLayout drawer() {
        return home.findViewById(R.id.drawer_layout);
    }

    /**
     * Returns the fragment now attached to that container, or null if there is none.
     */
    private android.support.v4.app.Fragment shownIn(int container) {
        return home.getSupportFragmentManager().findFragmentById(container);
    }
}
