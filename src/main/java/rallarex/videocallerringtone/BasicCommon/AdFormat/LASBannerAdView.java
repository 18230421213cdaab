/*
 * Shows one app promotion inside a banner layout. The app is picked at random from a list on
 * SplashActivity, and the view shows its remotely loaded icon, name, short description, formatted
 * download count and a randomly chosen star image. Each constructor inflates the layout, shows
 * group 0 (the allApps list) at once and starts the play icon blinking. startRefresh then picks a
 * group and posts refreshRunnable, which calls loadAd and reposts itself every refreshInterval
 * milliseconds until onDetachedFromWindow removes it. A tap opens the store page for the ad at
 * currentIndex, which loadAd sets, so a click always follows the ad on screen. When SplashActivity
 * reports no apps, the view is set to GONE.
 */
package rallarex.videocallerringtone.BasicCommon.AdFormat;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renbetix.model.AppInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Random;

import rallarex.videocallerringtone.BasicCommon.LAServices.AdConstants;
import rallarex.videocallerringtone.BasicCommon.LAServices.BitmapUtils;
import rallarex.videocallerringtone.BasicCommon.LAServices.MyApp;
import rallarex.videocallerringtone.BasicCommon.LAServices.SplashActivity;
import rallarex.videoringtone.callerid.videocallerid.R;

