/*
 * Calls each public helper of the utility library against Robolectric shadows and records every
 * callback in the shared calls list, whose order the assertions then check. calls is a Vector, so
 * listeners running off the main thread can add to it while the test thread polls its size.
 * Logging is switched off before each test, so only logs written after setIsLogShown(true) appear.
 * The email test runs a GreenMail SMTP server on a free local port and points the library at it
 * through system properties, which are cleared afterwards.
 */
package com.welrelia.mobimoveutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.koushikdutta.async.http.Headers;
import com.koushikdutta.ion.HeadersResponse;
import com.koushikdutta.ion.Response;
import com.welrelia.mauritiusbustracker.TestSupport;
import com.welrelia.mobimoveutils.callback.AlertDialogListener;
import com.welrelia.mobimoveutils.callback.ConnectivityListener;
import com.welrelia.mobimoveutils.callback.LocationProviderListener;
import com.welrelia.mobimoveutils.callback.ResponseStatusCode;
import com.welrelia.mobimoveutils.utils.Connectivity;
import com.welrelia.mobimoveutils.utils.HttpStatusCode;
import com.welrelia.mobimoveutils.utils.LocationProvider;
import com.welrelia.mobimoveutils.utils.Log;

import java.net.ServerSocket;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.mail.internet.MimeMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The library's public calls. */
@RunWith(RobolectricTestRunner.class)
public class MobimoveUtilsTest {

    private Activity activity;
    private final List<String> calls = new Vector<>();

    @Before
    public void setUp() {
        // The log switch is static, so it is reset to off here; logChunksAndSwitch relies on
        // "hidden" not being logged.
        Log.setIsLogShown(false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void logChunksAndSwitch() {
        Log.i("t", "hidden");
        Log.setIsLogShown(true);
        // A 2500-character message split into pieces of at most 1000 gives 1000, 1000 and 500, and
        // the message logged while the switch was off adds no entry.
        Log.w("t", "a".repeat(2500));
        List<Integer> sizes = ShadowLog.getLogsForTag("t").stream().map(l -> l.msg.length()).collect(Collectors.toList());
        assertEquals(List.of(1000, 1000, 500), sizes);
    }

    @Test
    public void connectivity() {
        ConnectivityListener.NetworkAdapter adapter = new ConnectivityListener.NetworkAdapter() {
            public void adapterIsEnable() { calls.add("on"); }
            public void adapterIsDisable() { calls.add("off"); }
        };
        // The first check runs with the shadow's default active network and the second after that
        // network is set to null, so the calls are expected to be on, then off.
        Connectivity.checkNetworkAdapterStatus(activity, adapter);
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Connectivity.checkNetworkAdapterStatus(activity, adapter);
        // This machine resolves no outside names.
        Connectivity.checkInternetConnection(activity, new ConnectivityListener.ConnectionListener() {
            public void internetAvailable() { calls.add("internet"); }
            public void noInternetConnection() { calls.add("no internet"); }
        });
        // The internet check reports back asynchronously, so the test polls until the third call
        // arrives.
        TestSupport.waitFor(() -> calls.size() == 3);
        assertEquals(List.of("on", "off", "no internet"), calls);
    }

    @Test
    public void locationProviders() {
        LocationProviderListener.GpsStatus gps = new LocationProviderListener.GpsStatus() {
            public void gpsEnable() { calls.add("gps on"); }
            public void gpsDisable() { calls.add("gps off"); }
        };
        LocationProviderListener.NetworkLocationStatus network = new LocationProviderListener.NetworkLocationStatus() {
            public void networkLocatioEnable() { calls.add("net on"); }
            public void networkLocatioDisable() { calls.add("net off"); }
        };
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Each pass sets GPS and network to opposite states: first GPS on with network off, then
        // the reverse, which gives the four calls in that order.
        for (boolean enabled : new boolean[] {true, false}) {
            shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, enabled);
            shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, !enabled);
            LocationProvider.checkGpsProvider(activity, gps);
            LocationProvider.checkNetworkLocationProvider(activity, network);
        }
        assertEquals(List.of("gps on", "net off", "gps off", "net on"), calls);
    }

