/*
 * Tests StartApp, the launch screen, against StubServer and InterstitialAd's test switch. setUp
 * copies the bundled ads.json into a temporary file. serve() can then rewrite it within a test,
 * and the server rereads it on each request. The helpers chain: startOnline marks the interstitial
 * ready and waits for the start button, and startAndFetch also waits until exitAd is set. The
 * tests check the stored config id, the saved ads, the dialogs, the started intents and the
 * server's click and install-count records. tearDown resets the static ad flag, ends launched
 * activities and always stops the server.
 */
package com.soldevel.applock;

import static com.soldevel.applock.AppTesting.app;
import static com.soldevel.applock.AppTesting.waitFor;
import static java.util.stream.Collectors.toList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.widget.GridView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.soldevel.applock.ads.AdsTable;
import com.soldevel.applock.ads.SaveConfigId;
import com.soldevel.applock.ads.SavedAds;
import com.soldevel.applock.ads.SavedAdsBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartAppTest {
    /**
     * A fresh folder per test, so one test's rewritten ads.json never reaches another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Path adsJson;
    private StubServer server;

    @Before
    public void setUp() throws IOException {
        adsJson = tmp.newFile("ads.json").toPath();
        // newFile has already created the empty file, so without REPLACE_EXISTING the copy would
        // throw FileAlreadyExistsException.
        Files.copy(StubServer.DATA.resolve("ads.json"), adsJson, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        server = new StubServer(adsJson, StubServer.DATA.resolve("icons")).start();
    }

    @After
    public void tearDown() {
        // The flag is static; left true, the next test's interstitial would load as ready.
        InterstitialAd.setTestAdReady(false);
        // The finally clause stops the server and clears its proxy properties even when
        // endLaunched throws.
        try {
            AppTesting.endLaunched();
        } finally {
            server.stop();
        }
    }

    private StartApp start() {
        return AppTesting.launch().get();
    }

    /** Online, with the test's interstitial ready: the start screen follows the ad's close. */
    private StartApp startOnline() {
        // Must be set before launch, because loadAd reads the flag at the moment it is called.
        InterstitialAd.setTestAdReady(true);
        StartApp a = start();
        waitFor("start screen", 5000, () -> a.findViewById(R.id.startbutton) != null);
        return a;
    }

    private StartApp startAndFetch() {
        StartApp a = startOnline();
        // A longer wait than for the start screen, since the ads list and its icons are fetched
        // first.
        waitFor("ads", 10000, () -> a.exitAd != null);
        return a;
    }

    private static String ad(String pkg, String slno, String name, String icon, String dtype) {
        String url = dtype.equals("APK") ? "http://ads.example/files/" + name.replace(" ", "") + ".apk"
                : "market://details?id=" + pkg;
        return String.format("{\"package\":\"%s\",\"slno\":\"%s\",\"appname\":\"%s\",\"gurl\":\"%s\","
                + "\"addicon\":\"http://ads.example/icons/%s\",\"dtype\":\"%s\"}", pkg, slno, name, url, icon, dtype);
    }

    /**
     * Writes {"config_id":..,"adds":{"startup":[..],"exit":[..]}}; empty lists give []. The server
     * returns the new content on the next getads.php request.
     */
    private void serve(String configId, List<String> startup, List<String> exit) throws IOException {
        Files.write(adsJson, String.format("{\"config_id\":\"%s\",\"adds\":{\"startup\":[%s],\"exit\":[%s]}}",
                configId, String.join(",", startup), String.join(",", exit)).getBytes());
    }

    /**
     * Registers the package as installed with the shadow package manager, so StartApp's package
     * checks find it.
     */
    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    /**
     * Package names of the saved ads whose type equals the given one ("startup" or "exit"), in the
     * order GetAllAds returns them.
     */
    private static List<String> savedPackages(String type) {
        return new SavedAds().GetAllAds(app()).stream().filter(s -> s.getType().equals(type))
                .map(SavedAdsBean::getPackagename).collect(toList());
    }

    /**
     * Grants READ_PHONE_STATE on the shadow application only for a granted result, then delivers
     * the callback with request code 2, the code the install-count test checks StartApp requested.
     */
    private static void answerPhoneState(StartApp a, int result) {
        if (result == PackageManager.PERMISSION_GRANTED) shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        a.onRequestPermissionsResult(2, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{result});
    }

    @Test
    public void offlineStartShowsTheStartScreenAtOnce() {
        // Offline, the start button exists right after launch, no dialog was shown and no config
        // id is stored.
        AppTesting.offline();
        StartApp a = start();
        assertNotNull(a.findViewById(R.id.startbutton));
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, new SaveConfigId().Count(a));
    }

    @Test
    public void onlineStartWaitsForTheInterstitialThenFallsBackAfterTenTicks() {
        // Online with no interstitial ready, a "please wait..." progress dialog shows first. The
        // start screen appears after at least 9000 ms of wall time, with the dialog hidden and a
        // banner AdView in the layout.
        StartApp a = start();
        assertEquals("please wait...", shadowOf((ProgressDialog) a.dialog).getMessage().toString());
        assertTrue(a.dialog.isShowing());
        assertNull(a.findViewById(R.id.startbutton));
        long begin = System.currentTimeMillis();
        waitFor("fallback", 20000, () -> a.findViewById(R.id.startbutton) != null);
        assertTrue(System.currentTimeMillis() - begin >= 9000);
        assertFalse(a.dialog.isShowing());
        assertTrue(a.findViewById(R.id.adView) instanceof AdView);
    }

    @Test
    public void readyInterstitialIsShownAndTheStartScreenFollowsItsClose() {
        StartApp a = startOnline();
        // InterstitialAd.show resets loaded to false, so isLoaded being false shows the ad was
        // shown, and the progress dialog is gone.
        assertFalse(a.mInterstitialAd.isLoaded());
        assertFalse(a.dialog.isShowing());
    }

    @Test
    public void grantedPhoneStateCountsTheInstallOnceWithTheDeviceId() {
        // The denied answer must not count the install, and the granted one must. The second
        // launch grants again, and after a further second the server still holds only one count
        // with the id set here.
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        StartApp a = startOnline();
        assertEquals(2, shadowOf(a).getLastRequestedPermission().requestCode);
        answerPhoneState(a, PackageManager.PERMISSION_DENIED);
        answerPhoneState(a, PackageManager.PERMISSION_GRANTED);
        waitFor("count", 5000, () -> !server.counts().isEmpty());

        StartApp again = startOnline();
        answerPhoneState(again, PackageManager.PERMISSION_GRANTED);
        long until = System.currentTimeMillis() + 1000;
        waitFor("a second", 2000, () -> System.currentTimeMillis() > until);
        assertEquals(Arrays.asList("356938035643809"), server.counts());
    }

    @Test
    public void firstFetchStoresTheAdsSkipsInstalledAppsAndThisAppAndShowsThem() {
        // The bundled data has config "1" and four ads, of which only photoframes and weathernow
        // are saved; the pre-installed quicknotes is skipped. The saved icons keep their sizes,
        // 320x180 and 96 high.
        install("com.example.quicknotes");
        StartApp a = startAndFetch();
        assertEquals("1", new SaveConfigId().RetreiveConfig(a));
        assertEquals(4, new AdsTable().GetAllAds(a).size());
        List<SavedAdsBean> saved = new SavedAds().GetAllAds(a);
        assertEquals(Arrays.asList("com.example.photoframes", "com.example.weathernow"),
                saved.stream().map(SavedAdsBean::getPackagename).collect(toList()));
        assertEquals(320, saved.get(0).getAppIcon().getWidth());
        assertEquals(180, saved.get(0).getAppIcon().getHeight());
        assertEquals(96, saved.get(1).getAppIcon().getHeight());

        // The wide startup icon opens the full-screen ad dialog, not the alert. The exit grid
        // holds one ad, and the in-app grid's first cell shows "Weather Now".
        assertTrue(a.startupAdDialogLoaded.isShowing());
        assertNull(a.startupAlert);
        GridView exitGrid = (GridView) a.exitAd.findViewById(R.id.gridView1);
        assertEquals(1, exitGrid.getAdapter().getCount());
        assertTrue(a.findViewById(R.id.relative).isShown());
        assertEquals(Arrays.asList("Weather Now"),
                AppTesting.texts(a.InAppgridView.getAdapter().getView(0, null, a.InAppgridView)));
    }

    @Test
    public void squareStartupIconShowsTheInstallAlertInsteadOfTheFullScreenAd() throws IOException {
        // With only a square startup icon, StartApp opens an alert whose positive button reads
        // "Install". Its negative button dismisses it once the looper idles.
        serve("1", Arrays.asList(ad("com.example.puzzle", "12", "Puzzle Box", "square.png", "GOOGLE PLAY")), Arrays.asList());
        StartApp a = startOnline();
        waitFor("alert", 10000, () -> a.startupAlert != null);
        assertTrue(a.startupAlert.isShowing());
        assertFalse(a.startupAdDialogLoaded.isShowing());
        assertEquals("Install", a.startupAlert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        a.startupAlert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.startupAlert.isShowing());
    }

    @Test
    public void sameConfigReusesTheStoredAdsAndReplacesAnInstalledOneWhileANewConfigFetchesAgain() throws IOException {
        // The first fetch saves photoframes as the one startup ad and quicknotes as the exit ad.
        List<String> startups = Arrays.asList(ad("com.example.photoframes", "11", "Photo Frames", "wide.png", "GOOGLE PLAY"),
                ad("com.example.puzzle", "12", "Puzzle Box", "square.png", "GOOGLE PLAY"));
        serve("1", startups, Arrays.asList(ad("com.example.quicknotes", "21", "Quick Notes", "square.png", "GOOGLE PLAY")));
        startAndFetch();
        assertEquals(Arrays.asList("com.example.photoframes"), savedPackages("startup"));

        // Same config id: the stored exit ad stays although the server now lists another one,
        // and the installed startup app is replaced from the stored list.
        serve("1", startups, Arrays.asList(ad("com.example.weathernow", "22", "Weather Now", "square.png", "APK")));
        // With the config id unchanged, installing photoframes makes StartApp take puzzle from the
        // stored startup list. The exit ad stays quicknotes, although the server now lists
        // weathernow.
        install("com.example.photoframes");
        StartApp second = startOnline();
        waitFor("replacement", 10000, () -> second.startupAlert != null);
        assertEquals(Arrays.asList("com.example.puzzle"), savedPackages("startup"));
        assertEquals(Arrays.asList("com.example.quicknotes"), savedPackages("exit"));

        // A new config id refetches. AdsTable then holds only the one new ad, no startup ad is
        // saved and the exit ad becomes weathernow.
        serve("2", Arrays.asList(), Arrays.asList(ad("com.example.weathernow", "22", "Weather Now", "square.png", "APK")));
        StartApp third = startAndFetch();
        assertEquals("2", new SaveConfigId().RetreiveConfig(third));
        assertEquals(1, new AdsTable().GetAllAds(third).size());
        assertEquals(Arrays.asList(), savedPackages("startup"));
        assertEquals(Arrays.asList("com.example.weathernow"), savedPackages("exit"));
    }

    @Test
    public void oneFetchTakesAtMostTenAds() throws IOException {
        List<String> exits = new ArrayList<>();
        // Serves 13 ads, 1 startup and 12 exit; 1 startup and 9 exit are saved, 10 in all.
        for (int i = 0; i < 12; i++) exits.add(ad("com.example.app" + i, "3" + i, "App " + i, "square.png", "GOOGLE PLAY"));
        serve("1", Arrays.asList(ad("com.example.photoframes", "11", "Photo Frames", "wide.png", "GOOGLE PLAY")), exits);
        startAndFetch();
        assertEquals(1, savedPackages("startup").size());
        assertEquals(9, savedPackages("exit").size());
    }

    @Test
    public void googlePlayAdClicksOpenTheStoreWithTheReferrerAndCountTheClick() {
        StartApp a = startAndFetch();
        // An ACTION_DOWN at (10,10) on the startup image opens the store link with this app's
        // package as referrer.
        long now = SystemClock.uptimeMillis();
        ((android.widget.ImageView) a.startupAdDialogLoaded.findViewById(R.id.imageView1))
                .dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals("market://details?id=com.example.photoframes&referrer=com.soldevel.applock",
                shadowOf(a).getNextStartedActivity().getDataString());

        GridView exitGrid = (GridView) a.exitAd.findViewById(R.id.gridView1);
        // The exit grid's first cell opens the same kind of store link. The server then records
        // two clicks, slnos 11 and 21, in either order.
        exitGrid.performItemClick(null, 0, 0);
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.quicknotes&referrer=com.soldevel.applock", store.getDataString());
        waitFor("clicks", 5000, () -> server.clicks().size() == 2);
        assertTrue(server.clicks().containsAll(Arrays.asList("11", "21")));
    }

    @Test
    public void apkAdClickReachesDownloadReceiverWhichEnqueuesTheDownload() {
        StartApp a = startAndFetch();
        // Position 1 of the in-app grid is the APK ad. Idling delivers the click to the receiver,
        // which enqueues one download with the ad's URL, title and file name and reports click 22.
        a.InAppgridView.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = downloads.getRequest(0);
        assertEquals("http://ads.example/files/weathernow.apk", shadowOf(request).getUri().toString());
        assertEquals("Weather Now", shadowOf(request).getTitle().toString());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/weathernow.apk"));
        waitFor("click", 5000, () -> server.clicks().equals(Arrays.asList("22")));
    }

    @Test
    public void backWithExitAdsShowsTheExitDialogWhoseButtonsHideItOrGoHome() {
        StartApp a = startAndFetch();
        // Back shows the exit dialog. button1 only hides it and leaves the activity open; button2
        // starts a HOME-category intent and finishes the activity.
        a.onBackPressed();
        assertTrue(a.exitAd.isShowing());
        a.exitAd.findViewById(R.id.button1).performClick();
        assertFalse(a.exitAd.isShowing());
        assertFalse(a.isFinishing());

        a.onBackPressed();
        assertTrue(a.exitAd.isShowing());
        a.exitAd.findViewById(R.id.button2).performClick();
        assertTrue(shadowOf(a).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(a.isFinishing());
    }

    @Test
    public void backWithoutExitAdsFinishes() {
        // Offline no exit ads are loaded, so back finishes at once.
        AppTesting.offline();
        StartApp a = start();
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
