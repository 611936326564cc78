/*
 * Tests the video list screen: reaching it from the fourth home tile, loading its rows from the
 * stub server, opening a video, and the login and network-error branches. The tile reacts to raw
 * touches, so the touch helper sends a down or up event and idles after each one. The list fills
 * asynchronously, so checks use waitUntil until the adapter is attached and rows are laid out.
 */
package com.app.olympus.views.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.app.olympus.R;
import com.app.olympus.StubbedAppTest;
import com.app.olympus.adapter.YoutubeListAdapter;
import com.app.olympus.models.youtubeResponse.YouTubeVideoListResponse;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class YoutubeViewActivityTest extends StubbedAppTest {

    @Test
    public void fourthHomeTileListsTheServersVideosAndATapOpensOne() throws Exception {
        HomeMainActivity home = registerAndLogIn();
        // The tile acts on an up event that follows a down, the way a finger tap reaches it.
        touch(homeTile(home, 3), MotionEvent.ACTION_DOWN);
        touch(homeTile(home, 3), MotionEvent.ACTION_UP);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(YoutubeViewActivity.class.getName(), next.getComponent().getClassName());

        YoutubeViewActivity videos = Robolectric.buildActivity(YoutubeViewActivity.class, next).setup().get();
        RecyclerView list = videos.findViewById(R.id.rvVideos);
        // The adapter is attached only once the server answers; waiting for more than one child
        // also requires the rows to be laid out.
        waitUntil("the videos", () -> list.getAdapter() != null && list.getChildCount() > 1);
        assertEquals(3, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals("Getting started with the video processor", text(first, R.id.quoteText));
        assertEquals("1250 views", text(first, R.id.writerName));
        assertEquals("20 Jan 2026", text(first, R.id.writerNamee));

        // Tapping a row opens that video's watch page in another app through a VIEW intent; here
        // the second row gives the second video's page.
        list.getChildAt(1).performClick();
        Intent watch = shadowOf(videos).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, watch.getAction());
        assertEquals("https://www.youtube.com/watch?v=stubVideo02", watch.getDataString());
        videos.findViewById(R.id.ivBack).performClick();
        assertTrue(videos.isFinishing());
    }

    @Test
    public void aRowReboundToAVideoWithoutIdNoLongerOpensTheOneBefore() {
        // Builds the adapter by hand from two parsed items: the first has a short video link, the
        // second a link that is not a video link.
        Gson gson = new Gson();
        YoutubeListAdapter adapter = new YoutubeListAdapter(Arrays.asList(
                gson.fromJson("{\"id\":41,\"title\":\"Set-up\",\"url\":\"https://youtu.be/stubVideo01\"}", YouTubeVideoListResponse.class),
                gson.fromJson("{\"id\":42,\"title\":\"Live event\",\"url\":\"https://www.service.example/live\"}", YouTubeVideoListResponse.class)),
                RuntimeEnvironment.getApplication());
        List<String> opened = new ArrayList<>();
        adapter.setmoviesQuotesListInterface((id, title, entryId) -> opened.add(id));
        YoutubeListAdapter.MyViewHolder row = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        // The same holder is bound to item 0 and then to item 1, as recycling would do; the click
        // must act on item 1, whose link gives no id, so the listener is not called.
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        row.itemView.findViewById(R.id.linear).performClick();
        assertTrue(opened.isEmpty());
    }

    @Test
    public void loggedOutUserLiftingAFingerFromTheTileIsSentToLogin() {
        HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
        idle();
        // A down event alone starts nothing; the up event then sends a logged-out user to login.
        touch(homeTile(home, 3), MotionEvent.ACTION_DOWN);
        assertNull(shadowOf(home).peekNextStartedActivity());

        touch(homeTile(home, 3), MotionEvent.ACTION_UP);
        ShadowActivity.IntentForResult login = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(LoginRegistrationActivity.class.getName(), login.intent.getComponent().getClassName());
        // When a fragment starts an activity for result, the support library keeps the requested
        // code in the low 16 bits and puts the fragment's index above them, so the mask recovers
        // the 400 that was asked for.
        assertEquals(400, login.requestCode & 0xffff);
    }

    @Test
    public void unreachableServerShowsTheNetworkMessageAndNoVideos() {
        // Stopping the stub server before the activity is built makes its video request fail.
        stub.stop();
        YoutubeViewActivity videos = Robolectric.buildActivity(YoutubeViewActivity.class).setup().get();
        waitUntil("the error", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No Internet Connection!", ShadowToast.getTextOfLatestToast());
        // No adapter is attached when the request fails, so the list stays empty.
        assertNull(((RecyclerView) videos.findViewById(R.id.rvVideos)).getAdapter());
    }

    private static void touch(View view, int action) {
        // The event lands at (1, 1) inside the view, with zero down time, event time and meta
        // state.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
        idle();
    }
}
