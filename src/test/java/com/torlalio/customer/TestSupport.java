package com.torlalio.customer;

import static org.junit.Assert.fail;

import Server.StubServer;

import Utils.SessionManager;

import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * Shared by the tests: the server stand-in with its seed user, the session that sign-in leaves, and
 * waiting on the main looper, where Volley delivers its answers.
 */
final class TestSupport {

    static final String USER_ID = "1";
    static final String MOBILE = "9876543210";
    static final String PASSWORD = "secret123";

    private static StubServer server;

    private TestSupport() {
    }

    /** Starts the server stand-in (once) with its state reset from the seed. */
    static StubServer server() {
        server = StubServer.start();
        return server;
    }

    /** Fills the session as LoginActivity does after the seed user signs in. */
    static void signIn() {
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        session.setID(USER_ID);
        session.setName("Ravi");
        session.setLName("Kumar");
        session.setEmail("ravi.kumar@example.com");
        session.setMobile(MOBILE);
        session.setDuration("2");
        session.setLogin(true);
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("Timed out waiting for " + what);
    }

    /** The text of a TextView found in a screen or row. */
    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** A form POST to the server stand-in, as the app sends it; returns the JSON answer. */
    static JSONObject post(String path, String... keysAndValues) throws Exception {
        StringBuilder body = new StringBuilder("api=YOUR_API_VALUE");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.append('&').append(keysAndValues[i]).append('=')
                    .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(System.getProperty("app.url") + path).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        try (OutputStream os = conn.getOutputStream()) {
            os.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = conn.getInputStream()) {
            in.transferTo(out);
        }
        return new JSONObject(out.toString("UTF-8"));
    }

    /** Saves an address for the seed user on the server; returns its AddressId. */
    static String addAddress(String address, String pin) throws Exception {
        return post("update_address", "UserId", USER_ID, "AddressId", "", "Name", "Ravi Kumar", "Mobile", MOBILE,
                "Address", address, "PIN", pin, "Latitude", "0.0", "Longitude", "0.0").getString("AddressId");
    }

    /** Places an order of one Window AC for the seed user at a new address (after server()); returns its OrderId. */
    static String placeOrder(String serviceId) throws Exception {
        return server.placeOrder(USER_ID, serviceId, "1", "399", "1", addAddress("12 Lake Road", "560001"), "Cash", "");
    }
}
