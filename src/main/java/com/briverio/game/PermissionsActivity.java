/*
 * Holds app startup until external storage write permission is granted. onCreate builds a small
 * layout in code and then either launches the main activity immediately or requests the
 * permission. A denial shows a button that opens this app's settings page. When the app resumes
 * with the permission granted, onResume restarts this activity, so onCreate takes the granted
 * path. startMainActivity chooses TvActivity or StartupActivity, and finishAffinity closes this
 * task's activities so Back does not return here.
 */
package com.briverio.game;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.atypicalgames.infinitetanks.R;

public class PermissionsActivity extends AppCompatActivity {

    ImageView img;
    RelativeLayout rl = null;
    TextView infoText = null;
    Button goToSettingsBtn = null;

    void startMainActivity()
    {
        Intent i;
        if (GameActivity.isGoogleTV(this))
            i = new Intent(this, TvActivity.class);
        else
            i = new Intent(this, StartupActivity.class);
        startActivity(i);
        finishAffinity();
    }

    /**
     * Builds wrap-content parameters with both given rules added, in the order passed.
     */
    RelativeLayout.LayoutParams newRlParams(int rule1, int rule2)
    {
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp.addRule(rule1);
        rlp.addRule(rule2);
        return rlp;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        img = new ImageView(this);
        rl = new RelativeLayout(this);
        infoText = new TextView(this);
        goToSettingsBtn = new Button(this);

        goToSettingsBtn.setText("Go To Settings");
        goToSettingsBtn.setVisibility(View.INVISIBLE);

        img.setImageResource(R.drawable.titletreatment);
        infoText.setText(R.string.require_rw_permissions);

        rl.addView(infoText, newRlParams(RelativeLayout.CENTER_IN_PARENT, 0));
        rl.addView(img, newRlParams(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.ALIGN_PARENT_TOP));
        rl.addView(goToSettingsBtn, newRlParams(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.CENTER_HORIZONTAL));

        setContentView(rl, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        ((RelativeLayout.LayoutParams)infoText.getLayoutParams()).setMargins(100,0,100,0);


        goToSettingsBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens the details page for this package. NEW_TASK, NO_HISTORY and
                // EXCLUDE_FROM_RECENTS keep the settings screen out of this app's back stack and
                // its recents entry.
                final Intent i = new Intent();
                i.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                i.addFlags( Intent.FLAG_ACTIVITY_NO_HISTORY );
                i.addFlags( Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS );
                i.addCategory( Intent.CATEGORY_DEFAULT );
                i.setData( Uri.parse( "package:" + PermissionsActivity.this.getPackageName() ) );
                i.setAction( Settings.ACTION_APPLICATION_DETAILS_SETTINGS );
                PermissionsActivity.this.startActivity( i );
            }
        });


        if (ActivityCompat.checkSelfPermission(PermissionsActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Request code 0 is the code onRequestPermissionsResult checks.
            ActivityCompat.requestPermissions(PermissionsActivity.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    0);
        }
        else
            startMainActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Covers permission granted from the settings page: the relaunch sends the user through
        // onCreate's granted path.
        if (ActivityCompat.checkSelfPermission(PermissionsActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            final Intent intent = new Intent(this, PermissionsActivity.class);
            startActivity(intent);
            finishAffinity();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only the first result is checked because only one permission was requested. A cancelled
        // request, which yields an empty result array, also shows the settings button.
        if (requestCode == 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            startMainActivity();
        else
            goToSettingsBtn.setVisibility(View.VISIBLE);
    }

}
