/*
 * Lets the user choose a caller-screen background from a grid of preset icons whose first cell
 * opens a video picker. Choosing a preset stores its index and resource mode in AppSettings and
 * opens PreviewActivity. That step lives in onAdDismissed with code 1, which the tap calls
 * directly when no interstitial is due. A picked video's file path, or its URI when no path is
 * found, is saved as the video path with resource mode off. onCreate loads the ads last, after the
 * grid listener is attached.
 */
package rallarex.videocallerringtone.Activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import rallarex.videocallerringtone.BasicCommon.AdFormat.LASFlotingAdsView;
import rallarex.videocallerringtone.BasicCommon.AdFormat.LASInterstitialAdActivity;
import rallarex.videocallerringtone.BasicCommon.ads.AdManager;
import rallarex.videocallerringtone.util.AppSettings;
import rallarex.videocallerringtone.util.LetterIcons;
import rallarex.videocallerringtone.adapter.BackgroundAdapter;
import rallarex.videoringtone.callerid.videocallerid.R;

public class BgselectActivity extends Activity implements View.OnClickListener, AdManager.AdCallback {
    AppSettings prefs;
    RelativeLayout rootLayout;

    /**
     * Index of the last tapped grid cell; 0 stands for the video picker cell.
     */
    public static int selectedBg;
    Uri selectedImageUri;
    GridView gridView;
    Bitmap bitmap = null;
    /**
     * Static like selectedBg: a preset tap closes this screen, so the count spans its visits.
     */
    static int clickCount = 0;

    AdManager adLoader;

    /**
     * Matched in onActivityResult to recognise the result of the video pick.
     */
    final int pickRequestCode = 1;
    String path="";

    /**
     * Creates the AdManager with this activity as both host and callback, preloads an interstitial
     * and shows the banner. adLoader stays null until this runs.
     */
    private void setupAds() {
        this.adLoader = new AdManager(BgselectActivity.this, BgselectActivity.this);
        adLoader.loadInterstitial(false);
        RelativeLayout adViewContainer = (RelativeLayout) findViewById(R.id.adViewContainer);
        AdView adView = (AdView) findViewById(R.id.adView);
        adLoader.showBanner(adView, adViewContainer, false);
    }

    public String getRealPathFromUri(Uri uri, Activity activity) {
        String[] proj = {MediaStore.Images.Media.DATA};
        // The cursor's lifecycle follows this activity. Without a cursor, a DATA column or a row
        // (a document or file provider), the URI itself is kept: setVideoPath plays it as well.
        Cursor cursor = activity.managedQuery(uri, proj, null, null, null);
        if (cursor == null || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0 || cursor.getCount() == 0) {
            return uri.toString();
        }
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        // Only the first row is read; a URI for a single item yields one row.
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    @Override
    public void onAdDismissed(int adCode) {
        // Only code 1, the preset preview path, is handled; any other code does nothing.
        switch (adCode) {
            case 1:

                // The preset index goes into AppSettings and also into the "abc" extra. finish
                // removes this screen, so going back from the preview skips it.
                prefs.setThemeSelected(selectedBg);
                prefs.setIsResource(true);
                Intent intent = new Intent(this, PreviewActivity.class);
                intent.putExtra("abc", selectedBg);
                startActivity(intent);
                finish();

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick comes back with another result code and leaves the settings unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == pickRequestCode) {

                selectedImageUri = data.getData();
                Log.e("selectedImageUri", "" + selectedImageUri);
                String tempPath = getRealPathFromUri(selectedImageUri, BgselectActivity.this);

                // The theme index was already set to 0 when the cell was tapped; here the path is
                // stored and resource mode is turned off.
                prefs.setVideoPath(tempPath);
                prefs.setIsResource(false);

                Log.e("tempPath", "" + tempPath);
            }
        }

    }

    @Override
    public void onBackPressed() {
        Intent ne = new Intent(this, LASInterstitialAdActivity.class);
        startActivity(ne);
        // Opens the interstitial screen, then the default back handling finishes this activity.
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_bg);
        prefs = AppSettings.getInstance(this);
        // Kept so onWindowFocusChanged can apply the full-screen flags to this layout.
        rootLayout = (RelativeLayout) findViewById(R.id.llbgselect);


        LASFlotingAdsView bannerAds = (LASFlotingAdsView) findViewById(R.id.lasfloat);
        bannerAds.showAdGroup(1);

        BackgroundAdapter adapter = new BackgroundAdapter(this, LetterIcons.extraIcons);
        gridView = (GridView) findViewById(R.id.grid_bg);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Counts every tap, cell 0 included, so taps on cells 0, 2 and 5 give counts 1, 2
                // and 3, and only the tap on cell 5 shows the ad.
                clickCount += 1;
                selectedBg = position;


                // The first cell picks a custom video from the device
                if (position == 0) {
                    // Stored at tap time, before the user has picked a video or cancelled.
                    prefs.setThemeSelected(0);
                    Intent intent = new Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                    intent.setType("video/*");
                    // The chooser lets the user choose which app handles the video pick.
                    startActivityForResult(
                            Intent.createChooser(intent, "Select File"),
                            pickRequestCode);
                } else {
                    // Every third selection shows an interstitial before the preview
                    if (clickCount % 3 == 0) {
                        // Code 1 matches the only case that onAdDismissed handles.
                        adLoader.showInterstitial(1, false);
                    } else {
                        onAdDismissed(1);
                    }
                }

            }
        });

        setupAds();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Applied on every focus gain, so the flags are set again after another window, such as
        // the picker, has held focus.
        if (hasFocus) {
            // Sticky immersive full screen with hidden status and navigation bars
            rootLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