    @Test
    public void httpStatusCodes() {
        ResponseStatusCode.HeaderCode headerCode = new ResponseStatusCode.HeaderCode() {
            public void headerCode200() { calls.add("200"); }
            public void headerCode403() { calls.add("403"); }
            public void headerCode400_499() { calls.add("4xx"); }
            public void headerCode500() { calls.add("500"); }
            public void headerCodeOther() { calls.add("other"); }
        };
        // 403 has its own callback apart from the 4xx band, 400 and 499 fall into that band, and
        // 201 and 501 fall through to other.
        for (int code : new int[] {200, 403, 400, 499, 500, 201, 501}) {
            HttpStatusCode.checkStatusCode(code, headerCode);
        }
        // The Response overload takes the code from its HeadersResponse, and a 403 there gives the
        // same callback as the int form.
        HttpStatusCode.checkStatusCode(new Response<Void>(null, null, new HeadersResponse(403, "Forbidden", new Headers()), null, null), headerCode);
        assertEquals(List.of("200", "403", "4xx", "4xx", "500", "other", "other", "403"), calls);
    }

    @Test
    public void alertDialogs() {
        AlertDialogListener.DialogCLickListener listener = new AlertDialogListener.DialogCLickListener() {
            public void positiveButtonClicked() { calls.add("yes"); }
            public void negativeButtonClicked() { calls.add("no"); }
        };
        click(com.welrelia.mobimoveutils.utils.AlertDialog.messageDialog(activity, "T", "M", "Yes", "No", listener), DialogInterface.BUTTON_POSITIVE);
        click(com.welrelia.mobimoveutils.utils.AlertDialog.messageDialog(activity, "T", "M", "Yes", "No", listener), DialogInterface.BUTTON_NEGATIVE);
        final View view = new View(activity);
        // The custom-view dialog must hand the same view to getView and to the positive callback,
        // which the assertSame checks enforce; its "view" entry comes before "ok".
        AlertDialog custom = com.welrelia.mobimoveutils.utils.AlertDialog.messageDialog(activity, "T", "Ok", "Cancel", view,
                new AlertDialogListener.CustomViewDialogCLickListener() {
                    public void positiveButtonClicked(View v) { assertSame(view, v); calls.add("ok"); }
                    public void negativeButtonClicked(View v) { calls.add("cancel"); }
                    public void getView(View v) { assertSame(view, v); calls.add("view"); }
                });
        click(custom, DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("yes", "no", "view", "ok"), calls);

        // The positive button of each settings dialog is expected to start the matching system
        // settings action.
        click(com.welrelia.mobimoveutils.utils.AlertDialog.wirelessSettingDialog(activity, "Off"), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        click(com.welrelia.mobimoveutils.utils.AlertDialog.locationSettingDialog(activity, "Off"), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    private static void click(AlertDialog dialog, int button) {
        // getButton returns a button only after the dialog has been shown, so show comes first;
        // idling then lets the dismissal run before the dialog is checked.
        dialog.show();
        dialog.getButton(button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(!dialog.isShowing());
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void emailLogDeliversBySmtp() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        GreenMail greenMail = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        // The login and password match the ones passed to emailLog below, so that SMTP
        // authentication succeeds.
        greenMail.setUser("app@localhost", "app@localhost", "secret");
        greenMail.start();
        System.setProperty("mobimove.smtp.host", "127.0.0.1");
        System.setProperty("mobimove.smtp.port", String.valueOf(port));
        // SSL is off because the GreenMail setup speaks plain SMTP.
        System.setProperty("mobimove.smtp.ssl", "false");
        try {
            Log.emailLog(activity, "the log", "app@localhost", "secret", new String[] {"dev@localhost"}, "Bus log");
            // Both the delivered message and the result dialog arrive asynchronously, so the test
            // polls for both.
            TestSupport.waitFor(() -> greenMail.getReceivedMessages().length == 1 && ShadowDialog.getLatestDialog() != null);
            MimeMessage message = greenMail.getReceivedMessages()[0];
            assertEquals("Bus log", message.getSubject());
            assertEquals("dev@localhost", message.getAllRecipients()[0].toString());
            assertEquals("the log", GreenMailUtil.getBody(message).trim());
            assertEquals("E-Mail sent", message(ShadowDialog.getLatestDialog()));

            // With the server stopped, the next send is expected to fail and show "E-Mail not
            // sent".
            greenMail.stop();
            Log.emailLog(activity, "the log", "app@localhost", "secret", new String[] {"dev@localhost"}, "Bus log");
            TestSupport.waitFor(() -> "E-Mail not sent".equals(message(ShadowDialog.getLatestDialog())));
        } finally {
            // Stopping again in finally covers a failure before the first stop, and the three
            // process-wide properties are cleared so that other tests never see them.
            greenMail.stop();
            System.clearProperty("mobimove.smtp.host");
            System.clearProperty("mobimove.smtp.port");
            System.clearProperty("mobimove.smtp.ssl");
        }
    }
}
