/*
 * Start screen that fetches the promoted-app catalogue and shows it alongside a Start button that
 * opens MainActivity. initApi sends two requests. The ad-status reply stores the revenue and
 * published flags, and only after that requests the app list. When the app is published, the list
 * handler removes this app from the list, shuffles the rest and runs AppUtils.categorizeApps. It
 * then fills the static lists that the exit and explore screens read, and shows a three-column
 * grid plus one randomly chosen highlighted app. When offline, the catalogue sections are hidden,
 * but the requests are still sent.
 */
package rallarex.videocallerringtone.BasicCommon.LAServices;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import rallarex.videocallerringtone.Activity.MainActivity;
import rallarex.videocallerringtone.BasicCommon.AdFormat.LASBannerAdView;
import rallarex.videoringtone.callerid.videocallerid.R;

import com.appsdk.api.AppsApiClient;
import com.renbetix.model.AdStatus;
import com.renbetix.model.AppGroup;
import com.renbetix.model.AppInfo;
import com.renbetix.model.CampaignInfo;
import com.renbetix.model.GenericJson;
import com.renbetix.model.KeyedJson;
import rallarex.videocallerringtone.BasicCommon.ads.AdPreferences;

public class SplashActivity extends Activity implements View.OnClickListener {

    RecyclerView recyclerView;
    ExploreAppsAdapter allAppsAdapter;
    TextView titleText, descText;
    ImageView iconImage, bannerImage;
    RelativeLayout specialAppLayout;
    /**
     * Code checked in onActivityResult: a RESULT_OK result under this code closes the splash
     * screen.
     */
    public static int requestCode = 33;
    NestedScrollView scrollView;
    /**
     * Static client; the ad-status callback uses it to send the follow-up app-list request.
     */
    public static AppsApiClient appApi;
    /**
     * Catalogue without this app; null until the first list reply, and replaced rather than
     * extended by each later reply.
     */
    public static ArrayList<AppInfo> allApps;
    Random random = new Random();
    /**
     * Static lists shared with the exit and explore screens; they outlive this activity for the
     * life of the process.
     */
    public static ArrayList<AppInfo> newApps = new ArrayList<>(), exitApps = new ArrayList<>(),
            ratedApps = new ArrayList<>(), featuredApps = new ArrayList<>(),
            exploreApps = new ArrayList<>();

