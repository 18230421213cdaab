/*
 * Drives SetPhotoActivity from gallery pick to save under Robolectric, then checks where the
 * edited photo ends up. setUp clears shared singletons, registers FakeMedia for the media-store
 * authority, and writes a solid-colour 500×500 PNG into a temporary folder, keeping its path in
 * the static photoPath. pickEditAndSave is the shared path for every test: it opens the picker,
 * returns a media URI that FakeMedia resolves to that PNG, applies the last effect thumbnail and
 * presses save. The tests differ only in the intent extras and in whether the storage folder can
 * be written, and they check a file, a stored setting or an error toast.
 */
package rallarex.videocallerringtone.Activity;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.LinearLayout;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import rallarex.videocallerringtone.BasicCommon.LAServices.MyApp;
import rallarex.videocallerringtone.Screens;
import rallarex.videocallerringtone.util.AppSettings;
import rallarex.videocallerringtone.util.PhotoLoader;
import rallarex.videoringtone.callerid.videocallerid.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SetPhotoActivityTest {
    /** Grey level of the picked colour (200, 60, 40): what the black-and-white effect gives. */
    private static final int GREY = Color.rgb(99, 99, 99);
    /**
     * Absolute path of the PNG written in setUp; it is static so that FakeMedia, which Robolectric
     * constructs, can return it.
     */
    static String photoPath;

    /** The gallery's media store: any picked image resolves to the PNG that the test wrote. */
    public static class FakeMedia extends Screens.QueryProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The row holds exactly one value, and MatrixCursor.addRow needs one value per column,
            // so this answers only single-column projections, whatever the URI, selection or
            // order.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{photoPath});
            return cursor;
        }
    }

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        Screens.resetSingletons();
        Robolectric.setupContentProvider(FakeMedia.class, MediaStore.AUTHORITY);
        Bitmap photo = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
        // A solid fill makes every pixel the same colour, so the centre pixel after the effect is
        // one predictable value (GREY), however the activity scales the image.
        photo.eraseColor(Color.rgb(200, 60, 40));
        File file = temp.newFile("picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG at quality 100 is lossless, so the colour read back later is exactly (200, 60,
            // 40).
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        photoPath = file.getAbsolutePath();
    }

    /** Picks the photo in the gallery, taps the black-and-white thumbnail and saves. */
    private SetPhotoActivity pickEditAndSave(Intent intent) throws Exception {
        // setup() runs create, start and resume, so the buttons exist and respond before they are
        // clicked.
        SetPhotoActivity activity = Robolectric.buildActivity(SetPhotoActivity.class, intent).setup().get();
        activity.findViewById(R.id.btn_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The gallery button starts its pick with request code 2, and receiveResult routes the
        // media URI back under that same request.
        assertEquals(2, pick.requestCode);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));

        activity.findViewById(R.id.btn_effect).performClick();
        LinearLayout thumbnails = (LinearLayout) activity.findViewById(R.id.ll_effects);
        // There are 16 effect thumbnails; index 15, the last, is the black-and-white one that GREY
        // is computed for.
        assertEquals(16, thumbnails.getChildCount());
        final MyApp app = (MyApp) activity.getApplication();
        // Keeps the picked bitmap's reference so the wait below can tell, by identity, when the
        // effect has replaced it.
        final Bitmap picked = app.currentBitmap;
        thumbnails.getChildAt(15).performClick();
        // The edited bitmap appears later, so the test waits up to 5000 for currentBitmap to
        // become a different object before saving.
        assertTrue(Screens.settleUntil(5000, () -> app.currentBitmap != picked));

        activity.findViewById(R.id.btn_save).performClick();
        return activity;
    }

    private static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void contactPhotoIsSavedUnderTheNumbersDigits() throws Exception {
        // Only the digits of the number name the file: "+1 (555) 010-9999" keeps 1, 555, 010 and
        // 9999, which gives photo_15550109999.png.
        Intent intent = new Intent().putExtra("fromContact", true).putExtra("number", "+1 (555) 010-9999");
        SetPhotoActivity activity = pickEditAndSave(intent);
        assertTrue(activity.isFinishing());

        File saved = new File(Environment.getExternalStorageDirectory(),
                activity.getString(R.string.app_name) + "/photo_15550109999.png");
        assertTrue(saved.exists());
        assertEquals(GREY, centre(BitmapFactory.decodeFile(saved.getPath())));
    }

    @Test
    public void contactPhotoThatCannotBeWrittenStaysInTheEditor() throws Exception {
        Intent intent = new Intent().putExtra("fromContact", true).putExtra("number", "5550199");
        // A file where the app folder should be: the photo cannot be written.
        assertTrue(new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.app_name)).createNewFile());
        // Save is still pressed; the failure shows as an activity that stays open, an edited
        // bitmap that is kept, and the toast.
        SetPhotoActivity activity = pickEditAndSave(intent);
        assertFalse(activity.isFinishing());
        assertNotNull(((MyApp) activity.getApplication()).currentBitmap);
        assertEquals("Could not save the image.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ownPhotoIsStoredInSettingsAndPreviewOpens() throws Exception {
        // Without the fromContact extra the photo goes into AppSettings as Base64 rather than into
        // a file, and PreviewActivity is started next.
        SetPhotoActivity activity = pickEditAndSave(new Intent());
        assertTrue(activity.isFinishing());

        String photo = AppSettings.getInstance(RuntimeEnvironment.getApplication()).getPhoto();
        assertEquals(GREY, centre(PhotoLoader.decodeBase64Bitmap(photo)));
        assertEquals(PreviewActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
