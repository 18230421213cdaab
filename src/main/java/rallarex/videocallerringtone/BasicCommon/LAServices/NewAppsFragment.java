/*
 * Shows the app list that the start screen loaded, newest registrations first, in a one-column
 * grid. When there is no network or no loaded list, it shows the no-internet text and hides the
 * list instead. The static apps list is shared by all instances of the fragment.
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

import com.renbetix.model.AppInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import rallarex.videoringtone.callerid.videocallerid.R;

public class NewAppsFragment extends Fragment {
    RecyclerView recyclerView;
    /**
     * The list is static, so it survives across fragment instances. If the network is off later,
     * the last sorted list is still shown rather than the no-internet text.
     */
    public static ArrayList<AppInfo> apps = new ArrayList<>();
    NewAppsAdapter adapter;
    TextView noInternetText;

private void setupRecyclerView() {

    // A span count of 1 makes the grid a single column.
    GridLayoutManager gr = new GridLayoutManager(getContext(), 1);
    recyclerView.setLayoutManager(gr);
    adapter = new NewAppsAdapter(getContext());
    recyclerView.setAdapter(adapter);
}
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ad_frag_top_apps, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(AppUtils.isNetworkConnected(getContext())&& SplashActivity.allApps != null && SplashActivity.allApps.size() > 0)
        {
            // This keeps the same list object as SplashActivity.allApps, so the sort and reverse
            // below reorder that list for every other reader too.
            apps=SplashActivity.allApps;
            // Newest registrations first.
            Collections.sort(apps, new Comparator<AppInfo>() {
                @Override
                public int compare(AppInfo o1, AppInfo o2) {
                    return compareByRegDate(o1, o2);
                }

                public int compareByRegDate(AppInfo pl1, AppInfo pl2) {
                    // This sorts ascending by registration date, and the reverse below then puts
                    // the newest first. A null date would throw.
                    return pl1.getRegDate().compareTo(pl2.getRegDate());
                }
            });
            Collections.reverse(apps);
        }
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_top_apps);
        noInternetText = (TextView)view.findViewById(R.id.txt_no_internet);
        if (apps == null || apps.size() == 0) {
            noInternetText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            // The adapter and layout manager are set up only when there is something to show.
            setupRecyclerView();
        }

    }

}