    private void openStore(String appId) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appId)));
        }
    }

    /**
     * A null catalogue and an empty one both count as no apps.
     */
    public static boolean hasApps() {
        return allApps != null && allApps.size() > 0;
    }

    private void setupRecycler() {
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(manager);
        allAppsAdapter = new ExploreAppsAdapter(SplashActivity.this);
        recyclerView.setAdapter(allAppsAdapter);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the highlighted app. If exitApps is empty, one random catalogue entry is added to it
     * so the pick below has at least one item. This depends on allApps being non-empty, which the
     * caller checks before calling.
     */
    private void populateSpecialApp() {
        LASBannerAdView lasBannerAdView = (LASBannerAdView) findViewById(R.id.lasbanner);
        lasBannerAdView.startRefresh(1, 30000);
        lasBannerAdView.setVisibility(View.VISIBLE);
        specialAppLayout.setVisibility(View.VISIBLE);
        if (exitApps.size() == 0) {
            exitApps.add(allApps.get(random.nextInt(allApps.size())));
        }
        // One index is drawn and reused for the banner, icon, tag, description and title, so all
        // of them describe the same app; with 3 entries it is 0, 1 or 2.
        int tempPos = random.nextInt(exitApps.size());
        String bannerUrl = "http://images.example/APICall/GetImageData.aspx?ImageName=" + exitApps.get(tempPos).getBanner() + "&Type=Exit";
        // onClick passes this package name to openStore.
        specialAppLayout.setTag(exitApps.get(tempPos).getPackage());
        specialAppLayout.setOnClickListener(this);
        ImageLoader.getInstance().loadImage(bannerUrl, ((MyApp) getApplication()).displayOptions, new
                SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        if (bitmap != null) {
                            // The copy is a mutable ARGB_8888 bitmap, so the scaling and rounding
                            // work on 32-bit pixels rather than on the loader's RGB_565 bitmap,
                            // which may also be held in its memory cache.
                            Bitmap bmp = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                            bmp = BitmapUtils.scaleToScreen(bmp, SplashActivity.this, 720);
                            bannerImage.setImageBitmap(BitmapUtils.getRoundedCornerBitmap(SplashActivity.this, bmp, 7, bmp.getWidth(), bmp.getHeight(), true, true, false, false));
                        }
                    }
                });

        String iconUrl = "http://images.example/APICall/GetImageData.aspx?ImageName=" + exitApps.get(tempPos).getIcon() + "&Type=Exit";
        ImageLoader.getInstance().loadImage(iconUrl, ((MyApp) getApplication()).displayOptions, new
                SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        if (bitmap != null) {
                            Bitmap bmp = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                            bmp = BitmapUtils.scaleToScreen(bmp, SplashActivity.this, 720);
                            bmp = BitmapUtils.shapeIcon(bmp);
                            // The icon gets the same copy and scaling as the banner, and is then
                            // reshaped and given a black border of width 3.
                            iconImage.setImageBitmap(BitmapUtils.addBorder(bmp, 3, Color.BLACK));
                        }
                    }
                });

        descText.setText(exitApps.get(tempPos).getShortDescription());
        titleText.setText(exitApps.get(tempPos).getName());
    }

    private void initApi() {
        appApi = new AppsApiClient(this, new AppsApiClient.Listener() {
            @Override
            public void onFailure(String message) {

            }

            @Override
            public void onAppsLoaded(String tag, AppGroup appGroup, String message) {
                // A null group leaves every list unchanged.
                if (appGroup != null) {
                    if (AdPreferences.getInstance(SplashActivity.this).isAppPublished()) {
                        if (allApps != null) {
                            allApps.clear();
                        }
                        // exploreApps is rebuilt by appending below, so it is cleared first;
                        // otherwise a second reply would duplicate its entries.
                        exploreApps.clear();
                        allApps = appGroup.getApps();
                        // The own app is removed before the check, the shuffle and the
                        // categorization, so a catalogue of only this app counts as empty.
                        if (allApps != null) {
                            allApps = AppUtils.excludeOwnApp(SplashActivity.this, allApps);
                        }
                        if (allApps != null && allApps.size() > 0) {
                            // Seeding from System.nanoTime gives a different order on each reply.
                            Collections.shuffle(allApps, new Random(System.nanoTime()));
                            AppUtils.categorizeApps();
                            // Order in exploreApps: featured, then new, then rated.
                            exploreApps.addAll(featuredApps);
                            exploreApps.addAll(newApps);
                            exploreApps.addAll(ratedApps);
                            Photovidzone_ExploreAppsAct.sharedApps = exploreApps;
                            setupRecycler();
                            populateSpecialApp();
                        }
                        ((MyApp) getApplication()).enableNotifications();
                    }
                }

            }

            @Override
            public void onResponse(String tag, String message) {

            }

            @Override
            public void onKeyedJsonLoaded(String tag, ArrayList<KeyedJson> arrayList) {

            }

            @Override
            public void onCampaignsLoaded(String tag, ArrayList<CampaignInfo> arrayList, String message) {

            }

            @Override
            public void onLoading(boolean loading) {

            }

            @Override
            public void onError(String message) {

            }

            @Override
            public void onAdStatusLoaded(String tag, ArrayList<AdStatus> arrayList) {
                AdPreferences adPreferences = AdPreferences.getInstance(SplashActivity.this);
                // Only the first status entry is read: a revenue flag of "0" disables revenue ads
                // and any other value enables them.
                if (arrayList.get(0).getRevenewAdFlag().equals("0")) {
                    adPreferences.setRevenueAdEnabled(false);
                } else {
                    adPreferences.setRevenueAdEnabled(true);
                }

                // Status "1" marks the app as published; any other value marks it unpublished.
                if (arrayList.get(0).getStatus().equals("1")) {
                    adPreferences.setAppPublished(true);
                } else {
                    adPreferences.setAppPublished(false);
                }
                // The app list is requested only here, so its handler always sees the flags that
                // were just stored.
                appApi.requestApps(getResources().getString(R.string.las_all_app_id));
            }

            @Override
            public void onGenericJsonLoaded(String tag, ArrayList<GenericJson> arrayList, String message) {

            }
        });
        // Both requests are sent at once, but only the ad-status reply leads to the app-list
        // request.
        appApi.requestAppInfo(getResources().getString(R.string.las_app_id));
        appApi.requestAdStatus(getResources().getString(R.string.las_app_id));
    }

    public void openPrivacyPolicy(Context context) {

        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AdConstants.baseUrl)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the code and RESULT_OK must match; any other result leaves this screen open.
        if (requestCode == SplashActivity.requestCode && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.rl_main_special_app:
                // The tag holds the package name set by populateSpecialApp.
                openStore(v.getTag().toString());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_act_splash);
        initApi();
        recyclerView = (RecyclerView) findViewById(R.id.recycler_all_apps);
        titleText = (TextView) findViewById(R.id.txt_main_app_title);
        descText = (TextView) findViewById(R.id.txt_main_app_desc);
        bannerImage = (ImageView) findViewById(R.id.img_main_app_banner);
        iconImage = (ImageView) findViewById(R.id.img_main_app_icon);
        specialAppLayout = (RelativeLayout) findViewById(R.id.rl_main_special_app);
        scrollView = (NestedScrollView) findViewById(R.id.scroll_app_ad);
        scrollView.smoothScrollTo(0, 0);
        // Online, local placeholder images fill the icon and banner until populateSpecialApp
        // replaces them; offline, the suggested section, the grid and the highlight are hidden.
        if (AppUtils.isNetworkConnected(this)) {
            iconImage.setImageBitmap(BitmapUtils.scaleToScreen(BitmapUtils.loadBitmap(this, AdConstants.imageFolder +
                    AdConstants.iconBg), this, 1080));
            bannerImage.setImageBitmap(BitmapUtils.scaleToScreen(BitmapUtils.loadBitmap(this, AdConstants.imageFolder +
                    AdConstants.bannerBg), this, 1080));
        } else {
            findViewById(R.id.rl_suggested_app).setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            specialAppLayout.setVisibility(View.GONE);
        }

        findViewById(R.id.ll_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start finishes this screen after opening MainActivity, so going back from the
                // main screen does not return here.
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        findViewById(R.id.txt_privacy_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPrivacyPolicy(SplashActivity.this);
            }
        });
    }

}
