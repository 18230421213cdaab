/*
 * Builds a promotional page of other apps in three sections, all drawn from lists that
 * SplashActivity holds statically and that this fragment partly fills. onViewCreated binds the
 * views and shows local placeholder images. It then does one of two things: if allApps is empty it
 * shows the no-internet text, and otherwise it shuffles allApps and runs loadHotApps, loadMainApp
 * and setupRecommendedApps in that order. Each section starts asynchronous image loads whose
 * callbacks replace the placeholders, and it stores an app's package name as the clickable view's
 * tag. onClick reads that tag to open the store page, or hands featuredApps or newApps to
 * Photovidzone_ExploreAppsAct through its static sharedApps field.
 */
package rallarex.videocallerringtone.BasicCommon.LAServices;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.hanks.htextview.rainbow.RainbowTextView;
import com.ogaclejapan.smarttablayout.utils.v4.Bundler;

import java.util.Collections;
import java.util.Random;

import rallarex.videoringtone.callerid.videocallerid.R;

/**
 * The fragment is its own click listener, so one onClick serves the main app, the four hot slots
 * and both "more" labels.
 */
public class FeaturedAppsFragment extends Fragment implements View.OnClickListener{
    NestedScrollView scrollView;
    RecommendedAppsAdapter recommendedAdapter;
    ImageView mainAppIcon;
    ImageView hotBanner1Image;
    ImageView hotBanner2Image;
    ImageView hotBanner3Image;
    ImageView hotBanner4Image;
    LinearLayout hotBanner1Layout;
    LinearLayout hotBanner2Layout;
    LinearLayout hotBanner3Layout;
    LinearLayout hotBanner4Layout;
    ImageView mainAppBanner;
    TextView mainAppTitle;
    TextView mainAppDesc;
    /**
     * Used only by loadMainApp, for the exit app pick and its seeding; setupRecommendedApps makes
     * its own Random.
     */
    Random random = new Random();
    RecyclerView recommRecycler;
    RelativeLayout mainSpecialLayout;
    TextView noInternetText;
    /**
     * Both "more" labels open the same explore screen, each with a different list and title.
     */
    RainbowTextView hotAppMore;
    RainbowTextView recommAppMore;

    /**
     * Builds the argument bundle with text under key_param, the key that onViewCreated reads back.
     */
    public static Bundle createArguments(String text) {
        return new Bundler()
                .putString("key_param", text)
                .get();
    }

