/*
 * Robolectric tests for session start and location. The first posts to a local HTTP server and
 * checks the exact form body. The second opens the login screen and waits for a push registration
 * id and a device id to be stored. The third checks that the position text stays empty until a GPS
 * fix is set.
 */
package com.miralio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;

import com.miralio.activities.UserLogin;
import com.miralio.util.ServerUtilities;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionStartTest {

    private final MiraLioApplication app = (MiraLioApplication) RuntimeEnvironment.getApplication();

    @Test
    public void registerPostsEveryDetailOffTheMainThread() throws Exception {
        // The queue holds one item, the single expected body. poll waits up to five seconds
        // because register posts from a background thread.
        BlockingQueue<String> bodies = new ArrayBlockingQueue<>(1);
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/session/start", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            ServerUtilities.register(app, "a@example.com", "d-1", "15", "1.0", "en", "52.5", "13.4", "Pixel 9", "r 1",
                    "http://localhost:" + server.getAddress().getPort() + "/session/start");
            // The expected encoding turns '@' into %40 and spaces into '+', and leaves field names
            // unchanged.
            assertEquals("username=a%40example.com&udid=d-1&androidVersion=15&appVersion=1.0&lang=en&latitude=52.5"
                    + "&longitude=13.4&deviceModel=Pixel+9&regId=r+1", bodies.poll(5, TimeUnit.SECONDS));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void startingWithoutRegistrationIdStoresOne() throws Exception {
        SharedPreferences prefs = app.getSharedPreferences("miralio", Context.MODE_PRIVATE);
        Robolectric.buildActivity(UserLogin.class).setup();
        // Polls up to 50 times at 100 ms, about five seconds, because the id may be stored after
        // setup returns.
        for (int i = 0; i < 50 && !prefs.contains("registrationId"); i++) {
            Thread.sleep(100);
        }
        // The id must start with the given prefix and a colon, and UserLogin's static RegId must
        // hold the same value.
        assertTrue(prefs.getString("registrationId", "").startsWith("482915370621:"));
        assertEquals(prefs.getString("registrationId", null), UserLogin.RegId);
        assertNotNull(prefs.getString("deviceId", null));
    }

    @Test
    public void locationIsTheLastKnownOneOrEmpty() {
        // With no fix set, the getter returns an empty string.
        assertEquals("", app.getLatitude());
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(48.1);
        location.setLongitude(11.5);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        assertEquals("48.1", app.getLatitude());
        assertEquals("11.5", app.getLongitude());
    }
}
