package com.miralio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;

import com.miralio.preview.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserLoginTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private SharedPreferences prefs;

    @Before
    public void storeLogin() {
        prefs = app.getSharedPreferences("miralio", Context.MODE_PRIVATE);
        prefs.edit().putString("userLoginMail", "ann@example.com").putString("userLoginPass", "secret").commit();
    }

    private Intent launch() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertTrue(start.isFinishing());
        return shadowOf(start).getNextStartedActivity();
    }

    private ActivityController<UserLogin> open(Intent intent) {
        return Robolectric.buildActivity(UserLogin.class, intent).setup();
    }

    private static String loaded(UserLogin login) {
        return shadowOf((WebView) login.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    @Test
    public void launcherOpensSignInWithStoredValues() {
        UserLogin login = open(launch()).get();

        assertEquals(View.GONE, login.findViewById(R.id.toolbar_top).getVisibility());
        String url = loaded(login);
        assertTrue(url, url.startsWith("file:///android_asset/html/login/sign-in.html?"));
        assertTrue(url, url.contains("&loginURL=http://localhost:8080/user/login&"));
        assertTrue(url, url.contains("&udid=" + prefs.getString("deviceId", null) + "&"));
        assertTrue(url, url.contains("&email=ann@example.com&password=secret&registration=true&"));
        assertTrue(url, url.endsWith("&accountEmail=account@example.com&lang=EN"));
    }

    @Test
    public void offlineStartShowsToastAndCloses() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        UserLogin login = open(launch()).get();

        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
    }
}
