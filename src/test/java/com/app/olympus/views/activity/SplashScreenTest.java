/*
 * Checks where the splash screen sends the user once its delay has run out: to the tutorial when
 * nobody is logged in, to home otherwise. Each test advances time with idleFor and then builds the
 * next activity from the intent that the splash started.
 */
package com.app.olympus.views.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.app.olympus.R;
import com.app.olympus.StubbedAppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashScreenTest extends StubbedAppTest {

    @Test
    public void loggedOutUserIsShownTheTutorialAfterTheDelay() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Three idleFor steps are still short of the delay; one more crosses it.
        idleFor(3);
        assertEquals(null, shadowOf(splash).peekNextStartedActivity());

        idleFor(1);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(OnBoardingScreen.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        OnBoardingScreen tutorial = Robolectric.buildActivity(OnBoardingScreen.class, next).setup().get();
        assertEquals(3, ((ViewPager) tutorial.findViewById(R.id.vpOnboard)).getAdapter().getCount());
    }

    @Test
    public void loggedInUserGoesHomeToTheTabsAndTiles() throws Exception {
        // Only the lasting effect of the login matters here, so the home screen it returns is
        // closed straight away.
        registerAndLogIn().finish();

        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        idleFor(4);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeMainActivity.class.getName(), next.getComponent().getClassName());
        HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class, next).setup().get();
        idle();

        assertEquals(4, ((TabLayout) home.findViewById(R.id.tabHOme)).getTabCount());
        RecyclerView tiles = home.findViewById(R.id.rvHomeServiceItem);
        // The adapter's count and the number of laid-out children are both four, so every tile is
        // on screen.
        assertEquals(4, tiles.getAdapter().getItemCount());
        assertEquals(4, tiles.getChildCount());
    }
}
