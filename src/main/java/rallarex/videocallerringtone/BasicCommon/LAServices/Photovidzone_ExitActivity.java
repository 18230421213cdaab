/*
 * Exit screen that promotes other apps in two places: a three-column grid and a horizontal strip
 * of cards. It also offers an exit button and a "no" button that reopens MainActivity. The cards
 * come from the static SplashActivity.exitApps list, so the strip is empty if that list was never
 * filled. When the device is offline, neither view is built and a promotion section is hidden. A
 * self-rescheduling Runnable posted on the scroll view pages the strip every 3 seconds, and
 * onDestroy removes it.
 */
package rallarex.videocallerringtone.BasicCommon.LAServices;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.selnenia.customfont.CustomFontTextView;

import rallarex.videocallerringtone.Activity.MainActivity;
import rallarex.videoringtone.callerid.videocallerid.R;

public class Photovidzone_ExitActivity extends Activity implements View.OnClickListener {

    RecyclerView recyclerView;
    TextView exitButton, noButton;
    ExploreAppsAdapter adapter;
    LinearLayout specialAppsLayout;
    /**
     * maxScrollAmount is re-measured on each auto-scroll tick; scrollOffset is how far the strip
     * has been paged since it last snapped back to 0.
     */
    int maxScrollAmount, scrollOffset = 0;
    Runnable autoScroll;

    /**
     * Builds one card per exitApps entry; clearing the strip first keeps a repeated call from
     * duplicating cards.
     */
    private void populateSpecialApps() {
        specialAppsLayout.removeAllViews();
        int count = 0;
        for (int i = 0; i < SplashActivity.exitApps.size(); i++) {
            View item = getLayoutInflater().inflate(R.layout.ad_item_main_screen_app, null);
            final ImageView iconImage = (ImageView) item.findViewById(R.id.img_explore_app_icon);
            CustomFontTextView titleText = (CustomFontTextView) item.findViewById(R.id.txt_explore_app_name);
            RelativeLayout appLayout = (RelativeLayout) item.findViewById(R.id.rl_explore_app_single_main);
            LinearLayout bgLayout = (LinearLayout) item.findViewById(R.id.ll_bg);

            String title = SplashActivity.exitApps.get(i).getName();
            // A 20-character name becomes its first 16 characters plus "...", 19 characters in
            // all; names of 16 or fewer are kept whole.
            if (title.length() > 16) {
                title = title.substring(0, 16) + "...";
            }
            titleText.setText(title);
            titleText.setSelected(true);

            // A local background image fills the icon slot until the remote icon arrives, and
            // remains if the load fails or yields null.
            iconImage.setImageBitmap(BitmapUtils.scaleToScreen(BitmapUtils.loadBitmap(this, AdConstants.imageFolder + AdConstants.topBg), this, 1080));

            String iconUrl = "http://images.example/APICall/GetImageData.aspx?ImageName=" + SplashActivity.exitApps.get(i).getIcon() + "&Type=Exit";
            // The load is asynchronous; each callback captures its own card's iconImage, so icons
            // land on the right card whatever order they finish in.
            ImageLoader.getInstance().loadImage(iconUrl, ((MyApp) getApplication()).displayOptions, new
                    SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                            if (bitmap != null) {
                                Bitmap bmp = BitmapUtils.scaleToScreen(bitmap, Photovidzone_ExitActivity.this, 720);
                                iconImage.setImageBitmap(bmp);
                            }
                        }
                    });

            appLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read back from the tag set below; the tag is in place before
                    // any click can happen.
                    int pos = Integer.parseInt(v.getTag().toString());
                    String appId = SplashActivity.exitApps.get(pos).getPackage();
                    try {
                        // Tries the store app first, and falls back to the store web page when no
                        // activity handles the market scheme.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appId)));
                    }
                }
            });
            appLayout.setTag(i);
            // setBackground needs API 16 (Jelly Bean); on older devices the card keeps its
            // layout's background.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // count cycles through the gradients: with 4 of them, cards 0–3 get gradients 0–3
                // and card 4 wraps back to gradient 0.
                if (count >= AdConstants.gradientIcons.length) {
                    count = 0;
                }
                bgLayout.setBackground(getResources().getDrawable(AdConstants.gradientIcons[count]));
            }
            specialAppsLayout.addView(item);
            count++;
        }
    }

    private void setupRecycler() {
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(manager);
        adapter = new ExploreAppsAdapter(Photovidzone_ExitActivity.this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Because super is not called, the activity stays open; the user can leave only through the
     * exit or "no" button.
     */
    @Override
    public void onBackPressed() {
        // Back is ignored on this screen
    }

    @Override
    public void onClick(View v) {
        int itemId = v.getId();
        switch (itemId) {
            case R.id.txt_exit:
                finish();
                break;
            case R.id.txt_no:
                // The "no" choice starts MainActivity and then closes this screen.
                startActivity(new Intent(Photovidzone_ExitActivity.this, MainActivity.class));
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_act_exit);
        // The explore screen's shared list is pointed at SplashActivity.exploreApps before the
        // grid adapter is created.
        Photovidzone_ExploreAppsAct.sharedApps = SplashActivity.exploreApps;
        recyclerView = (RecyclerView) findViewById(R.id.recycler_exit_apps);
        exitButton = (TextView) findViewById(R.id.txt_exit);
        noButton = (TextView) findViewById(R.id.txt_no);
        noButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        specialAppsLayout = (LinearLayout) findViewById(R.id.ll_specialapp);
        // The auto-scroll below is scheduled whether or not this branch runs.
        if (AppUtils.isNetworkConnected(this)) {
            setupRecycler();
            populateSpecialApps();
        } else {
            findViewById(R.id.rl_dont_miss_app).setVisibility(View.GONE);
        }

        final HorizontalScrollView scrollView = (HorizontalScrollView) findViewById(R.id.hsv_recomdads);
        // This first value is replaced on the first tick, which measures content width minus view
        // width instead.
        maxScrollAmount = scrollView.getMaxScrollAmount();
        scrollView.postDelayed(autoScroll = new Runnable() {
            @Override
            public void run() {
                // The scroll range: how far the strip reaches past the visible width.
                maxScrollAmount = scrollView.getChildAt(0).getWidth() - scrollView.getWidth();
                Log.e("widthScroll ", "" + maxScrollAmount);
                // Example: content 3000 wide in a 1080 view gives 1920; offsets go 0, 1080, 2160,
                // and since 2160 ≥ 1920 the strip then snaps back to 0.
                if (maxScrollAmount <= scrollOffset) {
                    scrollOffset = 0;
                    scrollView.smoothScrollTo(0, 0);
                } else {
                    scrollOffset += 1080;
                    scrollView.smoothScrollBy(1080, 0);
                }
                // Reschedules itself every 3 seconds until the screen is destroyed.
                scrollView.postDelayed(this, 3000);
            }
        }, 3000);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending callback stops the loop from running against this screen's views
        // after it is destroyed.
        findViewById(R.id.hsv_recomdads).removeCallbacks(autoScroll);
        super.onDestroy();
    }
}
