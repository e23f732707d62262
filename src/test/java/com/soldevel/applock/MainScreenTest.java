/*
 * Drives the main screen of the app lock under Robolectric. Each test goes from StartApp's start
 * button through LoadingActivity into ViewPagerCustom, then clicks rows, drawer entries or the
 * toolbar. It then checks the stored locks, started intents, toasts and log lines. setUp registers
 * three launcher activities with the shadow package manager, so the app list has rows with known
 * labels. rows, checked and logged turn the RecyclerView, its toggles and the log records into
 * values a test can compare. The last test builds ChangePasswordActivity directly.
 */
package com.soldevel.applock;

import static com.soldevel.applock.AppTesting.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.soldevel.applock.Utils.AppLockLogEvents;
import com.soldevel.applock.Utils.SharedPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The three packages registered in setUp; label derives the names their rows show, such as
     * "Camera", "Mail" and "Maps".
     */
    private static final String CAMERA = "com.example.camera", MAIL = "com.example.mail", MAPS = "com.example.maps";

    /**
     * Each package gets an activity "<pkg>.Main" labelled by label(pkg), with a MAIN action and
     * LAUNCHER category filter, so the package manager reports it as a launcher activity.
     */
    @Before
    public void setUp() throws PackageManager.NameNotFoundException {
        AppTesting.offline();
        ShadowPackageManager packages = shadowOf(app().getPackageManager());
        for (String pkg : new String[]{CAMERA, MAIL, MAPS}) {
            ActivityInfo activity = new ActivityInfo();
            activity.packageName = pkg;
            activity.name = pkg + ".Main";
            activity.nonLocalizedLabel = label(pkg);
            packages.addOrUpdateActivity(activity);
            ComponentName main = new ComponentName(pkg, activity.name);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            packages.addIntentFilterForActivity(main, filter);
        }
    }

    @After
    public void tearDown() {
        AppTesting.endLaunched();
    }

    /** "com.example.camera" is labelled "Camera". */
    private static String label(String pkg) {
        // Takes the text after the last dot and upper-cases its first character:
        // "com.example.maps" gives "maps", then "Maps". A name without a dot uses the whole
        // string, and an empty last segment would throw at charAt(0).
        String name = pkg.substring(pkg.lastIndexOf('.') + 1);
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    /** From StartApp's start button through the loading screen to the main screen. */
    private ViewPagerCustom openMainScreen() {
        // The click only records the next intent, so LoadingActivity is built from that intent.
        // Idling the main looper for LOADING_TIME_OUT ms runs its delayed step. The isFinishing
        // check proves the delay elapsed before the main screen's intent is read.
        StartApp start = AppTesting.launch().get();
        start.findViewById(R.id.startbutton).performClick();
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class,
                shadowOf(start).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LoadingActivity.LOADING_TIME_OUT));
        assertTrue(loading.isFinishing());
        return Robolectric.buildActivity(ViewPagerCustom.class, shadowOf(loading).getNextStartedActivity()).setup().get();
    }

    /** The toggles of a page's rows, by label, in list order. */
    private static Map<String, ToggleButton> rows(ViewPagerCustom main, int page) {
        // Idling first lets pending adapter and layout work run so the list has children. The tag
        // is the one a FragmentPagerAdapter gives a page fragment by default, built from the
        // pager's id and the position. Only rows currently laid out are read.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page);
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.my_recycler_view);
        // LinkedHashMap keeps list order, so key-list comparisons also check order. Two rows with
        // the same label would collapse into one entry, with the later toggle kept.
        Map<String, ToggleButton> rows = new LinkedHashMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.put(((TextView) row.findViewById(R.id.applicationName)).getText().toString(),
                    (ToggleButton) row.findViewById(R.id.switchView));
        }
        return rows;
    }

    /**
     * Labels of the checked toggles, in row order; an empty list when none is checked.
     */
    private static List<String> checked(Map<String, ToggleButton> rows) {
        List<String> checked = new ArrayList<>();
        rows.forEach((name, toggle) -> {
            if (toggle.isChecked()) checked.add(name);
        });
        return checked;
    }

    /**
     * True if any record under AppLockLogEvents.TAG has exactly this message; the tests pass
     * messages shaped "screen | event | key | package".
     */
    private static boolean logged(String message) {
        return ShadowLog.getLogsForTag(AppLockLogEvents.TAG).stream().anyMatch(log -> log.msg.equals(message));
    }

    @Test
    public void startButtonLeadsThroughTheLoadingScreenToTheMainScreenWithTheDrawerClosed() {
        ViewPagerCustom main = openMainScreen();
        assertFalse(((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
        assertEquals(0, main.viewPager.getCurrentItem());
        assertEquals("All Apps", main.viewPager.getAdapter().getPageTitle(0));
        assertEquals("Locked", main.viewPager.getAdapter().getPageTitle(1));
    }

    @Test
    public void appsLockedOnTheFirstPageShowCheckedOnTheLockedPageWhereUncheckingUnlocks() {
        ViewPagerCustom main = openMainScreen();
        Map<String, ToggleButton> all = rows(main, 0);
        assertTrue(all.keySet().containsAll(Arrays.asList("Camera", "Mail", "Maps")));
        all.get("Camera").performClick();
        all.get("Mail").performClick();
        all.get("Maps").performClick();
        all.get("Mail").performClick();
        assertEquals(Arrays.asList(CAMERA, MAPS), new SharedPreference().getLocked(main));
        assertTrue(logged("main_screen | Lock Clicked | lock_clicked | " + CAMERA));

        // After datapass(1), the Locked page lists exactly the two locked apps, in that order,
        // each shown checked.
        main.datapass(1);
        Map<String, ToggleButton> locked = rows(main, 1);
        assertEquals(Arrays.asList("Camera", "Maps"), new ArrayList<>(locked.keySet()));
        assertEquals(Arrays.asList("Camera", "Maps"), checked(locked));

        // Unchecking Camera here removes its row on the next read, drops it from storage and logs
        // an unlock line.
        locked.get("Camera").performClick();
        assertEquals(Arrays.asList("Maps"), new ArrayList<>(rows(main, 1).keySet()));
        assertEquals(Arrays.asList(MAPS), new SharedPreference().getLocked(main));
        assertTrue(logged("main_screen | Unlock Clicked | unlock_clicked | " + CAMERA));

        // Back on page 0 all three apps are still listed but only Maps is checked, so the unlock
        // reached the first page too.
        main.datapass(0);
        Map<String, ToggleButton> allAgain = rows(main, 0);
        assertTrue(allAgain.keySet().containsAll(Arrays.asList("Camera", "Mail", "Maps")));
        assertEquals(Arrays.asList("Maps"), checked(allAgain));
    }

    @Test
    public void withNothingStoredNoAppIsLocked() {
        ViewPagerCustom main = openMainScreen();
        // With no stored locks getLocked returns null, not an empty list; page 0 then has nothing
        // checked and page 1 has no rows.
        assertNull(new SharedPreference().getLocked(main));
        assertEquals(Arrays.asList(), checked(rows(main, 0)));
        main.datapass(1);
        assertEquals(0, rows(main, 1).size());
    }

    @Test
    public void toolbarToggleOpensTheDrawerWhoseFirstRowOpensChangePassword() {
        ViewPagerCustom main = openMainScreen();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        // Clicks every ImageButton child of the toolbar, which includes its drawer toggle.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        // The drawer opens over several frames. Each pass calls computeScroll and advances 16 ms,
        // for at most 100 frames, or 1.6 s, before the assertion.
        for (int frame = 0; frame < 100 && !drawer.isDrawerOpen(GravityCompat.START); frame++) {
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        main.findViewById(R.id.linear1).performClick();
        assertEquals(ChangePasswordActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void secondDrawerRowOpensUsageAccessSettingsWithItsToast() {
        ViewPagerCustom main = openMainScreen();
        // The second drawer row must both start the usage access settings screen and show a toast,
        // and it logs an "Allow Access" line with an empty package part.
        main.findViewById(R.id.linear2).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("If you have not allowed"));
        assertTrue(logged("main_screen | Allow Access | allow_access | "));
    }

    @Test
    public void thirdDrawerRowOpensTheStoreSearchForThePublisher() {
        ViewPagerCustom main = openMainScreen();
        main.findViewById(R.id.linear3).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, search.getAction());
        assertEquals("market://search?q=pub:Example+Publisher", search.getDataString());

        // Without a store on the device nothing can open the search: the click is a no-op, not a crash.
        shadowOf(main.getApplication()).checkActivities(true);
        // Clears the intent recorded by the first click, so the null below reflects only the
        // second click.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.linear3).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void changePasswordSavesOnlyAMatchingPair() {
        // Built directly rather than through the drawer.
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        EditText password = (EditText) change.findViewById(R.id.new_password);
        EditText confirm = (EditText) change.findViewById(R.id.confirm_password);
        View save = change.findViewById(R.id.save_button);
        // Refused pairs and their toasts match by index: empty fields give "Enter a password" and
        // differing fields give "The passwords do not match". Neither finishes the activity.
        String[][] refused = {{"", ""}, {"1234", "4321"}};
        String[] messages = {"Enter a password", "The passwords do not match"};
        for (int i = 0; i < refused.length; i++) {
            password.setText(refused[i][0]);
            confirm.setText(refused[i][1]);
            save.performClick();
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
            assertFalse(change.isFinishing());
        }
        // After both refusals nothing is stored under "password" in the PREFS_NAME preferences.
        assertNull(change.getSharedPreferences(SharedPreference.PREFS_NAME, 0).getString("password", null));

        // Only a matching pair is stored, as the plain string under "password"; it shows "Password
        // changed" and finishes the activity.
        password.setText("2468");
        confirm.setText("2468");
        save.performClick();
        assertEquals("Password changed", ShadowToast.getTextOfLatestToast());
        assertEquals("2468", change.getSharedPreferences(SharedPreference.PREFS_NAME, 0).getString("password", null));
        assertTrue(change.isFinishing());
    }
}
