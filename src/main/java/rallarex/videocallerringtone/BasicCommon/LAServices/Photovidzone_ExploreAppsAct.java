/*
 * Shows promoted apps in a three-column grid under a toolbar. The toolbar title is the name passed
 * in the intent extra, followed by "(Ads)". Other screens assign the static sharedApps list before
 * opening this one. The adapter created here receives only the activity. The toolbar's up arrow
 * runs the standard back handling.
 */
package rallarex.videocallerringtone.BasicCommon.LAServices;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.renbetix.model.AppInfo;

import java.util.ArrayList;

import rallarex.videoringtone.callerid.videocallerid.R;

public class Photovidzone_ExploreAppsAct extends AppCompatActivity {

    /**
     * Key of the intent extra whose value starts the toolbar title.
     */
    public static String extraName = "Name";
    RecyclerView recyclerView;
    ExploreAppsAdapter adapter;
    /**
     * Static, so whichever screen assigned it last decides the list seen here.
     */
    public static ArrayList<AppInfo> sharedApps;
    String title = "Apps";
    TextView noInternetText;

    private void setupRecycler() {
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(manager);
        adapter = new ExploreAppsAdapter(Photovidzone_ExploreAppsAct.this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_act_explore_apps);
        // The extra is read once in onCreate; a later intent does not change the title.
        title = getIntent().getStringExtra(extraName) + "(Ads)";

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Standard back handling: it pops any fragment back-stack entry first, otherwise
                // it finishes this screen.
                Photovidzone_ExploreAppsAct.super.onBackPressed();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recycler_explore_apps);
        noInternetText = (TextView) findViewById(R.id.txt_no_internet);

        setupRecycler();
    }
}