public class LASBannerAdView extends RelativeLayout {
    LayoutInflater inflater;
    Context context;
    ImageView iconImage,rateImage, playIcon;
    TextView nameText,downloadCountText,descText;
    RelativeLayout bannerLayout;
    ArrayList<AppInfo> adItems;
    int adGroup;
    /**
     * Index into adItems of the ad on screen. loadAd writes it and the banner click listener reads
     * it.
     */
    int currentIndex = 0;
    String[] backgroundColors = {"#145A32", "#0E6251", "#154360", "#512E5F", "#78281F"};
    Random random = new Random();
    //Refreshing Time..
    int refreshInterval = 30000;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the view, so
     * refreshRunnable runs on that thread.
     */
    Handler handler = new Handler();
    /**
     * Reposts itself after every run, so once started it picks a new random ad every
     * refreshInterval milliseconds until the view is detached from its window.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            loadAd();
            handler.postDelayed(refreshRunnable, refreshInterval);
        }
    };

    public LASBannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = LayoutInflater.from(context);
        initViews();
    }

    public LASBannerAdView(Context context, AttributeSet attrs, int styleAttributeSet){
        super(context, attrs, styleAttributeSet);
        this.context = context;
        inflater = LayoutInflater.from(context);
        initViews();
    }

    public LASBannerAdView(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
        initViews();
    }

    /**
     * Tries the market: URI first. If no activity can handle it, it falls back to the web store
     * page for the same package.
     */
    private void openStore(String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
    /*@ method to formatCount*/
    private String formatCount(int count){
        // Scales by the largest unit that fits and keeps at most one decimal. For example, 1234
        // becomes 1.234 and formats as "1.2K", and 2500000 becomes "2.5M". "#.#" drops a zero
        // fraction, so 1000 gives "1K". Values below 1000, negatives included, are returned as
        // plain digits.
        try{
            if (count < 1000)
                return ""+ count;

            if (count >= 1000 && count < 1000000){
                String efInStringFormat  = new DecimalFormat("#.#").format(count/((float) 1000));
                return efInStringFormat + "K";
            }
            if (count >= 1000000 && count < 1000000000){
                String efInStringFormat  = new DecimalFormat("#.#").format(count/((float) 1000000));
                return efInStringFormat + "M";
            }
            // Only counts of one billion and above reach this point. Integer.MAX_VALUE gives
            // "2.1B".
            String efInStringFormat  = new DecimalFormat("#.#").format(count/((float) 1000000000));
            return efInStringFormat + "B";
        } catch (Exception e) {
            // If formatting throws, the raw number is shown without a suffix.
            return String.valueOf(count);
        }
    }

    /**
     * Fades the play icon from opaque to transparent over 1 s and then back. REVERSE with INFINITE
     * repeat makes a 2 s cycle that runs until the animation is cleared.
     */
    private void startBlinkAnimation() {
        Animation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(1000);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        playIcon.startAnimation(anim);
    }

    private void loadAd() {
        // Picks a new random index each time, so the same ad can repeat. nextInt throws
        // IllegalArgumentException when adItems is empty, so the list must hold at least one item.
        currentIndex = random.nextInt(adItems.size());
        String iconName = "http://images.example/APICall/GetImageData.aspx?ImageName=" + adItems.get(currentIndex).getIcon() + "&Type=Exit";
        // The context must be an Activity whose Application is MyApp, or these casts throw
        // ClassCastException. The icon loads asynchronously, while the text below is set at once.
        // Until the load completes, the previous ad's icon can stay next to the new name.
        ImageLoader.getInstance().loadImage(iconName, ((MyApp) ((Activity) context).getApplication()).displayOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String string, View view, Bitmap bitmap) {
                if(bitmap != null){
                    // Copies the bitmap to a mutable ARGB_8888 bitmap before BitmapUtils scales it
                    // for the screen.
                    Bitmap newBitmap = BitmapUtils.scaleToScreen(bitmap.copy(Bitmap.Config.ARGB_8888, true), context, 1620);
                    iconImage.setImageBitmap(newBitmap);
                }
            }
        });
        nameText.setText(adItems.get(currentIndex).getName());
        descText.setText(adItems.get(currentIndex).getShortDescription());
        // getDownload returns a string. Integer.parseInt throws NumberFormatException on
        // non-numeric text, and formatCount's try block does not cover this call.
        int downloadCount = Integer.parseInt(adItems.get(currentIndex).getDownload());
        downloadCountText.setText(formatCount(downloadCount));
        // The star image is chosen at random and does not depend on the app. It is then halved in
        // both dimensions, so a 200x40 image becomes 100x20.
        Bitmap bitmapRatePercent = BitmapFactory.decodeResource(getResources(), AdConstants.starIcons[random.nextInt(AdConstants.starIcons.length)]);
        Bitmap viewRat = Bitmap.createScaledBitmap(bitmapRatePercent, bitmapRatePercent.getWidth() / 2, bitmapRatePercent.getHeight() / 2, true);
        rateImage.setImageBitmap(viewRat);
    }

    public void initViews(){
        // Passing attachToRoot=true adds the layout's views under this view, so each findViewById
        // below searches this banner's children.
        View viewBannerAd = inflater.inflate(R.layout.ad_las_banneradview, this, true);
        iconImage = (ImageView)viewBannerAd.findViewById(R.id.img_icon);
        nameText = (TextView)viewBannerAd.findViewById(R.id.txt_name);
        descText = (TextView)viewBannerAd. findViewById(R.id.txt_desc);
        playIcon = (ImageView)viewBannerAd.findViewById(R.id.img_playicon);
        bannerLayout = (RelativeLayout)viewBannerAd.findViewById(R.id.rl_bannerview);
        rateImage = (ImageView)viewBannerAd.findViewById(R.id.img_top_app_rate);
        downloadCountText = (TextView)viewBannerAd.findViewById(R.id.txt_top_app_download_count);
        // Group 0 matches none of the cases 1 to 5, so the banner starts with allApps before any
        // startRefresh call.
        showAdGroup(0);
        bannerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads currentIndex at click time, so the click opens the store page for the ad
                // currently shown.
                openStore(adItems.get(currentIndex).getPackage());
            }
        });
        startBlinkAnimation();
    }

    public void showAdGroup(int group){
        // Groups 1 to 5 pick their own list and any other value uses allApps. A null or empty
        // group list also falls back to allApps, which must then hold at least one ad.
        if(SplashActivity.hasApps()){
            this.setVisibility(VISIBLE);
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
        }
        else
            this.setVisibility(GONE);
    }

    /**
     * Stores the group and interval, shows one ad at once and schedules the first refresh after
     * refreshTime milliseconds. Each call posts another refresh chain. removeCallbacks on detach
     * removes every pending post of refreshRunnable.
     */
    public void startRefresh(int group, int refreshTime){
        adGroup = group;
        refreshInterval = refreshTime;
        showAdGroup(adGroup);
        if(SplashActivity.hasApps())
            handler.postDelayed(refreshRunnable, refreshInterval);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes pending refreshes before detaching, so loadAd is not called again on a view that
        // has left its window.
        handler.removeCallbacks(refreshRunnable);
        super.onDetachedFromWindow();
    }
}
