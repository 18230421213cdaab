/*
 * Fragment with four category tiles: tools, photography, gaming, and audio & video. When its view
 * is created and a network is connected, it loads a banner into each tile and sorts
 * SplashActivity.allApps into four buckets by category text. Without a connection it hides the
 * tiles and shows a no-internet message instead. A tap stores the matching bucket in the static
 * Photovidzone_ExploreAppsAct.sharedApps field and then opens that activity with a title extra, so
 * the field is always set before the activity's list adapter reads it.
 */
package rallarex.videocallerringtone.BasicCommon.LAServices;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ogaclejapan.smarttablayout.utils.v4.Bundler;
import com.renbetix.model.AppInfo;

import java.util.ArrayList;

import rallarex.videoringtone.callerid.videocallerid.R;

public class CategoryFragment extends Fragment implements View.OnClickListener {
    /**
     * Tappable tiles; each one is hidden when no connection is found.
     */
    LinearLayout photographyLayout, gamingLayout, audioVideoLayout, toolsLayout;
    /**
     * Buckets filled by sortAppsByCategory; they start empty and stay empty if allApps is null or
     * has no entries, so a tap then opens an empty list.
     */
    public ArrayList<AppInfo> photographyApps = new ArrayList<AppInfo>();
    public ArrayList<AppInfo> gamingApps = new ArrayList<AppInfo>();
    public ArrayList<AppInfo> toolsApps = new ArrayList<AppInfo>();
    public ArrayList<AppInfo> audioVideoApps = new ArrayList<AppInfo>();
    ImageView toolsImage, photoImage, gamingImage, audioVideoImage;

    /**
     * Loads the bitmap behind URL through BitmapUtils, scales it against a reference width of 1080
     * and shows it; it calls getActivity(), so the fragment must be attached.
     */
    private void loadImage(ImageView mImg, String URL) {
        Bitmap bitmapImage = BitmapUtils.loadBitmap(getActivity(), URL);
        Bitmap resized = BitmapUtils.scaleToScreen(bitmapImage, getActivity(), 1080);
        mImg.setImageBitmap(resized);
    }

    /**
     * Stores text under "key_param", the same key onViewCreated reads back from the arguments.
     */
    public static Bundle createArguments(String text) {
        Bundle args = new Bundler().putString("key_param", text).get();
        return args;
    }

    /**
     * Clears all four buckets first, so a repeat call does not duplicate entries. Each entry is
     * then matched by exact, case-sensitive category text. "Photography" goes to photography;
     * "Video Players & Editors" or "Music & Audio" goes to audio/video; "Entertainment" goes to
     * gaming; everything else goes to tools. For example, "Music & Audio" lands in audioVideoApps
     * and "Productivity" lands in toolsApps.
     */
    private void sortAppsByCategory() {
        toolsApps.clear();
        audioVideoApps.clear();
        gamingApps.clear();
        photographyApps.clear();
        String category = "";
        for (int i = 0; i < SplashActivity.allApps.size(); i++) {
            category = SplashActivity.allApps.get(i).getCategory();
            if (category.equals("Photography")) {
                photographyApps.add(SplashActivity.allApps.get(i));
            } else if (category.equals("Video Players & Editors") || category.equals("Music & Audio")) {
                audioVideoApps.add(SplashActivity.allApps.get(i));
            } else if (category.equals("Entertainment")) {
                gamingApps.add(SplashActivity.allApps.get(i));
            } else {
                toolsApps.add(SplashActivity.allApps.get(i));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ad_frag_category_apps, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getArguments().getString("key_param");
        photographyLayout = (LinearLayout) view.findViewById(R.id.ll_cate_photography);
        gamingLayout = (LinearLayout) view.findViewById(R.id.ll_cate_gaming);
        audioVideoLayout = (LinearLayout) view.findViewById(R.id.ll_cate_audio_video);
        toolsLayout = (LinearLayout) view.findViewById(R.id.ll_cate_tools);
        photographyLayout.setOnClickListener(this);
        gamingLayout.setOnClickListener(this);
        audioVideoLayout.setOnClickListener(this);
        toolsLayout.setOnClickListener(this);

        toolsImage = (ImageView) view.findViewById(R.id.img_tools);
        photoImage = (ImageView) view.findViewById(R.id.img_photo);
        gamingImage = (ImageView) view.findViewById(R.id.img_gaming);
        audioVideoImage = (ImageView) view.findViewById(R.id.img_audio_video);

        // The connection check chooses between the two layouts; each tile's image address is
        // AdConstants.imageFolder followed by that tile's image name.
        if (AppUtils.isNetworkConnected(getActivity())) {
            loadImage(toolsImage, AdConstants.imageFolder + AdConstants.toolsImage);
            loadImage(photoImage, AdConstants.imageFolder + AdConstants.photographyImage);
            loadImage(gamingImage, AdConstants.imageFolder + AdConstants.gamingImage);
            loadImage(audioVideoImage, AdConstants.imageFolder + AdConstants.audioVideoImage);
            // Sorting runs only when allApps exists and has entries; otherwise the buckets keep
            // their earlier contents.
            if (SplashActivity.allApps != null && SplashActivity.allApps.size() > 0) {
                sortAppsByCategory();
            }
        } else {
            // Offline path: every tile is hidden, so onClick cannot be reached from them.
            view.findViewById(R.id.txt_no_internet).setVisibility(View.VISIBLE);
            audioVideoLayout.setVisibility(View.GONE);
            gamingLayout.setVisibility(View.GONE);
            photographyLayout.setVisibility(View.GONE);
            toolsLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        // Each case assigns the bucket by reference to sharedApps before startActivity, because
        // the explore screen's adapter reads that field for both row count and row contents. The
        // extra carries the screen title.
        switch (v.getId()) {

            case R.id.ll_cate_tools:
                Photovidzone_ExploreAppsAct.sharedApps = toolsApps;
                Intent intent = new Intent(getActivity(), Photovidzone_ExploreAppsAct.class);
                intent.putExtra(Photovidzone_ExploreAppsAct.extraName, "Tools Apps");
                startActivity(intent);
                break;
            case R.id.ll_cate_photography:
                Photovidzone_ExploreAppsAct.sharedApps = photographyApps;
                intent = new Intent(getActivity(), Photovidzone_ExploreAppsAct.class);
                intent.putExtra(Photovidzone_ExploreAppsAct.extraName, "Photography Apps");
                startActivity(intent);
                break;
            case R.id.ll_cate_gaming:
                Photovidzone_ExploreAppsAct.sharedApps = gamingApps;
                intent = new Intent(getActivity(), Photovidzone_ExploreAppsAct.class);
                intent.putExtra(Photovidzone_ExploreAppsAct.extraName, "Gaming Apps");
                startActivity(intent);
                break;
            case R.id.ll_cate_audio_video:
                Photovidzone_ExploreAppsAct.sharedApps = audioVideoApps;
                intent = new Intent(getActivity(), Photovidzone_ExploreAppsAct.class);
                intent.putExtra(Photovidzone_ExploreAppsAct.extraName, "Audio & Video Apps");
                startActivity(intent);
                break;

            default:
                break;
        }
    }
}