    /**
     * Shows one random exit app in the main section: banner, icon, title and description, with its
     * package on mainSpecialLayout's tag for onClick. onViewCreated calls it only after checking
     * that allApps is non-empty, which the seeding step below relies on.
     */
    private void loadMainApp()
    {
        // An empty exit list is seeded with one random app from allApps, so the nextInt below
        // never gets a bound of zero.
        if(SplashActivity.exitApps.size()==0)
        {
            SplashActivity.exitApps.add(SplashActivity.allApps.get(random.nextInt(SplashActivity.allApps.size())));

        }
        // index stays fixed for the whole method, so the banner, icon, text and tag all describe
        // one app; with three exit apps it is 0, 1 or 2.
        int index = random.nextInt(SplashActivity.exitApps.size());
        String imagePath = "http://apps.example/APICall/GetImageData.aspx?ImageName=" + SplashActivity.exitApps.get(index).getBanner() + "&Type=Exit";
        // The tag is set before the listener so that onClick, which calls toString on the tag,
        // always finds a package name here.
        mainSpecialLayout.setTag(SplashActivity.exitApps.get(index).getPackage());
        mainSpecialLayout.setOnClickListener(this);
        // The load is asynchronous, so the callback may run after the title and description below
        // are already set.
        ImageLoader.getInstance().loadImage(imagePath, ((MyApp) getActivity().getApplication()).displayOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String s, View view, Bitmap loadedImage) {
                // A null bitmap, as on a failed load, leaves the placeholder from onViewCreated in
                // place.
                if (loadedImage != null) {
                    // The bitmap is copied into a mutable ARGB_8888 bitmap before BitmapUtils
                    // scales it against 720 and rounds it with radius 7 on the corners the four
                    // flags choose.
                    loadedImage = BitmapUtils.scaleToScreen(loadedImage.copy(Bitmap.Config.ARGB_8888, true),getContext(),720);
                    mainAppBanner.setImageBitmap(BitmapUtils.getRoundedCornerBitmap(getContext(),loadedImage,7, loadedImage.getWidth(), loadedImage.getHeight(),true,true,false,false));
                }
            }
        });

        String imagePath1 ="http://apps.example/APICall/GetImageData.aspx?ImageName=" + SplashActivity.exitApps.get(index).getIcon() + "&Type=Exit";
        ImageLoader.getInstance().loadImage(imagePath1, ((MyApp) getActivity().getApplication()).displayOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String s, View view, Bitmap loadedImage) {
                if (loadedImage != null) {
                    loadedImage = BitmapUtils.scaleToScreen(loadedImage.copy(Bitmap.Config.ARGB_8888, true), getContext(),720);
                    // After the same copy and scale, shapeIcon runs before addBorder, so the black
                    // border of width 3 is drawn around the shaped result.
                    loadedImage= BitmapUtils.shapeIcon(loadedImage);
                    loadedImage=BitmapUtils.addBorder(loadedImage,3, Color.BLACK);
                    mainAppIcon.setImageBitmap(loadedImage);
                }
            }
        });


        // Title and description are set at once from the same index, without waiting for either
        // image.
        mainAppDesc.setText(SplashActivity.exitApps.get(index).getShortDescription());
        mainAppTitle.setText( SplashActivity.exitApps.get(index).getName());
    }
    /**
     * Fills up to four fixed slots from featuredApps positions 0 to 3, each guarded by the list size.
     * With two hot apps, only slots 1 and 2 get a tag and a click listener. Slots 3 and 4 keep the
     * placeholder and never reach onClick.
     */
    private void loadHotApps()
    {

        // Each block repeats the same steps with a fixed index, so slot n shows featuredApps entry
        // n minus 1 in list order.
        if(SplashActivity.featuredApps.size()>0) {

            final int index_1=0;
                String imagePath = "http://apps.example/APICall/GetImageData.aspx?ImageName=" + SplashActivity.featuredApps.get(index_1).getBanner() + "&Type=Exit";
                hotBanner1Layout.setTag(SplashActivity.featuredApps.get(index_1).getPackage());
            hotBanner1Layout.setOnClickListener(this);
            ImageLoader.getInstance().loadImage(imagePath, ((MyApp) getActivity().getApplication()).displayOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String s, View view, Bitmap loadedImage) {
                    if (loadedImage != null) {
                        loadedImage = BitmapUtils.scaleToScreen(loadedImage.copy(Bitmap.Config.ARGB_8888, true),getContext(),720);
                        // Integer division halves the scaled banner: a 721 by 301 bitmap becomes
                        // 360 by 150.
                        Bitmap halfSize = Bitmap.createScaledBitmap(loadedImage,loadedImage.getWidth()/2,loadedImage.getHeight()/2,true);
                        // Radius 5 with all four flags false, unlike the main banner's radius 7
                        // with two flags true.
                        hotBanner1Image.setImageBitmap(BitmapUtils.getRoundedCornerBitmap(getContext(),halfSize,5,halfSize.getWidth(),halfSize.getHeight(),false,false,false,false));
                    }
                }
            });

        }

        if(SplashActivity.featuredApps.size()>1) {
            final int index_2=1;
            String imagePath = "http://apps.example/APICall/GetImageData.aspx?ImageName=" + SplashActivity.featuredApps.get(index_2).getBanner() + "&Type=Exit";
            hotBanner2Layout.setTag(SplashActivity.featuredApps.get(index_2).getPackage());
            hotBanner2Layout.setOnClickListener(this);
            ImageLoader.getInstance().loadImage(imagePath, ((MyApp) getActivity().getApplication()).displayOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String s, View view, Bitmap loadedImage) {
                    if (loadedImage != null) {
                        loadedImage = BitmapUtils.scaleToScreen(loadedImage.copy(Bitmap.Config.ARGB_8888, true),getContext(),720);
                        Bitmap halfSize = Bitmap.createScaledBitmap(loadedImage,loadedImage.getWidth()/2,loadedImage.getHeight()/2,true);
                        hotBanner2Image.setImageBitmap(BitmapUtils.getRoundedCornerBitmap(getContext(),halfSize,5,halfSize.getWidth(),halfSize.getHeight(),false,false,false,false));
                    }
                }
            });
        }
        if(SplashActivity.featuredApps.size()>2) {
            final int index_3=2;
            String imagePath = "http://apps.example/APICall/GetImageData.aspx?ImageName=" + SplashActivity.featuredApps.get(index_3).getBanner() + "&Type=Exit";
            hotBanner3Layout.setTag(SplashActivity.featuredApps.get(index_3).getPackage());
            hotBanner3Layout.setOnClickListener(this);
            ImageLoader.getInstance().loadImage(imagePath, ((MyApp) getActivity().getApplication()).displayOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String s, View view, Bitmap loadedImage) {
                    if (loadedImage != null) {
                        loadedImage = BitmapUtils.scaleToScreen(loadedImage.copy(Bitmap.Config.ARGB_8888, true),getContext(),720);
                        Bitmap halfSize = Bitmap.createScaledBitmap(loadedImage,loadedImage.getWidth()/2,loadedImage.getHeight()/2,true);
                        hotBanner3Image.setImageBitmap(BitmapUtils.getRoundedCornerBitmap(getContext(),halfSize,5,halfSize.getWidth(),halfSize.getHeight(),false,false,false,false));
                    }
                }
            });
        }
        if(SplashActivity.featuredApps.size()>3) {
            final int index_4=3;
            String imagePath = "http://apps.example/APICall/GetImageData.aspx?ImageName=" + SplashActivity.featuredApps.get(index_4).getBanner() + "&Type=Exit";
            hotBanner4Layout.setTag(SplashActivity.featuredApps.get(index_4).getPackage());
            hotBanner4Layout.setOnClickListener(this);
            ImageLoader.getInstance().loadImage(imagePath, ((MyApp) getActivity().getApplication()).displayOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String s, View view, Bitmap loadedImage) {
                    if (loadedImage != null) {
                        loadedImage = BitmapUtils.scaleToScreen(loadedImage.copy(Bitmap.Config.ARGB_8888, true),getContext(),720);
                        Bitmap halfSize = Bitmap.createScaledBitmap(loadedImage,loadedImage.getWidth()/2,loadedImage.getHeight()/2,true);
                        hotBanner4Image.setImageBitmap(BitmapUtils.getRoundedCornerBitmap(getContext(),halfSize,5,halfSize.getWidth(),halfSize.getHeight(),false,false,false,false));
                    }
                }
            });
        }
    }
    /**
     * Seeds newApps only when it is empty, with 11 random picks; later calls reuse the
     * list. Picks come only from the first min(10, size) entries of the just-shuffled allApps, and
     * the same app can be picked more than once.
     */
    private void setupRecommendedApps() {

        Random rand=new Random();
        // allApps was shuffled just before, so the first ten entries vary from view to view, but
        // that matters only for the call that seeds the list.
        if(SplashActivity.newApps.size() == 0) {
            for(int i=0;i<11;i++)
            {
                // With 4 apps in allApps the bound is min(10, 4) = 4, so each pick is one of
                // indexes 0 to 3.
                SplashActivity.newApps.add(SplashActivity.allApps.get(rand.nextInt(Math.min(10, SplashActivity.allApps.size()))));
            }
        }
        // The grid has three columns. The adapter reads SplashActivity.newApps directly, so the
        // list is filled before setAdapter.
        GridLayoutManager gr = new GridLayoutManager(getContext(), 3);
        recommRecycler.setLayoutManager(gr);
        // The adapter casts this context to Activity to reach the application's display options.
        recommendedAdapter = new RecommendedAppsAdapter(getContext());
        recommRecycler.setAdapter(recommendedAdapter);

    }
    private void openStoreLink(final String packageName){

        // Falls back to the web store when no store app can handle the market link.
        try {
            // The market scheme is tried first; only an ActivityNotFoundException leads to the web
            // link.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ad_frag_featured_apps, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getArguments().getString("key_param");

        mainAppBanner = (ImageView) view.findViewById(R.id.img_main_app_banner);
        mainAppIcon = (ImageView) view.findViewById(R.id.img_main_app_icon);
        hotBanner1Image = (ImageView) view.findViewById(R.id.img_hot_app_banner_1);
        hotBanner2Image = (ImageView) view.findViewById(R.id.img_hot_app_banner_2);
        hotBanner3Image = (ImageView) view.findViewById(R.id.img_hot_app_banner_3);
        hotBanner4Image = (ImageView) view.findViewById(R.id.img_hot_app_banner_4);
        noInternetText = (TextView) view.findViewById(R.id.txt_no_internet);
        mainAppTitle = (TextView) view.findViewById(R.id.txt_main_app_title);
        mainAppDesc = (TextView) view.findViewById(R.id.txt_main_app_desc);
        recommRecycler = (RecyclerView) view.findViewById(R.id.recycler_recomm_apps);
        hotBanner4Layout = (LinearLayout) view.findViewById(R.id.ll_hot_app_banner_4);
        hotBanner1Layout = (LinearLayout) view.findViewById(R.id.ll_hot_app_banner_1);
        hotBanner2Layout = (LinearLayout) view.findViewById(R.id.ll_hot_app_banner_2);
        hotBanner3Layout = (LinearLayout) view.findViewById(R.id.ll_hot_app_banner_3);
        mainSpecialLayout = (RelativeLayout) view.findViewById(R.id.rl_main_special_app);
        hotAppMore = (RainbowTextView) view.findViewById(R.id.txt_hot_app_more);
        recommAppMore = (RainbowTextView) view.findViewById(R.id.txt_recomm_app_more);
        hotAppMore.setOnClickListener(this);
        recommAppMore.setOnClickListener(this);
        scrollView = (NestedScrollView) view.findViewById(R.id.scroll_app_ad);
        // The page starts at the top each time the view is created.
        scrollView.smoothScrollTo(0,0);

        // Local placeholders from AdConstants.imageFolder, scaled against 1080, are shown first
        // and stay wherever a remote load fails or never starts.
        mainAppIcon.setImageBitmap(BitmapUtils.scaleToScreen(BitmapUtils.loadBitmap(getContext(), AdConstants.imageFolder + AdConstants.iconBg),getContext(),1080));
        mainAppBanner.setImageBitmap(BitmapUtils.scaleToScreen(BitmapUtils.loadBitmap(getContext(), AdConstants.imageFolder + AdConstants.bannerBg),getContext(),1080));
        // One bitmap instance is shared by all four hot slots until each slot's callback replaces
        // its own.
        Bitmap hotImage = BitmapUtils.scaleToScreen(BitmapUtils.loadBitmap(getContext(), AdConstants.imageFolder + AdConstants.hotBg),getContext(),1080);
        hotBanner1Image.setImageBitmap(hotImage);
        hotBanner2Image.setImageBitmap(hotImage);
        hotBanner3Image.setImageBitmap(hotImage);
        hotBanner4Image.setImageBitmap(hotImage);
        // A null or empty allApps hides all three sections and skips every loader, so the seeding
        // in loadMainApp and setupRecommendedApps never draws from an empty list.
        if (SplashActivity.allApps == null || SplashActivity.allApps.size() == 0) {
            noInternetText.setVisibility(View.VISIBLE);
            mainSpecialLayout.setVisibility(View.GONE);
            view.findViewById(R.id.ll_hot_apps).setVisibility(View.GONE);
            view.findViewById(R.id.ll_recomm_apps).setVisibility(View.GONE);
        } else {
            // The shuffle changes the shared list in place, before setupRecommendedApps takes its
            // first ten entries and before loadMainApp seeds from it.
            Collections.shuffle(SplashActivity.allApps);
            loadHotApps();
            loadMainApp();
            setupRecommendedApps();
        }
    }

    @Override
    public void onClick(View v) {
        // The five layouts share one branch because each carries a package-name tag. A hot slot
        // without an app never gets this listener, so its tag is never read here.
        switch (v.getId()) {
            case R.id.rl_main_special_app:
            case R.id.ll_hot_app_banner_1:
            case R.id.ll_hot_app_banner_2:
            case R.id.ll_hot_app_banner_3:
            case R.id.ll_hot_app_banner_4:
                openStoreLink(v.getTag().toString());
                break;
            case R.id.txt_hot_app_more:
                // The list is passed through the static sharedApps field rather than the intent;
                // only the title travels as an extra under extraName.
                Photovidzone_ExploreAppsAct.sharedApps = SplashActivity.featuredApps;
                Intent expIntent = new Intent(getContext(), Photovidzone_ExploreAppsAct.class);
                expIntent.putExtra(Photovidzone_ExploreAppsAct.extraName, "Hot Apps");
                startActivity(expIntent);
                break;
            case R.id.txt_recomm_app_more:
                // The same path as the hot apps, but with newApps and a different title.
                Photovidzone_ExploreAppsAct.sharedApps = SplashActivity.newApps;
                Intent expIntent2 = new Intent(getContext(), Photovidzone_ExploreAppsAct.class);
                expIntent2.putExtra(Photovidzone_ExploreAppsAct.extraName, "Recommanded Apps ");
                startActivity(expIntent2);
                break;
        }
    }
}
