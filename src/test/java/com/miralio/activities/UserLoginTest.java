/*
 * Robolectric tests that drive the login screen through its web view. A screen is launched either
 * through StartActivity or from a hand-built intent. A link click is faked by calling the web view
 * client's URL override. Results are read from shadows of the web view, the activity, toasts and
 * connectivity. Every test starts with a stored email and password, so the sign-in page should
 * carry them.
 */
package com.miralio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.app.Activity;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.miralio.models.NavigationModel;
import com.miralio.models.ScreenModel;
import com.miralio.preview.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserLoginTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private SharedPreferences prefs;

    /**
     * commit writes synchronously, so the values are in place before any activity is built.
     */
    @Before
    public void storeLogin() {
        prefs = app.getSharedPreferences("miralio", Context.MODE_PRIVATE);
        prefs.edit().putString("userLoginMail", "ann@example.com").putString("userLoginPass", "secret").commit();
    }

    /**
     * Runs StartActivity, checks that it finished, and returns the intent it started, which
     * carries NavigationModel type 0.
     */
    private Intent launch() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertTrue(start.isFinishing());
        return shadowOf(start).getNextStartedActivity();
    }

    private UserLogin open(Intent intent) {
        return Robolectric.buildActivity(UserLogin.class, intent).setup().get();
    }

    private static ShadowWebView web(UserLogin login) {
        return shadowOf((WebView) login.findViewById(R.id.web_view));
    }

    private static String loaded(UserLogin login) {
        return web(login).getLastLoadedUrl();
    }

    /**
     * Simulates a link click. It returns true when the client handles the URL itself and false
     * when the web view should load it.
     */
    private static boolean click(UserLogin login, String url) {
        WebView view = login.findViewById(R.id.web_view);
        return shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
    }

    private static Intent next(UserLogin login) {
        return shadowOf(login).getNextStartedActivity();
    }

    /**
     * Clears the active network, so a connection check finds none.
     */
    private void offline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * Builds the page's success link. With rememberme "false" the stored password ends up empty;
     * with "true" the password from the link is kept.
     */
    private static String success(String rememberMe) {
        return "file:///android_asset/html/login/success?email=bo@example.com&pass=pw1&rememberme=" + rememberMe + "&roleID=3";
    }

    @Test
    public void launcherOpensSignInWithStoredValues() {
        UserLogin login = open(launch());

        // The top toolbar must be hidden on the sign-in page.
        assertEquals(View.GONE, login.findViewById(R.id.toolbar_top).getVisibility());
        String url = loaded(login);
        // The query must carry the login endpoint, the stored device id, the stored credentials
        // and the default registration flag, and must end with the account email and language.
        assertTrue(url, url.startsWith("file:///android_asset/html/login/sign-in.html?"));
        assertTrue(url, url.contains("&loginURL=http://localhost:8080/user/login&"));
        assertTrue(url, url.contains("&udid=" + prefs.getString("deviceId", null) + "&"));
        assertTrue(url, url.contains("&email=ann@example.com&password=secret&registration=true&"));
        assertTrue(url, url.endsWith("&accountEmail=account@example.com&lang=EN"));
    }

    @Test
    public void offlineStartShowsToastAndCloses() {
        offline();

        UserLogin login = open(launch());

        // Starting offline must show the connection toast and close the screen.
        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
    }

    @Test
    public void signInStoresLoginAndOpensNextScreenWithLaunchExtras() {
        // The push message extra is added here to check that it is forwarded to the next screen.
        UserLogin login = open(launch().putExtra("pushMessage", "hello"));

        assertTrue(click(login, success("false")));

        assertEquals("bo@example.com", prefs.getString("userLoginMail", null));
        assertEquals("", prefs.getString("userLoginPass", null));
        assertEquals("3", prefs.getString("userRole", null));
        assertTrue(prefs.getBoolean("userLoginStatus", false));
        Intent next = next(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("hello", next.getStringExtra("pushMessage"));
        // The navigation type from StartActivity, 0, must travel on to the next screen.
        assertEquals(0, ((NavigationModel) next.getSerializableExtra("localObj")).getType());
        assertTrue(login.isFinishing());
    }

    @Test
    public void classicMenuSignInOpensNamedScreenAndStays() {
        // There is no NavigationModel here. screenType names the target class, and classicMenu
        // keeps the login screen open after sign-in.
        UserLogin login = open(new Intent(app, UserLogin.class).putExtra("screenModel", new ScreenModel())
                .putExtra("screenType", "SlidingMenu").putExtra("classicMenu", true));

        click(login, success("true"));

        assertEquals("pw1", prefs.getString("userLoginPass", null));
        assertEquals(SlidingMenu.class.getName(), next(login).getComponent().getClassName());
        assertFalse(login.isFinishing());
    }

    @Test
    public void guestClearsRoleAndOpensScreenOfNavigationType() {
        // The array index gives the expected screen for each pass. Pass 3 sends type 7, for which
        // ListMenu is expected.
        Class<?>[] screens = {MainActivity.class, aveNavigationActivity.class, SlidingMenu.class, ListMenu.class};
        for (int type = 0; type < 4; type++) {
            // The role is set again before each pass, so every pass checks that the guest link
            // clears it.
            prefs.edit().putString("userRole", "3").commit();
            UserLogin login = open(new Intent(app, UserLogin.class).putExtra("localObj", new NavigationModel(type == 3 ? 7 : type)));

            assertTrue(click(login, "guest:"));

            assertEquals("", prefs.getString("userRole", null));
            assertEquals(screens[type].getName(), next(login).getComponent().getClassName());
            assertTrue(login.isFinishing());
        }
    }

    @Test
    public void guestWithoutNextScreenGoesBack() {
        // With no localObj extra, guest must finish without starting any screen.
        UserLogin login = open(new Intent(app, UserLogin.class));

        click(login, "guest:");

        assertEquals(null, next(login));
        assertTrue(login.isFinishing());
    }

    @Test
    public void registerAndResetLoadTheirPagesOrCloseOffline() {
        UserLogin login = open(launch());

        // Register must load the sign-up page with, in this order, the profile-items endpoint, a
        // hex device id, the registration key and the register endpoint.
        assertTrue(click(login, "register:"));
        assertTrue(loaded(login), loaded(login).matches("file:///android_asset/html/login/sign-up.html\\?filePath=.*"
                + "&profileItemsURL=http://localhost:8080/user/profile-items&udid=[-0-9a-f]+&key=preview-registration-key"
                + "&registerURL=http://localhost:8080/user/register&accountEmail=account@example.com&lang=EN"));
        click(login, "resetpassword:");
        // The reset page gets the preferences path with ../.. in front and a trailing slash.
        assertTrue(loaded(login), loaded(login).endsWith("/reset-password.html?filePath=../../data/data/com.miralio.preview/files/"
                + "&forgotPassURL=http://localhost:8080/user/forgot-password&accountEmail=account@example.com&lang=EN"));
        click(login, "login:");
        assertTrue(loaded(login), loaded(login).contains("/sign-in.html?"));

        // Once offline, each page link shows a toast instead of loading, two toasts in all, and
        // the screen finishes.
        offline();
        click(login, "register:");
        click(login, "resetpassword:");
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(login.isFinishing());
    }

    @Test
    public void backStepsThroughPageHistoryThenCloses() {
        UserLogin login = open(launch());
        // The back link and the back key each go back in the web view while it has history. The
        // last press, with no history left, closes the screen.
        web(login).pushEntryToHistory("sign-in.html");
        web(login).pushEntryToHistory("sign-up.html");

        assertTrue(click(login, "back:"));
        assertEquals(1, web(login).getGoBackInvocations());
        web(login).pushEntryToHistory("reset-password.html");
        login.onBackPressed();
        assertEquals(2, web(login).getGoBackInvocations());
        assertFalse(login.isFinishing());

        login.onBackPressed();
        assertTrue(login.isFinishing());
    }

    @Test
    public void webLinksStayAndOtherSchemesGoToTheSystem() {
        UserLogin login = open(launch());

        // http and https links return false, so the web view loads them itself and no activity
        // starts.
        assertFalse(click(login, "https://example.com/terms"));
        assertFalse(click(login, "http://example.com/"));
        assertEquals(null, next(login));
        // mailto and tel links go to the system as a view intent carrying the same URI.
        for (String url : new String[]{"mailto:help@example.com", "tel:+123456"}) {
            assertTrue(click(login, url));
            Intent view = next(login);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(Uri.parse(url), view.getData());
        }
    }

    private static WebView titled(UserLogin login, final String title) {
        return new WebView(login) {
            @Override
            public String getTitle() {
                return title;
            }
        };
    }

    @Test
    public void pageTitleGoesCentredIntoActionBarAndProgressFollowsLoad() {
        UserLogin login = open(launch());
        WebChromeClient chrome = web(login).getWebChromeClient();
        View progressBar = login.findViewById(R.id.progressBar);

        // Before loading completes, no custom title view is set and the progress bar stays
        // visible.
        chrome.onProgressChanged(titled(login, "sign-in.html?email="), 40);
        assertEquals(null, login.getActionBar().getCustomView());
        assertEquals(View.VISIBLE, progressBar.getVisibility());

        // At 100 the page title goes into a centred action bar label, and the progress bar turns
        // invisible rather than gone.
        chrome.onProgressChanged(titled(login, "Sign in"), 100);
        TextView title = (TextView) login.getActionBar().getCustomView();
        assertEquals("Sign in", title.getText().toString());
        assertEquals(Gravity.CENTER, title.getGravity() & Gravity.CENTER);
        assertEquals(View.INVISIBLE, progressBar.getVisibility());
    }

    @Test
    public void fileChooserHandsPickedImageOrCameraFileToPage() throws Exception {
        UserLogin login = open(launch());
        WebChromeClient chrome = web(login).getWebChromeClient();
        final List<Uri> received = new ArrayList<>();
        ValueCallback<Uri> callback = received::add;
        // Reflection reaches the client's openFileChooser overloads. setAccessible lets the call
        // through even when the client's own class is not public.
        Method withType = chrome.getClass().getMethod("openFileChooser", ValueCallback.class, String.class);
        withType.setAccessible(true);

        // With a type given, the chooser wraps a content intent of that type and offers a camera
        // intent first. The camera's output file lies in a Pictures subfolder and starts with
        // IMG_.
        withType.invoke(chrome, callback, "image/*");
        Intent chooser = next(login);
        assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        Uri cameraFile = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(cameraFile.getPath(), cameraFile.getPath().contains("/Pictures/MiraLio Preview/IMG_"));
        // An OK result with no data hands back the camera file, and so does the OK result with an
        // empty intent below.
        shadowOf(login).receiveResult(chooser, Activity.RESULT_OK, null);
        withType.invoke(chrome, callback, "image/*");
        chooser = next(login);
        Uri secondFile = ((Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0]).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(login).receiveResult(chooser, Activity.RESULT_OK, new Intent());

        Method plain = chrome.getClass().getMethod("openFileChooser", ValueCallback.class);
        plain.setAccessible(true);
        // The plain overload hands back the picked content URI, and a cancelled pick hands back
        // null.
        plain.invoke(chrome, callback);
        Uri picked = Uri.parse("content://media/external/images/7");
        shadowOf(login).receiveResult(next(login), Activity.RESULT_OK, new Intent().setData(picked));
        plain.invoke(chrome, callback);
        shadowOf(login).receiveResult(next(login), Activity.RESULT_CANCELED, null);

        // The callbacks must arrive in this order: the two camera files, the picked image, then
        // null.
        assertEquals(java.util.Arrays.asList(cameraFile, secondFile, picked, null), received);
    }
}
