/*
 * Drives the credit screen end to end under Robolectric. A home activity is built, its right
 * icon's click is checked to start the credit activity, and that started intent is then used to
 * build the credit activity itself. After each later click the test reads the next started intent
 * from the shadow activity, so clicks and the intents they consume must stay in the same order.
 * The tweet path needs a local HTTP server that serves four bytes; its URL is written into the
 * fragment before the click, and the server is stopped in a finally block.
 */
package com.welrelia.mauritiusbustracker.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;

import com.facebook.internal.FacebookInitProvider;
import com.sun.net.httpserver.HttpServer;
import com.welrelia.mauritiusbustracker.CreditFragmentActivity;
import com.welrelia.mauritiusbustracker.HomeFragmentActivity;
import com.welrelia.mauritiusbustracker.R;
import com.welrelia.mauritiusbustracker.TestSupport;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The credit screen reached from the home bar. */
@RunWith(RobolectricTestRunner.class)
public class CreditFragmentTest {

    @Before
    public void setUp() {
        // The screen state is a static field, so a value left by an earlier test in the same
        // process would change which fragment the home activity shows.
        HomeFragmentActivity.screens = HomeFragmentActivity.SCREENS.HOME;
        // On a device the Facebook SDK's manifest (merged by Gradle) starts this provider, which
        // initialises the SDK; this host merges no library manifests, so the test starts it. As on a
        // device without Google Play services, the advertising id service can't be bound; and the
        // manifest's INTERNET permission is granted at install.
        TestSupport.withoutPlayServices();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        Robolectric.setupContentProvider(FacebookInitProvider.class);
    }

    @Test
    public void creditActions() throws Exception {
        // setup() takes the activity through create, start and resume, so its views exist before
        // findViewById is called.
        FragmentActivity home = Robolectric.buildActivity(HomeFragmentActivity.class).setup().get();
        home.findViewById(R.id.right_icon).performClick();
        // getNextStartedActivity removes the intent it returns, so each later call sees only
        // intents started after that one.
        Intent credit = shadowOf(home).getNextStartedActivity();
        assertEquals(CreditFragmentActivity.class.getName(), credit.getComponent().getClassName());
        // Building from the started intent gives the credit activity the same intent the home
        // screen sent.
        FragmentActivity activity = Robolectric.buildActivity(CreditFragmentActivity.class, credit).setup().get();

        activity.findViewById(R.id.txt_email).performClick();
        Intent site = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        // The email text's click is expected to open the site string from resources as a view
        // intent.
        assertEquals(activity.getString(R.string.mobimove_site), site.getDataString());

        activity.findViewById(R.id.share_fbk).performClick();
        Intent facebook = shadowOf(activity).getNextStartedActivity();
        // Sharing is expected to go through the SDK's own activity, with the link carried in a
        // params bundle inside the METHOD_ARGS extra.
        assertEquals("com.facebook.FacebookActivity", facebook.getComponent().getClassName());
        assertEquals("http://bit.ly/1LZYUtt", facebook.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS")
                .getBundle("params").getString("link"));

        // Port 0 lets the system pick a free port, which getAddress reads back below; a backlog of
        // 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/img", exchange -> {
            // The declared length 4 matches the body written next.
            exchange.sendResponseHeaders(200, 4);
            exchange.getResponseBody().write(new byte[] {1, 2, 3, 4});
            exchange.close();
        });
        server.start();
        try {
            CreditFragment fragment = (CreditFragment) activity.getSupportFragmentManager()
                    .findFragmentByTag(HomeFragmentActivity.SCREENS.CREDIT.toString());
            // Pointing the fragment's image URL at the local server keeps the download on this
            // machine.
            fragment.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/img";
            activity.findViewById(R.id.share_twitter).performClick();
            // A one-element array lets the lambda store the intent it finds, because a lambda can
            // only capture effectively final locals.
            Intent[] tweet = new Intent[1];
            // The intent is polled until it appears, since the download finishes before the tweet
            // is started.
            TestSupport.waitFor(() -> (tweet[0] = shadowOf(activity).getNextStartedActivity()) != null);
            assertEquals(Intent.ACTION_VIEW, tweet[0].getAction());
            assertTrue(tweet[0].getDataString().startsWith("https://twitter.com/intent/tweet?text=Download"));
        } finally {
            server.stop(0);
        }
        // The saved file's length of 4 shows that the whole server body was written to the public
        // downloads directory.
        File image = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "bus_tracker_img");
        assertEquals(4, Files.readAllBytes(image.toPath()).length);

        activity.findViewById(R.id.left_button).performClick();
        // The left button is expected to finish the credit activity.
        assertTrue(activity.isFinishing());
    }
}
