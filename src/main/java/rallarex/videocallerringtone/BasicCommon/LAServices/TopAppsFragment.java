/*
 * Shows SplashActivity.ratedApps in a two-column grid through TopAppsAdapter. When offline, it
 * shows the no-internet text only if ratedApps is empty; otherwise it leaves the grid without an
 * adapter. When online, it seeds an empty ratedApps with 11 random picks from the first ten
 * allApps entries and then attaches the adapter.
 */
package rallarex.videocallerringtone.BasicCommon.LAServices;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.utils.v4.Bundler;

import java.util.Random;

import rallarex.videoringtone.callerid.videocallerid.R;

public class TopAppsFragment extends Fragment {
    RecyclerView recyclerView;
    TextView noInternetText;
    TopAppsAdapter adapter;

    /**
     * Builds the same key_param bundle as FeaturedAppsFragment; onViewCreated reads it into
     * itemName.
     */
    public static Bundle createArguments(String text) {
        return new Bundler()
                .putString("key_param", text)
                .get();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ad_frag_top_apps, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        String itemName = bundle.getString("key_param");
        Random rand = new Random();
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_top_apps);
        noInternetText = (TextView) view.findViewById(R.id.txt_no_internet);
        // The network check happens on every view creation, so the same ratedApps list can be
        // shown or hidden depending on connectivity.
        if (!AppUtils.isNetworkConnected(getActivity())) {
            if (SplashActivity.ratedApps==null  || SplashActivity.ratedApps.size()==0) {
                noInternetText.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }

        } else {
            if (SplashActivity.ratedApps==null  || SplashActivity.ratedApps.size()==0){
            // Fill the list with random entries from the other apps
            for (int i = 0; i < 11; i++) {
                // The bound is a fixed 10, so each of the 11 picks is one of indexes 0 to 9, and
                // repeats are possible.
                SplashActivity.ratedApps.add(SplashActivity.allApps.get(rand.nextInt(10)));
            }}
            setupRecycler();
        }
    }

    private void setupRecycler() {
            // Two columns, with the activity as context for both the layout manager and the
            // adapter.
            GridLayoutManager gridLayoutManager=new GridLayoutManager(getActivity(),2);
            recyclerView.setLayoutManager(gridLayoutManager);
            adapter = new TopAppsAdapter(getActivity());
            recyclerView.setAdapter(adapter);
    }
}
