/*
 * Robolectric tests of the inbox tab, where the stub supplies three unread mailers after login.
 * The tests open the list and then a mailer, and check that its content is drawn as a column of
 * blocks. They also check that its links start the browser, a file download or the dialer, and
 * that reading a mailer lowers the tab badge. Read state is expected to outlive the activity, so a
 * second HomeMainActivity sees mailers read in the first. The helpers poll until the list shows
 * three rows or a mailer shows more than two blocks, since both load asynchronously.
 */
package com.app.olympus.views.fragments.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.olympus.R;
import com.app.olympus.StubbedAppTest;
import com.app.olympus.utils.SharedPreferenceUtility;
import com.app.olympus.views.activity.HomeMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** A tall screen, so that the three mailers' rows are all laid out. */
@Config(qualifiers = "h1000dp")
public class InboxSectionFragmentTest extends StubbedAppTest {

    private HomeMainActivity home;

    @Before
    public void logInWithThreeUnreadMailers() throws Exception {
        home = registerAndLogIn();
        // Setup waits for the badge to read 3, so each test starts with all three mailers unread.
        waitUntil("the inbox badge", () -> "3".equals(badge(home).getText().toString()));
    }

    @Test
    public void inboxListsMailersAndAMailerDrawsItsBlocksAndIsRead() {
        assertEquals(View.VISIBLE, badge(home).getVisibility());
        // A mailer that the home screen has not counted yet has no read state stored.
        new SharedPreferenceUtility(home).setUserRecord("INBOX_ID33", "");
        RecyclerView list = openInbox(home);
        // The header counts the mailers, and every row must still carry its new icon.
        assertEquals("Inbox (3)", text(home, R.id.tvHeaderTitle));
        for (int i = 0; i < 3; i++) {
            assertEquals(View.VISIBLE, list.getChildAt(i).findViewById(R.id.ivNewIcon).getVisibility());
        }
        assertEquals("New video processor", text(list.getChildAt(1), R.id.tvInboxHeading));

        LinearLayout blocks = openMailer(list, 1);
        // Opening one unread mailer lowers the badge from 3 to 2.
        assertEquals("2", badge(home).getText().toString());
        // The blocks expected in order are: date, title, body, an image, the link, the attachment
        // name, the phone number and the closing text. A null entry skips the text check.
        String[] expected = {"10 Mar,2026", "The new video processor", "Brighter light source, sharper images and a simpler set-up.",
                null, "https://www.service.example/products/video-processor", "video-processor-brochure.pdf", "+911800000000",
                home.getString(R.string.thanks_you_olympus_india)};
        assertEquals(expected.length, blocks.getChildCount());
        assertTrue(blocks.getChildAt(3) instanceof ImageView);
        for (int i = 0; i < expected.length; i++) {
            View block = blocks.getChildAt(i);
            // Non-TextView blocks are searched for tvAttachementName. For the image block this
            // lookup yields null, which the null entry in expected skips.
            TextView text = block instanceof TextView ? (TextView) block : block.findViewById(R.id.tvAttachementName);
            if (expected[i] != null) {
                assertEquals(expected[i], text.getText().toString());
            }
        }

        home.onBackPressed();
        RecyclerView again = waitForRows(home);
        // The mailer just read hides its new icon with INVISIBLE, while an unread one keeps it.
        assertEquals(View.INVISIBLE, again.getChildAt(1).findViewById(R.id.ivNewIcon).getVisibility());
        assertEquals(View.VISIBLE, again.getChildAt(0).findViewById(R.id.ivNewIcon).getVisibility());
        openMailer(again, 1);
        // Reopening a mailer already read leaves the badge at 2, so a read is counted only once.
        assertEquals("2", badge(home).getText().toString());
    }

    @Test
    public void mailerLinksOpenBrowserDialerAndAttachment() {
        LinearLayout blocks = openMailer(openInbox(home), 1);
        // Block 4 is the link and opens the browser on its URL.
        blocks.getChildAt(4).performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.service.example/products/video-processor", web.getDataString());
        blocks.getChildAt(5).performClick();
        // The attachment at block 5 opens a URL built from the stub's base URL, with api/v1/
        // replaced by the stub's files path.
        assertEquals(stub.getBaseUrl().replace("api/v1/", "stub/files/video-processor-brochure.pdf"),
                shadowOf(home).getNextStartedActivity().getDataString());
        // Block 6 is the phone number and must start ACTION_DIAL with a tel: URI.
        blocks.getChildAt(6).performClick();
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+911800000000", dial.getDataString());

        home.onBackPressed();
        LinearLayout workshop = openMailer(waitForRows(home), 2);
        // In the third mailer the attachment sits at block 3, and it opens the absolute URL
        // exactly as given.
        assertEquals("workshop-agenda.pdf", text(workshop.getChildAt(3), R.id.tvAttachementName));
        workshop.getChildAt(3).performClick();
        assertEquals("https://www.service.example/training/workshop-agenda.pdf", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void readStateOutlivesTheScreenAndTheLastReadHidesTheBadge() {
        openMailer(openInbox(home), 0);
        // The first activity is finished, so the next one must rebuild the badge from stored read
        // state, giving 2.
        home.finish();

        HomeMainActivity next = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
        waitUntil("the badge of the next start", () -> "2".equals(badge(next).getText().toString()));
        RecyclerView list = openInbox(next);
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.ivNewIcon).getVisibility());
        openMailer(list, 1);
        next.onBackPressed();
        openMailer(waitForRows(next), 2);
        // Once the last unread mailer is read, the badge is hidden with GONE rather than showing
        // 0.
        assertEquals(View.GONE, badge(next).getVisibility());
    }

    private static TextView badge(HomeMainActivity activity) {
        // The inbox counter sits on tab 3 and is read through the activity's own accessor.
        return activity.tabCounterNumberTextView(3);
    }

    private static RecyclerView openInbox(HomeMainActivity activity) {
        TabLayout tabs = activity.findViewById(R.id.tabHOme);
        ((View) tabs.getTabAt(3).getCustomView().getParent()).performClick();
        idle();
        return waitForRows(activity);
    }

    private static RecyclerView waitForRows(HomeMainActivity activity) {
        waitUntil("the mailers", () -> {
            // The inbox list reuses the rvServiceSelectionItems id. A null result means the list
            // is not shown yet.
            RecyclerView list = activity.findViewById(R.id.rvServiceSelectionItems);
            return list != null && list.getChildCount() == 3;
        });
        return activity.findViewById(R.id.rvServiceSelectionItems);
    }

    private static LinearLayout openMailer(RecyclerView list, int row) {
        // The row's context is cast to HomeMainActivity, so the list must belong to one.
        HomeMainActivity activity = (HomeMainActivity) list.getContext();
        list.getChildAt(row).performClick();
        idle();
        waitUntil("the mailer's blocks", () -> {
            LinearLayout blocks = activity.findViewById(R.id.llInboxDetails);
            // More than two blocks shows the mailer's content has arrived and been drawn.
            return blocks != null && blocks.getChildCount() > 2;
        });
        return activity.findViewById(R.id.llInboxDetails);
    }
}
