/*
 * Launch screen that shows nothing. It opens UserLogin with a NavigationModel of type 0 and then
 * finishes, so pressing back never returns here.
 */
package com.miralio.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.miralio.models.NavigationModel;

public class StartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, UserLogin.class).putExtra("localObj", new NavigationModel(0)));
        finish();
    }
}
