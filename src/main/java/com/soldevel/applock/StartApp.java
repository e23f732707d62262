/*
 * Runs the launcher screen. When online, it waits up to about eleven one-second ticks for a
 * full-screen interstitial and then inflates the main layout, whose start button opens
 * LoadingActivity. initializingWidgets loads a banner, reports the device ID once per install, and
 * calls CallingAds. CallingAds compares the server's config_id with the stored one: a match reuses
 * the bitmap cache in SavedAds, and a new id rewrites AdsTable and collects up to ten
 * not-installed ads. DownloadImagesAsyncTask fetches their icons, caches them, and builds a
 * startup dialog or alert plus an exit grid that the back key shows.
 */
package com.soldevel.applock;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.soldevel.applock.ads.AdBean;
import com.soldevel.applock.ads.AdsApi;
import com.soldevel.applock.ads.AdsTable;
import com.soldevel.applock.ads.ConnectionDetector;
import com.soldevel.applock.ads.DatabaseHelper;
import com.soldevel.applock.ads.DownloadReceiver;
import com.soldevel.applock.ads.ExitBean;
import com.soldevel.applock.ads.GridAdapter;
import com.soldevel.applock.ads.InAppSingleGridAdapter;
import com.soldevel.applock.ads.SaveConfigId;
import com.soldevel.applock.ads.SavedAds;
import com.soldevel.applock.ads.SavedAdsBean;
import com.soldevel.applock.ads.downloadImage;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartApp extends Activity {

    /**
     * The seven lists from here through DownloadType_List are parallel: index i in each describes
     * the same ad. Every collection step in CallingAds adds to all seven together, so they stay
     * the same length. onPostExecute later walks them by index alongside the downloaded bitmaps,
     * so adding to one list without the others would shift every later ad.
     */
    ArrayList<String> AdType_List;
    ArrayList<String> AppName_List;
    ArrayList<String> AdIcon_List;
    ArrayList<String> Url_List;
    ArrayList<String> Package_List;
    ArrayList<String> Slno_List;
    ArrayList<String> DownloadType_List;
    /**
     * The five Grid lists are parallel and indexed by grid position. They are filled in the same
     * loop and order as exitAdList and InAppExitAdList, which is what lets both grids' item-click
     * handlers look up slno, URL, package, name and download type with the clicked position alone.
     */
    ArrayList<String> GridUrl;
    ArrayList<String> GridAppName;
    ArrayList<String> GridPackageName;
    ArrayList<String> GridSlno;
    ArrayList<String> GridDownloadType;
    /**
     * Package names of every installed application, built in CallingAds. Any ad whose package
     * appears here, or equals this app's own package, is skipped during selection, and a cached ad
     * is erased once its package shows up here.
     */
    ArrayList<String> InstalledAppsList;

    /**
     * Both lists receive the same ExitBean objects in the same order. exitAdList feeds the grid
     * inside the exit dialog, and InAppExitAdList feeds the grid embedded in the main layout.
     */
    ArrayList<ExitBean> exitAdList;
    ArrayList<ExitBean> InAppExitAdList;

    ConnectionDetector detect_connection;
    RequestQueue queue;
    /**
     * startupAdDialog is built from cached ads in CallingAds, while startupAdDialogLoaded is built
     * after fresh icons are downloaded. exitAd holds the exit grid, and each build replaces the
     * previous one.
     */
    Dialog startupAdDialog;
    Dialog startupAdDialogLoaded;
    Dialog exitAd;
    InterstitialAd mInterstitialAd;
    /**
     * The non-cancelable "please wait" spinner shown by startTimer. It is dismissed when the
     * interstitial is shown, when the tick limit is reached, or in onDestroy.
     */
    ProgressDialog dialog;
    ProgressBar pbar;


    /**
     * Icon of the chosen startup ad as a bitmap. Its shape picks the presentation: a square icon
     * gives an AlertDialog, and any other shape gives a full-screen image dialog.
     */
    Bitmap startupIcon;
    /**
     * Filled by DownloadImagesAsyncTask with one bitmap per entry of AdIcon_List, in the same
     * order. That order lets onPostExecute pair each bitmap with the matching name, slno and URL.
     */
    ArrayList<Bitmap> AdsImages;

    SaveConfigId saveId;
    SavedAds ads_saved;
    SavedAds saveAds;
    SavedAdsBean saved_bean;
    DatabaseHelper mDbHelper;
    AdsTable AdTable;
    AdBean ads_bean;
    ExitBean exitBean;
    Context context;

    /**
     * Counts timer ticks on the main thread. The first tick runs at delay 0, so the eleventh tick,
     * the first with tickCount greater than 10, arrives about ten seconds after startTimer.
     */
    int tickCount = 0;
    Timer timer;
    Handler handler;
    /**
     * startupdialog and showStartupAlert record the icon-shape choice, and exitupdialog makes the
     * back key show the exit grid. erasestartupad and eraseexitad mark that a cached ad's app is
     * now installed. startupexist and exitupexist record whether selection found any ad. The shown
     * code only ever sets these to true.
     */
    boolean startupdialog,exitupdialog,eraseexitad,erasestartupad,startupexist,exitupexist,showStartupAlert;
    ArrayList<AdBean> StoreAllAds;
    /**
     * Details of the startup ad currently on screen. The touch and Install handlers and the click
     * report read them when they fire rather than when they are registered.
     */
    String startupurl,startupslno,startupdownloadtype,startupapppname,startuppkgname;
    RequestQueue clicksQueue,countqueue;
    AlertDialog startupAlert,startupAlertDialog;
    /**
     * Set by a grid item click just before the click report is queued. The report's getParams
     * reads selectedgridslno from here, so it must be assigned before CallingGridClicks or
     * CallingInAppGridClicks runs.
     */
    String selectedgridslno,selectedgridurl,selectedgridappname,selectedgridpkgname;
    /**
     * This app's own package. It excludes ads for this app itself and is appended as the referrer
     * parameter to store URLs.
     */
    String CurrentmPackageName;
    PackageManager packageManager;
    List<ApplicationInfo> Apps_Installed_list;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private final static int REQUEST_READ_PHONE_STATE = 2;

    ImageView close,playstore;
    SharedPreferences sharedPreferences;
    GridView InAppgridView;
    RelativeLayout show_ads;
    private static  int SPLASH_TIME_OUT = 1000;
    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        detect_connection=new ConnectionDetector(StartApp.this);
        if (detect_connection.isConnectingToInternet()) {
            // The timer is started before mInterstitialAd is assigned. This works because each
            // tick is posted to a Handler on the main thread, so the first tick runs only after
            // onCreate has returned and the field has been set.
            startTimer();

            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);


            // Closing the shown interstitial is the only way this path reaches the main layout
            // once the ad has appeared, because the timer is cancelled when the ad is shown.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    setContentView(R.layout.content_start_app);
                    initializingWidgets();

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                }
            });



        } else {
            // Without a connection, no interstitial is requested and no timer or spinner runs.
            setContentView(R.layout.content_start_app);
            initializingWidgets();

        }
    }



    // Polls once a second for the interstitial; after more than 10 ticks shows the main layout instead.
    private void startTimer(){
        // The final false argument makes the spinner non-cancelable, so the user cannot back out
        // of the wait. Only the tick handler or onDestroy dismisses it.
        dialog= ProgressDialog.show(StartApp.this, null, "please wait...", false, false);
        timer=new Timer();
        tickCount=0;
        handler=new Handler();
        // Ticks run every 1000 ms starting immediately, on the Timer's own background thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The work is posted to the main-thread Handler because showing the ad, dismissing
                // the dialog and calling setContentView all need the UI thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        tickCount++;
                        // The ad is polled on every tick and shown as soon as it has loaded.
                        // Cancelling the timer and nulling the field keep later ticks from running
                        // the timeout branch and replacing the ad with the layout.
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                            if (timer!=null){
                                timer.cancel();
                                timer=null;
                                dialog.dismiss();
                            }
                        }

                        // Timeout case: if the ad is still not loaded by the eleventh tick, the
                        // wait ends and the main layout is shown. For example, an ad that loads in
                        // 4 s is shown on tick 5, while one that never loads gives way to the
                        // layout on tick 11.
                        if (tickCount>10) {
                            if (timer!=null){
                                timer.cancel();
                            }
                            timer=null;
                            dialog.dismiss();
                            setContentView(R.layout.content_start_app);
                            initializingWidgets();
                        }
                    }
                });
            }}, 0, 1000);
    }

    @Override
    protected void onDestroy() {
        // Stops startTimer's ticks, which would otherwise go on touching this activity's dialog and layout.
        if (timer!=null){
            timer.cancel();
            timer=null;
            // Removing pending callbacks also drops ticks that were already posted to the main
            // thread, which cancelling the Timer alone would not remove.
            handler.removeCallbacksAndMessages(null);
            dialog.dismiss();
        }
        super.onDestroy();
    }


    /**
     * Binds the main layout's widgets, starts the banner ad, and arranges the one-time device
     * count report. It then calls CallingAds, which fetches the ad lists. It must run after
     * setContentView(R.layout.content_start_app).
     */
    private void initializingWidgets() {

        imageView=(ImageView)findViewById(R.id.startbutton);
        // A separate Volley queue is created for the count request. The ad-list and click requests
        // use the queues created in CallingAds.
        countqueue= Volley.newRequestQueue(this);
        AdView adView = (AdView) findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);

        // The start button opens LoadingActivity without finishing this activity, so returning
        // lands back on this screen and its back-key exit grid.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent i=new Intent(StartApp.this,LoadingActivity.class);
                startActivity(i);

            }
        });


        // show_ads contains the in-app ad grid and is made visible only once at least one exit ad
        // is available.
        show_ads=(RelativeLayout)findViewById(R.id.relative);

       InAppgridView=(GridView)findViewById(R.id.gridView1);
        CurrentmPackageName = getApplicationContext().getPackageName();

        Log.d("count","it is executing1");

        // Only on API 23 and above, where READ_PHONE_STATE is a runtime permission. If it is
        // missing, it is requested and the count report continues in onRequestPermissionsResult.
        // If it is already granted on these versions, this branch sends no report.
        if (Build.VERSION.SDK_INT>Build.VERSION_CODES.LOLLIPOP_MR1){
            int ReadPhonepermissionCheck = ContextCompat.checkSelfPermission(StartApp.this,
                    Manifest.permission.READ_PHONE_STATE);
            if (ReadPhonepermissionCheck!= PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(StartApp.this, new String[] {Manifest.permission.READ_PHONE_STATE}, REQUEST_READ_PHONE_STATE);
            }

        }
        else{

            if (detect_connection.isConnectingToInternet() ) {
                // The "shortcut" preference works as a once-per-install flag for the count report.
                // It is committed before the report is sent, so the report is attempted at most
                // once even when the request later fails.
                SharedPreferences prefs = getPreferences(MODE_PRIVATE);
                Log.d("count","it is executing2");
                boolean shortcutCreated = prefs.getBoolean("shortcut", false);
                if (!shortcutCreated) {
                    SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
                    editor.putBoolean("shortcut", true);
                    editor.commit();
                    Log.d("count", "it is executing3");
                    TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    // getDeviceId needs READ_PHONE_STATE. On API 22 and below that permission
                    // comes from the manifest at install time, which is why this path needs no
                    // runtime check.
                    String imei = tm.getDeviceId();
                    new CallingCount(imei).execute();

                }
            }
        }



        // Ad loading does not wait for the permission answer. It starts whatever the outcome of
        // the count step.
        CallingAds();

    }

    /**
     * Fetches the ad configuration and decides whether cached ads can be reused. Volley delivers
     * the response on the main thread, so every dialog and grid built inside it is created on the
     * UI thread. When online, exactly one request is sent per call, and nothing is retried on
     * failure.
     */
    private void CallingAds() {

        context = StartApp.this;
        queue= Volley.newRequestQueue(context);
        clicksQueue=Volley.newRequestQueue(context);
        detect_connection=new ConnectionDetector(context);
        mDbHelper=new DatabaseHelper(context);
        packageManager = getPackageManager();

        // The installed-app snapshot is taken once per call. An app installed while this screen is
        // open is not seen until CallingAds runs again.
        Apps_Installed_list =packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
        InstalledAppsList=new ArrayList<>();

        saveId=new SaveConfigId();
        AdTable=new AdsTable();
        ads_saved=new SavedAds();

        for (ApplicationInfo packageInfo : Apps_Installed_list) {
            InstalledAppsList.add(packageInfo.packageName);
        }

        if (detect_connection.isConnectingToInternet()) {

            // POST with no JSON body. The response is expected to carry config_id and, for a new
            // configuration, an "adds" object with "startup" and "exit" arrays.
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, AdsApi.Api_server, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                if (response != null) {

                                    // getString throws JSONException when config_id is absent.
                                    // That exception skips all the handling below and lands in the
                                    // catch at the end of onResponse.
                                    String configId = response.getString("config_id");


                                    // A nonzero count means a configuration id was saved on an
                                    // earlier run, so the cache may be valid. Zero sends control
                                    // to the first-run branch at the bottom.
                                    if (saveId.Count(context) != 0) {

                                        String DbConfigId = saveId.RetreiveConfig(context);

                                        if (configId != null) {

                                            // An unchanged id means the server's ad set is the
                                            // same as the one cached locally, so cached ads and
                                            // bitmaps are reused instead of downloading icons
                                            // again.
                                            if (DbConfigId.equals(configId)) {
                                                Log.d("test", " Db values to Fetch");

                                                ads_saved = new SavedAds();
                                                AdTable = new AdsTable();
                                                // Fresh lists on every response, so a repeated call
                                                // never appends to ads collected by an earlier one.
                                                AdType_List = new ArrayList<String>();
                                                DownloadType_List = new ArrayList<String>();
                                                Slno_List = new ArrayList<String>();
                                                AppName_List = new ArrayList<String>();
                                                AdIcon_List = new ArrayList<String>();
                                                Url_List = new ArrayList<String>();
                                                Package_List = new ArrayList<String>();
                                                exitAdList = new ArrayList<ExitBean>();
                                                InAppExitAdList = new ArrayList<ExitBean>();
                                                GridUrl = new ArrayList<String>();
                                                GridSlno = new ArrayList<String>();
                                                GridDownloadType = new ArrayList<String>();
                                                GridPackageName = new ArrayList<String>();
                                                GridAppName = new ArrayList<String>();

                                                // GotAds are the ads saved with their downloaded
                                                // bitmaps. totalAds is the server's full list stored
                                                // in AdsTable, with image URLs instead of bitmaps,
                                                // and is used to pick replacements.
                                                ArrayList<SavedAdsBean> GotAds = ads_saved.GetAllAds(context);

                                                ArrayList<AdBean> totalAds = AdTable.GetAllAds(context);
                                                Log.i("test", "total ads size is " + totalAds.size());


                                                // If the app of any cached startup ad is now
                                                // installed, every saved "startup" row is deleted
                                                // and erasestartupad is set. GotAds was read before
                                                // the deletion, so the in-memory list still holds
                                                // those rows.
                                                for (int j = 0; j < GotAds.size(); j++) {
                                                    String type = GotAds.get(j).getType();

                                                    if (type.equals("startup")) {

                                                        String SavedPackagaeName = GotAds.get(j).getPackagename();

                                                        if (InstalledAppsList.contains(SavedPackagaeName)) {

                                                            ads_saved.DeleteStartAdTable(context, "startup");
                                                            erasestartupad = true;

                                                        }


                                                    }

                                                }
                                                // Same check for cached exit ads. One installed exit
                                                // app clears all saved "exit" rows, and the whole
                                                // exit set is then rebuilt from totalAds.
                                                for (int j = 0; j < GotAds.size(); j++) {
                                                    String type = GotAds.get(j).getType();

                                                    if (type.equals("exit")) {
                                                        String SavedPackagaeName = GotAds.get(j).getPackagename();

                                                        if (InstalledAppsList.contains(SavedPackagaeName)) {
                                                            ads_saved.DeleteExitAdTable(context, "exit");
                                                            eraseexitad = true;

                                                        }
                                                    }

                                                }

                                                // Replacement startup ad: the first "startup" row in
                                                // AdTable order whose package is neither this app
                                                // nor installed. The break keeps at most one startup
                                                // ad in the parallel lists.
                                                if (erasestartupad) {

                                                    if (totalAds.size() != 0) {

                                                        for (int i = 0; i < totalAds.size(); i++) {

                                                            String webAppPackage = totalAds.get(i).getPackagename();
                                                            if (!CurrentmPackageName.equals(webAppPackage) && !(InstalledAppsList.contains(webAppPackage))) {

                                                                if (totalAds.get(i).getAdtype().equals("startup")) {
                                                                    String startupappname = totalAds.get(i).getAppname();
                                                                    String startupslno = totalAds.get(i).getSlno();
                                                                    String startuppkgname = totalAds.get(i).getPackagename();
                                                                    String startupgoogleplayurl = totalAds.get(i).getGurl();
                                                                    String startupimageurl = totalAds.get(i).getImageUrl();
                                                                    String downloadType = totalAds.get(i).getDownloadType();
                                                                    String adtype = "startup";

                                                                    AdType_List.add(adtype);
                                                                    AppName_List.add(startupappname);
                                                                    DownloadType_List.add(downloadType);
                                                                    Slno_List.add(startupslno);
                                                                    Package_List.add(startuppkgname);
                                                                    AdIcon_List.add(startupimageurl);
                                                                    Url_List.add(startupgoogleplayurl);
                                                                    Log.e("test", "How many times iterated");
                                                                    startupexist = true;


                                                                    break;

                                                                }
                                                            }
                                                        }
                                                    }
                                                } else if (!erasestartupad) {
                                                    // Reuse path: takes the first cached startup row and
                                                    // its bitmap. The shape test decides the
                                                    // presentation. For example, a 512x512 icon sets
                                                    // showStartupAlert, while a 720x1280 banner sets
                                                    // startupdialog.
                                                    for (int i = 0; i < GotAds.size(); i++) {
                                                        String Adtype = GotAds.get(i).getType();

                                                        if (Adtype.equals("startup")) {

                                                            startupIcon = GotAds.get(i).getAppIcon();
                                                            startupslno = GotAds.get(i).getSlno();
                                                            startupdownloadtype = GotAds.get(i).getDownloadType();
                                                            startupurl = GotAds.get(i).getGoogleplayurl();
                                                            startupapppname = GotAds.get(i).getAppname();
                                                            startuppkgname = GotAds.get(i).getPackagename();

                                                            if (startupIcon.getWidth() == startupIcon.getHeight()) {
                                                                showStartupAlert = true;
                                                            } else
                                                                startupdialog = true;

                                                            Log.i("test", "startupicon height and width is " + startupIcon.getHeight() + " " + startupIcon.getWidth());
                                                            break;
                                                        }
                                                    }

                                                    // startupIcon is still null when the cache held no
                                                    // startup row. In that case no startup presentation
                                                    // is built here.
                                                    if (startupIcon != null) {
                                                        if (startupdialog) {
                                                            // A full-screen, non-cancelable dialog. Only the
                                                            // close image or the custom back-key handler below
                                                            // dismisses it.
                                                            startupAdDialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                                                            startupAdDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                                                            startupAdDialog.setCancelable(false);
                                                            startupAdDialog.setContentView(R.layout.startupad);
                                                            startupAdDialog.getWindow().setBackgroundDrawableResource(
                                                                    android.R.color.transparent);


                                                            ImageView iv = (ImageView) startupAdDialog.findViewById(R.id.imageView1);
                                                            close = (ImageView) startupAdDialog.findViewById(R.id.imageView2);


                                                            iv.setImageBitmap(startupIcon);

                                                            // Runs on raw touch events rather than clicks and
                                                            // does not check the event action. Returning false
                                                            // leaves the event unconsumed.
                                                            iv.setOnTouchListener(new View.OnTouchListener() {
                                                                @Override
                                                                public boolean onTouch(View v, MotionEvent event) {

                                                                    // For APK ads, the URL's last path segment becomes
                                                                    // receiver_path. For example, a URL ending in
                                                                    // /files/game.apk yields "game.apk".
                                                                    // DownloadReceiver is given the full URL, app name
                                                                    // and package through a broadcast.
                                                                    if (startupdownloadtype.equals("APK")) {
                                                                        Uri selectedUri = Uri.parse(startupurl);
                                                                        String receiverpath = selectedUri.getLastPathSegment();
                                                                        // The click report is queued before the broadcast.
                                                                        // Its response and error listeners both dismiss the
                                                                        // startup dialog, so the dialog closes once the
                                                                        // server answers either way.
                                                                        CallingClicks();
                                                                        Intent i = new Intent(StartApp.this, DownloadReceiver.class);
                                                                        i.putExtra("receiver_path", receiverpath);
                                                                        i.putExtra("url", startupurl);
                                                                        i.putExtra("appname",startupapppname);
                                                                        i.putExtra("apppkg",startuppkgname);
                                                                        sendBroadcast(i);


                                                                    } else if (startupdownloadtype.equals("GOOGLE PLAY")) {

                                                                        // The referrer is appended with "&", so the store
                                                                        // URL must already carry a query string. For
                                                                        // example, "...details?id=x" becomes
                                                                        // "...details?id=x&referrer=<own package>".
                                                                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(startupurl + "&" + "referrer=" + CurrentmPackageName));
                                                                        startActivity(browserIntent);

                                                                        CallingClicks();

                                                                    }
                                                                    return false;
                                                                }

                                                                // Reports the startup ad's slno as a form parameter
                                                                // to the clicks endpoint. getParams runs when Volley
                                                                // builds the request body, so it reads startupslno
                                                                // at that moment.
                                                                private void CallingClicks() {
                                                                    StringRequest stringRequest = new StringRequest(Request.Method.POST, AdsApi.Api_server_clicks,
                                                                            new Response.Listener<String>() {
                                                                                @Override
                                                                                public void onResponse(String response) {
                                                                                    startupAdDialog.dismiss();
                                                                                }
                                                                            }, new Response.ErrorListener() {
                                                                        @Override
                                                                        public void onErrorResponse(VolleyError error) {
                                                                            startupAdDialog.dismiss();

                                                                        }
                                                                    }) {

                                                                        @Override
                                                                        protected Map<String, String> getParams() {
                                                                            Map<String, String> params = new HashMap<String, String>();
                                                                            params.put("slno", startupslno);

                                                                            return params;
                                                                        }
                                                                    };

                                                                    clicksQueue.add(stringRequest);
                                                                }
                                                            });

                                                            close.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    startupAdDialog.dismiss();
                                                                }
                                                            });

                                                            // Back key handling: sleeps 300 ms on the UI thread
                                                            // and then dismisses. Returning true for every key
                                                            // code consumes all keys, so any other key does
                                                            // nothing while the dialog is up.
                                                            startupAdDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                                                                @Override
                                                                public boolean onKey(DialogInterface dialog, int keyCode,
                                                                                     KeyEvent event) {
                                                                    if (keyCode == KeyEvent.KEYCODE_BACK) {

                                                                        try {
                                                                            Thread.sleep(300);
                                                                            startupAdDialog.dismiss();

                                                                        } catch (InterruptedException e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                    }
                                                                    return true;
                                                                }
                                                            });


                                                        } else if (showStartupAlert) {

                                                            // Before building the alert, isFinishing is checked
                                                            // so no window is attached to an activity that is
                                                            // already closing.
                                                            runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    if (!isFinishing()) {
                                                                        startupAlertDialog = new AlertDialog.Builder(StartApp.this)
                                                                                .setTitle(startupapppname)
                                                                                .setMessage("Install and Enjoy the Best app which is top Rated")
                                                                                .setPositiveButton("Install", new DialogInterface.OnClickListener() {
                                                                                    @Override
                                                                                    public void onClick(DialogInterface dialog, int which) {


                                                                                        try {

                                                                                            if (startupdownloadtype.equals("GOOGLE PLAY")) {

                                                                                                // The referrer is added to the startupurl field
                                                                                                // itself, not to a copy. Later readers of startupurl
                                                                                                // in this activity see the URL with the referrer
                                                                                                // already appended.
                                                                                                startupurl += "&" + "referrer=" + CurrentmPackageName;
                                                                                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(startupurl));
                                                                                                startActivity(browserIntent);
                                                                                                CallingClicks();


                                                                                            } else if (startupdownloadtype.equals("APK")) {
                                                                                                Uri selectedUri = Uri.parse(startupurl);
                                                                                                String receiverpath = selectedUri.getLastPathSegment();
                                                                                                CallingClicks();
                                                                                                Intent i = new Intent(StartApp.this, DownloadReceiver.class);
                                                                                                i.putExtra("receiver_path", receiverpath);
                                                                                                i.putExtra("url", startupurl);
                                                                                                i.putExtra("appname",startupapppname);
                                                                                                i.putExtra("apppkg",startuppkgname);
                                                                                                sendBroadcast(i);

                                                                                            }


                                                                                        } catch (Exception e) {
                                                                                            e.printStackTrace();
                                                                                        }
                                                                                        // This dialog is the DialogInterface parameter,
                                                                                        // which shadows the activity's ProgressDialog field,
                                                                                        // so it closes the alert itself.
                                                                                        dialog.dismiss();

                                                                                    }

                                                                                    // Same click report as the full-screen variant,
                                                                                    // except that the answer dismisses
                                                                                    // startupAlertDialog instead.
                                                                                    private void CallingClicks() {
                                                                                        StringRequest stringRequest = new StringRequest(Request.Method.POST, AdsApi.Api_server_clicks,
                                                                                                new Response.Listener<String>() {
                                                                                                    @Override
                                                                                                    public void onResponse(String response) {
                                                                                                        startupAlertDialog.dismiss();

                                                                                                    }
                                                                                                }, new Response.ErrorListener() {
                                                                                            @Override
                                                                                            public void onErrorResponse(VolleyError error) {
                                                                                                startupAlertDialog.dismiss();
                                                                                            }
                                                                                        }) {
                                                                                            @Override
                                                                                            protected Map<String, String> getParams() {
                                                                                                Map<String, String> params = new HashMap<String, String>();
                                                                                                params.put("slno", startupslno);
                                                                                                return params;
                                                                                            }
                                                                                        };

                                                                                        clicksQueue.add(stringRequest);
                                                                                    }
                                                                                })
                                                                                .setNegativeButton("Close", new DialogInterface.OnClickListener() {
                                                                                    @Override
                                                                                    public void onClick(DialogInterface dialog, int which) {

                                                                                        dialog.dismiss();

                                                                                    }
                                                                                })
                                                                                .setIcon(new BitmapDrawable(getResources(), startupIcon))
                                                                                .show();

                                                                    }

                                                                }
                                                            });
                                                        }

                                                    }
                                                }


                                                // The full-screen dialog built above is shown here,
                                                // outside the null check. startupdialog is set only
                                                // in the same branch that builds the dialog, so the
                                                // dialog exists whenever this runs.
                                                if (startupdialog) {
                                                    startupAdDialog.show();
                                                    close.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            startupAdDialog.dismiss();
                                                        }
                                                    });
                                                }

                                                // Rebuilds exit candidates from AdTable. The cap
                                                // counts the startup entry already in the lists.
                                                // With a startup candidate, the tenth entry stops
                                                // the loop (1 startup + 9 exits). Without one, the
                                                // ninth entry does (9 exits).
                                                if (eraseexitad) {
                                                    if (totalAds.size() != 0) {

                                                        for (int i = 0; i < totalAds.size(); i++) {
                                                            String webAppPackage = totalAds.get(i).getPackagename();
                                                            if (!CurrentmPackageName.equals(webAppPackage) && !(InstalledAppsList.contains(webAppPackage))) {
                                                                if (totalAds.get(i).getAdtype().equals("exit")) {
                                                                    String exitappname = totalAds.get(i).getAppname();
                                                                    String exitslno = totalAds.get(i).getSlno();
                                                                    String exitpkgname = totalAds.get(i).getPackagename();
                                                                    String exitgoogleplayurl = totalAds.get(i).getGurl();
                                                                    String exitimageurl = totalAds.get(i).getImageUrl();
                                                                    String downloadType = totalAds.get(i).getDownloadType();
                                                                    String adtype = "exit";

                                                                    AdType_List.add(adtype);
                                                                    AppName_List.add(exitappname);
                                                                    DownloadType_List.add(downloadType);
                                                                    Slno_List.add(exitslno);
                                                                    Package_List.add(exitpkgname);
                                                                    AdIcon_List.add(exitimageurl);
                                                                    Url_List.add(exitgoogleplayurl);

                                                                    // exitupexist is set only when an added exit entry
                                                                    // does not reach the cap. With caps of 9 and 10, one
                                                                    // added exit always leaves it true.
                                                                    if (startupexist) {
                                                                        if (AdIcon_List.size() == 10) {
                                                                            break;
                                                                        } else {
                                                                            exitupexist = true;
                                                                        }

                                                                    } else if (!startupexist) {
                                                                        if (AdIcon_List.size() == 9) {
                                                                            break;
                                                                        } else {
                                                                            exitupexist = true;
                                                                        }

                                                                    }

                                                                }
                                                            }
                                                        }
                                                    }

                                                } else if (!eraseexitad) {
                                                    // Reuse path for exit ads: every cached exit row
                                                    // goes into the Grid lists and both bean lists in
                                                    // one pass. This keeps grid positions aligned across
                                                    // all of them.
                                                    for (int i = 0; i < GotAds.size(); i++) {
                                                        String Adtype = GotAds.get(i).getType();
                                                        if (Adtype.equals("exit")) {
                                                            String pname = GotAds.get(i).getPackagename();
                                                            String nameapp = GotAds.get(i).getAppname();
                                                            String googleurl = GotAds.get(i).getGoogleplayurl();
                                                            String slno = GotAds.get(i).getSlno();
                                                            Bitmap appIcon = GotAds.get(i).getAppIcon();
                                                            String downloadType = GotAds.get(i).getDownloadType();

                                                            GridSlno.add(slno);
                                                            GridAppName.add(nameapp);
                                                            GridPackageName.add(pname);
                                                            GridUrl.add(googleurl);
                                                            GridDownloadType.add(downloadType);


                                                            exitBean = new ExitBean(appIcon, slno, pname, nameapp, googleurl, downloadType);
                                                            InAppExitAdList.add(exitBean);

                                                            exitAdList.add(exitBean);
                                                        }
                                                    }
                                                }

                                                // The exit dialog is built only when at least one
                                                // cached exit ad exists. Its content is the exitad
                                                // layout, with a grid and two buttons.
                                                if (exitAdList.size() != 0) {
                                                    exitAd = new Dialog(context);
                                                    exitAd.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                                                    exitAd.setCancelable(false);
                                                    exitAd.setContentView(R.layout.exitad);
                                                    exitAd.getWindow().setBackgroundDrawableResource(
                                                            android.R.color.transparent);
                                                    GridView grid = (GridView) exitAd.findViewById(R.id.gridView1);
                                                    Button moreApps = (Button) exitAd.findViewById(R.id.button1);
                                                    Button exit = (Button) exitAd.findViewById(R.id.button2);


                                                    if (exitAdList.size() != 0) {

                                                        GridAdapter adapter = new GridAdapter(context, R.layout.single_grid, exitAdList);
                                                        grid.setAdapter(adapter);
                                                        // exitupdialog switches onBackPressed to showing
                                                        // this dialog instead of leaving.
                                                        exitupdialog = true;
                                                        moreApps.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                // hide keeps the dialog alive, so a later back press
                                                                // can show it again with the same grid.
                                                                exitAd.hide();
                                                            }
                                                        });
                                                        exit.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                // Exit goes to the home screen through an
                                                                // ACTION_MAIN / CATEGORY_HOME intent and then
                                                                // finishes this activity.
                                                                exitAd.dismiss();
                                                                Intent i = new Intent();
                                                                i.setAction(Intent.ACTION_MAIN);
                                                                i.addCategory(Intent.CATEGORY_HOME);
                                                                context.startActivity(i);
                                                                finish();
                                                            }
                                                        });
                                                        // position indexes the Grid lists, which were filled
                                                        // in the same order as exitAdList, the grid's
                                                        // adapter data.
                                                        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                            @Override
                                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                                String getDownloadType = GridDownloadType.get(position);
                                                                if (getDownloadType.equals("GOOGLE PLAY")) {
                                                                    selectedgridslno = GridSlno.get(position);
                                                                    selectedgridurl = GridUrl.get(position);
                                                                    // The same "&referrer=" rule applies as for the
                                                                    // startup URL. The extended URL is kept in
                                                                    // selectedgridurl and not written back to GridUrl.
                                                                    selectedgridurl += "&" + "referrer=" + CurrentmPackageName;
                                                                    exitAd.dismiss();
                                                                    CallingGridClicks();
                                                                    Intent i = new Intent(Intent.ACTION_VIEW,
                                                                            Uri.parse(selectedgridurl));
                                                                    startActivity(i);

                                                                } else if (getDownloadType.equals("APK")) {
                                                                    selectedgridslno = GridSlno.get(position);
                                                                    selectedgridurl = GridUrl.get(position);
                                                                    selectedgridappname=GridAppName.get(position);
                                                                    selectedgridpkgname=GridPackageName.get(position);
                                                                    Uri selectedUri = Uri.parse(selectedgridurl);
                                                                    String receiverpath = selectedUri.getLastPathSegment();
                                                                    Log.d("test", "Receiver Path is " + receiverpath);
                                                                    exitAd.dismiss();
                                                                    CallingGridClicks();
                                                                    Intent i = new Intent(StartApp.this, DownloadReceiver.class);
                                                                    i.putExtra("receiver_path", receiverpath);
                                                                    i.putExtra("url", selectedgridurl);
                                                                    i.putExtra("appname",selectedgridappname);
                                                                    i.putExtra("apppkg",selectedgridpkgname);
                                                                    sendBroadcast(i);
                                                                }
                                                            }

                                                            // Posts the slno saved in selectedgridslno to the
                                                            // clicks endpoint and dismisses the exit dialog on
                                                            // either outcome.
                                                            private void CallingGridClicks() {
                                                                Log.i("test", "Calling Grid Clicks");
                                                                StringRequest stringRequest = new StringRequest(Request.Method.POST, AdsApi.Api_server_clicks,
                                                                        new Response.Listener<String>() {
                                                                            @Override
                                                                            public void onResponse(String response) {
                                                                                Log.d("test", "the response is " + response);
                                                                                exitAd.dismiss();

                                                                            }
                                                                        }, new Response.ErrorListener() {
                                                                    @Override
                                                                    public void onErrorResponse(VolleyError error) {
                                                                        Log.d("test", "the error is " + error);
                                                                        exitAd.dismiss();

                                                                    }
                                                                }) {

                                                                    @Override
                                                                    protected Map<String, String> getParams() {
                                                                        Map<String, String> params = new HashMap<String, String>();
                                                                        Log.d("test", "slno of grid is " + selectedgridslno);
                                                                        params.put("slno", selectedgridslno);

                                                                        return params;
                                                                    }
                                                                };

                                                                clicksQueue.add(stringRequest);
                                                            }
                                                        });
                                                    }

                                                }
                                                // The embedded grid reuses the same ExitBean
                                                // objects. Making show_ads visible is what reveals
                                                // it in the main layout.
                                                if (InAppExitAdList.size() != 0) {

                                                    show_ads.setVisibility(View.VISIBLE);

                                                    InAppSingleGridAdapter adapter = new InAppSingleGridAdapter(context, R.layout.inapp_single_grid, InAppExitAdList);
                                                    InAppgridView.setAdapter(adapter);
                                                    InAppgridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                        @Override
                                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                            String getDownloadType = GridDownloadType.get(position);
                                                            if (getDownloadType.equals("GOOGLE PLAY")) {
                                                                selectedgridslno = GridSlno.get(position);
                                                                selectedgridurl = GridUrl.get(position);
                                                                selectedgridurl += "&" + "referrer=" + CurrentmPackageName;
                                                                // exitAd is built whenever this list is non-empty,
                                                                // because both lists are filled together in the
                                                                // reuse loop. Dismissing it here is therefore safe
                                                                // even if it is not showing.
                                                                exitAd.dismiss();
                                                                CallingInAppGridClicks();
                                                                Intent i = new Intent(Intent.ACTION_VIEW,
                                                                        Uri.parse(selectedgridurl));
                                                                startActivity(i);

                                                            } else if (getDownloadType.equals("APK")) {
                                                                selectedgridslno = GridSlno.get(position);
                                                                selectedgridurl = GridUrl.get(position);
                                                                selectedgridappname=GridAppName.get(position);
                                                                selectedgridpkgname=GridPackageName.get(position);
                                                                Uri selectedUri = Uri.parse(selectedgridurl);
                                                                String receiverpath = selectedUri.getLastPathSegment();
                                                                Log.d("test", "Receiver Path is " + receiverpath);
                                                                exitAd.dismiss();
                                                                CallingInAppGridClicks();
                                                                Intent i = new Intent(StartApp.this, DownloadReceiver.class);
                                                                i.putExtra("receiver_path", receiverpath);
                                                                i.putExtra("url", selectedgridurl);
                                                                i.putExtra("appname",selectedgridappname);
                                                                i.putExtra("apppkg",selectedgridpkgname);
                                                                sendBroadcast(i);
                                                            }
                                                        }

                                                        // Same as CallingGridClicks, except that it is
                                                        // reached from the grid embedded in the main layout.
                                                        private void CallingInAppGridClicks() {
                                                            Log.i("test", "Calling In App Grid Clicks");
                                                            StringRequest stringRequest = new StringRequest(Request.Method.POST, AdsApi.Api_server_clicks,
                                                                    new Response.Listener<String>() {
                                                                        @Override
                                                                        public void onResponse(String response) {
                                                                            Log.d("test", "the response is " + response);
                                                                            exitAd.dismiss();

                                                                        }
                                                                    }, new Response.ErrorListener() {
                                                                @Override
                                                                public void onErrorResponse(VolleyError error) {
                                                                    Log.d("test", "the error is " + error);
                                                                    exitAd.dismiss();

                                                                }
                                                            }) {

                                                                @Override
                                                                protected Map<String, String> getParams() {
                                                                    Map<String, String> params = new HashMap<String, String>();
                                                                    Log.d("test", "slno of grid is " + selectedgridslno);
                                                                    params.put("slno", selectedgridslno);

                                                                    return params;
                                                                }
                                                            };

                                                            clicksQueue.add(stringRequest);
                                                        }

                                                    });


                                                }

                                                // The three cases reduce to startupexist ||
                                                // exitupexist. Icons are downloaded only when at
                                                // least one replacement ad was collected, which
                                                // happens only on the erase paths.
                                                if ((startupexist && exitupexist) || (!startupexist && exitupexist) || (startupexist && !exitupexist)) {
                                                    Log.e("test", "To download db cmg in download Images");
                                                    DownloadingImages();
                                                }
                                            } else {
                                                // New configuration: "adds" and its two arrays are
                                                // read before anything is deleted. A malformed
                                                // response therefore throws before the stored config
                                                // and tables are cleared.
                                                JSONObject jobj = response.getJSONObject("adds");
                                                JSONArray startuparray = jobj.getJSONArray("startup");
                                                JSONArray exitarray = jobj.getJSONArray("exit");
                                                // The stored id is replaced and both tables are
                                                // emptied, so only the new configuration's ads
                                                // remain for later runs.
                                                saveId.deleteConfig(context);
                                                saveId.insertConfig(configId, context);
                                                AdTable.deleteAllRecords(context);
                                                ads_saved.deleteAllRecords(context);

                                                AdType_List = new ArrayList<String>();
                                                DownloadType_List = new ArrayList<String>();
                                                Slno_List = new ArrayList<String>();
                                                AppName_List = new ArrayList<String>();
                                                AdIcon_List = new ArrayList<String>();
                                                Url_List = new ArrayList<String>();
                                                Package_List = new ArrayList<String>();

                                                StoreAllAds = new ArrayList<AdBean>();
                                                saveId.insertConfig(configId, context);

                                                // Each startup entry needs the keys package, slno,
                                                // appname, gurl, addicon and dtype, and getString
                                                // throws if any is missing. Entries are stored in
                                                // AdTable and StoreAllAds in server order, startups
                                                // before exits.
                                                if (startuparray.length() != 0) {

                                                    for (int j = 0; j < startuparray.length(); j++) {

                                                        String packagename = startuparray.getJSONObject(j).getString("package");
                                                        String slno = startuparray.getJSONObject(j).getString("slno");
                                                        String appname = startuparray.getJSONObject(j).getString("appname");
                                                        String googleplayurl = startuparray.getJSONObject(j).getString("gurl");
                                                        String imageurl = startuparray.getJSONObject(j).getString("addicon");
                                                        String downloadType = startuparray.getJSONObject(j).getString("dtype");
                                                        String adtype = "startup";

                                                        ads_bean = new AdBean(slno, appname, googleplayurl, imageurl, packagename, adtype, downloadType);
                                                        StoreAllAds.add(ads_bean);
                                                        AdTable.Insert(context, ads_bean);


                                                    }

                                                }
                                                // Exit entries follow the same key rules and are
                                                // appended after all startup entries.
                                                if (exitarray.length() != 0) {

                                                    for (int j = 0; j < exitarray.length(); j++) {

                                                        String packagename = exitarray.getJSONObject(j).getString("package");
                                                        String slno = exitarray.getJSONObject(j).getString("slno");
                                                        String appname = exitarray.getJSONObject(j).getString("appname");
                                                        String googleplayurl = exitarray.getJSONObject(j).getString("gurl");
                                                        String imageurl = exitarray.getJSONObject(j).getString("addicon");
                                                        String downloadType = exitarray.getJSONObject(j).getString("dtype");
                                                        String adtype = "exit";

                                                        ads_bean = new AdBean(slno, appname, googleplayurl, imageurl, packagename, adtype, downloadType);
                                                        StoreAllAds.add(ads_bean);
                                                        AdTable.Insert(context, ads_bean);


                                                    }

                                                }
                                                // Selects the first eligible startup ad, meaning not
                                                // this app and not installed, and adds it to the
                                                // parallel lists.
                                                if (StoreAllAds.size() != 0) {
                                                    for (int i = 0; i < StoreAllAds.size(); i++) {

                                                        String webAppPackage = StoreAllAds.get(i).getPackagename();
                                                        if (!CurrentmPackageName.equals(webAppPackage) && !(InstalledAppsList.contains(webAppPackage))) {


                                                            if (StoreAllAds.get(i).getAdtype().equals("startup")) {
                                                                String startupappname = StoreAllAds.get(i).getAppname();
                                                                String startupslno = StoreAllAds.get(i).getSlno();
                                                                String startuppkgname = StoreAllAds.get(i).getPackagename();
                                                                String startupgoogleplayurl = StoreAllAds.get(i).getGurl();
                                                                String startupimageurl = StoreAllAds.get(i).getImageUrl();
                                                                String downloadType = StoreAllAds.get(i).getDownloadType();
                                                                String adtype = "startup";

                                                                AdType_List.add(adtype);
                                                                AppName_List.add(startupappname);
                                                                DownloadType_List.add(downloadType);
                                                                Slno_List.add(startupslno);
                                                                Package_List.add(startuppkgname);
                                                                AdIcon_List.add(startupimageurl);
                                                                Url_List.add(startupgoogleplayurl);
                                                                startupexist = true;


                                                                break;
                                                            }
                                                        }

                                                    }


                                                    // Then adds eligible exit ads until AdIcon_List
                                                    // holds 10 entries. For example, one startup ad and
                                                    // 12 eligible exits give 1 + 9 = 10 entries, while
                                                    // no startup ad gives 10 exits.
                                                    for (int i = 0; i < StoreAllAds.size(); i++) {
                                                        String webAppPackage = StoreAllAds.get(i).getPackagename();

                                                        if (!CurrentmPackageName.equals(webAppPackage) && !(InstalledAppsList.contains(webAppPackage))) {
                                                            if (StoreAllAds.get(i).getAdtype().equals("exit")) {
                                                                String exitappname = StoreAllAds.get(i).getAppname();
                                                                String exitslno = StoreAllAds.get(i).getSlno();
                                                                String exitpkgname = StoreAllAds.get(i).getPackagename();
                                                                String exitgoogleplayurl = StoreAllAds.get(i).getGurl();
                                                                String exitimageurl = StoreAllAds.get(i).getImageUrl();
                                                                String downloadType = StoreAllAds.get(i).getDownloadType();
                                                                String adtype = "exit";


                                                                AdType_List.add(adtype);
                                                                AppName_List.add(exitappname);
                                                                DownloadType_List.add(downloadType);
                                                                Slno_List.add(exitslno);
                                                                Package_List.add(exitpkgname);
                                                                AdIcon_List.add(exitimageurl);
                                                                Url_List.add(exitgoogleplayurl);

                                                                if (AdIcon_List.size() == 10) {
                                                                    break;
                                                                } else {
                                                                    exitupexist = true;
                                                                }

                                                            }
                                                        }
                                                    }
                                                }
                                                // As before, icons are downloaded only if at least
                                                // one ad survived the installed-app filter.
                                                if ((startupexist && exitupexist) || (!startupexist && exitupexist) || (startupexist && !exitupexist)) {

                                                    DownloadingImages();
                                                }
                                            }
                                        }
                                    } else {

                                        // First run: nothing is stored yet, so the new
                                        // configuration is parsed and saved without any deletions.
                                        if (configId != null) {

                                            JSONObject jobj = response.getJSONObject("adds");
                                            JSONArray startuparray = jobj.getJSONArray("startup");
                                            JSONArray exitarray = jobj.getJSONArray("exit");
                                            AdType_List = new ArrayList<String>();
                                            DownloadType_List = new ArrayList<String>();
                                            Slno_List = new ArrayList<String>();
                                            AppName_List = new ArrayList<String>();
                                            AdIcon_List = new ArrayList<String>();
                                            Url_List = new ArrayList<String>();
                                            Package_List = new ArrayList<String>();

                                            StoreAllAds = new ArrayList<AdBean>();
                                            saveId.insertConfig(configId, context);

                                            if (startuparray.length() != 0) {

                                                for (int j = 0; j < startuparray.length(); j++) {

                                                    String packagename = startuparray.getJSONObject(j).getString("package");
                                                    String slno = startuparray.getJSONObject(j).getString("slno");
                                                    String appname = startuparray.getJSONObject(j).getString("appname");
                                                    String googleplayurl = startuparray.getJSONObject(j).getString("gurl");
                                                    String imageurl = startuparray.getJSONObject(j).getString("addicon");
                                                    String downloadType = startuparray.getJSONObject(j).getString("dtype");
                                                    String adtype = "startup";

                                                    ads_bean = new AdBean(slno, appname, googleplayurl, imageurl, packagename, adtype, downloadType);
                                                    StoreAllAds.add(ads_bean);
                                                    AdTable.Insert(context, ads_bean);


                                                }
                                            }
                                            if (exitarray.length() != 0) {

                                                for (int j = 0; j < exitarray.length(); j++) {

                                                    String packagename = exitarray.getJSONObject(j).getString("package");
                                                    String slno = exitarray.getJSONObject(j).getString("slno");
                                                    String appname = exitarray.getJSONObject(j).getString("appname");
                                                    String googleplayurl = exitarray.getJSONObject(j).getString("gurl");
                                                    String imageurl = exitarray.getJSONObject(j).getString("addicon");
                                                    String downloadType = exitarray.getJSONObject(j).getString("dtype");
                                                    String adtype = "exit";

                                                    ads_bean = new AdBean(slno, appname, googleplayurl, imageurl, packagename, adtype, downloadType);
                                                    StoreAllAds.add(ads_bean);
                                                    AdTable.Insert(context, ads_bean);


                                                }
                                            }

                                            // Same selection rules as the new-configuration
                                            // branch: one startup ad first, then exit ads until 10
                                            // entries in total.
                                            if (StoreAllAds.size() != 0) {

                                                for (int i = 0; i < StoreAllAds.size(); i++) {

                                                    String webAppPackage = StoreAllAds.get(i).getPackagename();
                                                    if (!CurrentmPackageName.equals(webAppPackage) && !(InstalledAppsList.contains(webAppPackage))) {


                                                        if (StoreAllAds.get(i).getAdtype().equals("startup")) {
                                                            String startupappname = StoreAllAds.get(i).getAppname();
                                                            String startupslno = StoreAllAds.get(i).getSlno();
                                                            String startuppkgname = StoreAllAds.get(i).getPackagename();
                                                            String startupgoogleplayurl = StoreAllAds.get(i).getGurl();
                                                            String startupimageurl = StoreAllAds.get(i).getImageUrl();
                                                            String downloadType = StoreAllAds.get(i).getDownloadType();
                                                            String adtype = "startup";

                                                            AdType_List.add(adtype);
                                                            AppName_List.add(startupappname);
                                                            DownloadType_List.add(downloadType);
                                                            Slno_List.add(startupslno);
                                                            Package_List.add(startuppkgname);
                                                            AdIcon_List.add(startupimageurl);
                                                            Url_List.add(startupgoogleplayurl);
                                                            startupexist = true;


                                                            break;
                                                        }
                                                    }

                                                }

                                                for (int i = 0; i < StoreAllAds.size(); i++) {
                                                    String webAppPackage = StoreAllAds.get(i).getPackagename();

                                                    if (!CurrentmPackageName.equals(webAppPackage) && !(InstalledAppsList.contains(webAppPackage))) {
                                                        if (StoreAllAds.get(i).getAdtype().equals("exit")) {
                                                            String exitappname = StoreAllAds.get(i).getAppname();
                                                            String exitslno = StoreAllAds.get(i).getSlno();
                                                            String exitpkgname = StoreAllAds.get(i).getPackagename();
                                                            String exitgoogleplayurl = StoreAllAds.get(i).getGurl();
                                                            String exitimageurl = StoreAllAds.get(i).getImageUrl();
                                                            String downloadType = StoreAllAds.get(i).getDownloadType();
                                                            String adtype = "exit";


                                                            AdType_List.add(adtype);
                                                            AppName_List.add(exitappname);
                                                            DownloadType_List.add(downloadType);
                                                            Slno_List.add(exitslno);
                                                            Package_List.add(exitpkgname);
                                                            AdIcon_List.add(exitimageurl);
                                                            Url_List.add(exitgoogleplayurl);

                                                            if (AdIcon_List.size() == 10) {
                                                                break;
                                                            } else {
                                                                exitupexist = true;
                                                            }

                                                        }
                                                    }
                                                }
                                            }
                                            if ((startupexist && exitupexist) || (!startupexist && exitupexist) || (startupexist && !exitupexist)) {

                                                DownloadingImages();
                                            }
                                        }
                                    }

                                }


                            } catch (JSONException e1) {
                                // Any JSON error ends processing here with only a stack trace. No
                                // ad dialogs are built, and the main layout stays as inflated.
                                e1.printStackTrace();
                            }

                        }


                    }, new Response.ErrorListener() {

                // Network or server errors are ignored. The screen works without ads, and no retry
                // is scheduled.
                @Override
                public void onErrorResponse(VolleyError error) {


                }

            });
            queue.add(jsonObjReq);
        }

    }

    /**
     * Hands the current AdIcon_List to a background download. The other parallel lists are read
     * later by onPostExecute, so they must not be replaced while the task runs.
     */
    protected void DownloadingImages() {
        DownloadImagesAsyncTask downloadimages = new DownloadImagesAsyncTask(AdIcon_List);
        downloadimages.execute();


    }

    /**
     * Downloads the selected ads' icons off the main thread, saves each ad with its bitmap to
     * SavedAds, and then rebuilds the startup presentation and both exit grids from the full
     * cache. It also holds the click-report helpers that its own handlers call.
     */
    class DownloadImagesAsyncTask extends AsyncTask<Void, Void, ArrayList<Bitmap>> {
        ArrayList<String> adIcon_List;
        downloadImage imageDownlaod = new downloadImage();

        public DownloadImagesAsyncTask(ArrayList<String> adIcon_List) {

            this.adIcon_List = adIcon_List;
        }

        @Override
        protected ArrayList<Bitmap> doInBackground(Void... params) {
            // The result list is written to the activity's AdsImages field, one entry per URL in
            // AdIcon_List order.
            AdsImages = new ArrayList<Bitmap>();
            for (int i = 0; i < adIcon_List.size(); i++) {

                Bitmap bmp = imageDownlaod.downloadingImage(adIcon_List.get(i));
                AdsImages.add(bmp);
            }
            return AdsImages;
        }

        @Override
        protected void onPostExecute(ArrayList<Bitmap> result) {
            super.onPostExecute(result);

            // Grid and bean lists are recreated because they are rebuilt below from everything
            // saved in SavedAds, not only from this download.
            exitAdList = new ArrayList<ExitBean>();
            InAppExitAdList = new ArrayList<ExitBean>();
            GridUrl = new ArrayList<String>();
            GridSlno = new ArrayList<String>();
            GridAppName = new ArrayList<String>();
            GridPackageName = new ArrayList<String>();
            GridDownloadType = new ArrayList<String>();

            // Index i pairs each bitmap with the same position in the other parallel lists. For
            // example, result.get(0) is saved with AppName_List.get(0), which is the startup ad
            // when one was selected.
            for (int i = 0; i < result.size(); i++) {
                String appname = AppName_List.get(i);
                String slno = Slno_List.get(i);
                String googleplayurl = Url_List.get(i);
                String pkgname = Package_List.get(i);
                String Adtype = AdType_List.get(i);
                Bitmap AdIcon = result.get(i);
                String DownloadType = DownloadType_List.get(i);

                saved_bean = new SavedAdsBean(appname, googleplayurl, slno, pkgname, Adtype, AdIcon, DownloadType);

                // After this insert the cache holds the bitmap, so the next run with an unchanged
                // config_id can skip downloading.
                ads_saved.Insert(context, saved_bean);

            }

            // The full-screen dialog is always prepared, but it is shown only when startupdialog
            // is set. Otherwise it is dismissed unshown at the end.
            startupAdDialogLoaded = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            startupAdDialogLoaded.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            startupAdDialogLoaded.setCancelable(false);
            startupAdDialogLoaded.setContentView(R.layout.startupad);
            startupAdDialogLoaded.getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);


            ImageView iv = (ImageView) startupAdDialogLoaded.findViewById(R.id.imageView1);
            final ImageView close = (ImageView) startupAdDialogLoaded.findViewById(R.id.imageView2);

            exitAd = new Dialog(context);
            exitAd.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            exitAd.setCancelable(false);
            exitAd.setContentView(R.layout.exitad);
            exitAd.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            GridView grid = (GridView) exitAd.findViewById(R.id.gridView1);
            Button moreApps = (Button) exitAd.findViewById(R.id.button1);
            Button exit = (Button) exitAd.findViewById(R.id.button2);


            // Re-reading all saved rows means ads cached on earlier runs that were not erased also
            // appear, together with the ones just inserted.
            ArrayList<SavedAdsBean> getAds = ads_saved.GetAllAds(context);

            // This loop does not break. If several startup rows are saved, the last one's fields
            // win, and a flag set by an earlier row's shape stays set.
            for (int j = 0; j < getAds.size(); j++) {
                String AdType = getAds.get(j).getType();
                if (AdType.equals("startup")) {
                    startupIcon = getAds.get(j).getAppIcon();
                    startupurl = getAds.get(j).getGoogleplayurl();
                    startupslno = getAds.get(j).getSlno();
                    startupdownloadtype = getAds.get(j).getDownloadType();
                    startupapppname = getAds.get(j).getAppname();
                    startuppkgname = getAds.get(j).getPackagename();

                    // A square icon, for example 300x300, means the alert. Any other shape, for
                    // example 480x800, means the full-screen dialog.
                    if (startupIcon.getWidth() == startupIcon.getHeight()) {
                        showStartupAlert = true;
                    } else {
                        startupdialog = true;
                    }

                    Log.i("test", "startup Icon Height and width is " + startupIcon.getWidth() + "  " + startupIcon.getHeight());


                }
            }

            // Every saved exit row becomes a grid item. The Grid lists and both bean lists are
            // appended in one step so positions match.
            for (int j = 0; j < getAds.size(); j++) {
                String AdType = getAds.get(j).getType();
                if (AdType.equals("exit")) {
                    String packagename = getAds.get(j).getPackagename();
                    Bitmap ExitAdIcon = getAds.get(j).getAppIcon();
                    String googleurl = getAds.get(j).getGoogleplayurl();
                    String slno = getAds.get(j).getSlno();
                    String appname = getAds.get(j).getAppname();
                    String downloadType = getAds.get(j).getDownloadType();


                    GridSlno.add(slno);
                    GridAppName.add(appname);
                    GridPackageName.add(packagename);
                    GridUrl.add(googleurl);
                    GridDownloadType.add(downloadType);


                    exitBean = new ExitBean(ExitAdIcon, slno, packagename, appname, googleurl, downloadType);
                    exitAdList.add(exitBean);
                    InAppExitAdList.add(exitBean);


                }
            }
            // Same exit-dialog wiring as the reuse path in CallingAds, using this task's
            // CallingGridClicks.
            if (exitAdList.size() != 0) {

                GridAdapter adapter = new GridAdapter(context, R.layout.single_grid, exitAdList);
                grid.setAdapter(adapter);
                exitupdialog = true;
                moreApps.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exitAd.hide();
                    }
                });
                exit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exitAd.dismiss();
                        Intent i = new Intent();
                        i.setAction(Intent.ACTION_MAIN);
                        i.addCategory(Intent.CATEGORY_HOME);
                        context.startActivity(i);
                        finish();


                    }
                });
                grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // position maps into the Grid lists rebuilt above, which follow
                        // exitAdList's order.
                        String getDownloadType = GridDownloadType.get(position);
                        if (getDownloadType.equals("GOOGLE PLAY")) {
                            selectedgridslno = GridSlno.get(position);
                            selectedgridurl = GridUrl.get(position);
                            selectedgridurl += "&" + "referrer=" + CurrentmPackageName;
                            exitAd.dismiss();
                            CallingGridClicks();
                            Intent i = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(selectedgridurl));
                            startActivity(i);

                        } else if (getDownloadType.equals("APK")) {
                            selectedgridslno = GridSlno.get(position);
                            selectedgridurl = GridUrl.get(position);
                            selectedgridappname=GridAppName.get(position);
                            selectedgridpkgname=GridPackageName.get(position);
                            Uri selectedUri = Uri.parse(selectedgridurl);
                            String receiverpath = selectedUri.getLastPathSegment();
                            Log.i("test", "Receiver Path is " + receiverpath);
                            exitAd.dismiss();
                            CallingGridClicks();
                            Intent i = new Intent(StartApp.this, DownloadReceiver.class);
                            i.putExtra("receiver_path", receiverpath);
                            i.putExtra("url", selectedgridurl);
                            i.putExtra("appname",selectedgridappname);
                            i.putExtra("apppkg",selectedgridpkgname);
                            sendBroadcast(i);
                        }
                    }
                });
            }
            // Makes the embedded grid visible. It shares the Grid lists with the dialog grid
            // because both come from the same loop.
            if (InAppExitAdList.size() != 0) {

                show_ads.setVisibility(View.VISIBLE);

                InAppSingleGridAdapter adapter = new InAppSingleGridAdapter(context, R.layout.inapp_single_grid, InAppExitAdList);
                InAppgridView.setAdapter(adapter);
                InAppgridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        String getDownloadType = GridDownloadType.get(position);
                        if (getDownloadType.equals("GOOGLE PLAY")) {
                            selectedgridslno = GridSlno.get(position);
                            selectedgridurl = GridUrl.get(position);
                            selectedgridurl += "&" + "referrer=" + CurrentmPackageName;
                            // Dismissing exitAd here is harmless when it is not showing, and it
                            // keeps the dialog closed after an ad is chosen from the embedded
                            // grid.
                            exitAd.dismiss();
                            CallingGridClicks();
                            Intent i = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(selectedgridurl));
                            startActivity(i);

                        } else if (getDownloadType.equals("APK")) {
                            selectedgridslno = GridSlno.get(position);
                            selectedgridurl = GridUrl.get(position);
                            selectedgridappname=GridAppName.get(position);
                            selectedgridpkgname=GridPackageName.get(position);
                            Uri selectedUri = Uri.parse(selectedgridurl);
                            String receiverpath = selectedUri.getLastPathSegment();
                            Log.i("test", "Receiver Path is " + receiverpath);
                            exitAd.dismiss();
                            CallingGridClicks();
                            Intent i = new Intent(StartApp.this, DownloadReceiver.class);
                            i.putExtra("receiver_path", receiverpath);
                            i.putExtra("url", selectedgridurl);
                            i.putExtra("appname",selectedgridappname);
                            i.putExtra("apppkg",selectedgridpkgname);
                            sendBroadcast(i);
                        }
                    }

                });


            }
            // Startup presentation for the loaded dialog: the image shows startupIcon, and a touch
            // opens the store or starts the APK download.
            if (startupIcon != null) {
                if (startupdialog) {
                    iv.setImageBitmap(startupIcon);

                    iv.setOnTouchListener(new View.OnTouchListener() {
                        @Override

                        public boolean onTouch(View v, MotionEvent event) {
                            // Store links receive the same "&referrer=<own package>" suffix. Here
                            // it goes into a new string and leaves startupurl unchanged.
                            if (startupdownloadtype.equals("GOOGLE PLAY")) {

                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(startupurl + "&" + "referrer=" + CurrentmPackageName));
                                startActivity(browserIntent);

                                CallingClicks();


                            } else if (startupdownloadtype.equals("APK")) {

                                Uri selectedUri = Uri.parse(startupurl);
                                String receiverpath = selectedUri.getLastPathSegment();
                                // For APKs, the click is reported before the broadcast. Its
                                // listeners dismiss startupAdDialogLoaded when the server answers.
                                CallingClicks();
                                Intent i = new Intent(StartApp.this, DownloadReceiver.class);
                                i.putExtra("receiver_path", receiverpath);
                                i.putExtra("url", startupurl);
                                i.putExtra("appname",startupapppname);
                                i.putExtra("apppkg",startuppkgname);
                                sendBroadcast(i);

                            }
                            return false;
                        }

                    });
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startupAdDialogLoaded.dismiss();
                        }
                    });

                }
                else if(showStartupAlert) {
                    // Alert variant for square icons, built on the UI thread and skipped if the
                    // activity is finishing.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                startupAlert = new AlertDialog.Builder(StartApp.this)
                                        .setTitle(startupapppname)
                                        .setMessage("Install and Enjoy the Best app which is top Rated")
                                        .setPositiveButton("Install", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {


                                                try {

                                                    if (startupdownloadtype.equals("GOOGLE PLAY")) {

                                                        // This path appends the referrer to the startupurl
                                                        // field itself, so the field keeps the suffix for
                                                        // any later use.
                                                        startupurl += "&" + "referrer=" + CurrentmPackageName;
                                                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(startupurl));
                                                        startActivity(browserIntent);
                                                        // The report call is wrapped so that a failure while
                                                        // queuing the request does not stop the store page
                                                        // from opening.
                                                        try {
                                                            CallingAlertClicks();
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }

                                                    } else if (startupdownloadtype.equals("APK")) {
                                                        Uri selectedUri = Uri.parse(startupurl);
                                                        String receiverpath = selectedUri.getLastPathSegment();
                                                        try {
                                                            CallingAlertClicks();
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        Intent i = new Intent(StartApp.this, DownloadReceiver.class);
                                                        i.putExtra("receiver_path", receiverpath);
                                                        i.putExtra("url", startupurl);
                                                        i.putExtra("appname",startupapppname);
                                                        i.putExtra("apppkg",startuppkgname);
                                                        sendBroadcast(i);

                                                    }


                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                // The DialogInterface parameter is the alert, so
                                                // this closes it right after the click, even before
                                                // the click report completes.
                                                dialog.dismiss();

                                            }

                                            // Posts startupslno and dismisses startupAlert on
                                            // either result. The alert may already be closed by
                                            // the line above.
                                            private void CallingAlertClicks() {
                                                StringRequest stringRequest = new StringRequest(Request.Method.POST, AdsApi.Api_server_clicks,
                                                        new Response.Listener<String>() {
                                                            @Override
                                                            public void onResponse(String response) {
                                                                startupAlert.dismiss();

                                                            }
                                                        }, new Response.ErrorListener() {
                                                    @Override
                                                    public void onErrorResponse(VolleyError error) {
                                                        startupAlert.dismiss();
                                                    }
                                                }) {
                                                    @Override
                                                    protected Map<String, String> getParams() {
                                                        Map<String, String> params = new HashMap<String, String>();
                                                        params.put("slno", startupslno);
                                                        return params;
                                                    }
                                                };

                                                clicksQueue.add(stringRequest);
                                            }
                                        })
                                        .setNegativeButton("Close", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                dialog.dismiss();

                                            }
                                        })
                                        .setIcon(new BitmapDrawable(getResources(), startupIcon))
                                        .show();

                            }

                        }
                    });

                }


            }


            // Only the full-screen variant is shown here. The alert variant already showed itself
            // through the builder's show() call.
            if (startupdialog) {
                try {
                    startupAdDialogLoaded.show();

                    startupAdDialogLoaded.setOnKeyListener(new DialogInterface.OnKeyListener() {

                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode,
                                             KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {

                                try {
                                    // Same back-key rule as the cached dialog: a 300 ms pause on
                                    // the UI thread, then dismissal. Every key is consumed.
                                    Thread.sleep(300);
                                    startupAdDialogLoaded.dismiss();

                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            return true;
                        }
                    });
                    // Cancel leads to dismissal. With setCancelable(false), cancellation does not
                    // come from the back key or outside touches.
                    startupAdDialogLoaded.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            startupAdDialogLoaded.dismiss();
                        }
                    });
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            } else
                startupAdDialogLoaded.dismiss();


        }

        /**
         * Reports the grid click with the current selectedgridslno. The click handlers assign it
         * just before calling, and Volley reads it when the request body is built.
         */
        protected void CallingGridClicks() {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, AdsApi.Api_server_clicks,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            exitAd.dismiss();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    exitAd.dismiss();

                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("slno", selectedgridslno);

                    return params;
                }
            };

            clicksQueue.add(stringRequest);
        }

        /**
         * Reports the loaded startup ad's click with startupslno and closes the full-screen dialog
         * once the server answers or fails.
         */
        protected void CallingClicks() {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, AdsApi.Api_server_clicks,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            startupAdDialogLoaded.dismiss();

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    startupAdDialogLoaded.dismiss();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("slno", startupslno);
                    return params;
                }
            };

            clicksQueue.add(stringRequest);
        }
    }

    /**
     * Once an exit grid has been built, back shows that dialog instead of leaving. The activity
     * then closes through its Exit button. Exceptions from show, for example if exitAd was not
     * built, are caught and logged.
     */
    @Override
    public void onBackPressed() {

        if (exitupdialog) {
            try {
                exitAd.show();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Continues the count report that initializingWidgets deferred on API 23 and above. It runs
     * only when the first result is a grant, and uses the same once-per-install preference check.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_READ_PHONE_STATE:
                // grantResults can be empty when the request is interrupted, so its length is
                // checked before index 0 is read.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (detect_connection.isConnectingToInternet() ) {
                        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
                        Log.d("count","it is executing2");
                        boolean shortcutCreated = prefs.getBoolean("shortcut", false);
                        if (!shortcutCreated) {
                            SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
                            editor.putBoolean("shortcut", true);
                            editor.commit();
                            Log.d("count", "it is executing3");
                            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                            String imei = tm.getDeviceId();
                            new CallingCount(imei).execute();

                        }
                    }

                }
                break;

            default:
                break;
        }
    }


    /**
     * Sends the device ID to the counter service on a background thread. Any failure is logged and
     * returns null, and onPostExecute only logs the result.
     */
    public class CallingCount extends AsyncTask<Void, Void, String> {
        String imei;

        public CallingCount(String imei) {
            this.imei=imei;

        }

        @Override
        protected String doInBackground(Void... params) {
            Log.d("count", "coming in doing in backgroud");
            URL url = null;
            try {
                // The device ID goes into the URL's query string directly, without encoding. The
                // URL constructor's MalformedURLException is caught by the outer try.
                url = new URL("http://counter.example/saveappcount.php?name=ckrapplock&imei="+imei);
                JSONObject postDataParams = new JSONObject();
                HttpURLConnection conn = null;
                try{
                    // These values are used only to build the logged form string. The request body
                    // is written separately below.
                    postDataParams.put("name","sampleapp");
                    postDataParams.put("imei",imei);
                    conn = (HttpURLConnection) url.openConnection();
                    // Reading and connecting are each limited to 15,000 ms, and a timeout surfaces
                    // as an IOException.
                    conn.setReadTimeout(15000 /* milliseconds */);
                    conn.setConnectTimeout(15000 /* milliseconds */);
                    conn.setRequestMethod("GET");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);

                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(os, "UTF-8"));

                    Log.d("count","Post Parem Data:::"+ getPostDataString(postDataParams));
                    writer.write("name=sampleapp&imei=000000000000000");
                    writer.flush();
                    writer.close();
                    os.close();

                    // getResponseCode sends the request and waits for the status line.
                    int responseCode = conn.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        StringBuffer sb = new StringBuffer("");
                        String line = "";
                        // The break keeps only the first line of the response body.
                        while ((line = in.readLine()) != null) {
                            sb.append(line);
                            break;
                        }
                        in.close();
                        return sb.toString();

                    }else {
                        // Non-200 replies return a marker string, for example "false : 500" for a
                        // server error.
                        return new String("false : "+responseCode);
                    }
                } catch (JSONException e){
                    Log.d("count","Json Exception "+e);
                    e.printStackTrace();
                } catch (IOException e1) {
                    Log.d("count","IOException"+e1);
                    e1.printStackTrace();
                } finally {
                    // The connection is released on every path, including those that return from
                    // inside the try.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            return null;

        }


        @Override
        protected void onPostExecute(String s) {
            Log.d("count", "REsult in post Executing " + s);
        }

        /**
         * Builds a URL-encoded form string from every key of the JSON object, in the order keys()
         * yields them. For example, name "sample app" and imei "12" give
         * "name=sample+app&imei=12".
         */
        public String getPostDataString(JSONObject params) throws JSONException, UnsupportedEncodingException {

            StringBuilder result = new StringBuilder();
            boolean first = true;

            Iterator<String> itr = params.keys();

            while (itr.hasNext()) {

                String key = itr.next();
                Object value = params.get(key);

                // first suppresses the separator before the first pair, so the output has no
                // leading "&".
                if (first)
                    first = false;
                else
                    result.append("&");
                result.append(URLEncoder.encode(key, "UTF-8"));
                result.append("=");
                result.append(URLEncoder.encode(value.toString(), "UTF-8"));

                Log.i("test","the result is "+result);

            }return result.toString();

        }
    }
}
