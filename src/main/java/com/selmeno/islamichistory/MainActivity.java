/*
 * Hosts the app's screens as fragments in R.id.container and handles navigation, downloads, menus
 * and hardware keys around them. On a fresh create it opens the player when it was started from a
 * notification or a saved part exists, and opens the categories list otherwise. It counts app
 * opens in PreferenceUtils and offers a share dialog on chosen counts. A local-broadcast download
 * receiver lives only between onResume and onPause. The popup menu and showHome both reset the
 * container to the categories list after clearing the back stack.
 */
package com.selmeno.islamichistory;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selmeno.islamichistory.fragments.CategoriesFragment;
import com.selmeno.islamichistory.fragments.FavouriteFragment;
import com.selmeno.islamichistory.fragments.PlayerFragment;
import com.selmeno.islamichistory.listeners.NavigationListener;
import com.selmeno.islamichistory.listeners.OnPartSelectedListener;
import com.selmeno.islamichistory.model.SeriesPart;
import com.selmeno.islamichistory.services.requests.LegacyAudioRequest;
import com.selmeno.islamichistory.services.utils.DefaultDownloadReceiver;
import com.selmeno.islamichistory.utils.PreferenceUtils;
import com.selmeno.islamichistory.viewmodels.PartsViewModel;

import java.util.ArrayList;

