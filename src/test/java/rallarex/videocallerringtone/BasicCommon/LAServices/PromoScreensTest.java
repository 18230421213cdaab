/*
 * Exercises the promotion screens over the static app lists in SplashActivity: the trending
 * activity with its featured, top and category tabs, the new-apps page, the explore list and the
 * exit screen. Tests fill those lists either through loadSample, which points AdConstants.baseUrl
 * at a local AdServer reading stubs/sample-data.json and runs SplashActivity until it has apps, or
 * by parsing inline JSON and calling AppUtils.categorizeApps. reset first clears singletons, the
 * lists, NewAppsFragment.apps and Photovidzone_ExploreAppsAct.sharedApps, since all of them are
 * static and outlive a test. The helpers find a tab's fragment view, click and then drain the main
 * looper, and read the text of each shown RecyclerView row.
 */
package rallarex.videocallerringtone.BasicCommon.LAServices;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.renbetix.model.AppInfo;
import com.renbetix.model.ResponseParser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import adserver.AdServer;
import rallarex.videocallerringtone.Activity.MainActivity;
import rallarex.videocallerringtone.Screens;
import rallarex.videoringtone.callerid.videocallerid.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PromoScreensTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void reset() throws Exception {
        Screens.resetSingletons();
        Screens.resetAppLists();
        NewAppsFragment.apps = new ArrayList<>();
        Photovidzone_ExploreAppsAct.sharedApps = null;
    }

    /** Fills the lists as the start screen does, from the sample data on the ad-server stand-in. */
    private static void loadSample() throws Exception {
        // The server is needed only while SplashActivity downloads the list, and the finally block
        // stops it even when the wait fails.
        AdServer server = new AdServer(new File("stubs/sample-data.json"));
        server.start();
        try {
            AdConstants.baseUrl = server.getBaseUrl();
            Robolectric.buildActivity(SplashActivity.class).setup();
            // Waits up to 5000 for the download and grouping to finish, and fails the test if they
            // don't.
            assertTrue(Screens.settleUntil(5000, () -> SplashActivity.hasApps()));
        } finally {
            server.stop();
        }
    }

    private static Photovidzone_TrendingAppsAct trending() {
        Photovidzone_TrendingAppsAct activity = Robolectric.buildActivity(Photovidzone_TrendingAppsAct.class).setup().get();
        // Draining the main looper runs queued work, so the tab pages exist before page() looks
        // them up.
        shadowOf(activity.getMainLooper()).idle();
        return activity;
    }

    private static void click(Activity activity, View view) {
        view.performClick();
        shadowOf(activity.getMainLooper()).idle();
    }

    private static View page(Photovidzone_TrendingAppsAct activity, Class<? extends Fragment> type) {
        // Takes the first attached fragment of the given type; get() throws if none is attached,
        // which fails the test.
        return activity.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get().getView();
    }

    private static View categoryPage(Photovidzone_TrendingAppsAct activity) {
        // Tab index 2 is CATEGORY, the third of the FEATURED, TOP, CATEGORY tabs.
        click(activity, ((SmartTabLayout) activity.findViewById(R.id.viewpagertab)).getTabAt(2));
        return page(activity, CategoryFragment.class);
    }

    /** The text of the given view in each shown row of a list. */
    private static List<String> rows(View page, int listId, int textId, boolean sorted) {
        // Only rows currently laid out as children are read, not every item in the adapter;
        // sorting is used where the display order is not under test.
        RecyclerView list = (RecyclerView) page.findViewById(listId);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        if (sorted) {
            Collections.sort(out);
        }
        return out;
    }

    private static List<String> names(List<AppInfo> apps) {
        // Sorted names, so membership checks do not depend on list order.
        return apps.stream().map(AppInfo::getName).sorted().collect(Collectors.toList());
    }

    @Test
    public void trendingShowsThreeTabsNewAppsNewestFirstAndRates() throws Exception {
        loadSample();
        Photovidzone_TrendingAppsAct activity = trending();
        assertEquals(Arrays.asList("FEATURED", "TOP", "CATEGORY"), Screens.texts(activity.findViewById(R.id.viewpagertab)));
        View featured = page(activity, FeaturedAppsFragment.class);
        String highlighted = ((TextView) featured.findViewById(R.id.txt_main_app_title)).getText().toString();
        assertTrue(names(SplashActivity.exitApps).contains(highlighted));
        // One laid-out row for each rated app.
        assertEquals(SplashActivity.ratedApps.size(),
                ((ViewGroup) page(activity, TopAppsFragment.class).findViewById(R.id.recycler_top_apps)).getChildCount());
        assertEquals(Arrays.asList("Photography", "Gaming", "Audio & Video", "Tools"), Screens.texts(categoryPage(activity)));

        click(activity, activity.findViewById(R.id.ll_new_apps));
        // The second click adds no second back-stack entry, so exactly one remains.
        click(activity, activity.findViewById(R.id.ll_new_apps));
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals("New Apps(AD)", activity.getSupportActionBar().getTitle());
        // Sample RegDates: 2019-07-03, 06-01, 05-30, 05-14, 04-18 (the own app of 06-10 is dropped).
        assertEquals(Arrays.asList("Magic Piano", "Clip Cutter", "File Cleaner", "Snap Studio", "Funny Faces"),
                rows(page(activity, NewAppsFragment.class), R.id.recycler_top_apps, R.id.txt_new_app_name, false).subList(0, 5));

        // Rate now opens the store page of the running app's own package.
        activity.findViewById(R.id.ll_rate_now).performClick();
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());

        // The 0.5f width given to FragmentPagerItem.of comes back from getPageWidth unchanged.
        FragmentPagerItemAdapter halves = new FragmentPagerItemAdapter(activity.getSupportFragmentManager(),
                FragmentPagerItems.with(activity).add(FragmentPagerItem.of("HALF", 0.5f, TopAppsFragment.class, new Bundle())).create());
        assertEquals(0.5f, halves.getPageWidth(0), 0f);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aRecycledTopAppsRowKeepsItsOwnBanner() throws Exception {
        // Only served.png exists on the server, so the second app's missing.png never loads.
        File images = folder.newFolder("images");
        Files.copy(new File("stubs/images/snapstudio_banner.png").toPath(), new File(images, "served.png").toPath());
        AdServer server = new AdServer(folder.newFile("data.json"));
        server.start();
        server.proxyImages();
        try {
            // Both apps have favourite 3, so categorizeApps puts both into the top (rated) list.
            String app = "{\"Name\":\"A\",\"Package\":\"com.test.a\",\"Banner\":\"%s\",\"Download\":\"1\",\"Favourite\":\"3\"}";
            SplashActivity.allApps = ResponseParser.parseAppList("{\"Key\":[" + String.format(app, "served.png") + ","
                    + String.format(app, "missing.png") + "]}");
            AppUtils.categorizeApps();
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            TopAppsAdapter adapter = new TopAppsAdapter(host);
            // One holder is bound to the served row and then rebound to the missing one, as
            // scrolling recycles a row.
            final TopAppsAdapter.TopAppViewHolder row = adapter.inflateViewHolder(new FrameLayout(host), 0);
            adapter.bindViewHolder(row, 0);
            adapter.bindViewHolder(row, 1);
            // The drawable after the second bind, which stays in place while missing.png is not
            // found.
            Drawable placeholder = row.banner.getDrawable();
            // served.png appearing in the memory cache means its load from the first bind has
            // finished; the extra 300 ms gives any late delivery time to land, and the unchanged
            // drawable shows it did not overwrite the recycled row.
            assertTrue(Screens.settleUntil(5000, () -> ImageLoader.getInstance().getMemoryCache().keys().stream()
                    .anyMatch(key -> key.contains("served.png"))));
            Screens.settle(300);
            assertSame(placeholder, row.banner.getDrawable());
        } finally {
            server.stop();
        }
    }

    @Test
    public void categoryTileOpensExploreWithItsTitleAndApps() throws Exception {
        loadSample();
        Photovidzone_TrendingAppsAct activity = trending();
        View categories = categoryPage(activity);
        categories.findViewById(R.id.ll_cate_audio_video).performClick();
        // The explore activity is built from the exact intent the category tile started.
        Photovidzone_ExploreAppsAct explore = Robolectric.buildActivity(Photovidzone_ExploreAppsAct.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        shadowOf(explore.getMainLooper()).idle();
        assertEquals("Audio & Video Apps(Ads)", explore.getSupportActionBar().getTitle());
        // Both "Video Players & Editors" and "Music & Audio" land here.
        assertEquals(Arrays.asList("Bass Booster", "Clip Cutter", "HD Video Player", "Ringtone Maker"),
                rows(explore.getWindow().getDecorView(), R.id.recycler_explore_apps, R.id.txt_explore_app_name, true));

        // "Productivity" is none of the known categories, so it joins the tools.
        categories.findViewById(R.id.ll_cate_tools).performClick();
        // The title travels as the "Name" extra, and the app list travels through the static
        // sharedApps field.
        assertEquals("Tools Apps", shadowOf(activity).getNextStartedActivity().getStringExtra("Name"));
        assertEquals(Arrays.asList("File Cleaner", "Flashlight Pro"), names(Photovidzone_ExploreAppsAct.sharedApps));
    }

    @Test
    public void exitScreenClosesOrReturnsHomeAndIgnoresBack() throws Exception {
        loadSample();
        Photovidzone_ExitActivity exit = Robolectric.buildActivity(Photovidzone_ExitActivity.class).setup().get();
        // One child for each exit app in the top strip, and one adapter item for each explore app
        // below it.
        assertEquals(SplashActivity.exitApps.size(), ((ViewGroup) exit.findViewById(R.id.ll_specialapp)).getChildCount());
        assertEquals(SplashActivity.exploreApps.size(),
                ((RecyclerView) exit.findViewById(R.id.recycler_exit_apps)).getAdapter().getItemCount());
        HorizontalScrollView strip = (HorizontalScrollView) exit.findViewById(R.id.hsv_recomdads);
        // After 3.5 s of looper time the strip should have begun scrolling by itself;
        // computeScroll applies the pending scroll position.
        shadowOf(exit.getMainLooper()).idleFor(Duration.ofMillis(3500));
        strip.computeScroll(); // as drawing the next frame does
        assertTrue(strip.getScrollX() > 0);

        // Back is ignored, so the screen stays open.
        exit.onBackPressed();
        assertFalse(exit.isFinishing());
        // "No" returns to MainActivity and closes the screen, while "Exit" below closes it without
        // starting anything.
        exit.findViewById(R.id.txt_no).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(exit).getNextStartedActivity().getComponent().getClassName());
        assertTrue(exit.isFinishing());

        Activity again = Robolectric.buildActivity(Photovidzone_ExitActivity.class).setup().get();
        again.findViewById(R.id.txt_exit).performClick();
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void topAppsShowDownloadCountsShortened() throws Exception {
        StringBuilder json = new StringBuilder("{\"Key\":[");
        // 2000000 shows as 2M with no ".0", unlike 1500, which shows as 1.5K.
        for (String count : new String[]{"999", "1500", "2000000", "2147483647"}) {
            json.append("{\"Name\":\"A\",\"Package\":\"com.test.a\",\"Download\":\"").append(count).append("\",\"Favourite\":\"3\"},");
        }
        SplashActivity.allApps = ResponseParser.parseAppList(json.append("]}").toString());
        AppUtils.categorizeApps();
        assertEquals(Arrays.asList("999", "1.5K", "2M", "2.1B"), rows(page(trending(), TopAppsFragment.class),
                R.id.recycler_top_apps, R.id.txt_top_app_download_count, false));
    }

    @Test
    public void withoutAppsOrNetworkTheScreensSayNoInternet() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // No active network and an empty app list leave every promo page with only the no-internet
        // text.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashActivity.allApps = new ArrayList<>();
        List<String> noInternet = Arrays.asList(app.getString(R.string.promo_no_internet));
        Photovidzone_TrendingAppsAct activity = trending();
        assertEquals(noInternet, Screens.texts(page(activity, FeaturedAppsFragment.class)));
        assertEquals(noInternet, Screens.texts(page(activity, TopAppsFragment.class)));
        assertEquals(noInternet, Screens.texts(categoryPage(activity)));
        click(activity, activity.findViewById(R.id.ll_new_apps));
        assertEquals(noInternet, Screens.texts(page(activity, NewAppsFragment.class)));

        Activity exit = Robolectric.buildActivity(Photovidzone_ExitActivity.class).setup().get();
        // With no apps, the exit screen hides its "don't miss" section.
        assertEquals(View.GONE, exit.findViewById(R.id.rl_dont_miss_app).getVisibility());
    }
}
