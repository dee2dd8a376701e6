/*
 * Hosts a login flow made of bundled HTML pages in a WebView and turns the page's custom link
 * prefixes (register, resetpassword, login, guest, back, and a success URL) into native page loads
 * or navigation. onCreate first reports the device session and, if needed, starts push
 * registration. It then retargets the activity's own launch intent to a destination activity
 * chosen from its extras, and finally loads the sign-in page. The link handler later starts that
 * shared intent, with selected extras copied by putExtras, when the user continues as guest or
 * logs in. File uploads requested by a page go out through an image chooser, and onActivityResult
 * hands the picked or captured URI back to the waiting callback.
 */
package com.miralio.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.miralio.MiraLioApplication;
import com.miralio.constants.Constants;
import com.miralio.helpers.NetworkHelper;
import com.miralio.helpers.ScreenHelper;
import com.miralio.helpers.SharedPrefHelper;
import com.miralio.models.NavigationModel;
import com.miralio.models.ScreenModel;
import com.miralio.preview.R;
import com.miralio.util.ProgressView;
import com.miralio.util.ServerUtilities;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;

/**
 * Uses the progressView, context, sharedPrefHelper and screenModel members it inherits from
 * AveActivity, along with centerActionBarTitle.
 */
public class UserLogin extends AveActivity {


    /**
     * Holds the same object as getIntent(). onCreate gives it a destination class, and the guest
     * and success branches start it.
     */
    private Intent newIntent;
    public JSONArray jsonArray;
    private MiraLioApplication app;
    /**
     * Static, so the values are shared by every instance. AndroidVersion and DeviceModel are read
     * from preferences in onCreate and passed to each ServerUtilities.register call. RegId is also
     * written by registerBackground on a pool thread.
     */
    public static String MiraLioVersion, Latitude, Longitude, RegId,
            AndroidVersion, Locale, DeviceModel,
            UDID, AccountName;
    /**
     * Obtained in onCreate; registerBackground obtains it again only if it is null.
     */
    GoogleCloudMessaging GCM;
    RelativeLayout webLayout;
    /**
     * isConnected gates push registration, every page load, and the register, resetpassword and
     * login links.
     */
    private NetworkHelper networkHelper = new NetworkHelper(this);

    public ScreenHelper screenHelper = new ScreenHelper(this);

    private NavigationModel navObj;
    /**
     * Set only when the launch intent has both screenModel and classicMenu. While true, starting
     * the destination leaves this activity open instead of finishing it.
     */
    private Boolean isClassicMenu = false;

    /**
     * Pending upload callback from the page. openFileChooser stores it, and onActivityResult
     * delivers a result once and then clears it.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * File URI the camera intent writes to. It becomes the result when the chooser returns without
     * data.
     */
    private Uri mCapturedImageURI = null;
    /**
     * Request code that onActivityResult matches to recognise the chooser's answer.
     */
    private final static int FILE_CHOOSER_RESULT_CODE = 1;

    /**
     * Returns the inherited screenModel as it is.
     */
    public ScreenModel load() {
        return screenModel;
    }

    WebViewClient wvClient;
    WebView mWebView;

