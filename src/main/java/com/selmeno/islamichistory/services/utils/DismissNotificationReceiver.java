/*
 * Handles any broadcast it receives by starting DownloadService with the cancel-downloads action
 * string, and it ignores the received intent's contents.
 */
package com.selmeno.islamichistory.services.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selmeno.islamichistory.services.DownloadService;

public class DismissNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent i = new Intent(context, DownloadService.class);
        i.setAction("com.selmeno.islamichistory.CANCEL_DOWNLOADS");
        context.startService(i);
    }
}