public class MainActivity extends FragmentActivity implements NavigationListener,
        DefaultDownloadReceiver.SimpleDownloadListener, OnPartSelectedListener, PopupMenu.OnMenuItemClickListener {

    /**
     * When this boolean extra is true, onCreate goes straight to the player fragment.
     */
    public static final String FROM_NOTIFICATION_KEY = "fromNotificationKey";

    /**
     * The tag and fragment fields record the last fragment added by the open methods.
     */
    String tag;
    Fragment fragment;
    boolean isFromNotification;
    /**
     * Created in onCreate; any method that reads it must run after that.
     */
    private PreferenceUtils preferenceUtils;
    /**
     * Non-null only between onResume and onPause.
     */
    private DefaultDownloadReceiver downloadReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Defaults to false when the launching intent lacks the extra.
        isFromNotification = getIntent().getBooleanExtra(FROM_NOTIFICATION_KEY, false);
        preferenceUtils = new PreferenceUtils(this);
        // Runs on every onCreate, including recreation with saved state, so every such create
        // raises the open count.
        checkOpenCount();
        // A recreated activity gets its fragments back from the saved state, so none is added.
        if (savedInstanceState == null)
            showFragment();
    }

    private void showFragment() {
        // The notification launch is checked first, so it opens the player even when no part is
        // saved.
        if (isFromNotification)
            openPlayerFragment();
        else if (checkIfHavingResume())
            openPlayerFragment();
        else
            openCategoryFragment();
    }

    private boolean checkIfHavingResume() {
        // A saved part of 0 means there is nothing to resume; any other value reopens the player.
        return preferenceUtils.getPart() != 0;
    }


    private void openCategoryFragment() {
        fragment = CategoriesFragment.newInstance();
        tag = "categoriesTag";
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, fragment, tag)
                .commit();
    }

    private void openPlayerFragment() {
        // getParcelableExtra returns null when the launching intent has no "request" extra, and
        // that null is passed to newInstance as it is.
        LegacyAudioRequest request = getIntent().getParcelableExtra("request");
        // The ViewModel is scoped to this activity, so any code that gets PartsViewModel for this
        // activity receives the same instance holding this selection.
        ViewModelProviders.of(this).get(PartsViewModel.class).selectPart(preferenceUtils.getPlayerSeriesPart());
        fragment = PlayerFragment.newInstance(request);
        tag = "playerTag";
        // add is used and nothing goes on the back stack, so this fragment is the first screen in
        // the container.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, fragment, tag)
                .commit();
    }

    private void openPlayerFragmentFromNotification() {
        LegacyAudioRequest request = getIntent().getParcelableExtra("request");
        // Takes the part from JSON carried in the notification request instead of from the saved
        // preferences.
        SeriesPart part = SeriesPart.getFromJsonString(request.getPartJsonStr());
        ViewModelProviders.of(this).get(PartsViewModel.class).selectPart(part);
        fragment = PlayerFragment.newInstance(request);
        tag = "playerTag";
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, fragment, tag)
                .commit();
    }

    /**
     * No clears both saved player entries and shows the categories list; Yes opens the player with
     * the saved part.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.dialog_resume_track);
        builder.setNegativeButton(R.string.dialog_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                preferenceUtils.removePlayerSeriesPart();
                preferenceUtils.removePlayerPart();
                openCategoryFragment();
            }
        });
        builder.setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openPlayerFragment();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void setPlayerBackground() {
        // These NavigationListener callbacks only swap the drawable behind the root layout.
        findViewById(R.id.main_layout).setBackgroundResource(R.drawable.player_bg);
    }

    @Override
    public void setMainBackground() {
        findViewById(R.id.main_layout).setBackgroundResource(R.drawable.main_bg);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A fresh receiver is made on each resume because onPause drops the old one.
        downloadReceiver = new DefaultDownloadReceiver(this,1);
        downloadReceiver.setCanCancelDownload(true);
        // LocalBroadcastManager delivers only broadcasts sent inside this process with this
        // action.
        LocalBroadcastManager.getInstance(this).registerReceiver(downloadReceiver,
                new IntentFilter("com.selmeno.islamichistory.download.ProgressUpdate"));
        downloadReceiver.setListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the listener before unregistering stops callbacks into a paused activity;
        // setting the field to null lets onResume start again cleanly.
        if (downloadReceiver != null) {
            downloadReceiver.setListener(null);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
    }

    @Override
    public void handleDownloadSuccess() {
    }

    public void onFail(String result) {
        Log.d("hayneee", "OnFail: Result: " + result);
    }

    @Override
    public void handleDownloadFailure(int errId) {
    }


    /**
     * Builds a popup anchored to v whose item clicks go to onMenuItemClick in this activity.
     */
    public void showMenu(View v) {
        PopupMenu mainMenu = new PopupMenu(this, v);
        MenuInflater menuInflater = mainMenu.getMenuInflater();
        mainMenu.setOnMenuItemClickListener(this);
        menuInflater.inflate(R.menu.main_menu, mainMenu.getMenu());
        mainMenu.show();
    }

    /**
     * Clears the saved series part and part and sets the last playing track id to -1, then shows
     * the categories list.
     */
    public void showHome(View v) {
        preferenceUtils.removePlayerSeriesPart();
        preferenceUtils.removePlayerPart();
        preferenceUtils.setLastPlayingTrackId(-1);
        Fragment fragment = CategoriesFragment.newInstance();
        String tag = "categoriesTag";
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // popBackStack(null, POP_BACK_STACK_INCLUSIVE) asks for every back stack entry to be
        // popped; the pop is queued, so the count does not fall while the loop runs.
        for(int i = 0; i < manager.getBackStackEntryCount(); ++i) {
            manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        // replace removes the fragments now in the container and adds the new categories fragment
        // in their place.
        transaction .replace(R.id.container, fragment, tag).commit();
    }
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {

            case R.id.contact_item: {

                // The URI takes the form "mailto:" + address + "?&subject=" + subject; with
                // ACTION_SENDTO a mailto URI leads to apps that handle email.
                String emailAddress = "mailto:" + getString(R.string.email_address);
                String subject = "?&subject=" + getString(R.string.contact_message_subject);
                String fullEmailAddress = emailAddress + subject;

                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse(fullEmailAddress));
                startActivity(Intent.createChooser(emailIntent, getString(R.string.send_via_email)));
                break;
            }
            case R.id.about_item:{
                // Uses the platform AlertDialog, not the AppCompat one used in showDialog.
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.about_message))
                        .setPositiveButton(getString(android.R.string.ok),null);
                builder.create().show();
                break;
            }
            case R.id.share_item:{
                sendShareIntent();
                break;
            }
            case R.id.fav_item:{
                // With a null or empty favourites list only a toast is shown; otherwise
                // FavouriteFragment is shown with the tag "favouriteTag".
                PreferenceUtils utils = new PreferenceUtils(getApplicationContext());
                ArrayList<SeriesPart> list = utils.getFavouriteParts();
                if(list == null || list.size() == 0){
                    Toast.makeText(this, getString(R.string.no_fav), Toast.LENGTH_LONG).show();
                }else {
                    FragmentManager manager = getSupportFragmentManager();
                    FavouriteFragment fragment = FavouriteFragment.newInstance();
                    fragment.show(manager, "favouriteTag");
                }
                break;
            }
            case R.id.main_item:{
                // Resets to the categories list the same way as showHome, but leaves the saved
                // player state in place.
                Fragment fragment = CategoriesFragment.newInstance();
                String tag = "categoriesTag";
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                for(int i = 0; i < manager.getBackStackEntryCount(); ++i) {
                    manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                transaction .replace(R.id.container, fragment, tag).commit();
                break;
            }


        }
        // Returns true for every item, unknown ids included, so the click always counts as
        // handled.
        return true;
    }

    private void checkOpenCount() {
        PreferenceUtils utils = new PreferenceUtils(this);


        // One-time reset of the playback speed
        if(!utils.getChangeSpeedToDouble()){
            utils.setSpeed(1);
            utils.setChangeSpeedToDouble(true);
        }

        // If the stored count is 9, it becomes 10 and the share dialog opens; at 11 nothing opens.
        // Only the exact values 10, 20 and 30 trigger the dialog.
        int openCount = utils.getOpenCount() + 1;
        utils.setOpenCount(openCount);
        if (openCount == 10 ||
                openCount == 20 ||
                openCount == 30)
            showShareDialog();

    }

    private void showShareDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setMessage(R.string.share_dialog_message)
                .setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendShareIntent();
                    }
                })
                .setNegativeButton(R.string.dialog_no, null);

        android.app.AlertDialog dialog = builder.create();
        dialog.show();
    }


    private void sendShareIntent() {
        // The shared text is four string resources joined by newlines, sent as plain text through
        // a chooser.
        String shareAppMessage = getString(R.string.share_app_message);
        String appLink = getString(R.string.app_link);
        String shareSeriesMessage = getString(R.string.share_series_message2);
        String appLink2 = getString(R.string.app_link2);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        String message = shareAppMessage + "\n" + appLink + "\n" + shareSeriesMessage + "\n" + appLink2;
        intent.putExtra(Intent.EXTRA_TEXT, message);
        startActivity(Intent.createChooser(intent, getString(R.string.share_via)));
    }

    @Override
    public void onPartSelected(SeriesPart part) {
        // The player replaces what is in the container, and the transaction goes on the back
        // stack, so popping it brings back the previous screen.
        PlayerFragment fragmentPlayer = PlayerFragment.newInstance();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container,fragmentPlayer,"playerTag");
        transaction.addToBackStack(null).commit();
    }

    @Override
    public void onBackPressed() {
        // super runs first, popping the back stack or finishing the activity; the player fragment
        // is then told about Back if it can still be found by its tag.
        super.onBackPressed();
        PlayerFragment playerFragment =
                (PlayerFragment) getSupportFragmentManager().findFragmentByTag("playerTag");
        if(playerFragment != null) playerFragment.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The result of super is ignored and every key code returns true, so this activity
        // consumes each key press.
        super.onKeyDown(keyCode, event);

        Context context = getApplicationContext();
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);


        // Back notifies the player; super started tracking the key, so its release calls
        // onBackPressed, which pops the back stack or finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PlayerFragment playerFragment =
                    (PlayerFragment) getSupportFragmentManager().findFragmentByTag("playerTag");
            if(playerFragment != null) playerFragment.onBackPressed();
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // adjustVolume changes the stream the system judges most relevant, and the flags show
            // the volume UI and play a feedback sound.
            audioManager.adjustVolume(AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            audioManager.adjustVolume(AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);

        }
        return true;
    }

}