    /**
     * The order matters. The views and the progress dialog are set up first, then device data and
     * push registration, then routing of newIntent, then the WebView clients, and last the first
     * page load, which needs the clients already attached.
     */
    @Override
    @SuppressLint({"ResourceAsColor", "NewApi"})
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view);

        // The toolbar is removed. Any title is shown in the action bar instead, by
        // onProgressChanged.
        hideToolbar(findViewById(R.id.toolbar_top));

        // Forces the window out of fullscreen so the status bar stays visible.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The dialog is shown at once. It is dismissed when a page finishes, at 100 percent
        // progress, or on the offline path.
        progressView = new ProgressView(UserLogin.this);
        progressView.show();
        webLayout = findViewById(R.id.web_layout);
        app = (MiraLioApplication) getApplication();
        context = getApplicationContext();
        AndroidVersion = sharedPrefHelper.getVersionCode();

        DeviceModel = sharedPrefHelper.getDeviceModel();
        GCM = GoogleCloudMessaging.getInstance(this);

        // Must run before any ServerUtilities.register call or page URL, because both read
        // SharedPrefHelper.getDeviceId().
        sharedPrefHelper.setDeviceId();

        if (networkHelper.isConnected()) {


            // Push and session reporting run only when connected and when Constants.MiraLio_Stage
            // is false.
            if (!Constants.MiraLio_Stage) {

                // Make sure the device has the proper dependencies.
                GCMRegistrar.checkDevice(this);

                // Make sure the manifest was properly set.
                GCMRegistrar.checkManifest(this);
                // Registration is skipped when the project_id string equals the literal xxxxxx.
                if (!getString(R.string.project_id).equals("xxxxxx")) {
                    GCMRegistrar.register(this, getString(R.string.project_id));
                }
                // A stored id of length zero means this device has not registered yet, which
                // triggers the background registration below.
                RegId = sharedPrefHelper.getRegistrationId(context);


                // registerBackground only starts an async task, so the register call on the next
                // line still sends the empty RegId. The task reports again with the new id once it
                // gets one.
                if (RegId.length() == 0 && !getString(R.string.project_id).equals("xxxxxx")) {
                    registerBackground();
                    ServerUtilities.register(context, getResources().getString(R.string.miralio_username), SharedPrefHelper.getDeviceId(), AndroidVersion, SharedPrefHelper.getAppVersionName(context), SharedPrefHelper.getDeviceLang(), app.getLatitude(), app.getLongitude(), DeviceModel, RegId, Constants.SERVER_SESSION_START_URL);
                } else {
                    ServerUtilities.register(context, getResources().getString(R.string.miralio_username), SharedPrefHelper.getDeviceId(), AndroidVersion, SharedPrefHelper.getAppVersionName(context), SharedPrefHelper.getDeviceLang(), app.getLatitude(), app.getLongitude(), DeviceModel, RegId, Constants.SERVER_SESSION_START_URL);
                }
            }
        }


        // Routing for localObj uses navObj.getType(): 0 goes to MainActivity, 1 to
        // aveNavigationActivity, 2 to SlidingMenu, and any other value to ListMenu. Without either
        // extra, newIntent keeps UserLogin as its component.
        newIntent = getIntent();
        try {

            if (newIntent.hasExtra("localObj")) {
                navObj = (NavigationModel) newIntent.getSerializableExtra("localObj");
                if (navObj.getType() == 0) {

                    newIntent.setClass(this, MainActivity.class);

                } else if (navObj.getType() == 2) {

                    newIntent.setClass(this, SlidingMenu.class);

                } else if (navObj.getType() == 1) {

                    newIntent.setClass(this, aveNavigationActivity.class);

                } else {
                    newIntent.setClass(this, ListMenu.class);

                }

            } else if (newIntent.hasExtra("screenModel")) {
                // The class name is built from screenType, so screenType MainActivity resolves to
                // com.miralio.activities.MainActivity. If the class is unknown, the catch below
                // prints the error and newIntent keeps its previous component.
                Class<?> act = Class.forName("com.miralio.activities." + newIntent.getStringExtra("screenType"));
                newIntent.setClass(this, act);
                if (newIntent.hasExtra("classicMenu")) {
                    isClassicMenu = true;
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        wvClient = new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Makes the dialog cancelable so the user can dismiss it while a page loads.
                progressView.getProgressDialog().setCancelable(true);
                progressView.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressView.dismiss();
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }


            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);

            }

            // Returning false lets the WebView load http and https links itself. Every other URL
            // is handled here and returns true. Matching uses startsWith, so any URL beginning
            // with a prefix (for example registerX) takes that branch.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean returnValue = false;
                // web links are loaded by the WebView itself
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return returnValue;
                }
                if (url.startsWith("register")) {

                    if (networkHelper.isConnected()) {
                        // The sign-up page reads its setup from the query string. It gets the
                        // relative path to the preferences folder, the endpoint URLs, the device
                        // id, the reg_key, the account email and the language in upper case. The
                        // values are concatenated as they are.
                        mWebView.loadUrl("file:///android_asset/html/login/sign-up.html?filePath=../.." + Constants.Miralio_Preferences_FilePath + "/&"
                                + "profileItemsURL=" + Constants.MiraLio_UserLogin_HybridUserProfileItemsURL + "&"
                                + "udid=" + SharedPrefHelper.getDeviceId() + "&"
                                + "key=" + getResources().getString(R.string.reg_key) + "&"
                                + "registerURL=" + Constants.MiraLio_UserLogin_HybridRegisterUser + "&"
                                + "accountEmail=" + SharedPrefHelper.getUsername() + "&"
                                + "lang=" + SharedPrefHelper.getDeviceLang().toUpperCase());
                    } else {
                        // Offline, the whole activity closes instead of staying on the current
                        // page.
                        progressView.dismiss();
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_check_your_internet_connection), Toast.LENGTH_LONG).show();
                        finish();
                    }

                    returnValue = true;
                } else if (url.startsWith("resetpassword")) {
                    if (networkHelper.isConnected()) {
                        mWebView.loadUrl("file:///android_asset/html/login/reset-password.html?filePath=../.." + Constants.Miralio_Preferences_FilePath + "/&"
                                + "forgotPassURL=" + Constants.MiraLio_UserLogin_HybridForgotPassURL + "&"
                                + "accountEmail=" + SharedPrefHelper.getUsername() + "&"
                                + "lang=" + SharedPrefHelper.getDeviceLang().toUpperCase());
                    } else {
                        progressView.dismiss();
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_check_your_internet_connection), Toast.LENGTH_LONG).show();
                        finish();
                    }

                    returnValue = true;
                } else if (url.startsWith("login")) {

                    if (networkHelper.isConnected()) {
                        mWebView.loadUrl("file:///android_asset/html/login/sign-in.html?filePath=../.." + Constants.Miralio_Preferences_FilePath + "/&" +
                                "loginURL=" + Constants.MiraLio_UserLogin_HybridLoginUserProfileURL + "&" +
                                "logoURL=" + SharedPrefHelper.getLogoURL() + "&" +
                                "udid=" + SharedPrefHelper.getDeviceId() + "&" +
                                "email=" + SharedPrefHelper.getUserLoginMail() + "&" +
                                "password=" + SharedPrefHelper.getUserLoginPass() + "&" +
                                "registration=" + SharedPrefHelper.getUserLoginRegistrationActive() + "&" +
                                "accountEmail=" + SharedPrefHelper.getUsername() + "&" +
                                "lang=" + SharedPrefHelper.getDeviceLang().toUpperCase());
                    } else {
                        progressView.dismiss();
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_check_your_internet_connection), Toast.LENGTH_LONG).show();
                        finish();
                    }

                    returnValue = true;
                } else if (url.startsWith("guest")) {
                    // Continuing as guest clears any stored role to an empty string.
                    sharedPrefHelper.setUserRole("");

                    // The destination is started only when onCreate routed newIntent through
                    // localObj to one of the four menu activities. Otherwise the user is sent
                    // back, and finish() closes this activity even if onBackPressed only stepped
                    // back in web history.
                    if (newIntent.getComponent().getClassName().equals(Constants.Miralio_Preferences_PackageName_Activities + ".aveNavigationActivity") || newIntent.getComponent().getClassName().equals(Constants.Miralio_Preferences_PackageName_Activities + ".MainActivity") || newIntent.getComponent().getClassName().equals(Constants.Miralio_Preferences_PackageName_Activities + ".SlidingMenu") || newIntent.getComponent().getClassName().equals(Constants.Miralio_Preferences_PackageName_Activities + ".ListMenu")) {

                        startActivity(putExtras(newIntent));

                        if (!isClassicMenu) {
                            finish();
                        }

                    } else {
                        onBackPressed();
                        finish();
                    }

                    returnValue = true;
                } else if (url.startsWith("back")) {

                    // Steps back in WebView history. On the first page it does nothing and stays
                    // there.
                    mWebView.stopLoading();
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    }
                    returnValue = true;
                } else if (url.startsWith("file:///android_asset/html/login/success")) {

                    String[] responseArray = url.replace("file:///android_asset/html/login/success?email=", "").split("&pass=");
                    String email = responseArray[0];
                    String pass = responseArray[1].split("&rememberme=")[0];
                    String rememberMe = responseArray[1].split("&rememberme=")[1].split("&roleID=")[0];
                    // With limit -1 the split keeps a trailing empty piece. So
                    // rememberme=true&roleID= yields role "" instead of an index error.
                    String role = responseArray[1].split("&rememberme=")[1].split("&roleID=", -1)[1];

                    sharedPrefHelper.setUserLoginMail(email);
                    sharedPrefHelper.setUserRole(role);
                    //if user check the "Remember me "
                    if (Boolean.parseBoolean(rememberMe)) {
                        sharedPrefHelper.setUserLoginPass(pass);
                    } else {
                        sharedPrefHelper.setUserLoginPass("");
                    }

                    // The login status is saved before the destination starts, so that activity
                    // already sees the user as logged in.
                    sharedPrefHelper.setUserLoginStatus(context, true);
                    // The target is resolved again from screenType. If the class is not found, the
                    // error is printed and the component set earlier is kept.
                    if (isClassicMenu) {
                        try {
                            Class<?> act = Class.forName("com.miralio.activities." + newIntent.getStringExtra("screenType"));
                            newIntent.setClass(UserLogin.this, act);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }

                    startActivity(putExtras(newIntent));
                    if (!isClassicMenu) {
                        finish();
                    }
                    returnValue = true;
                } else {
                    // any other scheme is handed to the system
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    returnValue = true;
                }

                return returnValue;
            }


        };
        mWebView = findViewById(R.id.web_view);
        // Below Jelly Bean the background is set to alpha 1 out of 255, which is almost fully
        // transparent.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            mWebView.setBackgroundColor(Color.argb(1, 0, 0, 0));
        }
        mWebView.getSettings().setUseWideViewPort(false);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);

        mWebView.getSettings().setAllowFileAccessFromFileURLs(true);
        mWebView.setWebViewClient(wvClient);

        mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.getSettings().setDomStorageEnabled(true);

        final ProgressBar loadingProgressBar = findViewById(R.id.progressBar);
        // Drives the progress indicators and the page-title display, and supplies the
        // openFileChooser overloads for uploads.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressView.getProgressDialog().setCancelable(true);
                progressView.show();
                // Clears the cache, including files on disk, on every progress tick, so pages are
                // fetched again each load.
                mWebView.clearCache(true);

                // The page title is used only if it is non-empty, does not start with &, and has
                // no .html in it. A title such as sign-in.html?lang=EN is ignored.
                if (view.getTitle() != null && !view.getTitle().isEmpty() && !view.getTitle().startsWith("&") && !view.getTitle().contains(".html")) {
                    if (getActionBar() != null) {
                        getActionBar().setDisplayShowHomeEnabled(false);
                        getActionBar().setTitle(view.getTitle());
                        getActionBar().setBackgroundDrawable(new ColorDrawable(sharedPrefHelper.getActionBarColor()));
                        centerActionBarTitle(UserLogin.this);

                    }

                }
                super.onProgressChanged(view, newProgress);
                loadingProgressBar.setProgress(newProgress);

                // At 100 percent the dialog closes and the bar hides. Any lower value shows the
                // bar again.
                if (newProgress == 100) {
                    progressView.dismiss();
                    loadingProgressBar.setVisibility(View.INVISIBLE);
                } else {
                    loadingProgressBar.setVisibility(View.VISIBLE);
                }

            }

            // File chooser hook called by the WebView; offers the camera as well as the gallery
            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType) {
                // Stored before the chooser starts, so onActivityResult can answer this exact
                // callback.
                mUploadMessage = uploadMsg;
                try {
                    // Captured photos go into a folder named after app_name inside the public
                    // Pictures directory. The folder is created on first use.
                    File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            getResources().getString(R.string.app_name));
                    if (!imageStorageDir.exists()) {
                        imageStorageDir.mkdirs();
                    }

                    // The timestamp in milliseconds keeps names apart, as in IMG_<millis>.jpg.
                    File file = new File(imageStorageDir + File.separator + "IMG_" + System.currentTimeMillis() + ".jpg");
                    mCapturedImageURI = Uri.fromFile(file);
                    final Intent captureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    captureIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, mCapturedImageURI);

                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("image/*");
                    Intent chooserIntent = Intent.createChooser(i,
                            getResources().getString(R.string.choose_image));
                    // EXTRA_INITIAL_INTENTS adds the camera capture as an extra choice next to the
                    // gallery picker.
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{captureIntent});
                    UserLogin.this.startActivityForResult(
                            chooserIntent,
                            FILE_CHOOSER_RESULT_CODE);

                } catch (Exception e) {
                    // Any failure only shows a toast. mUploadMessage stays set, with no result
                    // delivered.
                    Toast.makeText(getBaseContext(), "Exception:" + e,
                            Toast.LENGTH_LONG).show();
                }
            }

            // Offers the gallery picker only, with no camera option.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {

                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                UserLogin.this.startActivityForResult(
                        Intent.createChooser(i, getResources().getString(R.string.choose_image)),
                        FILE_CHOOSER_RESULT_CODE);

            }

            // The capture argument is ignored; it delegates to the two-argument version with the
            // camera.
            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType, String capture) {
                openFileChooser(uploadMsg, acceptType);
            }
        });

        // Same query as the login link. The password is the stored one, which is empty unless
        // remember me was set at the last successful login.
        try {
            if (networkHelper.isConnected()) {

                mWebView.loadUrl("file:///android_asset/html/login/sign-in.html?filePath=../.." + Constants.Miralio_Preferences_FilePath + "/&"
                        + "loginURL=" + Constants.MiraLio_UserLogin_HybridLoginUserProfileURL + "&"
                        + "logoURL=" + SharedPrefHelper.getLogoURL() + "&"
                        + "udid=" + SharedPrefHelper.getDeviceId() + "&"
                        + "email=" + SharedPrefHelper.getUserLoginMail() + "&"
                        + "password=" + SharedPrefHelper.getUserLoginPass() + "&"
                        + "registration=" + SharedPrefHelper.getUserLoginRegistrationActive() + "&"
                        + "accountEmail=" + SharedPrefHelper.getUsername() + "&"
                        + "lang=" + SharedPrefHelper.getDeviceLang().toUpperCase());
            } else {
                progressView.dismiss();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_check_your_internet_connection), Toast.LENGTH_LONG).show();
                // finish() only schedules the close. The touch listener setup below still runs.
                finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        mWebView.requestFocus(View.FOCUS_DOWN);
        // Returns focus to the WebView on each press and release. Returning false leaves the event
        // to the WebView's own handling.
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Back goes through web history first. The WebView is destroyed and the activity closes only
     * when there is no page to go back to.
     */
    @Override
    public void onBackPressed() {

        mWebView.stopLoading();
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            mWebView.removeAllViews();
            mWebView.destroy();
            super.onBackPressed();
        }


    }

    /**
     * A cancelled chooser delivers null, which still answers the page's callback. Clearing
     * mUploadMessage afterwards lets a new chooser start.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            if (null == mUploadMessage)
                return;
            Uri result = null;
            try {
                if (resultCode != RESULT_OK) {
                    result = null;
                } else {
                    // retrieve from the private variable if the intent carries no image
                    result = intent == null || intent.getData() == null ? mCapturedImageURI : intent.getData();
                }
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "activity :" + e,
                        Toast.LENGTH_LONG).show();
            }
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
    }

    /**
     * Runs on THREAD_POOL_EXECUTOR, in parallel with other tasks. Connectivity is checked once,
     * then up to five attempts run back to back with no delay, and only while RegId is empty. Each
     * IOException message overwrites msg, which doInBackground returns.
     */
    private void registerBackground() {


        new AsyncTask<Object, String, String>() {
            String msg = "";

            @Override
            protected String doInBackground(Object... params) {


                if (networkHelper.isConnected()) {
                    for (int i = 0; i < 5; i++) {
                        if (RegId == null || RegId.length() == 0) {
                            try {

                                if (GCM == null) {
                                    GCM = GoogleCloudMessaging.getInstance(context);
                                }

                                GCMRegistrar.register(context, getString(R.string.project_id));
                                RegId = GCM.register(getString(R.string.project_id));
                                // Setting i to 5 ends the loop after a success, because the
                                // increment makes it 6.
                                i = 5;
                                msg = "Device registered, registration id=" + RegId;
                                // The new id is saved before the session report, so later launches
                                // read it in onCreate and skip this task.
                                sharedPrefHelper.setRegistrationId(context, RegId);

                                ServerUtilities.register(context, getResources().getString(R.string.miralio_username), SharedPrefHelper.getDeviceId(), AndroidVersion, SharedPrefHelper.getAppVersionName(context), SharedPrefHelper.getDeviceLang(), app.getLatitude(), app.getLongitude(), DeviceModel, RegId, Constants.SERVER_SESSION_START_URL);

                            } catch (IOException ex) {

                                msg = ex.getMessage();
                            }

                        }

                    }
                }
                return msg;
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);


    }

    /**
     * GONE, unlike INVISIBLE, also frees the toolbar's layout space.
     */
    public void hideToolbar(Toolbar toolbar) {
        toolbar.setVisibility(View.GONE);
    }

    /**
     * Copies up to seven known extras from the launch intent onto the given intent, only those
     * present, and returns the same intent for startActivity. The false defaults are never used,
     * because presence is checked first.
     */
    public Intent putExtras(Intent intent) {

        if (getIntent().hasExtra("localObj")) {
            intent.putExtra("localObj", getIntent().getSerializableExtra("localObj"));
        }

        if (getIntent().hasExtra("introMsg")) {
            intent.putExtra("introMsg", getIntent().getBooleanExtra("introMsg", false));
        }

        if (getIntent().hasExtra("isLocal")) {
            intent.putExtra("isLocal", getIntent().getBooleanExtra("isLocal", false));
        }
        if (getIntent().hasExtra("pushScreenID")) {
            intent.putExtra("pushScreenID", getIntent().getStringExtra("pushScreenID"));
        }
        if (getIntent().hasExtra("pushScreenType")) {
            intent.putExtra("pushScreenType", getIntent().getStringExtra("pushScreenType"));
        }
        if (getIntent().hasExtra("pushMessage")) {
            intent.putExtra("pushMessage", getIntent().getStringExtra("pushMessage"));
        }
        if (getIntent().hasExtra("pushNotified")) {
            intent.putExtra("pushNotified", getIntent().getBooleanExtra("pushNotified", false));
        }

        return intent;
    }


}
