/*
 * Pages through the three-page tutorial using its two bottom buttons and checks the hand-off to
 * the home screen. The left button reads Skip on the first page and Back on later pages; the right
 * one reads Next until the last page, where it reads Done. After each tap, assertPage checks the
 * pager position, the page's title and both button labels together.
 */
package com.app.olympus.views.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.app.olympus.R;
import com.app.olympus.StubbedAppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OnBoardingScreenTest extends StubbedAppTest {

    private OnBoardingScreen tutorial;

    @Test
    public void nextAndBackPageThroughTheThreePagesAndDoneGoesHome() {
        tutorial = Robolectric.buildActivity(OnBoardingScreen.class).setup().get();
        assertPage(0, "File a request", "Skip", "Next");

        tap(R.id.tvNextBtn);
        assertPage(1, "Follow it in History", "Back", "Next");
        tap(R.id.tvNextBtn);
        assertPage(2, "Inbox and videos", "Back", "Done");
        // On later pages the left button steps back one page rather than skipping.
        tap(R.id.tvSkipBtn);
        assertPage(1, "Follow it in History", "Back", "Next");
        // Next on the middle page only moves to the last page; no activity starts until Done is
        // tapped.
        tap(R.id.tvNextBtn);
        assertEquals(null, shadowOf(tutorial).peekNextStartedActivity());

        tap(R.id.tvNextBtn);
        Intent home = shadowOf(tutorial).getNextStartedActivity();
        assertEquals(HomeMainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(tutorial.isFinishing());
        // Building home from the started intent checks that the screen handed off to comes up with
        // its four tabs.
        HomeMainActivity activity = Robolectric.buildActivity(HomeMainActivity.class, home).setup().get();
        idle();
        assertEquals(4, ((TabLayout) activity.findViewById(R.id.tabHOme)).getTabCount());
    }

    @Test
    public void skipOnTheFirstPageGoesHomeButBackToItOnlyTurnsTheButtonIntoSkipAgain() {
        tutorial = Robolectric.buildActivity(OnBoardingScreen.class).setup().get();
        tap(R.id.tvNextBtn);
        // Going back from page 1 to page 0 turns the label into Skip again without leaving the
        // tutorial.
        tap(R.id.tvSkipBtn);
        assertPage(0, "File a request", "Skip", "Next");
        assertFalse(tutorial.isFinishing());
        assertEquals(null, shadowOf(tutorial).peekNextStartedActivity());

        // Skip on page 0 starts home with only the single-top flag and finishes the tutorial.
        tap(R.id.tvSkipBtn);
        Intent home = shadowOf(tutorial).getNextStartedActivity();
        assertEquals(HomeMainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP, home.getFlags());
        assertTrue(tutorial.isFinishing());
    }

    private void tap(int id) {
        tutorial.findViewById(id).performClick();
        idle();
    }

    private void assertPage(int page, String title, String left, String right) {
        ViewPager pager = tutorial.findViewById(R.id.vpOnboard);
        assertEquals(page, pager.getCurrentItem());
        // FragmentPagerAdapter tags each page fragment as "android:switcher:" plus the pager id, a
        // colon and the position, so page 1 is found under the tag ending in ":1".
        Fragment shown = tutorial.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vpOnboard + ":" + page);
        assertEquals(title, text(shown.getView(), R.id.tvTutorialTitle));
        assertEquals(left, text(tutorial, R.id.tvSkipBtn));
        assertEquals(right, text(tutorial, R.id.tvNextBtn));
    }
}
