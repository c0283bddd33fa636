package com.selmeno.islamichistory;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.selmeno.islamichistory.utils.PreferenceUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the "islamic_history" folder from external storage into the app's files directory on a
 * background thread, then, when every entry was copied, deletes the source and records the
 * migration, and continues the splash flow.
 */
class MigrationAsyncTask extends AsyncTask<Void, Void, Boolean> {

    private ProgressDialog progressBar;
    private Context appContext;
    private SplashActivity activity;

    int count = 0,totalFiles=0;
    boolean copyFailed = false;

    MigrationAsyncTask(Context appContext, SplashActivity activity) {
        this.appContext = appContext;
        this.activity = activity;
    }

    private void setupProgressView() {
        progressBar = new ProgressDialog(appContext);
        progressBar.setCancelable(false);
        progressBar.setMessage(activity.getString(R.string.data_migration));
        progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressBar.setProgress(2);
        progressBar.setMax(100);
        progressBar.show();
    }

    public void copyDirectoryOneLocationToAnotherLocation(File sourceLocation, File targetLocation) {
        try {
            if(sourceLocation.listFiles() != null){
                // Every directory resets count and totalFiles, so progress covers only the entries
                // of the directory being copied.
                totalFiles=(sourceLocation.listFiles().length);
                count=0;
            }
            if (sourceLocation.isDirectory()) {
                if (!targetLocation.exists()) {
                    targetLocation.mkdir();
                }
                String[] children = sourceLocation.list();
                // The loop bound comes from listFiles() but indexes list(); the length check keeps
                // the index inside children if the two listings differ.
                for (int i = 0; i < sourceLocation.listFiles().length; i++) {
                    if(children.length > i)
                        copyDirectoryOneLocationToAnotherLocation(new File(sourceLocation, children[i]),
                            new File(targetLocation, children[i]));
                }
            } else {
                count++;
                // Percent of the current directory's entries, e.g. the 3rd of 4 files gives 75.
                float percent =((float) count / totalFiles)*100f;
                progressBar.setProgress((int)percent);
                try (InputStream in = new FileInputStream(sourceLocation);
                     OutputStream out = new FileOutputStream(targetLocation)) {

                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                }
                Log.e("file transferring", targetLocation.getAbsolutePath());
            }
        }catch (Exception e){
            // Any failure ends the copy of that entry and is remembered, so doInBackground keeps
            // the source and returns false.
            copyFailed = true;
            Log.e("error", String.valueOf(e.getLocalizedMessage()));
        }
    }

    void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory() && fileOrDirectory.listFiles() != null)
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        setupProgressView();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        File appDir = new File(Environment.getExternalStorageDirectory() + File.separator+"islamic_history");
        if (appDir.exists()) {
            File appData = new File(appContext.getFilesDir() + File.separator+"islamic_history");
            copyDirectoryOneLocationToAnotherLocation(appDir,appData);
        }
        // The source is deleted only when no entry failed to copy; otherwise the next start
        // migrates it again.
        if (!copyFailed)
            deleteRecursive(appDir);
        return !copyFailed;
    }

    @Override
    protected void onPostExecute(Boolean done) {
        progressBar.dismiss();
        // A complete migration is recorded as done after the dialog is dismissed and before
        // moving on from the splash.
        if (done)
            new PreferenceUtils(appContext).setMigrationDone(true);
        activity.goToNext();
    }
}
