/*
 * Routes app launch. When PreferenceUtils reports the migration done, it opens MainActivity and
 * finishes. Otherwise it may request external-storage write access, and then hands the work to
 * MigrationAsyncTask. The permission callback starts that same task whether or not access was
 * granted, so both paths end in migrate().
 */
package com.selmeno.islamichistory;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.selmeno.islamichistory.utils.PreferenceUtils;

/**
 * Moves old downloads into the app's files once, then opens MainActivity.
 */
public class SplashActivity extends FragmentActivity {

    /**
     * Sent with the permission request; the result callback never checks it.
     */
    private static final int REQUEST_CODE_STORAGE = 1;
    private PreferenceUtils preferenceUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferenceUtils = new PreferenceUtils(this);
        if (preferenceUtils.isMigrationDone()) {
            goToNext();
        } else if (!preferenceUtils.isPermissionRequested() && ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Asked once; the migration runs whatever the answer.
            preferenceUtils.setIsPermissionRequested(true);
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_STORAGE);
        } else {
            // Reached when permission is already granted or was asked for before, so no dialog
            // appears.
            migrate();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        migrate();
    }

    private void migrate() {
        // Passes this activity as both arguments. An AsyncTask object can be executed only once,
        // so each call builds a new one.
        new MigrationAsyncTask(this, this).execute();
    }

    void goToNext() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes the splash from the back stack, so Back does not return to it.
        finish();
    }
}
