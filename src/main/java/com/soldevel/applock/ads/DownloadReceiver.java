package com.soldevel.applock.ads;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

/**
 * Downloads an APK ad's file: the extras "url", "receiver_path" (the file name) and "appname" (the
 * download's title) are handed to Android's DownloadManager.
 */
public class DownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(intent.getStringExtra("url")));
        request.setTitle(intent.getStringExtra("appname"));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS,
                intent.getStringExtra("receiver_path"));
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);
    }
}
