/*
 * Fixed settings shared across the app: a staging flag, the server base address with each endpoint
 * built from it, a preferences file path and the activities package name. SERVER_URL must keep its
 * trailing slash, because the paths are appended without one.
 */
package com.miralio.constants;

public class Constants {

    public static final boolean MiraLio_Stage = false;
    public static final String SERVER_URL = "http://localhost:8080/";
    public static final String SERVER_SESSION_START_URL = SERVER_URL + "session/start";
    public static final String MiraLio_UserLogin_HybridLoginUserProfileURL = SERVER_URL + "user/login";
    public static final String MiraLio_UserLogin_HybridRegisterUser = SERVER_URL + "user/register";
    public static final String MiraLio_UserLogin_HybridForgotPassURL = SERVER_URL + "user/forgot-password";
    public static final String MiraLio_UserLogin_HybridUserProfileItemsURL = SERVER_URL + "user/profile-items";
    public static final String Miralio_Preferences_FilePath = "/data/data/com.miralio.preview/files";
    public static final String Miralio_Preferences_PackageName_Activities = "com.miralio.activities";
}
