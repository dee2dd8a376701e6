/*
 * Base activity for the screen classes. On creation it keeps itself as the context, binds the
 * preferences helper and reads the ScreenModel passed in the launching intent. It also offers a
 * helper that swaps the action bar title for a centred white label.
 */
package com.miralio.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miralio.helpers.SharedPrefHelper;
import com.miralio.models.ScreenModel;
import com.miralio.util.ProgressView;

public class AveActivity extends Activity {

    public ScreenModel screenModel;
    public ProgressView progressView;
    public Context context;
    public SharedPrefHelper sharedPrefHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        sharedPrefHelper = new SharedPrefHelper(this);
        // This is null when the intent carries no "screenModel" extra.
        screenModel = (ScreenModel) getIntent().getSerializableExtra("screenModel");
    }

    /**
     * The activity needs an action bar. The label copies the title as it is now, so set the title
     * first.
     */
    public void centerActionBarTitle(Activity activity) {
        ActionBar actionBar = activity.getActionBar();
        TextView title = new TextView(activity);
        title.setText(actionBar.getTitle());
        title.setTextColor(Color.WHITE);
        title.setGravity(Gravity.CENTER);
        actionBar.setCustomView(title, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
    }
}
