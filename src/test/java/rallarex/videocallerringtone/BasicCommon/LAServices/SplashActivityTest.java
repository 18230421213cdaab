/*
 * Drives the splash screen against a local ad server. Each test writes a JSON data file, starts an
 * AdServer on it and points AdConstants.baseUrl there. It then builds SplashActivity with
 * Robolectric and runs the main looper until the background answers have landed. Singletons and
 * the activity's static app lists are cleared before each test, and the server is stopped after
 * it. The tests check the app grid, the stored ad preferences, the promotion views hidden when
 * offline, and that the start button opens MainActivity.
 */
package rallarex.videocallerringtone.BasicCommon.LAServices;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import adserver.AdServer;
import rallarex.videocallerringtone.Activity.MainActivity;
import rallarex.videocallerringtone.BasicCommon.ads.AdPreferences;
import rallarex.videocallerringtone.Screens;
import rallarex.videoringtone.callerid.videocallerid.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Holds the data file; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AdServer server;

    /**
     * Static state survives between tests in one JVM, so without this reset a test would see
     * preferences and app lists left by an earlier one.
     */
    @Before
    public void setUp() throws Exception {
        Screens.resetSingletons();
        Screens.resetAppLists();
    }

    @After
    public void tearDown() {
        // Stays null when a test never calls serve, as in the offline test; AdServer.stop also
        // clears the JVM proxy properties.
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Single quotes keep the Java literal readable, and serve turns every one into a double quote,
     * so no name or package put in here may contain an apostrophe.
     */
    private static final String APP = "{'Name':'%s','Package':'%s','Favourite':'%s','Download':'1000'}";

    private static String ownApp() {
        // Uses the test application's own package, which the splash screen is expected to leave
        // out of its grid.
        return String.format(APP, "Own App", RuntimeEnvironment.getApplication().getPackageName(), "1");
    }

    /** Serves this app's status and a catalogue of three apps plus this app itself. */
    private void serve(String revenueAd, String status) throws Exception {
        serve(revenueAd, status, String.format(APP, "Alpha", "com.example.a", "1") + ","
                + String.format(APP, "Beta", "com.example.b", "2") + "," + String.format(APP, "Gamma", "com.example.c", "4")
                + "," + ownApp());
    }

    /**
     * Id 1001 carries the info text and the ad status, and id 1000 carries the app group; AdServer
     * answers /adstatus/1001 and /apps/1000 from these entries.
     */
    private void serve(String revenueAd, String status, String apps) throws Exception {
        String data = "{'1001':{'Msg':'info','AdStatus':{'IsRevenewAd':'" + revenueAd + "','Status':'" + status
                + "'}},'1000':{'GroupName':'All','Apps':[" + apps + "]}}";
        // TemporaryFolder.newFile fails if data.json already exists, so serve can run only once
        // per test.
        File file = folder.newFile("data.json");
        Files.write(file.toPath(), data.replace('\'', '"').getBytes("UTF-8"));
        server = new AdServer(file);
        server.start();
        // Set before the activity is built, so its requests go to this server.
        AdConstants.baseUrl = server.getBaseUrl();
    }

    @Test
    public void startScreenFillsFromServerAndStartOpensHome() throws Exception {
        serve("0", "1");
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler_all_apps);
        // Answers come back on other threads, so the main looper is run in steps until the grid
        // has children; after 10 seconds settleUntil returns false and the assertion fails.
        assertTrue(Screens.settleUntil(10000, new Callable<Boolean>() {
            public Boolean call() {
                return grid.getChildCount() > 0;
            }
        }));
        List<String> gridTexts = Screens.texts(grid);
        // The list itself is the failure message, so a mismatch prints what the grid showed.
        assertTrue(gridTexts.toString(), gridTexts.containsAll(java.util.Arrays.asList("Alpha", "Beta", "Gamma")));
        // The served catalogue includes this app, and the grid must leave it out.
        assertFalse(gridTexts.contains("Own App"));
        // Gamma is the only app of the exit group, which supplies the highlighted app.
        assertEquals("Gamma", ((TextView) activity.findViewById(R.id.txt_main_app_title)).getText().toString());
        AdPreferences prefs = AdPreferences.getInstance(activity);
        // Matches the served IsRevenewAd of "0" and Status of "1".
        assertFalse(prefs.isRevenueAdEnabled());
        assertTrue(prefs.isAppPublished());

        activity.findViewById(R.id.ll_start).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aCatalogueOfOnlyThisAppLeavesNoAppsToShow() throws Exception {
        // With only this app served, leaving it out leaves an empty catalogue.
        serve("0", "1", ownApp());
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // allApps turning non-null shows the catalogue answer was handled; the extra 300 ms lets
        // work posted after it run before the checks.
        assertTrue(Screens.settleUntil(10000, () -> SplashActivity.allApps != null));
        Screens.settle(300);
        assertFalse(SplashActivity.hasApps());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recycler_all_apps)).getChildCount());
    }

    @Test
    public void unpublishedStatusKeepsTheCatalogueHidden() throws Exception {
        // The server reports revenue ads on and the app unpublished.
        serve("1", "0");
        AdPreferences prefs = AdPreferences.getInstance(RuntimeEnvironment.getApplication());
        // The stored values start opposite to the served ones, so the checks below show that the
        // answer overwrote them.
        prefs.setRevenueAdEnabled(false);
        prefs.setAppPublished(true);
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final AdPreferences stored = prefs;
        // The published flag turning false is the sign that the status answer was applied.
        assertTrue(Screens.settleUntil(10000, new Callable<Boolean>() {
            public Boolean call() {
                return !stored.isAppPublished();
            }
        }));
        Screens.settle(300);
        assertTrue(prefs.isRevenueAdEnabled());
        // The reset left allApps null, and an unpublished app must not fill it.
        assertNull(SplashActivity.allApps);
        assertEquals(View.GONE, activity.findViewById(R.id.recycler_all_apps).getVisibility());
    }

    @Test
    public void offlineHidesPromotionAndStartStillWorks() throws Exception {
        // An AdServer on an empty file binds a free loopback port, and stopping it at once leaves
        // a URL where nothing answers.
        AdServer closed = new AdServer(folder.newFile());
        closed.start();
        AdConstants.baseUrl = closed.getBaseUrl();
        closed.stop();
        // Also reports no active network, so the screen sees the device as offline.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Checked right after setup with no settling.
        for (int id : new int[]{R.id.rl_suggested_app, R.id.recycler_all_apps, R.id.rl_main_special_app}) {
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        }
        // Start must still open MainActivity and finish the splash when nothing came from the
        // server.
        activity.findViewById(R.id.ll_start).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
