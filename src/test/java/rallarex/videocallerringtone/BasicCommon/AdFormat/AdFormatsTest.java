/*
 * Tests the banner, floating and interstitial ad formats against app lists built from generated
 * JSON. fill parses the list into SplashActivity.allApps and runs AppUtils.categorizeApps, and the
 * views then read the resulting groups. reset clears those static lists and builds a fresh plain
 * host Activity; tests that construct views directly use its window, looper and started-activity
 * record. pickerAd instead starts a local AdServer that serves images from a temporary folder and
 * opens the video picker, and stopServer stops that server after each test. The touch helpers
 * dispatch a MotionEvent and then advance the main looper, so delayed work that the view posts
 * runs before the next assertion.
 */
package rallarex.videocallerringtone.BasicCommon.AdFormat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renbetix.model.ResponseParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import adserver.AdServer;
import rallarex.videocallerringtone.Activity.BgselectActivity;
import rallarex.videocallerringtone.BasicCommon.LAServices.AppUtils;
import rallarex.videocallerringtone.BasicCommon.LAServices.SplashActivity;
import rallarex.videocallerringtone.Screens;
import rallarex.videoringtone.callerid.videocallerid.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AdFormatsTest {
    /**
     * Rebuilt by reset for every test; nextStorePage reads the activities started through it.
     */
    Activity host;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Only pickerAd sets it, so it stays null in the other tests and stopServer checks for that
     * before stopping.
     */
    AdServer server;

    @Before
    public void reset() {
        Screens.resetAppLists();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** The video picker's floating ad, with App1 featured and the image stand-in serving images/ of the folder. */
    private LASFlotingAdsView pickerAd(boolean iconServed) throws Exception {
        // The icon is copied as app1.png only when iconServed is true, matching the
        // "Icon":"app1.png" entry that fill("100") writes for App1.
        File images = folder.newFolder("images");
        if (iconServed) {
            Files.copy(new File("stubs/images/snapstudio_icon.png").toPath(), new File(images, "app1.png").toPath());
        }
        server = new AdServer(folder.newFile("data.json"));
        server.start();
        server.proxyImages();
        fill("100");
        // The floating ad is read from the picker's own layout (R.id.lasfloat) rather than built
        // by hand, so this exercises the real loading path.
        return (LASFlotingAdsView) Robolectric.buildActivity(BgselectActivity.class).setup().get().findViewById(R.id.lasfloat);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void floatingAdShowsOnTheVideoPickerWithItsServedIcon() throws Exception {
        final LASFlotingAdsView ad = pickerAd(true);
        // Two children appear once the icon has loaded: index 0 is the remove target and index 1
        // is the ad image, as the drag test also shows.
        assertTrue(Screens.settleUntil(5000, () -> ad.getChildCount() == 2));
        assertNotNull(((ImageView) ad.getChildAt(1)).getDrawable());
        assertEquals(View.VISIBLE, ad.getVisibility());
    }

    @Test
    public void floatingAdStaysEmptyWhenTheServerHasNoSuchIcon() throws Exception {
        LASFlotingAdsView ad = pickerAd(false);
        // With no app1.png served, nothing is added even after a second of settling.
        Screens.settle(1000);
        assertEquals(0, ad.getChildCount());
    }

    /** AppN with favourite N, icon appN.png and the N-th download count, grouped as the start screen does. */
    private static void fill(String... downloads) {
        // Each argument becomes one app: fill("100", "200") gives App1 with package com.test.app1,
        // icon app1.png, 100 downloads and favourite 1, and App2 with the same pattern, 200
        // downloads and favourite 2.
        StringBuilder json = new StringBuilder("{\"Key\":[");
        for (int n = 1; n <= downloads.length; n++) {
            json.append(String.format("{\"Name\":\"App%d\",\"Package\":\"com.test.app%d\",\"Icon\":\"app%d.png\",\"Download\":\"%s\",\"Favourite\":\"%d\"},",
                    n, n, n, downloads[n - 1], n));
        }
        SplashActivity.allApps = ResponseParser.parseAppList(json.append("]}").toString());
        AppUtils.categorizeApps();
    }

    /**
     * The group number is passed as the "Adgroup" extra, and setup() runs the activity through
     * create, start and resume.
     */
    private static LASInterstitialAdActivity interstitial(int group) {
        return Robolectric.buildActivity(LASInterstitialAdActivity.class, new Intent().putExtra("Adgroup", group)).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private String nextStorePage() {
        return shadowOf(host).getNextStartedActivity().getDataString();
    }

    @Test
    public void interstitialShowsAnAppOfItsGroupAndCloses() {
        // Favourite 2 puts App2 alone in group 2, so the interstitial for group 2 must name App2.
        fill("100", "200");
        LASInterstitialAdActivity ad = interstitial(2);
        assertEquals("App2", text(ad.getWindow().getDecorView(), R.id.txt_name));
        ad.findViewById(R.id.rl_adview).performClick();
        assertEquals("market://details?id=com.test.app2", shadowOf(ad).getNextStartedActivity().getDataString());
        assertFalse(ad.isFinishing());
        ad.findViewById(R.id.img_close).performClick();
        assertTrue(ad.isFinishing());
    }

    @Test
    public void interstitialFinishesWithoutDataAndAnEmptyGroupFallsBackToAllApps() {
        // Right after reset the lists are empty, so the interstitial finishes at once.
        assertTrue(interstitial(1).isFinishing());
        fill("100", "200");
        LASInterstitialAdActivity ad = interstitial(5); // exploreApps is empty
        assertFalse(ad.isFinishing());
        assertTrue(Arrays.asList("App1", "App2").contains(text(ad.getWindow().getDecorView(), R.id.txt_name)));
    }

    @Test
    public void bannerIsGoneWithoutDataOpensTheStorePageOfItsAppAndShortensCounts() {
        // Built before fill, the banner has no data to show and hides itself.
        assertEquals(View.GONE, new LASBannerAdView(host).getVisibility());
        // These cover each shortening step: 999 stays as it is, 1500 becomes 1.5K, 2345678 becomes
        // 2.3M and 2147483647 (Integer.MAX_VALUE) becomes 2.1B.
        fill("999", "1500", "2345678", "2147483647");
        LASBannerAdView banner = new LASBannerAdView(host);
        // Group 2 is shown at once; the 30000 ms period is long enough that no refresh runs during
        // the test.
        banner.startRefresh(2, 30000);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("App2", text(banner, R.id.txt_name));
        banner.findViewById(R.id.rl_bannerview).performClick();
        assertEquals("market://details?id=com.test.app2", nextStorePage());
        String[] shown = new String[4];
        // Group N shows AppN, since fill gives AppN favourite N, so each pass reads the N-th
        // download count in its shortened form.
        for (int group = 1; group <= 4; group++) {
            banner.showAdGroup(group);
            shown[group - 1] = text(banner, R.id.txt_top_app_download_count);
        }
        assertArrayEquals(new String[]{"999", "1.5K", "2.3M", "2.1B"}, shown);
    }

    @Test
    public void bannerStopsRefreshingOnceItsScreenLetsItGo() {
        fill("100", "200");
        LASBannerAdView banner = new LASBannerAdView(host);
        host.setContentView(banner);
        // A refresh every 1000 ms; the next line detaches the banner by replacing the host's
        // content.
        banner.startRefresh(2, 1000);
        host.setContentView(new View(host));
        // A refresh from here on would pick from an empty list and throw.
        SplashActivity.newApps.clear();
        // Three seconds cover three refresh periods, and the test passes only if none of them
        // runs.
        shadowOf(host.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** A floating ad in the host window, as its image callback shows it. */
    private LASFlotingAdsView floating() {
        LASFlotingAdsView view = new LASFlotingAdsView(host, null);
        host.setContentView(view);
        // showAd is called directly with a blank 50×50 bitmap, as the image callback would call
        // it, and idle() runs whatever it posts.
        view.showAd(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888), "com.test.app1", host);
        shadowOf(host.getMainLooper()).idle();
        return view;
    }

    private void touch(View view, int action, int x, int y, long thenWait) {
        // Down time and event time are both 0 and metaState is 0; thenWait then advances the
        // looper clock so timed reactions, such as the 600 ms hold, can fire.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(host.getMainLooper()).idleFor(Duration.ofMillis(thenWait));
    }

    @Test
    public void floatingAdIsGoneWithoutDataAndATapOpensTheStorePage() {
        LASFlotingAdsView empty = new LASFlotingAdsView(host, null);
        // An unfilled view given group 1 has nothing to show and hides itself.
        empty.showAdGroup(1);
        assertEquals(View.GONE, empty.getVisibility());
        View ad = floating().getChildAt(1);
        // Moving only 2 px right and 1 px down between down and up still counts as a tap, so the
        // store page opens.
        touch(ad, MotionEvent.ACTION_DOWN, 100, 400, 0);
        touch(ad, MotionEvent.ACTION_UP, 102, 401, 0);
        assertEquals("market://details?id=com.test.app1", nextStorePage());
    }

    @Test
    public void floatingAdSnapsToTheNearerSideOrIsRemovedOnTheRemoveZone() {
        LASFlotingAdsView view = floating();
        View remove = view.getChildAt(0), ad = view.getChildAt(1);
        RelativeLayout.LayoutParams place = (RelativeLayout.LayoutParams) ad.getLayoutParams();
        Point screen = new Point();
        host.getWindowManager().getDefaultDisplay().getSize(screen);
        // With the 360dp xhdpi qualifier screen.x is 720 px: released at 380, just past the
        // middle, the ad snaps right (leftMargin = 720 − width); released at exactly 360 it snaps
        // left to 0.
        touch(ad, MotionEvent.ACTION_DOWN, 50, 400, 0);
        touch(ad, MotionEvent.ACTION_MOVE, screen.x / 2 + 20, 500, 0);
        touch(ad, MotionEvent.ACTION_UP, screen.x / 2 + 20, 500, 600);
        assertEquals(screen.x - ad.getWidth(), place.leftMargin);
        touch(ad, MotionEvent.ACTION_DOWN, screen.x - 20, 500, 0);
        touch(ad, MotionEvent.ACTION_UP, screen.x / 2, 500, 600);
        assertEquals(0, place.leftMargin);
        // Neither drag opened the store page.
        assertNull(shadowOf(host).getNextStartedActivity());

        // Held for 600 ms, the remove target shows; dropped on it, the ad goes away.
        touch(ad, MotionEvent.ACTION_DOWN, 50, 500, 600);
        assertEquals(View.VISIBLE, remove.getVisibility());
        // The drop point 10 px above the bottom edge lies over the remove target, so releasing
        // there hides the whole floating view.
        touch(ad, MotionEvent.ACTION_MOVE, screen.x / 2, screen.y - 10, 0);
        touch(ad, MotionEvent.ACTION_UP, screen.x / 2, screen.y - 10, 0);
        assertEquals(View.GONE, view.getVisibility());
    }
}
