/*
 * Drives the messaging service with data messages whose JSON sits under the "data" key, then
 * checks the notification it posts and what HomeMainActivity shows once that notification's
 * content intent is opened. Most tests first call logInWithRequests, which registers and logs in a
 * verified account and keeps its login profile for fileRequest. The helper receive compares the
 * posted notifications before and after a message to isolate the one new notification. The helper
 * tap then starts a fresh HomeMainActivity with that notification's saved intent.
 */
package com.app.olympus.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

import com.app.olympus.R;
import com.app.olympus.StubbedAppTest;
import com.app.olympus.views.activity.HomeMainActivity;
import com.app.olympus.views.dialog.FeedbackDialogDialog;
import com.app.olympus.views.fragments.login.AccountInfoFragment;
import com.app.olympus.views.fragments.requests.NewRequestDetailsFragment;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MyFirebaseServiceMessagingTest extends StubbedAppTest {

    /**
     * Login profile set by logInWithRequests; fileRequest reads its id and first hospital, so it
     * stays null until that helper has run.
     */
    private JsonObject user;

    @Test
    public void aClosedServiceRequestsMessageOpensItsFeedback() throws Exception {
        // Both requests are closed on the stub server, but only the second is named in the
        // message, so the feedback lookup below must match the message's request number rather
        // than any closed request.
        logInWithRequests();
        int waiting = fileRequest(user, "service", "Repair", "5", "Scope leaks");
        int closed = fileRequest(user, "service", "Repair", "5", "Scope leaks");
        stub.closeRequest(waiting);
        stub.closeRequest(closed);

        // assigned_image points at the stub server's own port, so any image the app loads for the
        // notification or dialog is served locally.
        Notification notification = receive("{\"request_type\":\"Service\",\"status\":\"Closed\",\"request_id\":" + closed
                + ",\"sub_type\":\"Repair\",\"remarks\":\"Scope leaks\",\"created_at\":\"2026-12-01 10:30:00\","
                + "\"employee_name\":\"Ravi Kumar\",\"assigned_image\":\"http://127.0.0.1:" + stub.getPort() + "/stub/files/ravi.png\",\"title\":\"Request closed\",\"message\":\"Please rate our service\"}");
        assertEquals("Request closed", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Please rate our service", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        HomeMainActivity home = tap(notification);
        FeedbackDialogDialog feedback = null;
        // Keeps the feedback dialog whose number field equals the closed request; if none matches,
        // feedback stays null and the assertion below throws NullPointerException.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FeedbackDialogDialog
                    && String.valueOf(closed).equals(text(fragment.getView(), R.id.tvRequestNumberValue))) {
                feedback = (FeedbackDialogDialog) fragment;
            }
        }
        // The dialog's sentence combines employee_name with created_at reformatted as two-digit
        // day, short month name and year.
        assertTrue(text(feedback.getView(), R.id.tvPersonMessage).contains("our representative Ravi Kumar on 01 Dec 2026"));
    }

    @Test
    public void anEscalationMessageShowsTheRequestFromTheServer() throws Exception {
        logInWithRequests();
        String number = String.valueOf(fileRequest(user, "enquiry", "Repair", "5", "Scope leaks"));
        // The escalation is recorded on the server, which is where the details screen later reads
        // it from.
        post("requests/escalate", "request_id", number, "reasons", "[\"Quotation not received\"]", "remarks", "Waiting");

        Notification older = receive("{\"request_type\":\"escalation\",\"status\":\"Escalated\",\"request_id\":" + number
                + ",\"title\":\"Request escalated\",\"message\":\"Your request is escalated\"}");
        // Keeps the two receipts in different milliseconds; receive still requires exactly one new
        // notification for each.
        Thread.sleep(2);
        // A newer notification for another request; tapping the older one afterwards shows whether
        // its intent still carries its own request number.
        receive("{\"request_type\":\"academic\",\"status\":\"Assigned\",\"request_id\":" + fileRequest(user, "academic", "Repair", "5", "Demo")
                + ",\"title\":\"Request assigned\",\"message\":\"An engineer is assigned\"}");
        HomeMainActivity home = tap(older);
        // The details come over the network, so the looper is idled until the fragment appears,
        // then once more for the views it fills.
        waitUntil("the request's details", () -> containerHome(home) instanceof NewRequestDetailsFragment);
        idle();
        assertEquals(number, text(home, R.id.tvRequestNumberValue));
        // The message says escalation, but the screen shows the type the request was filed with,
        // so the details come from the server and not from the payload.
        assertEquals("Enquiry", text(home, R.id.tvRequestTypeValue));
        assertEquals(android.view.View.VISIBLE, home.findViewById(R.id.llEscaltionRecord).getVisibility());
    }

    @Test
    public void aMessageTappedWhileHomeIsOpenShowsTheRequest() throws Exception {
        logInWithRequests();
        // Home is already running and was built without the notification's intent, the case of
        // tapping while the app is open.
        ActivityController<HomeMainActivity> open = Robolectric.buildActivity(HomeMainActivity.class).setup();
        String number = String.valueOf(fileRequest(user, "academic", "Repair", "5", "Scope leaks"));
        Notification notification = receive("{\"request_type\":\"academic\",\"status\":\"Assigned\",\"request_id\":" + number
                + ",\"title\":\"Request assigned\",\"message\":\"An engineer is assigned\"}");

        // Hands the intent to the running activity as a new intent instead of building another
        // activity.
        open.newIntent(shadowOf(notification.contentIntent).getSavedIntent());
        waitUntil("the request's details", () -> containerHome(open.get()) instanceof NewRequestDetailsFragment);
        idle();
        assertEquals(number, text(open.get(), R.id.tvRequestNumberValue));
    }

    @Test
    public void anAccountUpdateMessageOpensTheAccountTab() throws Exception {
        logInWithRequests();
        HomeMainActivity home = tap(receive("{\"request_type\":\"account_update\",\"title\":\"Account updated\","
                + "\"message\":\"Your account was updated\"}"));
        // Tab position 2 must be selected and the home container must hold the account fragment.
        assertEquals(2, ((TabLayout) home.findViewById(R.id.tabHOme)).getSelectedTabPosition());
        assertTrue(containerHome(home) instanceof AccountInfoFragment);
    }

    @Test
    public void aMessageWithoutDataOrRequestTypeShowsNothing() {
        // None of these messages carries a "data" JSON with request_type: an empty map, a map
        // without the "data" key, and JSON lacking the type.
        MyFirebaseServiceMessaging service = Robolectric.setupService(MyFirebaseServiceMessaging.class);
        service.onMessageReceived(new RemoteMessage("sender", Collections.emptyMap(), "Hello"));
        service.onMessageReceived(new RemoteMessage("sender", Collections.singletonMap("title", "Hello"), null));
        service.onMessageReceived(new RemoteMessage("sender", Collections.singletonMap("data",
                "{\"request_id\":1001,\"title\":\"Hello\",\"message\":\"No type\"}"), null));
        // No login ran in this test, so any posted notification would have come from these three
        // messages.
        assertEquals(0, notifications().size());
    }

    private void logInWithRequests() throws Exception {
        registerAccount("asha@clinic.example", "secret1", "+919876543210", true);
        user = loginProfile("asha@clinic.example", "secret1");
        // The login's home screen is finished so the home screen a test inspects is the one it
        // builds itself.
        logIn("asha@clinic.example", "secret1").finish();
    }

    /** The data message as Firebase hands it to the service; the one notification it posts. */
    private static Notification receive(String json) {
        List<Notification> before = notifications();
        Map<String, String> data = Collections.singletonMap("data", json);
        // Each message goes to a newly set-up service instance.
        Robolectric.setupService(MyFirebaseServiceMessaging.class).onMessageReceived(new RemoteMessage("sender", data, null));
        List<Notification> posted = notifications();
        // Notification does not override equals, so removeAll drops only the instances that were
        // already posted before this message.
        posted.removeAll(before);
        assertEquals(1, posted.size());
        return posted.get(0);
    }

    private static HomeMainActivity tap(Notification notification) {
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        // The content intent must target HomeMainActivity; building that activity with it stands
        // for the system opening it on a tap.
        assertEquals(HomeMainActivity.class.getName(), intent.getComponent().getClassName());
        HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class, intent).setup().get();
        idle();
        return home;
    }

    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    private static Fragment containerHome(HomeMainActivity home) {
        // The fragment in container_home is the page the home screen currently shows.
        return home.getSupportFragmentManager().findFragmentById(R.id.container_home);
    }
}
