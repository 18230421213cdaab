/*
 * Checks two list helpers in AppUtils using AppInfo objects parsed from minimal JSON that holds
 * only Package and Favourite. excludeOwnApp must return a new list without the running app's
 * package and leave its input untouched, and categorizeApps must rebuild the static SplashActivity
 * groups from allApps according to each app's favourite value.
 */
package rallarex.videocallerringtone.BasicCommon.LAServices;

import com.renbetix.model.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    private static AppInfo app(String pkg, String favourite) throws Exception {
        return new AppInfo("{\"Package\":\"" + pkg + "\",\"Favourite\":\"" + favourite + "\"}");
    }

    @Test
    public void excludeOwnAppDropsOnlyThisAppAndKeepsOrder() throws Exception {
        String own = RuntimeEnvironment.getApplication().getPackageName();
        ArrayList<AppInfo> list = new ArrayList<>(Arrays.asList(app("b", "1"), app(own, "1"), app("a", "1")));
        ArrayList<AppInfo> out = AppUtils.excludeOwnApp(RuntimeEnvironment.getApplication(), list);
        assertEquals(Arrays.asList(list.get(0), list.get(2)), out);
        // The input list still has all three entries, so the result is a separate list rather than
        // an in-place removal.
        assertEquals(3, list.size());
    }

    @Test
    public void categorizeSortsByFavouriteAndEmptyGroupsFallBackToAll() throws Exception {
        // Favourite 1 goes to featured, 2 to new and 3 to rated, and 9 matches no group; the old
        // entries placed in featuredApps and exitApps show that the groups are replaced rather
        // than added to.
        AppInfo f1 = app("f1", "1"), f2 = app("f2", "1"), n = app("n", "2"), r = app("r", "3"), none = app("x", "9");
        SplashActivity.allApps = new ArrayList<>(Arrays.asList(f1, n, none, f2, r));
        SplashActivity.featuredApps = new ArrayList<>(Arrays.asList(none));
        SplashActivity.newApps = new ArrayList<>();
        SplashActivity.ratedApps = new ArrayList<>();
        SplashActivity.exitApps = new ArrayList<>(Arrays.asList(none));
        AppUtils.categorizeApps();
        assertEquals(Arrays.asList(f1, f2), SplashActivity.featuredApps);
        assertEquals(Arrays.asList(n), SplashActivity.newApps);
        assertEquals(Arrays.asList(r), SplashActivity.ratedApps);
        // No favourite value selects exit apps, so exitApps ends up as the allApps list object
        // itself, not a copy.
        assertSame(SplashActivity.allApps, SplashActivity.exitApps);
    }
}
