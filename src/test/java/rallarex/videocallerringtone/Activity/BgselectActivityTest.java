/*
 * Drives BgselectActivity, the grid for choosing the call-screen video, and checks what each
 * choice leaves in AppSettings and which video PreviewActivity then plays. Cell 0 opens a video
 * chooser whose result is looked up through one of two fake content providers; other cells choose
 * a bundled raw video by index. setUp resets singletons, SplashActivity.allApps and the static
 * click counter before building the grid, because these persist across tests and the counter
 * decides when the interstitial shows. The last test ties the resource ids in LetterIcons to their
 * resource names.
 */
package rallarex.videocallerringtone.Activity;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import rallarex.videocallerringtone.BasicCommon.AdFormat.LASInterstitialAdActivity;
import rallarex.videocallerringtone.BasicCommon.LAServices.SplashActivity;
import rallarex.videocallerringtone.BasicCommon.ads.AdManager;
import rallarex.videocallerringtone.Screens;
import rallarex.videocallerringtone.util.AppSettings;
import rallarex.videocallerringtone.util.LetterIcons;
import rallarex.videoringtone.callerid.videocallerid.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BgselectActivityTest {
    /**
     * Both the path the media provider returns and the value a device pick must store.
     */
    static final String PATH = "/sdcard/Movies/clip.mp4";

    /** The media store: every video row has its file in the DATA column. */
    public static class Media extends Screens.QueryProvider {
        public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[]{PATH});
            return cursor;
        }
    }

    /** A file provider: its rows carry a name, no DATA column. */
    public static class Documents extends Screens.QueryProvider {
        public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
            // The requested projection is ignored, so the DATA column is missing from this cursor
            // and the activity keeps the picked URI instead of a path.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_display_name"});
            cursor.addRow(new Object[]{"clip.mp4"});
            return cursor;
        }
    }

    Application app;
    AppSettings settings;
    BgselectActivity grid;

    @Before
    public void setUp() throws Exception {
        Screens.resetSingletons();
        SplashActivity.allApps = null;
        // clickCount is static and decides the every-third-tap interstitial, so each test starts
        // counting from zero.
        BgselectActivity.clickCount = 0;
        app = RuntimeEnvironment.getApplication();
        settings = AppSettings.getInstance(app);
        // setup() takes the activity through create, start, resume and visible, so the grid's
        // child views exist before tap reads them.
        grid = Robolectric.buildActivity(BgselectActivity.class).setup().get();
    }

    private void tap(int cell) {
        GridView view = (GridView) grid.findViewById(R.id.grid_bg);
        // getChildAt returns only laid-out cells; the cell index serves as both position and id.
        view.performItemClick(view.getChildAt(cell), cell, cell);
    }

    private VideoView previewVideo(Intent intent) {
        // Passing a bare new Intent() means the preview has only AppSettings to tell it what to
        // play.
        Activity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        return (VideoView) preview.findViewById(R.id.videoView);
    }

    @Test
    public void presetPickStoresIndexAndPreviewPlaysThatVideo() {
        // Cell 4 is a preset: the tap stores index 4, marks the choice as a bundled resource and
        // finishes the grid.
        tap(4);
        assertEquals(4, settings.getThemeSelected());
        assertTrue(settings.isResource());
        assertTrue(grid.isFinishing());
        Intent next = shadowOf(grid).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), next.getComponent().getClassName());
        int video4 = app.getResources().getIdentifier("video_4", "raw", app.getPackageName());
        assertEquals("android.resource://" + app.getPackageName() + "/" + video4,
                shadowOf(previewVideo(next)).getVideoURIString());
    }

    @Test
    public void devicePickStoresPathAndPreviewPlaysIt() {
        Robolectric.setupContentProvider(Media.class, "media");
        tap(0);
        Intent chooser = shadowOf(grid).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_PICK intent in EXTRA_INTENT, limited to video MIME
        // types.
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, inner.getAction());
        assertEquals("video/*", inner.getType());
        // receiveResult delivers the pick as if the chooser had returned it, which runs the grid's
        // onActivityResult.
        shadowOf(grid).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/video/media/42")));
        assertEquals(PATH, settings.getVideoPath());
        assertFalse(settings.isResource());
        // Unlike a preset pick, a device pick leaves the grid open.
        assertFalse(grid.isFinishing());
        assertEquals(PATH, shadowOf(previewVideo(new Intent())).getVideoPath());

        // A file provider's pick has no path: its URI is kept and played.
        Robolectric.setupContentProvider(Documents.class, "documents");
        tap(0);
        Uri file = Uri.parse("content://documents/document/9");
        shadowOf(grid).receiveResult(shadowOf(grid).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file.toString(), settings.getVideoPath());
        assertEquals(file.toString(), shadowOf(previewVideo(new Intent())).getVideoPath());
    }

    @Test
    public void cancelledPicksChangeNothingAndEveryThirdTapShowsTheInterstitial() {
        // Seeds a device choice so the test can show that cancelled picks leave it untouched.
        settings.setVideoPath(PATH);
        settings.setIsResource(false);
        final List<Integer> shown = new ArrayList<>();
        // The subclass records each showInterstitial position and still runs the real method.
        grid.adLoader = new AdManager(grid, grid) {
            @Override
            public void showInterstitial(int position, boolean isFaceBookAd) {
                shown.add(position);
                super.showInterstitial(position, isFaceBookAd);
            }
        };
        // Two cancelled cell-0 taps: the counter reaches 2 and no interstitial shows yet.
        for (int i = 0; i < 2; i++) {
            tap(0);
            Intent chooser = shadowOf(grid).getNextStartedActivity();
            // RESULT_CANCELED with null data must not change settings or start the preview.
            shadowOf(grid).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        }
        assertEquals(PATH, settings.getVideoPath());
        assertFalse(settings.isResource());
        assertNull(shadowOf(grid).getNextStartedActivity());
        assertTrue(shown.isEmpty());

        // The third tap shows the interstitial once and still applies the preset pick at index 2.
        tap(2);
        assertEquals(1, shown.size());
        assertEquals(2, settings.getThemeSelected());
        assertTrue(settings.isResource());
        assertEquals(PreviewActivity.class.getName(),
                shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backOpensTheInterstitialAd() {
        // Back starts the interstitial ad screen and finishes the grid.
        grid.onBackPressed();
        assertEquals(LASInterstitialAdActivity.class.getName(),
                shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
        assertTrue(grid.isFinishing());
    }

    @Test
    public void pinnedIdsNameTheLettersAndVideos() {
        android.content.res.Resources res = app.getResources();
        // icons holds letter_a to letter_z in order; getResourceName returns "package:type/name",
        // so only the part after ":" is compared.
        for (int i = 0; i < 26; i++) {
            assertEquals("drawable/letter_" + (char) ('a' + i),
                    res.getResourceName(LetterIcons.icons[i]).split(":")[1]);
        }
        // extraIcons index 0 is the pick-video image and indexes 1 to 9 are video_1 to video_9, so
        // index 4 matches the video_4 that a preset tap on cell 4 plays.
        assertEquals("drawable/pick_video", res.getResourceName(LetterIcons.extraIcons[0]).split(":")[1]);
        for (int i = 1; i < 10; i++) {
            assertEquals("raw/video_" + i, res.getResourceName(LetterIcons.extraIcons[i]).split(":")[1]);
        }
    }
}
