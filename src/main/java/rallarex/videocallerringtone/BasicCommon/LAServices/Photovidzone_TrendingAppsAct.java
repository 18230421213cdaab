/*
 * Hub for promoted apps with three bottom buttons. "Creative" shows a pager with featured, top and
 * category tabs. "New" hides the pager and shows a container holding a NewAppsFragment. "Rate"
 * opens this app's own store page. Every click handler calls resetTabs first and then highlights
 * its own button, so after a tap exactly one button is marked. onResume always returns to the
 * creative view, so coming back from the store shows the pager again. The toolbar's up arrow
 * finishes the activity.
 */
package rallarex.videocallerringtone.BasicCommon.LAServices;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import rallarex.videoringtone.callerid.videocallerid.R;

public class Photovidzone_TrendingAppsAct extends AppCompatActivity implements View.OnClickListener {

    ViewPager viewPager;
    SmartTabLayout tabLayout;

    RelativeLayout newAppsContainer;
    /**
     * Builds the store link from the given context's package name, tries the store app, and falls
     * back to the web page when no activity handles the market link.
     */
    public static void openAppStore(Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }

    /**
     * The pager with its tab strip and the new-apps container are toggled as opposites, so only
     * one occupies the screen; the toolbar title follows.
     */
    private void showCreativeApps() {
        newAppsContainer.setVisibility(View.GONE);
        getSupportActionBar().setTitle("Trending Apps(AD)");
        viewPager.setVisibility(View.VISIBLE);
        tabLayout.setVisibility(View.VISIBLE);
    }

    private void showNewApps() {
        newAppsContainer.setVisibility(View.VISIBLE);
        getSupportActionBar().setTitle("New Apps(AD)");
        viewPager.setVisibility(View.GONE);
        tabLayout.setVisibility(View.GONE);
    }

    LinearLayout newAppsButton, rateButton, creativeAppsButton;
    ImageView newAppIcon, creativeAppIcon, rateIcon;
    TextView newAppTitle, creativeAppTitle, rateTitle;


    /**
     * Only clears the state: each caller must set a highlight afterwards, or no button looks
     * selected.
     */
    private void resetTabs() {
        creativeAppIcon.setSelected(false);
        newAppIcon.setSelected(false);
        rateIcon.setSelected(false);
        newAppTitle.setTextColor(getResources().getColor(R.color.md_black_1));
        creativeAppTitle.setTextColor(getResources().getColor(R.color.md_black_1));
        rateTitle.setTextColor(getResources().getColor(R.color.md_black_1));
    }

    @Override
    public void onClick(View view) {
        int itemId = view.getId();
        switch (itemId) {
            case R.id.ll_new_apps:
                resetTabs();
                newAppIcon.setSelected(true);
                newAppTitle.setTextColor(getResources().getColor(R.color.new_app_txt));
                // A new fragment object is created on every tap but is used only when the
                // container holds none.
                NewAppsFragment newAppsFragment = new NewAppsFragment();
                // The NewAppsFragment is added on the first tap only, so it and its back stack
                // entry stay single however often the button is tapped.
                if (getSupportFragmentManager().findFragmentById(R.id.fragment_new_apps) == null) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.fragment_new_apps, newAppsFragment);
                    // The back key later removes this fragment before leaving the activity; the
                    // next tap then finds the container empty and adds a fresh one.
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
                showNewApps();
                break;

            case R.id.ll_creative_apps:
                resetTabs();
                creativeAppIcon.setSelected(true);
                creativeAppTitle.setTextColor(getResources().getColor(R.color.creative_app_txt));
                showCreativeApps();
                break;

            case R.id.ll_rate_now:
                resetTabs();
                rateIcon.setSelected(true);
                rateTitle.setTextColor(getResources().getColor(R.color.rate_app_txt));
                // The rate highlight lasts only until the screen resumes, because onResume
                // switches back to the creative tab.
                openAppStore(this);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_act_top_apps);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Trending Apps(AD)");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Photovidzone_TrendingAppsAct.this.finish();
            }
        });

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (SmartTabLayout) findViewById(R.id.viewpagertab);


        // Each of the three pages is created from its fragment class and its own argument bundle;
        // the tab titles come from the first argument.
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
                getSupportFragmentManager(),
                FragmentPagerItems.with(this)
                        .add(FragmentPagerItem.of("FEATURED", FeaturedAppsFragment.class, FeaturedAppsFragment.createArguments("param:page1")))
                        .add(FragmentPagerItem.of("TOP", TopAppsFragment.class, TopAppsFragment.createArguments("param:page2")))
                        .add(FragmentPagerItem.of("CATEGORY", CategoryFragment.class, CategoryFragment.createArguments("param:page3")))
                        .create());
        viewPager.setAdapter(adapter);
        // The tab strip takes its tabs from the pager's adapter, so the adapter is set first.
        tabLayout.setViewPager(viewPager);

        newAppsButton = (LinearLayout) findViewById(R.id.ll_new_apps);
        rateButton = (LinearLayout) findViewById(R.id.ll_rate_now);
        creativeAppsButton = (LinearLayout) findViewById(R.id.ll_creative_apps);

        newAppsButton.setOnClickListener(this);
        rateButton.setOnClickListener(this);
        creativeAppsButton.setOnClickListener(this);

        newAppIcon = (ImageView) findViewById(R.id.img_new_app_icon);
        creativeAppIcon = (ImageView) findViewById(R.id.img_creative_app_icon);
        rateIcon = (ImageView) findViewById(R.id.img_rate_icon);

        newAppTitle = (TextView) findViewById(R.id.txt_new_app_title);
        creativeAppTitle = (TextView) findViewById(R.id.txt_creative_app_title);
        rateTitle = (TextView) findViewById(R.id.txt_rate_title);

        newAppsContainer = (RelativeLayout) findViewById(R.id.fragment_new_apps);
        // Creative is the starting tab; onResume applies this same highlight each time the screen
        // comes to the front.
        creativeAppIcon.setSelected(true);
        creativeAppTitle.setTextColor(getResources().getColor(R.color.creative_app_txt));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so on first launch the highlight is applied
        // twice with the same result.
        showCreativeApps();
        resetTabs();
        creativeAppIcon.setSelected(true);
        creativeAppTitle.setTextColor(getResources().getColor(R.color.creative_app_txt));
    }
}
