/*
 * Full-screen activity that shows one random app: its banner image, icon, name and short
 * description. onCreate reads the "Adgroup" extra (default 0, which means allApps), binds the
 * views and calls showAdGroup. showAdGroup loads the first ad and starts refreshRunnable, which
 * loads a new random ad every refreshInterval milliseconds until onDestroy removes it. Tapping the
 * ad area opens the store page for the ad at currentIndex, and the close image finishes the
 * activity. If SplashActivity reports no apps, the activity finishes at once.
 */
package rallarex.videocallerringtone.BasicCommon.AdFormat;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renbetix.model.AppInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Random;

import rallarex.videocallerringtone.BasicCommon.LAServices.BitmapUtils;
import rallarex.videocallerringtone.BasicCommon.LAServices.MyApp;
import rallarex.videocallerringtone.BasicCommon.LAServices.SplashActivity;
import rallarex.videoringtone.callerid.videocallerid.R;

public class LASInterstitialAdActivity extends Activity {
    ImageView bannerImage, iconImage,closeImage;
    TextView nameText,descText;
    RelativeLayout adLayout;
    ArrayList<AppInfo> adItems;
    int adGroup;
    int currentIndex = 0;
    Random random = new Random();
    //Refreshing Time..
    int refreshInterval = 30000;
    Handler handler = new Handler();
    /**
     * Reposts itself after each run, so refreshing continues every refreshInterval milliseconds
     * while the activity lives.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            loadAd();
            handler.postDelayed(refreshRunnable, refreshInterval);
        }
    };

    private void loadAd() {
        // The list must be non-empty, because nextInt throws IllegalArgumentException for a bound
        // of 0.
        currentIndex = random.nextInt(adItems.size());
        String iconName = "http://images.example/APICall/GetImageData.aspx?ImageName=" + adItems.get(currentIndex).getIcon() + "&Type=Exit";
        // The icon and the banner load as two independent asynchronous requests, so they can
        // arrive in either order. The text is set at once, before either image arrives.
        ImageLoader.getInstance().loadImage(iconName, ((MyApp) getApplication()).displayOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String string, View view, Bitmap bitmap) {
                if(bitmap != null){
                    Bitmap newBitmap = BitmapUtils.scaleToScreen(bitmap.copy(Bitmap.Config.ARGB_8888, true), LASInterstitialAdActivity.this, 720);
                    iconImage.setImageBitmap(newBitmap);
                }
            }
        });
        String bannerName = "http://images.example/APICall/GetImageData.aspx?ImageName=" + adItems.get(currentIndex).getBanner() + "&Type=Exit";
        ImageLoader.getInstance().loadImage(bannerName, ((MyApp) getApplication()).displayOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String string, View view, Bitmap bitmap) {
                if(bitmap != null){
                    Bitmap newBitmap = BitmapUtils.scaleToScreen(bitmap.copy(Bitmap.Config.ARGB_8888, true), LASInterstitialAdActivity.this, 720);
                    bannerImage.setImageBitmap(newBitmap);
                }
            }
        });
        nameText.setText(adItems.get(currentIndex).getName());
        descText.setText(adItems.get(currentIndex).getShortDescription());
    }

    /**
     * Falls back to the web store page when no activity handles the market: URI.
     */
    private void openStore(String packageName) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Groups 1 to 5 pick their own list. Anything else, or a null or empty list, falls back to
     * allApps.
     */
    public void showAdGroup(int group){
        Log.e("data", "" + SplashActivity.hasApps());
        if(SplashActivity.hasApps()){
            adItems = (group == 1)? SplashActivity.featuredApps :
                    (group == 2) ? SplashActivity.newApps :
                            (group == 3) ? SplashActivity.ratedApps :
                                    (group == 4) ? SplashActivity.exitApps :
                                            (group == 5) ? SplashActivity.exploreApps :
                                                    SplashActivity.allApps;
            //if AdList is EmptyList then Default List loaded.
            if(adItems == null || adItems.size() == 0)
                adItems = SplashActivity.allApps;
            loadAd();
            // The first refresh comes after 30000 ms, because nothing in this class changes
            // refreshInterval.
            handler.postDelayed(refreshRunnable, refreshInterval);
        }
        else
            finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_las_interstitial);
        // A missing extra gives 0, which selects allApps.
        adGroup = getIntent().getIntExtra("Adgroup", 0);

        closeImage = (ImageView)findViewById(R.id.img_close);
        bannerImage = (ImageView) findViewById(R.id.img_banner);
        iconImage = (ImageView) findViewById(R.id.img_icon);
        nameText = (TextView)findViewById(R.id.txt_name);
        descText = (TextView)findViewById(R.id.txt_desc);
        adLayout = (RelativeLayout)findViewById(R.id.rl_adview);

        // Runs before the listeners are set. If no apps exist, finish is already requested, but
        // the listeners below are still attached.
        showAdGroup(adGroup);

        adLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses currentIndex at click time, so the click follows the latest refresh.
                openStore(adItems.get(currentIndex).getPackage());
            }
        });

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removes the pending refresh, so loadAd does not run after the activity is destroyed.
        handler.removeCallbacks(refreshRunnable);
        super.onDestroy();
    }
}
